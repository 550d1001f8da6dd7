/*
 * Mutable holder for one CFOP_GRUPO row. The company number, cfo and grupo together form the key
 * that CfopGrupoDAO deletes by. The base, aliquota and objetivo values are stored alongside that
 * key.
 */
package br.com.go.gold.cfopGrupo;

public class CfopGrupo {
	private int empresa;
	private String cfo;
	private String grupo;
	private double base;
	private double aliquota;
	/**
	 * Kept as text, while CfopGrupoDAO.retornaIcmsST also accepts rows whose objetivo column
	 * equals 3.
	 */
	private String objetivo;

	public int getEmpresa() {
		return empresa;
	}
	public void setEmpresa(int empresa) {
		this.empresa = empresa;
	}
	public String getCfo() {
		return cfo;
	}
	public void setCfo(String cfo) {
		this.cfo = cfo;
	}
	public String getGrupo() {
		return grupo;
	}
	public void setGrupo(String grupo) {
		this.grupo = grupo;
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
	public String getObjetivo() {
		return objetivo;
	}
	public void setObjetivo(String objetivo) {
		this.objetivo = objetivo;
	}
}
