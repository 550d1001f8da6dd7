/*
 * Holds one GRADE_QUANTIDADE row for GradeQuantidadeDAO: a company, a product code, a quantity
 * range from qtdIni to qtdFim, and the valor tied to that range.
 */
package br.com.go.gold.gradeQuantidade;

public class GradeQuantidade {
	public int getEmpresa() {
		return empresa;
	}

	public void setEmpresa(int empresa) {
		this.empresa = empresa;
	}	
	
	private int empresa;
	
	public String getCodiProd() {
		return codiProd;
	}

	public void setCodiProd(String codiProd) {
		this.codiProd = codiProd;
	}	
	private String codiProd;

	public double getqtdIni() {
		return qtdIni;
	}

	public void setqtdIni(double qtdIni) {
		this.qtdIni = qtdIni;
	}
	/**
	 * Both ends of the range are doubles, so the range can have fractional limits.
	 */
	private double qtdIni;
	
	public double getqtdFim() {
		return qtdFim;
	}

	public void setqtdFim(double qtdFim) {
		this.qtdFim = qtdFim;
	}
	private double qtdFim;	

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}	
	private double valor;

}
