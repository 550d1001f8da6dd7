/*
 * Carries one seller's sales and target for a company and date, as MetaVendedorDAO reads it from
 * META_VENDEDOR, and passes it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must move the five fields in the same order and types.
 */
package br.com.go.gold.meta_vendedor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Classe que representa META_VENDEDOR
 *
 *
 */
public class MetaVendedor implements Parcelable
{
    private int empresa;
    private int vendedor;
    private double venda;
    /**
     * Kept as text; the DAO's monthly queries match it by suffix with LIKE '%/' plus the given
     * month/year.
     */
    private String data;
    private double meta;

    public int getEmpresa() {
        return empresa;
    }
    public void setEmpresa(int empresa) {
        this.empresa = empresa;
    }
    public int getVendedor() {
        return vendedor;
    }
    public void setVendedor(int vendedor) {
        this.vendedor = vendedor;
    }
    public double getVenda() {
        return venda;
    }
    public void setVenda(double venda) {
        this.venda = venda;
    }
    public String getData() {
        return this.data;
    }
    public void setData(String data) {
        this.data = data;
    }
    public double getMeta() {
        return meta;
    }
    public void setMeta(double meta) {
        this.meta = meta;
    }
    
    public MetaVendedor(){}
    
    
    /**
     * Reads int, int, double, String, double, mirroring writeToParcel; changing one side alone
     * shifts every later field.
     */
    public MetaVendedor(Parcel in)
    {
    	this.empresa = in.readInt();
    	this.vendedor = in.readInt();
    	this.venda = in.readDouble();
    	this.data = in.readString();
    	this.meta = in.readDouble();
    }
    
    public static final Parcelable.Creator<MetaVendedor> CREATOR
            = new Parcelable.Creator<MetaVendedor>() {
        public MetaVendedor createFromParcel(Parcel in) {
            return new MetaVendedor(in);
        }

        public MetaVendedor[] newArray(int size) {
            return new MetaVendedor[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
    	parcel.writeInt(empresa);
    	parcel.writeInt(vendedor);
    	parcel.writeDouble(venda);
    	parcel.writeString(data);
    	parcel.writeDouble(meta);
    }

    @Override
    public int describeContents() { return 0; }
}
