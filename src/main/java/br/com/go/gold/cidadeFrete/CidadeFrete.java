/*
 * Mutable city record with a code, a name, a state code and a freight value. It implements
 * Parcelable so Android can pass it between components. The Parcel constructor reads the fields in
 * the same order writeToParcel writes them: cod, nome, codUf, then valorFrete. Changing one of the
 * two means changing the other, or values land in the wrong fields. CidadeFreteDAO maps each field
 * to a CIDADE_FRETE column.
 */
package br.com.go.gold.cidadeFrete;

import android.os.Parcel;
import android.os.Parcelable;

public class CidadeFrete implements Parcelable {
	private String cod;
	private String nome;
	private String codUf;
	private double valorFrete;
	
	/**
	 * Android uses this to rebuild instances from a Parcel; newArray returns an array of the given
	 * size filled with nulls.
	 */
	public static final Parcelable.Creator<CidadeFrete> CREATOR = new Parcelable.Creator<CidadeFrete>() {
		public CidadeFrete createFromParcel(Parcel in) {
			return new CidadeFrete(in);
		}

		public CidadeFrete[] newArray(int size) {
			return new CidadeFrete[size];
		}
	};

	public CidadeFrete() {
	}
	
	/**
	 * Must mirror writeToParcel exactly: three strings, then one double.
	 */
	public CidadeFrete(Parcel in){
    	cod    		= in.readString();
    	nome 		= in.readString();
    	codUf   	= in.readString();
    	valorFrete 	= in.readDouble();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so 0 is returned.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cod);
		dest.writeString(nome);
		dest.writeString(codUf);
		dest.writeDouble(valorFrete);				
	}
	
	public String getCod() {
		return cod;
	}
	public void setCod(String cod) {
		this.cod = cod;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getCodUf() {
		return codUf;
	}
	public void setCodUf(String codUf) {
		this.codUf = codUf;
	}
	public double getValorFrete() {
		return valorFrete;
	}
	public void setValorFrete(double valorFrete) {
		this.valorFrete = valorFrete;
	}
}
