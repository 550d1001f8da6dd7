// Replacement of the iText 5 API members this project calls, handing the work on to OpenPDF
// (com.github.librepdf:openpdf, packages com.lowagie.text.*). Only what Relatorios uses.
package com.itextpdf.text;

import com.itextpdf.text.pdf.PdfPTable;

public class Document extends com.lowagie.text.Document {

    // OpenPDF's DocumentException is unchecked; it is handed back as the checked one callers catch.
    public boolean add(PdfPTable tabela) throws DocumentException {
        try {
            return super.add(tabela);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
