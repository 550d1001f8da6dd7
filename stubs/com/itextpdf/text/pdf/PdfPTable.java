// Replacement of the iText 5 API members this project calls, handing the work on to OpenPDF
// (com.github.librepdf:openpdf, packages com.lowagie.text.*). Only what Relatorios uses.
package com.itextpdf.text.pdf;

// addCell, setWidthPercentage, setSpacingBefore and setSpacingAfter come from
// com.lowagie.text.pdf.PdfPTable.
public class PdfPTable extends com.lowagie.text.pdf.PdfPTable {

    public PdfPTable(float[] larguras) {
        super(larguras);
    }
}
