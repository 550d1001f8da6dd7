/*
 * Holds one message record in eight fields, from empRemet to mensagem, so it can be sent through
 * an Android Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package br.com.go.gold.mensagem;

import android.os.Parcel;
import android.os.Parcelable;

public class Mensagem implements Parcelable {
	private int empRemet;
	public int getEmpRemet() {
		return empRemet;
	}
	public void setEmpRemet(int empRemet) {
		this.empRemet = empRemet;
	}
	private int usuRemet;
	public int getUsuRemet() {
		return usuRemet;
	}
	public void setUsuRemet(int usuRemet) {
		this.usuRemet = usuRemet;
	}
	private int empDest;
	public int getEmpDest() {
		return empDest;
	}
	public void setEmpDest(int empDest) {
		this.empDest = empDest;
	}
	private int usuDest;
	public int getUsuDest() {
		return usuDest;
	}
	public void setUsuDest(int usuDest) {
		this.usuDest = usuDest;
	}
	/**
	 * Kept as plain text and never parsed or checked here.
	 */
	private String dataMsg;
	public String getDataMsg() {
		return dataMsg;
	}
	public void setDataMsg(String dataMsg) {
		this.dataMsg = dataMsg;
	}
	private int statusMsg;
	public int getStatusMsg() {
		return statusMsg;
	}
	public void setStatusMsg(int statusMsg) {
		this.statusMsg = statusMsg;
	}
	private int codigoMsg;
	public int getCodigoMsg() {
		return codigoMsg;
	}
	public void setCodigoMsg(int codigoMsg) {
		this.codigoMsg = codigoMsg;
	}
	private String mensagem;
	public String getMensagem() {
		return mensagem;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	/**
	 * Leaves every int at 0 and both strings null until the setters fill them.
	 */
	public Mensagem() {
	}

	public static final Parcelable.Creator<Mensagem> CREATOR = new Parcelable.Creator<Mensagem>() {
		@Override
		public Mensagem createFromParcel(Parcel in) {
			return new Mensagem(in);
		}

		@Override
		public Mensagem[] newArray(int size) {
			return new Mensagem[size];
		}
	};

	/**
	 * The reads must follow writeToParcel field for field: four ints, a string, two ints, then a
	 * string. Moving one line shifts every later value into the wrong field.
	 */
	public Mensagem(Parcel in) {
		empRemet  = in.readInt();
		usuRemet  = in.readInt();
		empDest   = in.readInt();
		usuDest   = in.readInt();
		dataMsg   = in.readString();
		statusMsg = in.readInt();
		codigoMsg = in.readInt();
		mensagem  = in.readString();
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(empRemet);
		dest.writeInt(usuRemet);
		dest.writeInt(empDest);
		dest.writeInt(usuDest);
		dest.writeString(dataMsg);
		dest.writeInt(statusMsg);
		dest.writeInt(codigoMsg);
		dest.writeString(mensagem);
	}
}
