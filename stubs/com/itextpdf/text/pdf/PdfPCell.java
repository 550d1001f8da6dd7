// Replacement of the iText 5 API members this project calls, handing the work on to OpenPDF
// (com.github.librepdf:openpdf, packages com.lowagie.text.*). Only what Relatorios uses.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;

// The alignment, border and border colour setters come from com.lowagie.text.pdf.PdfPCell.
public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {

    public PdfPCell() {
        super();
    }

    public PdfPCell(Phrase frase) {
        super(frase);
    }

    public PdfPCell(Image imagem) {
        super(imagem.getImagem());
    }

    public PdfPCell(PdfPTable tabela) {
        super(tabela);
    }
}
