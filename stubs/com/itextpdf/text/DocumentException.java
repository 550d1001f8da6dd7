// Replacement of the iText 5 API members this project calls, handing the work on to OpenPDF
// (com.github.librepdf:openpdf, packages com.lowagie.text.*). Only what Relatorios uses.
package com.itextpdf.text;

public class DocumentException extends Exception {

    public DocumentException(Exception ex) {
        super(ex);
    }
}
