package br.com.go.gold.unidMed;

/**
 * Unit of measure of the UNID_MED table. A codigo of 0 means not found. calculaFator holds
 * "S" or "N".
 */
public class UnidMed {

	private int codigo;
	private String nome;
	private String calculaFator;

	public UnidMed() {
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCalculaFator() {
		return calculaFator;
	}

	public void setCalculaFator(String calculaFator) {
		this.calculaFator = calculaFator;
	}

}
