/*
 * Plain holder pairing an order-type code with its description, built either empty or with both
 * values at once.
 */
package br.com.go.gold.pedido.tipo;

/**
 * Order type of the TP_PED table, e.g. 1 VENDA and 2 CONSIGNAÇÃO.
 */
public class TipoPedido {

	private int codigo;
	private String descricao;

	/**
	 * Leaves codigo 0 and descricao null.
	 */
	public TipoPedido() {
	}

	public TipoPedido(int codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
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

}
