/*
 * Carries one row of the FATOR_PED table (empresa, pedido, produto, unidade, qtdd, sequencia)
 * between FatorDAO and the rest of the app, and can be passed through Android Parcels. The Parcel
 * constructor and writeToParcel handle the six fields in the same fixed order, and CREATOR is the
 * hook Android uses to rebuild instances from that stream.
 */
package br.com.go.gold.pedido.fator;

import android.os.Parcel;
import android.os.Parcelable;

public class Fator implements Parcelable {
	
	private int empresa;
	private int pedido;
	private String produto;
	private int unidade;
	private double qtdd;
	private int sequencia;
	
	public Fator() {
		
	}
	
	/**
	 * Copies all six fields, so later setter calls on either object do not affect the other;
	 * produto is shared by reference, which is harmless because String is immutable.
	 */
	public Fator(Fator fator) {
		this.empresa = fator.empresa;
		this.pedido = fator.pedido;
		this.produto = fator.produto;
		this.unidade = fator.unidade;
		this.qtdd = fator.qtdd;
		this.sequencia = fator.sequencia;
	}
	
	public int getEmpresa() {
		return empresa;
	}
	public void setEmpresa(int empresa) {
		this.empresa = empresa;
	}

	public int getPedido() {
		return pedido;
	}
	public void setPedido(int pedido) {
		this.pedido = pedido;
	}

	public String getProduto() {
		return produto;
	}
	public void setProduto(String produto) {
		this.produto = produto;
	}

	public int getUnidade() {
		return unidade;
	}
	public void setUnidade(int unidade) {
		this.unidade = unidade;
	}

	public double getQtdd() {
		return qtdd;
	}
	public void setQtdd(double qtdd) {
		this.qtdd = qtdd;
	}

	public int getSequencia() {
		return sequencia;
	}
	public void setSequencia(int sequencia) {
		this.sequencia = sequencia;
	}

	// ------------------ Implementação de Parcelable ------------------ //
	
	public static final Parcelable.Creator<Fator> CREATOR = new Parcelable.Creator<Fator>() {
		
		// Delegates to the Parcel constructor, so the read order lives in one place.
		@Override
		public Fator createFromParcel(Parcel source) {
			return new Fator(source);
		}

		@Override
		public Fator[] newArray(int size) {
			return new Fator[size];
		}
	};
	
	/**
	 * Must read in exactly the order writeToParcel writes (int, int, String, int, double, int);
	 * reordering one side without the other shifts every later field into the wrong member.
	 */
	public Fator(Parcel parcel){
		
		this.empresa = parcel.readInt();
		this.pedido = parcel.readInt();
		this.produto = parcel.readString();
		this.unidade = parcel.readInt();
		this.qtdd = parcel.readDouble();
		this.sequencia = parcel.readInt();
		
	}

	/**
	 * Writes the fields in the order the Parcel constructor reads them back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(this.empresa);
		dest.writeInt(this.pedido);
		dest.writeString(this.produto);
		dest.writeInt(this.unidade);
		dest.writeDouble(this.qtdd);
		dest.writeInt(this.sequencia);

		
	}

	/**
	 * Zero means the parcel carries no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
}
