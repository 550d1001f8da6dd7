// Replacement of the iText 5 API members this project calls, handing the work on to OpenPDF
// (com.github.librepdf:openpdf, packages com.lowagie.text.*). Only what Relatorios uses.
package com.itextpdf.text;

public class FontFactory {

    public static Font getFont(String nome, float tamanho, int estilo, BaseColor cor) {
        return new Font(com.lowagie.text.FontFactory.getFont(nome, tamanho, estilo, cor));
    }
}
