/*
 * Mutable holder for one CFOP_PRODUTO row. The company, product code and cfo form the key that
 * CfopProdutoDAO deletes and searches by. Each row also carries a base and an aliquota value.
 */
package br.com.go.gold.cfopProduto;

public class CfopProduto {
	private int empresa;
	/**
	 * Stored in column CFOP_PRODUTO_CODI.
	 */
	private String produto;
	private String cfo;
	private double base;
	private double aliquota;
	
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
	public String getCfo() {
		return cfo;
	}
	public void setCfo(String cfo) {
		this.cfo = cfo;
	}
	public double getBase() {
		return base;
	}
	public void setBase(double base) {
		this.base = base;
	}
	public double getAliquota() {
		return aliquota;
	}
	public void setAliquota(double aliquota) {
		this.aliquota = aliquota;
	}
}
