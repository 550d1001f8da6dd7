/*
 * Holds one company's minimum limit; LimiteMinDAO stores and reads it by company number.
 */
package br.com.go.gold.limiteMin;

public class LimiteMin {
    private int empresa;
    /**
     * Boxed, so it stays null until set.
     */
    private Double limite;

    public int getEmpresa() {
        return empresa;
    }

    public void setEmpresa(int empresa) {
        this.empresa = empresa;
    }

    public Double getLimite() {
        return limite;
    }

    public void setLimite(Double limite) {
        this.limite = limite;
    }
}
