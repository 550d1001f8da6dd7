/*
 * Holds one client as plain private fields with getters and setters, and flattens them into an
 * Android Parcel and back so a Cliente can be put in an Intent extra. writeToParcel and the Parcel
 * constructor must walk the 26 fields in the same order and with the same type, because a Parcel
 * carries values without names. CREATOR is the entry point the platform uses to rebuild the object
 * from that stream.
 */
package br.com.go.gold.cliente;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Client record of the CLIENTE table, keyed by the 14-digit zero-padded CPF/CNPJ. It travels
 * between screens in Intents, so every field is parcelled. Text fields start as null: ClienteDAO
 * calls toString() on most of them when saving, so they must be filled before insert or update.
 */
public class Cliente implements Parcelable {

	/**
	 * Kept as text so the zero padding of the key survives; a value such as 00012345678901 would
	 * lose its leading zeros if held as a number.
	 */
	private String cpf;
	private String nome;
	private String email;
	private String telefone;
	private String celular;
	private String logradouro;
	private String numero;
	private String complemento;
	private String bairro;
	private String cidade;
	private String estado;
	private String cep;
	/**
	 * status, duplicata, grade, bloq and segmento are plain ints with no range check here, and an
	 * unset one reads as 0.
	 */
	private int status;
	private int duplicata;
	private String inscricaoEstadual;
	private String tipo;
	private String observacao;
	private String nomeFant;
	private int grade;
	private int bloq;
	private double vlFrete;
	private String objetivo;
	private String calcularST;
	private double limite;
	private double dividaAtiva;
	private int segmento;

	/**
	 * Leaves every String field null and every int and double at 0; nothing here marks which
	 * fields are required.
	 */
	public Cliente() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them.
	 */
	public Cliente(Parcel parcel) {
		cpf = parcel.readString();
		nome = parcel.readString();
		email = parcel.readString();
		telefone = parcel.readString();
		celular = parcel.readString();
		logradouro = parcel.readString();
		numero = parcel.readString();
		complemento = parcel.readString();
		bairro = parcel.readString();
		cidade = parcel.readString();
		estado = parcel.readString();
		cep = parcel.readString();
		// The first readInt comes after exactly 12 strings (cpf through cep). A field inserted
		// above this point in only one of the two methods would make this read take a string slot
		// and shift every later value.
		status = parcel.readInt();
		duplicata = parcel.readInt();
		inscricaoEstadual = parcel.readString();
		tipo = parcel.readString();
		observacao = parcel.readString();
		nomeFant = parcel.readString();
		grade = parcel.readInt();
		bloq = parcel.readInt();
		vlFrete = parcel.readDouble();
		objetivo = parcel.readString();
		calcularST = parcel.readString();
		limite = parcel.readDouble();
		dividaAtiva = parcel.readDouble();
		segmento = parcel.readInt();
	}

	public String getCPF() {
		return cpf;
	}

	/**
	 * Stores the value as given, with no padding or validation, so the caller supplies the
	 * 14-digit form.
	 */
	public void setCPF(String cpf) {
		this.cpf = cpf;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getCEP() {
		return cep;
	}

	public void setCEP(String cep) {
		this.cep = cep;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDuplicata() {
		return duplicata;
	}

	public void setDuplicata(int duplicata) {
		this.duplicata = duplicata;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getNomeFant() {
		return nomeFant;
	}

	public void setNomeFant(String nomeFant) {
		this.nomeFant = nomeFant;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getBloq() {
		return bloq;
	}

	public void setBloq(int bloq) {
		this.bloq = bloq;
	}

	public double getVlFrete() {
		return vlFrete;
	}

	public void setVlFrete(double vlFrete) {
		this.vlFrete = vlFrete;
	}

	public String getObjetivo() {
		return objetivo;
	}

	public void setObjetivo(String objetivo) {
		this.objetivo = objetivo;
	}

	public String getCalcularST() {
		return calcularST;
	}

	public void setCalcularST(String calcularST) {
		this.calcularST = calcularST;
	}

	public double getLimite() {
		return limite;
	}

	public void setLimite(double limite) {
		this.limite = limite;
	}

	public double getDividaAtiva() {
		return dividaAtiva;
	}

	public void setDividaAtiva(double dividaAtiva) {
		this.dividaAtiva = dividaAtiva;
	}

	public int getSegmento() {
		return segmento;
	}

	public void setSegmento(int segmento) {
		this.segmento = segmento;
	}

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each value written here is read back at the same position by Cliente(Parcel). The 26 values
	 * go as 12 strings, two ints, four strings, two ints, one double, two strings, two doubles and
	 * a final int. A new field must be added at the same place in both methods; flags are not
	 * used.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(cpf);
		parcel.writeString(nome);
		parcel.writeString(email);
		parcel.writeString(telefone);
		parcel.writeString(celular);
		parcel.writeString(logradouro);
		parcel.writeString(numero);
		parcel.writeString(complemento);
		parcel.writeString(bairro);
		parcel.writeString(cidade);
		parcel.writeString(estado);
		parcel.writeString(cep);
		parcel.writeInt(status);
		parcel.writeInt(duplicata);
		parcel.writeString(inscricaoEstadual);
		parcel.writeString(tipo);
		parcel.writeString(observacao);
		parcel.writeString(nomeFant);
		parcel.writeInt(grade);
		parcel.writeInt(bloq);
		parcel.writeDouble(vlFrete);
		parcel.writeString(objetivo);
		parcel.writeString(calcularST);
		parcel.writeDouble(limite);
		parcel.writeDouble(dividaAtiva);
		parcel.writeInt(segmento);
	}

	/**
	 * The platform looks this public static final field up by the name CREATOR when unparcelling.
	 * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
	 * of nulls of the requested size.
	 */
	public static final Parcelable.Creator<Cliente> CREATOR = new Parcelable.Creator<Cliente>() {

		@Override
		public Cliente createFromParcel(Parcel parcel) {
			return new Cliente(parcel);
		}

		@Override
		public Cliente[] newArray(int tamanho) {
			return new Cliente[tamanho];
		}
	};
}
