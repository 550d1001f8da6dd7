// Replacement of the iText 5 API members this project calls, handing the work on to OpenPDF
// (com.github.librepdf:openpdf, packages com.lowagie.text.*). Only what Relatorios uses.
package com.itextpdf.text;

// BOLD and NORMAL come from com.lowagie.text.Font.
public class Font extends com.lowagie.text.Font {

    Font(com.lowagie.text.Font fonte) {
        super(fonte);
    }
}
