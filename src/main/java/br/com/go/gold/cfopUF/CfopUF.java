/*
 * Mutable holder pairing a company number and a cfo with a uf, as stored in CFOP_UF.
 */
package br.com.go.gold.cfopUF;

public class CfopUF {
	private int empresa;
	private String cfo;
	private String uf;
	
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
	public String getUf() {
		return uf;
	}
	public void setUf(String uf) {
		this.uf = uf;
	}
}
