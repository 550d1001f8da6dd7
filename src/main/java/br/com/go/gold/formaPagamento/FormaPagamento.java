/*
 * Plain mutable holder for one payment term, with getters and setters; a freshly built instance
 * has codigo 0 and so reads as not found.
 */
package br.com.go.gold.formaPagamento;

/**
 * Payment term of the FORMA_PAGAMENTO table. A codigo of 0 means not found. aVista holds
 * "S" or "N".
 */
public class FormaPagamento {

	private int empresa;
	private int codigo;
	private String descricao;
	/**
	 * acrescimo and desconto are separate doubles; nothing here stops both being non-zero at once.
	 */
	private double acrescimo;
	private double desconto;
	/**
	 * Null until set, and no check here keeps it to S or N.
	 */
	private String aVista;

	public FormaPagamento() {
	}

	public int getEmpresa() {
		return empresa;
	}

	public void setEmpresa(int empresa) {
		this.empresa = empresa;
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public double getAcrescimo() {
		return acrescimo;
	}

	public void setAcrescimo(double acrescimo) {
		this.acrescimo = acrescimo;
	}

	public double getDesconto() {
		return desconto;
	}

	public void setDesconto(double desconto) {
		this.desconto = desconto;
	}

	public String getaVista() {
		return aVista;
	}

	public void setaVista(String aVista) {
		this.aVista = aVista;
	}

}
