/*
 * Runs the Android screen that creates or edits a customer record. onCreate binds the form, fills
 * the state spinner (each selection reloads the city autocomplete from the freight-city table) and
 * the segment spinner, then loads any customer passed as the "cliente" extra, which puts the
 * screen into edit mode. onResume opens the customer and seller DAOs and onPause closes them, so
 * saving relies on onResume having run. Saving validates the fields, builds a Cliente with
 * infoCliente, and then inserts a new record or updates the one keyed by the original CPF/CNPJ.
 */
package br.com.go.gold.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.adapter.FilterWithSpaceAdapter;
import br.com.go.gold.adapter.SegmentoAdapter;
import br.com.go.gold.cidadeFrete.CidadeFrete;
import br.com.go.gold.cidadeFrete.CidadeFreteDAO;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.dialog.DialogCliente;
import br.com.go.gold.gradeProduto.GradeProdutoDAO;
import br.com.go.gold.lista.ListaActivityClientes;
import br.com.go.gold.segmento.Segmento;
import br.com.go.gold.segmento.SegmentoDAO;
import br.com.go.gold.util.CpfCnpjUtils;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.util.ArrayList;

public class ActivityCliente extends Activity {

	/*cliente do banco*/
	private Cliente cliente;
	
	/*Conexão com o banco*/	
	private ClienteDAO dao;
	
	/*campos*/
	private EditText edtNome;
	private EditText edtCgcCpf;
	private EditText edtFixo;
	private EditText edtCelular;
	private EditText edtRua;
	private EditText edtNumero;
	private EditText edtComplemento;
	private EditText edtBairro;
	private AutoCompleteTextView edtCidade;
	private Spinner spnEstado;
	private Spinner spnSegmento;
	private EditText edtCep;
	private EditText edtEmail;
	private EditText edtInscricaoEstadual;
	private EditText edtObservacao;
	private EditText edtNomeFant;
	private EditText edtGrade;
	
	/*Variáveis auxiliares*/
	Intent intentRecebida;
	/**
	 * True only when a customer arrived in the intent; it makes saving update the existing record
	 * instead of inserting a new one.
	 */
	private boolean editar = false;
	/**
	 * CPF/CNPJ as it was when the customer was loaded; alterarCliente passes it to the DAO as the
	 * key of the record to update.
	 */
	private String cgcCpf;
	/**
	 * Not shown on screen; it is copied from the loaded customer, or set to "0" for a new one, so
	 * that infoCliente writes it back.
	 */
	private String tipo;
	private int bloq;
	/**
	 * State abbreviation currently selected in spnEstado. It is stored as the customer's state and
	 * converted with fUfCodigo for freight-city queries.
	 */
	private String uf;
	private ArrayList<CidadeFrete> listaCidades;
	private CidadeFreteDAO DAOcidadeFrete;
	/**
	 * Freight value of the matched city. Each save attempt resets it to 0, and it stays 0 when the
	 * freight table is empty.
	 */
	private double vlFrete;
	private CidadeFreteDAO daoCidadeFrete;
	/**
	 * State adapter; carregarCliente uses it to find the spinner position of the customer's stored
	 * state.
	 */
	private ArrayAdapter<String> arrayAdapter;
	private Boolean cidadeValida;
	
	/**
	 * Segments read from the database, with a "SELECIONE" placeholder of code 0 inserted at index
	 * 0.
	 */
	private ArrayList<Segmento> listaSegmentos;
	private SegmentoDAO daoSegmento;
	private SegmentoAdapter adapterSeg;
	/**
	 * Currently chosen segment, where code 0 means none. infoCliente and the save check read
	 * getCodigo() on it.
	 */
	private Segmento segmento;
	
