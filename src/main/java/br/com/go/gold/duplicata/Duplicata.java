/*
 * Plain mutable holder for one installment, with getters and setters and no validation; dates stay
 * as text and amounts as doubles.
 */
package br.com.go.gold.duplicata;

/**
 * Open title (installment) of the DUPLICATA table. Dates are dd/MM/yyyy text. A sequencia and
 * quantidade of -1 make DuplicataDAO.excluir delete every installment of the number.
 */
public class Duplicata {

	private int empresa;
	private int numero;
	/**
	 * The no-argument constructor leaves this at 0, not -1, so deleting every installment of a
	 * number needs sequencia and quantidade set to -1 explicitly.
	 */
	private int sequencia;
	private int quantidade;
	private String cgcpfCliente;
	private String dataEmis;
	/**
	 * Text in dd/MM/yyyy does not sort by date as a string: 31/12/2019 compares greater than
	 * 01/01/2020.
	 */
	private String dataVenc;
	/**
	 * valor and saldoDevedor are independent fields; nothing here keeps the balance at or below
	 * the value.
	 */
	private double valor;
	private double saldoDevedor;

	public Duplicata() {
	}

	public int getEmpresa() {
		return empresa;
	}

	public void setEmpresa(int empresa) {
		this.empresa = empresa;
	}

	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public int getSequencia() {
		return sequencia;
	}

	public void setSequencia(int sequencia) {
		this.sequencia = sequencia;
	}

	public int getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	public String getCgcpfCliente() {
		return cgcpfCliente;
	}

	public void setCgcpfCliente(String cgcpfCliente) {
		this.cgcpfCliente = cgcpfCliente;
	}

	public String getDataEmis() {
		return dataEmis;
	}

	public void setDataEmis(String dataEmis) {
		this.dataEmis = dataEmis;
	}

	public String getDataVenc() {
		return dataVenc;
	}

	public void setDataVenc(String dataVenc) {
		this.dataVenc = dataVenc;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public double getSaldoDevedor() {
		return saldoDevedor;
	}

	public void setSaldoDevedor(double saldoDevedor) {
		this.saldoDevedor = saldoDevedor;
	}

}
