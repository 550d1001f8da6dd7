/*
 * Holds one GRADE_PRODUTO row for GradeProdutoDAO, with each private field placed just below its
 * getter and setter.
 */
package br.com.go.gold.gradeProduto;

public class GradeProduto {
	public int getEmpresa() {
		return empresa;
	}

	public void setEmpresa(int empresa) {
		this.empresa = empresa;
	}	
	
	private int empresa;
	
	public int getNumGrade() {
		return numGrade;
	}

	public void setNumGrade(int numGrade) {
		this.numGrade = numGrade;
	}	
	
	private int numGrade;

	public String getCodiProd() {
		return codiProd;
	}

	public void setCodiProd(String codiProd) {
		this.codiProd = codiProd;
	}	
	private String codiProd;

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}	
	private double valor;

	public double getValorBase() {
		return valorBase;
	}

	public void setValorBase(double valorBase) {
		this.valorBase = valorBase;
	}	
	private double valorBase;

	public String getPermiteDesconto() {
		return permiteDesconto;
	}

	public void setPermiteDesconto(String permiteDesconto) {
		this.permiteDesconto = permiteDesconto;
	}	
	/**
	 * Kept as a String because the DAO reads GPROD_PERMITEDESCONTO with getString and stores it
	 * back unchanged.
	 */
	private String permiteDesconto;

}
