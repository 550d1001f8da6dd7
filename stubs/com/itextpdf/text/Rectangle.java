// Replacement of the iText 5 API members this project calls, handing the work on to OpenPDF
// (com.github.librepdf:openpdf, packages com.lowagie.text.*). Only what Relatorios uses.
package com.itextpdf.text;

public class Rectangle {

    public static final int NO_BORDER = com.lowagie.text.Rectangle.NO_BORDER;
    public static final int TOP = com.lowagie.text.Rectangle.TOP;
}
