/*
 * Holds a company code, a code and a percentage, and carries them between Android components as a
 * Parcelable. The reading constructor and writeToParcel must keep the same field order for the
 * values to survive the trip.
 */
package br.com.go.gold.acrescimoSegmento;

import android.os.Parcel;
import android.os.Parcelable;

public class AcresSegmento implements Parcelable{

	private int empresa;
	private int codigo;
	private double perc;

	public AcresSegmento() {
		
	}

	/**
	 * Reads the fields in the order writeToParcel writes them (int, int, double). Changing one
	 * side without the other scrambles every value.
	 */
	public AcresSegmento(Parcel parcel){
		empresa = parcel.readInt();
		codigo = parcel.readInt();
		perc = parcel.readDouble();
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

	
	
	public double getPerc() {
		return perc;
	}

	public void setPerc(double perc) {
		this.perc = perc;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeInt(empresa);
		parcel.writeInt(codigo);
		parcel.writeDouble(perc);
	}
	
	/**
	 * Android uses this to rebuild instances from a Parcel and to size typed arrays of them.
	 */
	public static final Parcelable.Creator<AcresSegmento> CREATOR = new Parcelable.Creator<AcresSegmento>() {

		@Override
		public AcresSegmento createFromParcel(Parcel parcel) {
			return new AcresSegmento(parcel);
		}

		@Override
		public AcresSegmento[] newArray(int tamanho) {
			return new AcresSegmento[tamanho];
		}
	};
}
