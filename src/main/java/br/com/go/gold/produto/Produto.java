/*
 * Holds a product's values, namely text codes and names, double amounts and int codes, as a bean
 * with getters and setters. It implements Android's Parcelable so a whole product can be passed
 * between components inside a Parcel. writeToParcel flattens all 28 fields in a fixed sequence,
 * and the Parcel constructor reads them back in that same sequence, which differs from the
 * declaration order. CREATOR is the hook Android uses to call that constructor. Any new field must
 * be written and read at the same position in both methods, or every later value is read from the
 * wrong slot.
 */
package br.com.go.gold.produto;

import android.os.Parcel;
import android.os.Parcelable;

public class Produto implements Parcelable {
    /**
     * Android finds this static field by name when unparceling. createFromParcel delegates to the
     * Parcel constructor, and newArray returns a typed array of nulls of the requested size.
     */
    public static final Parcelable.Creator<Produto> CREATOR = new Parcelable.Creator<Produto>() {

        @Override
        public Produto createFromParcel(Parcel source) {
            return new Produto(source);
        }

        @Override
        public Produto[] newArray(int size) {
            return new Produto[size];
        }
    };
    private String codigo;
    private String nome;
    private String descricao;
    private int imagem;
    /**
     * Amounts and quantities are doubles, so fractional values round-trip through the Parcel
     * unchanged.
     */
    private double estoque;
    private double quantidade;
    private double qtddBonificacao;
    private double valorUnitario;
    private int vender;
    private double valorAtacado;
    private double desconto;
    private double descontoAP;
    private double peso;
    private String marca;
    private String embalagem;
    private String codigoFabricante;
    /**
     * Kept as text rather than a number, so it is parceled with writeString.
     */
    private String estoqueFilial;
    private double vl_CFlex;
    private double precoCaixa;
    private String codigoBarras;
    private int empresa;
    private double valorOriginal;
    /**
     * A String, while the neighbouring amounts are doubles; it travels through writeString and
     * readString.
     */
    private String vlCalculado;
    private String grupo;
    private String prodSubst;
    private String ncm;
    private double fatorVenda;
    private int unidMed;

    /**
     * Reads fields in exactly the order writeToParcel writes them. For example, estoque comes
     * before imagem here even though imagem is declared first, because that is the written order.
     * Reading a double where an int was written would shift every later field.
     */
    public Produto(Parcel in) {
        this.codigo = in.readString();
        this.nome = in.readString();
        this.descricao = in.readString();
        this.estoque = in.readDouble();
        this.imagem = in.readInt();
        this.valorUnitario = in.readDouble();
        this.valorAtacado = in.readDouble();
        this.desconto = in.readDouble();
        this.descontoAP = in.readDouble();
        this.peso = in.readDouble();
        this.vender = in.readInt();
        this.quantidade = in.readDouble();
        this.qtddBonificacao = in.readDouble();
        this.marca = in.readString();
        this.embalagem = in.readString();
        this.codigoFabricante = in.readString();
        this.estoqueFilial = in.readString();
        this.vl_CFlex = in.readDouble();
        this.precoCaixa = in.readDouble();
        this.codigoBarras = in.readString();
        this.empresa = in.readInt();
        this.valorOriginal = in.readDouble();
        this.vlCalculado = in.readString();
        this.grupo = in.readString();
        this.prodSubst = in.readString();
        this.ncm = in.readString();
        this.fatorVenda = in.readDouble();
        this.unidMed = in.readInt();

    }

