/*
 * Holds one consignment entry, made of a company number, cpfCliente, an item code and a quantity,
 * and makes it Parcelable so it can travel inside Android parcels.
 */
package br.com.go.gold.consig;

import android.os.Parcel;
import android.os.Parcelable;

public class Consignacao implements Parcelable {
	private int empresa;
	private String cpfCliente;
	private String codigo;
	private double qtdd;
	
	public Consignacao() {
	}

	/**
	 * Reads the fields in the exact order writeToParcel writes them (int, string, string, double);
	 * the two methods must change together.
	 */
	public Consignacao(Parcel p) {
		empresa = p.readInt();
		cpfCliente = p.readString();
		codigo = p.readString();
		qtdd = p.readDouble();
	}

	public int getEmpresa() {
		return empresa;
	}

	public void setEmpresa(int empresa) {
		this.empresa = empresa;
	}

	public String getCpfCliente() {
		return cpfCliente;
	}

	public void setCpfCliente(String cpfCliente) {
		this.cpfCliente = cpfCliente;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public double getQtdd() {
		return qtdd;
	}

	public void setQtdd(double qtdd) {
		this.qtdd = qtdd;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(empresa);
		p.writeString(cpfCliente);
		p.writeString(codigo);
		p.writeDouble(qtdd);
	}

	/**
	 * Lets Android rebuild Consignacao objects and arrays from a parcel through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<Consignacao> CREATOR = new Parcelable.Creator<Consignacao>() {
		@Override
		public Consignacao createFromParcel(Parcel p) {
			return new Consignacao(p);
		}

		@Override
		public Consignacao[] newArray(int size) {
			return new Consignacao[size];
		}
	};
}
