package br.com.go.gold.segmento;

/**
 * Client segment of the SEGMENTO table. A codigo of 0 means not found or none selected.
 */
public class Segmento {

	private int codigo;
	private String descricao;

	public Segmento() {
	}

	public Segmento(int codigo, String descricao) {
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
