// Replacement of the iText 5 API members this project calls, handing the work on to OpenPDF
// (com.github.librepdf:openpdf, packages com.lowagie.text.*). Only what Relatorios uses.
package com.itextpdf.text;

import java.io.IOException;

public class Image {

    private final com.lowagie.text.Image imagem;

    private Image(com.lowagie.text.Image imagem) {
        this.imagem = imagem;
    }

    public static Image getInstance(String arquivo) throws DocumentException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(arquivo));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    // The OpenPDF image, for PdfPCell.
    public com.lowagie.text.Image getImagem() {
        return imagem;
    }

    public void setAlignment(int alinhamento) {
        imagem.setAlignment(alinhamento);
    }

    public void scaleAbsolute(float largura, float altura) {
        imagem.scaleAbsolute(largura, altura);
    }
}
