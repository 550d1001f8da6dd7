/*
 * Holds one consigned product line: a company number, the client's document, the product code and
 * name, and the stock, counted and remaining quantities. It implements Parcelable so it can be
 * passed between Android components. writeToParcel and the Parcel constructor must handle the
 * fields in the same order. CREATOR links them so the framework can rebuild single instances and
 * arrays.
 */
package br.com.go.gold.consignacao.item;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemConsig implements Parcelable{
    private int empresa;
    private String cpfCli;
    private String codigo;
    private String nome;
    private double qtdEstoque;
    private double qtdContada;
    private double qtdRestante;

    public int getEmpresa() {
        return empresa;
    }

    public void setEmpresa(int cEmpresa) {
        empresa = cEmpresa;
    }

    public String getCpfCli() {
        return cpfCli;
    }

    public void setCpfCli(String cCPFCnpj) {
        cpfCli = cCPFCnpj;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String cCodigoProduto) {
        codigo = cCodigoProduto;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String pNome) {
        nome = pNome;
    }

    public double getQtdEstoque() {
        return qtdEstoque;
    }

    public void setQtdEstoque(double rQtdEstoq) {
        qtdEstoque = rQtdEstoq;
    }

    public double getQtdContada() {
        return qtdContada;
    }

    public void setQtdContada(double rQtdCont) {
        qtdContada = rQtdCont;
    }

    public double getQtdRestante() {
        return qtdRestante;
    }

    public void setQtdRestante(double rQtdRest) {
        qtdRestante = rQtdRest;
    }

    /**
     * Starts every field at zero or an empty string, so the getters of a fresh item never return
     * null.
     */
    public ItemConsig() {
        this.empresa = 0;
        this.cpfCli = "";
        this.codigo = "";
        this.nome = "";
        this.qtdContada = 0;
        this.qtdEstoque = 0;
        this.qtdRestante = 0;
    }

    /**
     * Reads in the exact order writeToParcel writes: one int, three strings, then three doubles.
     * Reordering only one side shifts values into the wrong fields; for example, the name would
     * land in codigo.
     */
    public ItemConsig(Parcel source) {
        empresa = source.readInt();
        cpfCli = source.readString();
        codigo = source.readString();
        nome = source.readString();
        qtdEstoque = source.readDouble();
        qtdContada = source.readDouble();
        qtdRestante = source.readDouble();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(empresa);
        dest.writeString(cpfCli);
        dest.writeString(codigo);
        dest.writeString(nome);
        dest.writeDouble(qtdEstoque);
        dest.writeDouble(qtdContada);
        dest.writeDouble(qtdRestante);
    }

    /**
     * The framework calls createFromParcel to rebuild an item from a received Parcel. It calls
     * newArray to size typed arrays of items.
     */
    public static final Creator<ItemConsig> CREATOR = new Creator<ItemConsig>() {
        @Override
        public ItemConsig createFromParcel(Parcel in) {
            return new ItemConsig(in);
        }

        @Override
        public ItemConsig[] newArray(int size) {
            return new ItemConsig[size];
        }
    };
}
