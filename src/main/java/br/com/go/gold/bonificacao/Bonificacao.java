package br.com.go.gold.bonificacao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bonificacao.java
 * representa um registro da tabela bonificacao.
 * 
 */
public final class Bonificacao implements Parcelable {

    private int     	empresa;
    private String  	codProduto;
    private double     	qtddMaxProd;
    private int 		qtddBonif;


    /**
     * Construtor padrão.
     * 
     */
    public Bonificacao() {
    }

    /**
     * Construtor responsável por realizar a leitura da parcela.
     * 
     * @param parcela - parcela com as informações da bonificação.
     */    
    public Bonificacao(Parcel parcela) {
    	// Fields are read in exactly the order, and as the strings, that writeToParcel writes
    	// them. Changing one side without the other shifts every field.
    	this.empresa = Integer.parseInt(parcela.readString());
    	this.codProduto = parcela.readString();
    	// Numbers travel as text, so a string that is not a number fails here when the parcel is
    	// read back.
    	this.qtddMaxProd = Double.parseDouble(parcela.readString());
    	this.qtddBonif = Integer.parseInt(parcela.readString());
        
    }

    /**
     * Método responsável por recuperar a empresa.
     * 
     * @return empresa - id da empresa.
     */
	public int getEmpresa() {
		return empresa;
	}
	

	/**
	 * Método responsável por realizar o setup da empresa.
	 * 
	 * @param empresa - empresa.
	 */
	public void setEmpresa(int empresa) {
		this.empresa = empresa;
	}

	/**
	 * Método responsável por recuperar o Cod. do produto.
	 * 
	 * @return codProduto - id do produto.
	 */
	public String getCodProduto() {
		return codProduto;
	}

	/**
	 * Método responsável por realizar o setup do Cod. do produto.
	 * 
	 * @param codProduto - produto.
	 */
	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}

	/**
	 * Método responsável por recuperar a quantidade máxima do produto.
	 * 
	 * @return qtddMaxProd - quantidade máxima do produto.
	 */
	public double getQtddMaxProd() {
		return qtddMaxProd;
	}

	/**
	 * Método responsável por realizar o setup da quantidade máxima do produto.
	 * 
	 * @param qtddMaxProd - quantidade máxima do produto.
	 */
	public void setQtddMaxProd(double qtddMaxProd) {
		this.qtddMaxProd = qtddMaxProd;
	}

	/**
	 * Método responsável por recuperar a quantidade de bonificação.
	 * 
	 * @return qtddBonif - quantidade de bonificação.
	 */
	public int getQtddBonif() {
		return qtddBonif;
	}

	/**
	 * Método responsável por realizar o setup da quantidade de bonificação.
	 * 
	 * @param qtddBonif - quantidade de bonificação.
	 */
	public void setQtddBonif(int qtddBonif) {
		this.qtddBonif = qtddBonif;
	}
	
	/**
     * Método responsável por gravar o conteúdo na parcela.
     * 
     * @param parcela - parcela com as informações.
     * @param flags - flags
     */ 
    @Override
    public void writeToParcel(Parcel parcela, int flags) { 
    	
    	// Each field is written as a String, and the order must match the reading constructor.
    	parcela.writeString(String.valueOf(empresa));
    	// A null product code survives the round trip, since Parcel strings may be null.
    	parcela.writeString(codProduto);
    	// String.valueOf gives, for example, "10.0" for 10, which Double.parseDouble reads back to
    	// the same double.
    	parcela.writeString(String.valueOf(qtddMaxProd));
    	parcela.writeString(String.valueOf(qtddBonif));
        
    }

    /**
     * Método utilizado na criação da parcela.
     * 
     * @param parcela - parcela com as informações.
     */
    public static final Parcelable.Creator<Bonificacao> CREATOR = 
    								new Creator<Bonificacao>() {
        
    	public Bonificacao createFromParcel(Parcel parcela) {
            return new Bonificacao( parcela );
        }

        public Bonificacao[] newArray(int size) {
            return new Bonificacao [size];
        }
    };

    /**
     * Método padrão de implementação.
     * 
     * @return 0.
     */
    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no flags are reported.
        return 0;
    }

}