    /**
     * For building a product field by field with the setters; unset numbers stay 0 and unset
     * strings stay null.
     */
    public Produto() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codigo);
        dest.writeString(this.nome);
        dest.writeString(this.descricao);
        dest.writeDouble(this.estoque);
        dest.writeInt(this.imagem);
        dest.writeDouble(this.valorUnitario);
        dest.writeDouble(this.valorAtacado);
        dest.writeDouble(this.desconto);
        dest.writeDouble(this.descontoAP);
        dest.writeDouble(this.peso);
        dest.writeInt(this.vender);
        dest.writeDouble(this.quantidade);
        dest.writeDouble(this.qtddBonificacao);
        dest.writeString(this.marca);
        dest.writeString(this.embalagem);
        dest.writeString(this.codigoFabricante);
        dest.writeString(this.estoqueFilial);
        dest.writeDouble(this.vl_CFlex);
        dest.writeDouble(this.precoCaixa);
        dest.writeString(this.codigoBarras);
        dest.writeInt(this.empresa);
        dest.writeDouble(this.valorOriginal);
        dest.writeString(this.vlCalculado);
        dest.writeString(this.grupo);
        dest.writeString(this.prodSubst);
        dest.writeString(this.ncm);
        dest.writeDouble(this.fatorVenda);
        dest.writeInt(this.unidMed);

    }

    @Override
    public int describeContents() {
        // Zero means the flattened form carries no file descriptors.
        return 0;
    }

    public double getEstoque() {
        return estoque;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    public double getValorUnitario() {
        return valorUnitario;
    }

    public double getPeso() {
        return peso;
    }

    public int getEmpresa() {
        return empresa;
    }

    public void setPeso(double peso) {
        this.peso = peso;
    }

    public void setEstoque(double estoque) {
        this.estoque = estoque;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setValorUnitario(double valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getImagem() {
        return imagem;
    }

    public void setImagem(int imagem) {
        this.imagem = imagem;
    }

    public double getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(double quantidade) {
        this.quantidade = quantidade;
    }

    public int getVender() {
        return vender;
    }

    public void setVender(int vender) {
        this.vender = vender;
    }

    public double getValorAtacado() {
        return valorAtacado;
    }

    public void setValorAtacado(double valorAtacado) {
        this.valorAtacado = valorAtacado;
    }

    public double getDesconto() {
        return desconto;
    }

    public void setDesconto(double desconto) {
        this.desconto = desconto;
    }

    public double getDescontoAP() {
        return descontoAP;
    }

    public void setDescontoAP(double descontoAP) {
        this.descontoAP = descontoAP;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(String embalagem) {
        this.embalagem = embalagem;
    }

    public String getCodigoFabricante() {
        return codigoFabricante;
    }

    public void setCodigoFabricante(String codigoFabricante) {
        this.codigoFabricante = codigoFabricante;
    }

    public String getEstoqueFilial() {
        return estoqueFilial;
    }

    public void setEstoqueFilial(String estoqueFilial) {
        this.estoqueFilial = estoqueFilial;
    }

    public double getQtddBonificacao() {
        return qtddBonificacao;
    }

    public void setQtddBonificacao(double qtddBonificacao) {
        this.qtddBonificacao = qtddBonificacao;
    }

    public double getvl_CFlex() {
        return vl_CFlex;
    }

    /**
     * The parameter name differs from the field, but the value is stored in vl_CFlex.
     */
    public void setvl_CFlex(double vl_Flex) {
        this.vl_CFlex = vl_Flex;
    }

    public void setEmpresa(int empresa) {
        this.empresa = empresa;
    }

    public double getPrecoCaixa() {
        return precoCaixa;
    }

    public void setPrecoCaixa(double precoCaixa) {
        this.precoCaixa = precoCaixa;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    /**
     * valorOriginal and vlCalculado are only stored and returned; nothing in this class derives
     * one from the other.
     */
    public void setValorOriginal(double valorOriginal) {
        this.valorOriginal = valorOriginal;
    }

    public double getValorOriginal() {
        return valorOriginal;
    }

    public void setvlCalculado(String vlCalculado) {
        this.vlCalculado = vlCalculado;
    }

    public String getvlCalculado() {
        return vlCalculado;
    }

    //Getters e Setters -> PRODUTO SUBSTITUIÇÃO ----------------------------------------------------
    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getProdSubst() {
        return prodSubst;
    }

    public void setProdSubst(String prodSubst) {
        this.prodSubst = prodSubst;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public double getFatorVenda() {
        return fatorVenda;
    }

    public void setFatorVenda(double fatorVenda) {
        this.fatorVenda = fatorVenda;
    }

    /**
     * Parceled last with writeInt and read last with readInt, so it stays at the end of both
     * sequences.
     */
    public int getUnidMed() {
        return unidMed;
    }

    public void setUnidMed(int unidMed) {
        this.unidMed = unidMed;
    }
}
