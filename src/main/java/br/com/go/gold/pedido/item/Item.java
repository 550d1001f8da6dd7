/*
 * Plain holder for one ITENS_PEDIDOS row, filled and read by ItemDAO; its eleven fields map
 * one-to-one to the table's columns and the class does no validation or computation itself.
 */
package br.com.go.gold.pedido.item;

public class Item {
	
	private int empresa;
	private int numPedido;
	private double quantidade;
	private double vlrProduto;
	private String codProduto;
	/**
	 * Read by ItemDAO.valorUtilizadoCredito as a percentage: the net value is
	 * vlrProduto*quantidade minus that amount divided by 100 times descProd.
	 */
	private double descProd;
	private int statusIt;
	private double pesoTotal;
	private double qtddBonificacao;
	/**
	 * Summed by ItemDAO.saldoContaFlexUtilizado, either alone or multiplied by quantidade.
	 */
	private double vlContaFlex;
	private double valorOriginal;
	
	public int getEmpresa() {
		return empresa;
	}
	public void setEmpresa(int empresa) {
		this.empresa = empresa;
	}
	public int getNumPedido() {
		return numPedido;
	}
	public double getQuantidade() {
		return quantidade;
	}
	public void setNumPedido(int numPedido) {
		this.numPedido = numPedido;
	}
	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
	}
	public double getVlrProduto() {
		return vlrProduto;
	}
	public void setVlrProduto(double vlrProduto) {
		this.vlrProduto = vlrProduto;
	}
	public String getCodProduto() {
		return codProduto;
	}
	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}
	public double getDescProd() {
		return descProd;
	}
	public void setDescProd(double descProd) {
		this.descProd = descProd;
	}
	public int getStatusIt() {
		return statusIt;
	}
	public void setStatusIt(int statusIt) {
		this.statusIt = statusIt;
	}
	public double getPesoTotal() {
		return pesoTotal;
	}
	public void setPesoTotal(double pesoTotal) {
		this.pesoTotal = pesoTotal;
	}
	public double getQtddBonificacao() {
		return qtddBonificacao;
	}
	public void setQtddBonificacao(double qtddBonificacao) {
		this.qtddBonificacao = qtddBonificacao;
	}
	/**
	 * The lowercase v in getvlContaFlex and setvlContaFlex is what ItemDAO calls, so renaming them
	 * means updating every caller.
	 */
	public double getvlContaFlex() {
		return vlContaFlex;
	}
	public void setvlContaFlex(double vlContaFlex) {
		this.vlContaFlex = vlContaFlex;
	}
	public double getValorOriginal() {
		return valorOriginal;
	}
	public void setValorOriginal(double valorOriginal) {
		this.valorOriginal = valorOriginal;
	}
	
}
