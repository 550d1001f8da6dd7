/*
 * Holds one row of UNID_MED_FAT: a company, a product code, a unit, a quantity, a second unit and
 * a sequence, each with a plain getter and setter and no checks.
 */
package br.com.go.gold.unidMed.fator;

public class UnidMedFator {
	/**
	 * Together with produto and unidadeMedida, this forms the key that UnidMedFatorDAO uses to
	 * find and delete a row.
	 */
	private int empresa;
	private String produto;
	private int unidadeMedida;
	private double qtdd;
	private int unidadeMedidaFator;
	private int sequencia;
	
	public int getEmpresa() {
		return empresa;
	}
	public void setEmpresa(int empresa) {
		this.empresa = empresa;
	}
	public String getProduto() {
		return produto;
	}
	public void setProduto(String produto) {
		this.produto = produto;
	}
	public int getUnidadeMedida() {
		return unidadeMedida;
	}
	public void setUnidadeMedida(int unidadeMedida) {
		this.unidadeMedida = unidadeMedida;
	}
	
	public double getQtdd() {
		return qtdd;
	}
	public void setQtdd(double qtdd) {
		this.qtdd = qtdd;
	}
	public int getUnidadeMedidaFator() {
		return unidadeMedidaFator;
	}
	public void setUnidadeMedidaFator(int unidadeMedidaFator) {
		this.unidadeMedidaFator = unidadeMedidaFator;
	}
	public int getSequencia() {
		return sequencia;
	}
	public void setSequencia(int sequencia) {
		this.sequencia = sequencia;
	}
}
