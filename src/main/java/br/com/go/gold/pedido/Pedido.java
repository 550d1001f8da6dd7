/*
 * Holds one order's values as a mutable bean that Android can pass between components as a Parcel.
 * The Parcel constructor and writeToParcel must stay in lockstep, with the same fields, types and
 * order. That order is not the declaration order: acomp comes before latitude and longitude, and
 * idGold comes after them. Any new parcelled field needs a matching write and read at the same
 * position in both methods, or every later value shifts.
 */
package br.com.go.gold.pedido;

import android.os.Parcel;
import android.os.Parcelable;

public class Pedido implements Parcelable 
{
	private int empresa;
	private int id;
	private int idGold;
	private String cpfCliente;
	private int numVendedor;
	private int numPedido;
	private double vlrTotal;
	private double vlrDesconto;
	/**
	 * data and data_envio are plain strings, and no date format is enforced here.
	 */
	private String data;
	private String data_envio;
	private int status;
	private String observacao;
	private int formaPag;
	private String enviaEmail;
	private String tipoVenda;
	private String acerto;
	private String latitude;
	private String longitude;
	private String acomp;
	private String tipoPreco;
	private int deduzidoCredito;
	/**
	 * Both writeToParcel and the Parcel constructor handle this field last, after deduzidoCredito.
	 */
	private double VlrFrete;
	
	public double getVlrFrete() {
		return VlrFrete;
	}

	public void setVlrFrete(double vlrFrete) {
		VlrFrete = vlrFrete;
	}

	public String getData_envio() {
		return data_envio;
	}

	public void setData_envio(String data_envio) {
		this.data_envio = data_envio;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Leaves ints and doubles at zero and strings at null until the setters fill them.
	 */
	public Pedido() {}

	/**
	 * Reads in writeToParcel's order. A mismatch here would shift every later value, for example
	 * reading a double where an int was written.
	 */
	public Pedido(Parcel p) 
	{
		empresa = p.readInt();
		id = p.readInt();
		// String fields may be null, because Parcel's writeString and readString carry null
		// through.
		cpfCliente = p.readString();
		numVendedor = p.readInt();
		numPedido = p.readInt();
		vlrTotal = p.readDouble();
		vlrDesconto = p.readDouble();
		data = p.readString();
		status = p.readInt();
		observacao = p.readString();
		formaPag = p.readInt();
		enviaEmail = p.readString();
		tipoVenda = p.readString();
		acerto = p.readString();
		acomp = p.readString();
		latitude = p.readString();
		longitude = p.readString();
		// idGold is read after longitude because writeToParcel writes it at that point.
		idGold = p.readInt();
		tipoPreco = p.readString();
		deduzidoCredito = p.readInt();
		VlrFrete = p.readDouble();
	}
	
	public int getEmpresa() {
		return empresa;
	}

	public void setEmpresa(int empresa) {
		this.empresa = empresa;
	}

	public int getId() {
		return id;
	}
	
	public String getCpfCliente() {
		return cpfCliente;
	}
	
	public int getNumVendedor() {
		return numVendedor;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setCpfCliente(String cpfCliente) {
		this.cpfCliente = cpfCliente;
	}
	
	public void setNumVendedor(int numVendedor) {
		this.numVendedor = numVendedor;
	}

	public int getNumPedido() {
		return numPedido;
	}

	public void setNumPedido(int numPedido) {
		this.numPedido = numPedido;
	}

	public double getVlrTotal() {
		return vlrTotal;
	}
	
	public double getVlrDesconto() {
		return vlrDesconto;
	}
	
	public void setVlrTotal(double vlrTotal) {
		this.vlrTotal = vlrTotal;
	}
	
	public void setVlrDesconto(double vlrDesconto) {
		this.vlrDesconto = vlrDesconto;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public int getFormaPag() {
		return formaPag;
	}

	public void setFormaPag(int formaPag) {
		this.formaPag = formaPag;
	}
	
	public void setIdGold(int idGold) {
		this.idGold = idGold;
	}
	
	public int getIdGold() {
		return idGold;
	}
	
	public String getEnviaEmail() {
		return enviaEmail;
	}
	
	public void setEnviaEmail(String enviaEmail) {
		this.enviaEmail = enviaEmail;
	}

	public String getTipoVenda() {
		return tipoVenda;
	}

	public void setTipoVenda(String tipoVenda) {
		this.tipoVenda = tipoVenda;
	}

	public String getAcerto() {
		return acerto;
	}

	public void setAcerto(String acerto) {
		this.acerto = acerto;
	}

	public String getAcomp() {
		return acomp;
	}

	public void setAcomp(String acomp) {
		this.acomp = acomp;
	}
	
	public String getTipoPreco() {
		return tipoPreco;
	}

	public void setTipoPreco(String tipoPreco) {
		this.tipoPreco = tipoPreco;
	}
	
	public int getDeduzidoCredito() {
		return deduzidoCredito;
	}

	public void setDeduzidoCredito(int deduzidoCredito) {
		this.deduzidoCredito = deduzidoCredito;
	}

	/**
	 * Returns 0 because nothing written to the parcel is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is ignored, and every parcelled field is written unconditionally.
	 */
	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(empresa);
		p.writeInt(id);
		p.writeString(cpfCliente);
		p.writeInt(numVendedor);
		p.writeInt(numPedido);
		p.writeDouble(vlrTotal);
		p.writeDouble(vlrDesconto);
		p.writeString(data);
		p.writeInt(status);
		p.writeString(observacao);
		p.writeInt(formaPag);
		p.writeString(enviaEmail);
		p.writeString(tipoVenda);
		p.writeString(acerto);
		p.writeString(acomp);
		p.writeString(latitude);
		p.writeString(longitude);
		p.writeInt(idGold);
		p.writeString(tipoPreco);
		p.writeInt(deduzidoCredito);
		p.writeDouble(VlrFrete);
	}

	/**
	 * Required by the Parcelable contract. createFromParcel hands the Parcel to the constructor
	 * above, and newArray returns an array of the requested size with every slot null.
	 */
	public static final Parcelable.Creator<Pedido> CREATOR = new Parcelable.Creator<Pedido>() 
	{
		@Override
		public Pedido createFromParcel(Parcel in) 
		{
			return new Pedido(in);
		}
	
		@Override
		public Pedido[] newArray(int size) 
		{
			return new Pedido[size];
		}
	};
}
