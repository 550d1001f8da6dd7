/*
 * Checks ValorPorExtenso's Portuguese wording of amounts in reais and centavos, from zero into
 * millions, covering the e joins, cem against cento, singular real and centavo, and de reais after
 * a round million.
 */
package br.com.go.gold.util;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class ValorPorExtensoTest {

    private static String extenso(double valor) {
        // new BigDecimal(double) keeps the double's exact binary value, so amounts like 1.01 or
        // 1234.56 arrive with long tails and the expected centavos rest on ValorPorExtenso
        // bringing them to two places.
        return new ValorPorExtenso(new BigDecimal(valor)).toString();
    }

    @Test
    public void escreveValoresPorExtenso() {
        assertEquals("zero reais", extenso(0));
        assertEquals("cinquenta centavos", extenso(0.50));
        assertEquals("um real e um centavo", extenso(1.01));
        assertEquals("quinze reais", extenso(15));
        assertEquals("vinte e um reais", extenso(21));
        assertEquals("cem reais", extenso(100));
        assertEquals("cento e um reais", extenso(101));
        assertEquals("novecentos e noventa e nove reais", extenso(999));
        assertEquals("mil e cem reais", extenso(1100));
        assertEquals("mil duzentos e trinta e quatro reais e cinquenta e seis centavos", extenso(1234.56));
        assertEquals("vinte e um mil reais", extenso(21000));
        assertEquals("um milhão de reais", extenso(1000000));
        assertEquals("dois milhões e quinhentos mil reais", extenso(2500000));
        assertEquals("três milhões quarenta e cinco mil seiscentos e setenta e oito reais", extenso(3045678));
    }
}
