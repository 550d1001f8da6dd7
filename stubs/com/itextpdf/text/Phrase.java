// Replacement of the iText 5 API members this project calls, handing the work on to OpenPDF
// (com.github.librepdf:openpdf, packages com.lowagie.text.*). Only what Relatorios uses.
package com.itextpdf.text;

// new Phrase(), add, addAll and getChunks come from com.lowagie.text.Phrase.
public class Phrase extends com.lowagie.text.Phrase {
}