	private VendedorDAO vendedordao;
	/**
	 * Company of seller 1, used to name the "Configuracao_" preferences on the edit path.
	 */
	private int empresa;
	/**
	 * Per-company flag; "S" enables the grade field.
	 */
	private String EditaGrade;
	private String ValSeg;
	/**
	 * True when the per-company flag "ObrigSegTablet" is "S", which makes choosing a segment
	 * mandatory.
	 */
	private Boolean validaSegmento;
	
/**
 * Reads the customer from the field this.cliente, and uses the parameter only for the segment and
 * state lookups. It sets this.cliente to null at the end, so callers must read anything they need
 * from it beforehand.
 */
public final void carregarCliente(Cliente cliente){//Metodo que carrega as informações do cliente para os campos		
		
		/*Inicio Conversao para CPF ou CNPJ*/
		if (this.edtCgcCpf != null) {
			edtCgcCpf.setText(Procedimentos.trataStr(this.cliente.getCPF()));
			// A CPF/CNPJ that is already filled is made unfocusable, so the value kept in cgcCpf
			// cannot be retyped on screen.
			if (!edtCgcCpf.getText().toString().equals("")) {
				edtCgcCpf.setFocusable(false);
				
			} else {
				edtCgcCpf.setFocusableInTouchMode(true);
				
			}
		}
		/*Fim Conversao para CPF ou CNPJ*/		

		edtNome.setText(Procedimentos.trataStr(this.cliente.getNome()));
		edtEmail.setText(Procedimentos.trataStr(this.cliente.getEmail()));
		
		edtFixo.setText(Procedimentos.trataStr(this.cliente.getTelefone()));
		edtCelular.setText(Procedimentos.trataStr(this.cliente.getCelular()));
		edtRua.setText(Procedimentos.trataStr(this.cliente.getLogradouro()));
		edtNumero.setText(Procedimentos.trataStr(this.cliente.getNumero()));
		edtComplemento.setText(Procedimentos.trataStr(this.cliente.getComplemento()));
		edtBairro.setText(Procedimentos.trataStr(this.cliente.getBairro()));
		edtCidade.setText(Procedimentos.trataStr(this.cliente.getCidade()));	
		edtCep.setText(Procedimentos.trataStr(this.cliente.getCEP()));
		edtInscricaoEstadual.setText(Procedimentos.trataStr(this.cliente.getInscricaoEstadual()));
		edtObservacao.setText(Procedimentos.trataStr(this.cliente.getObservacao()));
		edtNomeFant.setText(Procedimentos.trataStr(this.cliente.getNomeFant()));
		// tipo and bloq have no widgets; they are kept so the save writes them back unchanged.
		this.tipo = Procedimentos.trataStr(this.cliente.getTipo());
		this.bloq = this.cliente.getBloq();
		if(this.edtGrade!= null){
			edtGrade.setText(Procedimentos.validaNumerico(String.valueOf(this.cliente.getGrade())));
			
		}
				
		// Segment code 0 means no segment. A lookup that returns code 0 leaves this.segmento
		// unchanged.
		if (cliente.getSegmento()!=0) {
			daoSegmento.conectar();
			Segmento seg = (Segmento) daoSegmento.retornaSegmento(cliente.getSegmento());
			daoSegmento.desconectar();
			if (seg.getCodigo()!=0) 
				this.segmento=seg;
		}else{
			this.segmento=new Segmento();
			
		}
		
		// Selects the entry equal to the stored state. The state listener then reloads the city
		// names for that state.
		this.spnEstado.setSelection(arrayAdapter.getPosition(cliente.getEstado()));
		// getPosition gives -1 when no list entry matches, and then the placeholder at index 0 is
		// shown instead.
		if (adapterSeg.getPosition(this.segmento)==-1) {
			this.spnSegmento.setSelection(0);
			
		}else{
			this.spnSegmento.setSelection(adapterSeg.getPosition(this.segmento));
			
		}
		
		
		this.cliente = null;
	}

	
	/**
	 * Inserts the current fields directly, without any of the checks in the save menu, and ignores
	 * the DAO result. The View parameter lets it serve as a layout click handler.
	 */
	public final void gravarInformacoes(View v) {
		cliente = infoCliente();

		this.dao.inserirRegistro(cliente);

	}

	/**
	 * Builds a fresh Cliente and replaces this.cliente with it. Visible fields are combined with
	 * hidden state (uf, tipo, bloq, vlFrete, segmento), and status is always 1.
	 */
	public final Cliente infoCliente() {//Metodo que recupera as informações do cliente dos campos
		cliente = new Cliente();

		cliente.setNome(edtNome.getText().toString());
		cliente.setEmail(edtEmail.getText().toString());
		cliente.setCPF(Procedimentos.formataString(edtCgcCpf.getText().toString(),14,"D","0"));
		cliente.setTelefone(edtFixo.getText().toString());
		cliente.setCelular(edtCelular.getText().toString());
		cliente.setLogradouro(edtRua.getText().toString());
		cliente.setNumero(edtNumero.getText().toString());
		cliente.setComplemento(edtComplemento.getText().toString());
		cliente.setBairro(edtBairro.getText().toString());
		// Trimming and upper-casing match the normalization used for the freight-city lookup in
		// the save path.
		cliente.setCidade(edtCidade.getText().toString().trim().toUpperCase());
		cliente.setEstado(uf);
		cliente.setCEP(edtCep.getText().toString());
		cliente.setInscricaoEstadual(edtInscricaoEstadual.getText().toString());
		cliente.setObservacao(edtObservacao.getText().toString());
		cliente.setNomeFant(edtNomeFant.getText().toString());
		cliente.setGrade(Integer.valueOf(
				Procedimentos.validaNumerico(edtGrade.getText().toString())));
		cliente.setTipo(this.tipo);
		cliente.setStatus(1);

		cliente.setBloq(this.bloq);
		cliente.setVlFrete(this.vlFrete);
		cliente.setSegmento(this.segmento.getCodigo());

		return cliente;
	}

