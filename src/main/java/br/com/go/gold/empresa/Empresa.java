/*
 * Plain mutable holder for one company, with getters and setters and no validation. Besides its
 * registration data it carries the date and time of the last synchronisation as text.
 */
package br.com.go.gold.empresa;

/**
 * Company (branch) record of the EMPRESA table. dataUltAtual (dd/MM/yyyy) stays null until the
 * first synchronisation: ImportaDados tests for null to start from 01/01/1900.
 */
public class Empresa {

	private int codigo;
	private String nome;
	private String nomeFantasia;
	private String cnpj;
	private String endereco;
	private String numero;
	private String cep;
	private String cidade;
	private String uf;
	private String incricaoEstadual;
	private String fone;
	/**
	 * Text comparison does not order these dates: 09/12/2020 compares lower than 10/01/2019 as
	 * strings, so they need parsing before any before/after check.
	 */
	private String dataUltAtual;
	/**
	 * Kept separate from dataUltAtual; nothing here sets or clears the two together.
	 */
	private String horaUltAtual;

	/**
	 * Leaves dataUltAtual null, which is the never-synchronised state.
	 */
	public Empresa() {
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

	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getCEP() {
		return cep;
	}

	public void setCEP(String cep) {
		this.cep = cep;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getIncricaoEstadual() {
		return incricaoEstadual;
	}

	public void setIncricaoEstadual(String incricaoEstadual) {
		this.incricaoEstadual = incricaoEstadual;
	}

	public String getFone() {
		return fone;
	}

	public void setFone(String fone) {
		this.fone = fone;
	}

	public String getDataUltAtual() {
		return dataUltAtual;
	}

	/**
	 * Setting null puts the company back in the never-synchronised state.
	 */
	public void setDataUltAtual(String dataUltAtual) {
		this.dataUltAtual = dataUltAtual;
	}

	public String getHoraUltAtual() {
		return horaUltAtual;
	}

	public void setHoraUltAtual(String horaUltAtual) {
		this.horaUltAtual = horaUltAtual;
	}

}
