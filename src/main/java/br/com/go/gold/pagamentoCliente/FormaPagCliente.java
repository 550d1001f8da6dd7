/*
 * Holds one client's payment-form entry for a company, as FormaPagClienteDAO reads it from
 * FORMA_PAGAMENTO_CLI, and passes it across Android components as a Parcelable. The Parcel
 * constructor reads fields in the order writeToParcel writes them.
 */
package br.com.go.gold.pagamentoCliente;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Classe que representa FORMA_PAGAMENTO_CLI
 *
 *
 */
public class FormaPagCliente implements Parcelable
{
    private int empresa;
    /**
     * Text, unlike the int codes, and bound as a string in the DAO's WHERE clauses.
     */
    private String cliente;
    /**
     * The DAO's retornaFormaPagCliente sets this to -1 when no row matches, marking an empty
     * result.
     */
    private int formPagamento;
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
    public String getCliente() {
        return cliente;
    }
    public void setCliente(String cliente) {
        this.cliente = cliente;
    }
    
    public FormaPagCliente(){}
    
    /**
     * Order is int, String, int, matching writeToParcel.
     */
    public FormaPagCliente(Parcel in)
    {
    	this.empresa = in.readInt();
    	this.cliente = in.readString();
    	this.formPagamento = in.readInt();
    }
    
    public static final Parcelable.Creator<FormaPagCliente> CREATOR
            = new Parcelable.Creator<FormaPagCliente>() {
        public FormaPagCliente createFromParcel(Parcel in) {
            return new FormaPagCliente(in);
        }

        public FormaPagCliente[] newArray(int size) {
            return new FormaPagCliente[size];
        }
    };


    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel parcel, int flags) 
    {
    	parcel.writeInt(empresa);
    	parcel.writeString(this.cliente);
    	parcel.writeInt(formPagamento);
    }
}
