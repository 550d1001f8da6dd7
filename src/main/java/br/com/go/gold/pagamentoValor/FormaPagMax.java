/*
 * Holds one payment limit row: a company code, a payment form code and an inclusive value range.
 * It can travel between Android components as a Parcel, so the Parcel constructor must read two
 * ints and then two doubles, in exactly the order writeToParcel writes them.
 */
package br.com.go.gold.pagamentoValor;

import android.os.Parcel;
import android.os.Parcelable;

public class FormaPagMax implements Parcelable
{
	private int empresa;
	private int formPagamento;
	private double vlMin;
	private double vlMax;
	
	public FormaPagMax(){}
	
	public int getEmpresa() {
		return empresa;
	}

	public void setEmpresa(int empresa) {
		this.empresa = empresa;
	}

	public int getFormPagamento() {
		return formPagamento;
	}

	public void setFormPagamento(int formPagamento) {
		this.formPagamento = formPagamento;
	}

	public double getVlMin() {
		return vlMin;
	}

	public void setVlMin(double vlMin) {
		this.vlMin = vlMin;
	}

	public double getVlMax() {
		return vlMax;
	}

	public void setVlMax(double vlMax) {
		this.vlMax = vlMax;
	}

	/**
	 * Called by CREATOR. Reading in any other order would put the ints and doubles into the wrong
	 * fields.
	 */
	public FormaPagMax(Parcel parcel)
	{
		empresa=parcel.readInt();
		formPagamento=parcel.readInt();
		vlMin=parcel.readDouble();
		vlMax=parcel.readDouble();
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeInt(empresa);
		parcel.writeInt(formPagamento);
		parcel.writeDouble(vlMin);
		parcel.writeDouble(vlMax);
	}
	
	@Override
	public int describeContents()
	{	return 0;}
	
	/**
	 * Lets the Parcelable framework rebuild instances and allocate typed arrays of them.
	 */
	public static final Parcelable.Creator<FormaPagMax> CREATOR = new Creator<FormaPagMax>()
	{
		@Override
		public FormaPagMax createFromParcel(Parcel source)
		{return new FormaPagMax(source);}

		@Override
		public FormaPagMax[] newArray(int size)
		{return new FormaPagMax[size];}
	};
}
