/*
 * Holds one salesperson record (company, id, name, number, URL, sync flag, route, grade, user,
 * flex balance, sync time) and lets Android pass it between components as a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds objects through that constructor. Equality and hashing look only at empresa, id, nome
 * and numero, so two records that differ only in url, rota, balance or sync fields count as equal.
 */
package br.com.go.gold.vendedor;

import android.os.Parcel;
import android.os.Parcelable;

public final class Vendedor implements Parcelable{
	private int empresa;
	private int id;
	private String nome;
	private int numero;
	private String url;
	private String sincronizado;
	private int rota;
	private int grade;
	private int usuario;
	private double vlCFlex;
	private String horaSinc;

	public Vendedor() {
	}

	/**
	 * Reads id, empresa, nome, url, numero and the rest in the same sequence writeToParcel uses;
	 * reordering one side without the other shifts every later field into the wrong slot.
	 */
	public Vendedor(Parcel parcel) {
		this.id = parcel.readInt();
		this.empresa = parcel.readInt();
		this.nome = parcel.readString();
		this.url = parcel.readString();
		this.numero = parcel.readInt();
		this.sincronizado = parcel.readString();
		this.rota = parcel.readInt();
		this.grade = parcel.readInt();
		this.usuario = parcel.readInt();
		this.vlCFlex=parcel.readDouble();
		this.horaSinc = parcel.readString();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Vendedor)) {
			return false;
		}
		final Vendedor other = (Vendedor) obj;
		// Both branches give the same result as a plain empresa != other.empresa test; the numero
		// check below behaves the same way.
		if (empresa == 0) {
			if (other.empresa != 0) {
				return false;
			}
		} else if (empresa != other.empresa) {
			return false;
		}
		if (id != other.id) {
			return false;
		}
		if (nome == null) {
			if (other.nome != null) {
				return false;
			}
		} else if (!nome.equals(other.nome)) {
			return false;
		}
		if (numero == 0) {
			if (other.numero != 0) {
				return false;
			}
		} else if (numero != other.numero) {
			return false;
		}
		return true;
	}

	public int getEmpresa() {
		return empresa;
	}

	public int getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public int getNumero() {
		return numero;
	}

	@Override
	public int hashCode() {
		// Combines the same four fields equals compares, so equal objects get equal hashes.
		// Example with empresa 2, id 5, nome null, numero 0: 31*1+2=33, 31*33+5=1028,
		// 31*1028+0=31868, 31*31868+0=987908.
		final int prime = 31;
		int result = 1;
		result = prime * result + (empresa == 0 ? 0 : empresa);
		result = prime * result + id;
		result = prime * result + (nome == null ? 0 : nome.hashCode());
		result = prime * result + (numero == 0 ? 0 : numero);
		return result;
	}

	public void setEmpresa(final int empresa) {
		this.empresa = empresa;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public void setNome(final String nome) {
		this.nome = nome;
	}

	public void setNumero(final int numero) {
		this.numero = numero;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getSincronizado() {
		return sincronizado;
	} 
	
	public void setSincronizado(final String sincronizado) {
		this.sincronizado = sincronizado;
	}

	public int getRota() {
		return rota;
	}

	public void setRota(final int rota) {
		this.rota = rota;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(final int grade) {
		this.grade = grade;
	}
	public int getUsuario() {
		return usuario;
	}

	public void setUsuario(final int usuario) {
		this.usuario = usuario;
	}

	public double getvlCFlex() {
		return vlCFlex;
	}

	public void setvlCFlex(final double vl_cflex) {
		this.vlCFlex = vl_cflex;
	}

	/**
	 * Shows only empresa, id, nome, numero and the flex balance; url, route, sync and user fields
	 * are left out.
	 */
	@Override
	public String toString() {
		return "Vendedor [getEmpresa()=" + getEmpresa() + ", getId()=" + getId()
				+ ", getNome()=" + getNome() + ", getNumero()=" + getNumero()
				+", getvl_cFlex()="+getvlCFlex()+"]";
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(this.id);
		dest.writeInt(this.empresa);
		dest.writeString(this.nome);
		dest.writeString(this.url);
		dest.writeInt(this.numero);
		dest.writeString(this.sincronizado);
		dest.writeInt(this.rota);
		dest.writeInt(this.grade);
		dest.writeInt(this.usuario);
		dest.writeDouble(this.vlCFlex);
		dest.writeString(this.horaSinc);
	}
	
	/**
	 * Android finds this static field by name to unparcel a Vendedor; newArray returns an array of
	 * the requested size whose slots are all null.
	 */
	public static final Parcelable.Creator<Vendedor> CREATOR = new Creator<Vendedor>() {

		@Override
		public Vendedor createFromParcel(final Parcel source) {
			return new Vendedor(source);
		}

		@Override
		public Vendedor[] newArray(final int size) {
			return new Vendedor[size];
		}

	};
	public String getHoraSinc() {
		return horaSinc;
	}

	public void setHoraSinc(String horaSinc) {
		this.horaSinc = horaSinc;
	}
}