	/**
	 * Método que limpa todos os campos.
	 */
	public final void limparCampos() {
		this.edtNome.setText("");
		this.edtCgcCpf.setText("");
		this.edtEmail.setText("");
		this.edtFixo.setText("");
		this.edtCelular.setText("");
		this.edtRua.setText("");
		this.edtNumero.setText("");
		this.edtComplemento.setText("");
		this.edtBairro.setText("");
		this.edtCidade.setText("");
		this.edtCep.setText("");
		this.edtInscricaoEstadual.setText("");
		this.edtObservacao.setText("");
		this.edtNomeFant.setText("");
		if(this.edtGrade!= null){
			this.edtGrade.setText("");
			
		}
		// tipo, vlFrete, cgcCpf and editar are not reset, so clearing in edit mode still saves
		// over the original record.
		this.bloq = 0;
		// Selecting the placeholder makes the segment listener set segmento to code 0.
		this.spnSegmento.setSelection(0);
	}


	@Override
	public void onBackPressed() {

		// Back does not finish directly; DialogCliente.confirmaSaida handles the exit
		// confirmation.
		DialogCliente dialog = new DialogCliente(this);
		dialog.confirmaSaida();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_cliente);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		this.edtNome = (EditText) findViewById(R.id.edtNomeCli);
		this.edtEmail = (EditText) findViewById(R.id.edtEmail);
		this.edtCgcCpf = (EditText) findViewById(R.id.edtCpfCnpj);
		this.edtFixo = (EditText) findViewById(R.id.edtTelCli);
		this.edtCelular = (EditText) findViewById(R.id.edtCelCli);
		this.edtNomeFant = (EditText) findViewById(R.id.edtNomeFant);
		this.edtRua = (EditText) findViewById(R.id.edtRuaAvCli);
		this.edtNumero = (EditText) findViewById(R.id.edtNum);
		this.edtComplemento = (EditText) findViewById(R.id.edtCompCli);
		this.edtBairro = (EditText) findViewById(R.id.edtBairroCli);
		this.edtCep = (EditText) findViewById(R.id.edtCepCli);
		this.edtCidade = (AutoCompleteTextView) findViewById(R.id.edtCidadeCli);
		edtCidade.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		this.spnEstado = (Spinner) findViewById(R.id.spnEstadoCli);
		this.edtInscricaoEstadual = (EditText) findViewById(R.id.edtInscricaoEstadual);
		this.edtObservacao = (EditText) findViewById(R.id.edtObservacoes);
		this.edtGrade = (EditText) findViewById(R.id.edtGrade);
		
