/*
 * Plain mutable holder for one line of the client report, with getters and setters and no
 * validation. It carries the values data, cliente, nota, fPag, totNF and vendedor next to a single
 * product's values.
 */
package br.com.go.gold.relatorios;

/**
 * Client-report line of the RELCLIENTE table. cliente holds the client's CPF/CNPJ and data is
 * dd/MM/yyyy text.
 */
public class RelatorioCliente {

	private int empresa;
	/**
	 * As dd/MM/yyyy text this orders wrongly as a string: 09/12/2020 compares lower than
	 * 10/01/2019, so sorting or filtering needs parsed dates.
	 */
	private String data;
	private String cliente;
	private String nomeCliente;
	private int nota;
	/**
	 * fPag is a String, while FormaPagamento keys on an int codigo; nothing here converts between
	 * them.
	 */
	private String fPag;
	private double totNF;
	private int vendedor;
	private String produto;
	private String descProduto;
	private double vlUnit;
	private double qtd;
	/**
	 * Stored on its own; nothing here keeps it equal to vlUnit times qtd, so vlUnit 2.5 and qtd 4
	 * may sit beside any valorProduto.
	 */
	private double valorProduto;

	public RelatorioCliente() {
	}

	public int getEmpresa() {
		return empresa;
	}

	public void setEmpresa(int empresa) {
		this.empresa = empresa;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public int getNota() {
		return nota;
	}

	public void setNota(int nota) {
		this.nota = nota;
	}

	public String getfPag() {
		return fPag;
	}

	public void setfPag(String fPag) {
		this.fPag = fPag;
	}

	public double getTotNF() {
		return totNF;
	}

	public void setTotNF(double totNF) {
		this.totNF = totNF;
	}

	public int getVendedor() {
		return vendedor;
	}

	public void setVendedor(int vendedor) {
		this.vendedor = vendedor;
	}

	public String getProduto() {
		return produto;
	}

	public void setProduto(String produto) {
		this.produto = produto;
	}

	public String getDescProduto() {
		return descProduto;
	}

	public void setDescProduto(String descProduto) {
		this.descProduto = descProduto;
	}

	public double getVlUnit() {
		return vlUnit;
	}

	public void setVlUnit(double vlUnit) {
		this.vlUnit = vlUnit;
	}

	public double getQtd() {
		return qtd;
	}

	public void setQtd(double qtd) {
		this.qtd = qtd;
	}

	public double getValorProduto() {
		return valorProduto;
	}

	public void setValorProduto(double valorProduto) {
		this.valorProduto = valorProduto;
	}

}
