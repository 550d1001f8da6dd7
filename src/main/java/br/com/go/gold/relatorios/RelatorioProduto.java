/*
 * Plain mutable holder for one product line of the sales report, with getters and setters and no
 * computation. valorProduto, valorDesp, valorFret, valorSeg, valorIpi and icmsST are separate
 * doubles that nothing here adds together.
 */
package br.com.go.gold.relatorios;

/**
 * Sales-report line of the RELPRODUTO table. valorMed (average unit value) is not stored: the
 * DAO computes it when reading.
 */
public class RelatorioProduto {

	private int empresa;
	private int vendedor;
	private int nota;
	private String produto;
	private String descProduto;
	/**
	 * A double, so fractional quantities such as 2.5 are held as they are.
	 */
	private double quantidade;
	private double valorProduto;
	private double valorDesp;
	private double valorFret;
	private double valorSeg;
	private double valorIpi;
	/**
	 * Held as text, and 09/12/2020 sorts before 10/01/2019 as a string.
	 */
	private String data;
	private double icmsST;
	/**
	 * Free text, with no set of allowed values enforced here.
	 */
	private String tipo;
	/**
	 * Stays 0.0 after the no-argument constructor until setValorMed is called. Nothing here
	 * derives it from valorProduto and quantidade, so it only carries a value on objects the
	 * reading code has filled.
	 */
	private double valorMed;

	public RelatorioProduto() {
	}

	public int getEmpresa() {
		return empresa;
	}

	public void setEmpresa(int empresa) {
		this.empresa = empresa;
	}

	public int getVendedor() {
		return vendedor;
	}

	public void setVendedor(int vendedor) {
		this.vendedor = vendedor;
	}

	public int getNota() {
		return nota;
	}

	public void setNota(int nota) {
		this.nota = nota;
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

	public double getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
	}

	public double getValorProduto() {
		return valorProduto;
	}

	public void setValorProduto(double valorProduto) {
		this.valorProduto = valorProduto;
	}

	public double getValorDesp() {
		return valorDesp;
	}

	public void setValorDesp(double valorDesp) {
		this.valorDesp = valorDesp;
	}

	public double getValorFret() {
		return valorFret;
	}

	public void setValorFret(double valorFret) {
		this.valorFret = valorFret;
	}

	public double getValorSeg() {
		return valorSeg;
	}

	public void setValorSeg(double valorSeg) {
		this.valorSeg = valorSeg;
	}

	public double getValorIpi() {
		return valorIpi;
	}

	public void setValorIpi(double valorIpi) {
		this.valorIpi = valorIpi;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public double getIcmsST() {
		return icmsST;
	}

	public void setIcmsST(double icmsST) {
		this.icmsST = icmsST;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public double getValorMed() {
		return valorMed;
	}

	public void setValorMed(double valorMed) {
		this.valorMed = valorMed;
	}

}