		// State abbreviations come from the R.array.estados resource, in resource order.
		final String[] ufEstados = getResources().getStringArray(
				R.array.estados);
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, ufEstados);
		spnEstado.setAdapter(arrayAdapter);
		
		spnEstado.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Runs on every selection, including the automatic one and the one made by
				// carregarCliente, so uf always follows the spinner.
				uf = parent.getItemAtPosition(position).toString();
				
				listaCidades = new ArrayList<CidadeFrete>();

				daoCidadeFrete = new CidadeFreteDAO(view.getContext());
				daoCidadeFrete.conectar();
				// Queries the freight cities for the state code from fUfCodigo(uf) and feeds only
				// their names to a FilterWithSpaceAdapter for autocomplete.
				listaCidades = (ArrayList<CidadeFrete>) daoCidadeFrete
						.retornaRegistrosPorUf("CID_FRETE_NOME",true,Procedimentos.fUfCodigo(uf));
				daoCidadeFrete.desconectar();
				ArrayList<String> cityNames = new ArrayList<String>();
				
				for (CidadeFrete cidade : listaCidades) {
					cityNames.add(cidade.getNome());
				}
				FilterWithSpaceAdapter<String> mAdpt = new FilterWithSpaceAdapter<String>(
						view.getContext(), R.layout.custom_item,
						R.id.autoCompleteItem, cityNames);
				edtCidade.setAdapter(mAdpt);
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		//Inicia o Spinner
		spnSegmento = (Spinner) findViewById(R.id.spnSegmento);
		daoSegmento = new SegmentoDAO(this);
		daoSegmento.conectar();
		listaSegmentos = (ArrayList<Segmento>) daoSegmento.retornaRegistros("SEGMENTO", true);
		daoSegmento.desconectar();
		// The placeholder's code 0 is what the mandatory-segment check treats as no selection.
		listaSegmentos.add(0, new Segmento(0, "SELECIONE"));
		adapterSeg = new SegmentoAdapter(this,
				android.R.layout.simple_spinner_dropdown_item, listaSegmentos);
		spnSegmento.setAdapter(adapterSeg);
		spnSegmento.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				segmento = adapterSeg.getItem(position);
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}
			

		});

		
		// chama o Intent e recupera o atributo cliente do Objeto cliente do Parcel
		intentRecebida = getIntent();
		// Present only when editing; a null result takes the new-customer branch.
		cliente = intentRecebida
				.getParcelableExtra("cliente");

		if (cliente != null) {// se houver cliente selecionado, carrega ele para a tela

			// The original key is saved before carregarCliente nulls this.cliente.
			this.cgcCpf = this.cliente.getCPF();
			carregarCliente(this.cliente);
			editar = true;
			

		} else {
			
			this.spnSegmento.setSelection(0);
			this.tipo = "0";
			this.bloq=0;
			
			
		}
		
		this.vendedordao = new VendedorDAO(this);
		this.vendedordao.conectar();
		Vendedor v = new Vendedor();
		v = (Vendedor) vendedordao.retornaVendedor(1);
		this.vendedordao.desconectar();
		this.empresa = v.getEmpresa();
		// A global company code of 0 is raised to 1 before it is used in the preference file names
		// below.
		if (Procedimentos.empresa == 0) {
			Procedimentos.empresa = 1;
		}
		//Valida Se Edita Grade
		SharedPreferences spEditaGrade = getSharedPreferences("EditaGrade_"
				+ Procedimentos.empresa, Context.MODE_PRIVATE);
		// Default "N" leaves the field as the layout defines it; validaGrade accepts any value
		// while the field is disabled.
		EditaGrade = spEditaGrade.getString("EditaGrade", "N");
		if (EditaGrade.equals("S")) {
			edtGrade.setEnabled(true);
			
		}
		
		//Segmento
		SharedPreferences spValSeg = getSharedPreferences("ObrigSegTablet_" + Procedimentos.empresa,
				Context.MODE_PRIVATE);
		ValSeg = spValSeg.getString("ObrigSegTablet", "N");
		if (ValSeg.equals("S")) {
			this.validaSegmento=true;
			
		} else {
			this.validaSegmento=false;
			
		}
		
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_tela_cliente, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			// CLEAR_TOP returns to an existing dashboard instead of stacking a new one.
			Intent intent = new Intent(this, ActivityDashboard.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		case R.id.menu_save:

			// Checks run in this order: required fields, document number, city, segment, grade,
			// then phone length. The first failure shows a toast and nothing is saved.
			String nome = edtNome.getText().toString();
			String cpf = edtCgcCpf.getText().toString();
			String cep = edtCep.getText().toString();
			String telefone = edtFixo.getText().toString();
			String celular = edtCelular.getText().toString();
			String cidade = edtCidade.getText().toString().trim().toUpperCase();

			// Validação de campos
			if (nome == null || nome.length() == 0 || nome.trim().equals("")
					|| cpf == null || cpf.length() == 0
					|| cpf.trim().equals("") || cep == null
					|| cep.length() == 0 || cep.trim().equals("")
					|| telefone == null || telefone.length() == 0
					|| telefone.trim().equals("") || celular == null
					|| celular.length() == 0 || celular.trim().equals("")
					|| cidade == null || cidade.length() == 0
					|| cidade.trim().equals("")) {
				Toast.makeText(this.getApplicationContext(), "Preencha todos os dados obrigatórios!", Toast.LENGTH_SHORT).show();

			} else {
				Boolean validou = CpfCnpjUtils.isValid(cpf);
				if (!validou) {
					Toast toast = Toast.makeText(this.getApplicationContext(), "CNPJ ou CPF inválido!", Toast.LENGTH_SHORT);
					edtCgcCpf.requestFocus();
					toast.show();
				} else {
					
					vlFrete = 0;
					
					this.DAOcidadeFrete = new CidadeFreteDAO(this);
					DAOcidadeFrete.conectar();
					
					// An empty freight table accepts any city. Otherwise the city must match by
					// name and state code, for example "SAO PAULO" with fUfCodigo("SP"); a result
					// whose getCod() is null marks the city invalid.
					if (DAOcidadeFrete.contaRegistros()>0) {
						String uf = Procedimentos.fUfCodigo(this.uf);
						CidadeFrete cid = (CidadeFrete) DAOcidadeFrete
								.retornaCidadeFretePorNome(cidade,uf);
						
						cidadeValida = true;
						
						if (cid.getCod()!=null) {
							vlFrete = cid.getValorFrete();
							
						}else{
							cidadeValida = false;
							
						}
					}else{
						cidadeValida = true;
						
					}
					
					DAOcidadeFrete.desconectar();
					
					// The segment check comes before the city result, so a missing segment is
					// reported even when the city is also invalid.
					if (this.validaSegmento==true 
							&& this.segmento.getCodigo()==0) {
						Toast.makeText(this, "Selecione o segmento do cliente", Toast.LENGTH_LONG).show();
						this.spnSegmento.setFocusable(true);
						
						
					} else if(cidadeValida){
						
						if (validaGrade()) {	
							
							/****Validando tamanhos de celular e fixo***/
							if(telefone.length() >=10 && celular.length()>=10){
								
								if(editar){
									this.getSharedPreferences(
										"Configuracao_" + this.empresa, Context.MODE_PRIVATE);
									this.alterarCliente();
									finish();
								} else if(!editar) {
									cliente = infoCliente();

									// A false result from inserirRegistro is reported as a
									// duplicate customer.
									if (this.dao.inserirRegistro(cliente)) {
										Toast.makeText(getApplicationContext(),
												"Cliente inserido com sucesso!", Toast.LENGTH_SHORT)
												.show();
										
										ListaActivityClientes.atualiza = true;
										finish();

									} else {
										Toast.makeText(getApplicationContext(),
												"Cliente já existe no cadastro", Toast.LENGTH_SHORT)
												.show();
									}
								}
							}else{
								Toast.makeText(getApplicationContext(),
										"Digite o número de Telefone/Celular corretamente!", Toast.LENGTH_SHORT)
										.show();
							}					
						}else{
							Toast.makeText(getApplicationContext(),
									"Grade Inválida!", Toast.LENGTH_SHORT)
									.show();
						}
					} else{
						Toast toast = Toast.makeText(this.getApplicationContext(), "Cidade Inválida!", Toast.LENGTH_SHORT);
						edtCidade.requestFocus();
						toast.show();	
						
					}				
				}
			}

			return true;
		case R.id.menu_limpar:
			// confirmar limpar dados campos
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Cliente");
			alertDialogBuilder
					.setMessage("Deseja limpar os dados?")
					.setPositiveButton("Sim",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									limparCampos();
									dialog.cancel();
								}
							})
					.setNegativeButton("Não", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {

		// Closes the connections opened in onResume, which reopens them with new DAO instances.
		this.dao.desconectar();
		this.vendedordao.desconectar();
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// dao is null until the first onResume, and the save paths and gravarInformacoes all use
		// it.
		this.dao = new ClienteDAO(this);
		
		
		
		getActionBar().setTitle("Cadastro de Cliente");

		this.dao.conectar();
		
		this.vendedordao = new VendedorDAO(this);
		vendedordao.conectar();
		
	}

	/**
	 * Grava as informações dos campos na tabela Cliente.
	 * */
	final void alterarCliente() {

		cliente = infoCliente();
		this.dao.alterarCliente(this.cgcCpf, cliente);
		Toast.makeText(getApplicationContext(), "Cliente alterado com sucesso!", Toast.LENGTH_SHORT).show();
		
		ListaActivityClientes.atualiza = true;
	}

	/**
	 * Accepts "0" or a disabled field at once. Otherwise the text must parse as a number and as an
	 * int, and that grade must exist for Procedimentos.empresa. For example, "12" checks grade 12,
	 * "1.5" fails parseInt and returns false, and "" fails isNumeric.
	 */
	private boolean validaGrade() {
		
		if(edtGrade.getText().toString().equals("0")){
			return true;
		}else if(!edtGrade.isEnabled()){
			return true;
		}else if(isNumeric(edtGrade.getText().toString())){
			int grade;
			try {
				grade = Integer.parseInt(edtGrade.getText().toString());
			} catch (NumberFormatException nfe) {
				return false;
			}
			GradeProdutoDAO daoGrade = new GradeProdutoDAO(this);
			daoGrade.conectar();
			boolean existe = daoGrade.existeGrade(Procedimentos.empresa, grade);
			daoGrade.desconectar();
			return existe;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns true whenever Double.parseDouble accepts the text, for example "3", "3.5" or "1e3".
	 */
	public static boolean isNumeric(String str)
	{
		try
		{
			Double.parseDouble(str);
		
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}
		return true;
	}
}
