package br.com.go.gold.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.acrescimoSegmento.AcresSegmento;
import br.com.go.gold.acrescimoSegmento.AcresSegmentoDAO;
import br.com.go.gold.adapter.FilterWithSpaceAdapter;
import br.com.go.gold.adapter.ItemPedidoAdapter;
import br.com.go.gold.adapter.TipoPedidoAdapter;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.dialog.DialogCliente;
import br.com.go.gold.dialog.DialogFrete;
import br.com.go.gold.dialog.DialogNotificacao;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.formaPagamento.FormaPagamento;
import br.com.go.gold.formaPagamento.FormaPagamentoDAO;
import br.com.go.gold.gradeProduto.GradeProduto;
import br.com.go.gold.gradeProduto.GradeProdutoDAO;
import br.com.go.gold.icmsST.IcmsST;
import br.com.go.gold.impressao.Relatorios;
import br.com.go.gold.limiteMin.LimiteMin;
import br.com.go.gold.limiteMin.LimiteMinDAO;
import br.com.go.gold.lista.ListaActivityProdutos;
import br.com.go.gold.pagamentoCliente.FormaPagCliente;
import br.com.go.gold.pagamentoCliente.FormaPagClienteDAO;
import br.com.go.gold.pagamentoValor.FormaPagMax;
import br.com.go.gold.pagamentoValor.FormaPagMaxDAO;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.PedidoDAO;
import br.com.go.gold.pedido.fator.Fator;
import br.com.go.gold.pedido.fator.FatorDAO;
import br.com.go.gold.pedido.item.Item;
import br.com.go.gold.pedido.item.ItemDAO;
import br.com.go.gold.pedido.tipo.TipoPedido;
import br.com.go.gold.pedido.tipo.TipoPedidoDAO;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.produto.ProdutoDAO;
import br.com.go.gold.util.Bluetooth;
import br.com.go.gold.util.GPSTracker;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;
import br.com.go.gold.visita.Visita;
import br.com.go.gold.visita.VisitaDAO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Order screen. It keeps the products of one order in produtos and recomputes the totals and the
 * credit balance whenever the client, payment form or items change. On save it writes the order,
 * its items and its factors, and for a new order also a visit with the device location.
 */
public class ActivityPedido extends Activity implements LocationListener {
	

	/**
	 * Last position reported to onLocationChanged. Both stay 0.0 when no provider ever delivers a
	 * fix, and that is what the visit then stores.
	 */
	double latitude, longitude;
	String provider;
	
	LocationManager locationManager;
	
	Bluetooth bluetooth;

	//Lista o nome, cpf, nome fantasia e
	//Demais campos do cleinte...
	private final ArrayList<String> nomes = new ArrayList<String>();
	
	private ArrayList<Cliente> listaClientes;
	private ArrayList<Pedido> listaPedidos;
	private ArrayList<Item> listaItens;
	private ArrayList<Produto> produtos;
	private ArrayList<Fator> listFator;
	
	private ItemPedidoAdapter adapter;
	private TipoPedidoAdapter arrayAdapter;
	
	// =======================================
	private ClienteDAO dao;
	private VendedorDAO daoVendedor;
	private VisitaDAO daoVisita;
	private ProdutoDAO daoProduto;
	private PedidoDAO daoPedido;
	private ItemDAO daoItem;
	private EmpresaDAO eDao;
	private FatorDAO daoFator;
	private FormaPagamentoDAO daoFormPgto;
	// =======================================
	
	private Pedido pedido;
	private Produto produto;
	private Vendedor vendedor;
	private Visita visita;
	private Item item;
	private TipoPedido tipoVend;
	private IcmsST icmsST;
	
	// =========================
	private ArrayList<TipoPedido> tipoPedido;
	private Spinner spnTipoVenda;
	// =========================
	
	private ListView listaProdutos;	
	private TextView txtObs, txtVlrPesoTotal, txtVlrDesconto,
			txtVlrTotal, txtFormaPag;
	
	private CheckedTextView txtEnviaEmail;
	private AutoCompleteTextView autoTxtCliente;
	private TextView txtTotalST;
	private ImageButton imgNotificacao;
	//Declara o texto de notificação para as diferentes opções
	String notificacoes;
	//Controla se utilizou o limite de crédito
	//para abilitar o controle de bloqueio pela preferencia
	boolean utilizouLimiteCred; 
		
	/**
	 * Request code for the product list opened by listaSelecionarProdutos; onActivityResult merges
	 * products only for this code.
	 */
	private final int REQUEST_CODE = 0; // ID identificador da intent do
										// produtos
	private int  idPedido;
	private String  nome, cpf, nomeFant, bairro, 
					cidade, estado;
	/**
	 * Net total of the sellable items, written by atualizaLista. gravarPedido stores it and
	 * filters payment forms by it, so it must be recomputed before a save.
	 */
	private double valorTotal = 0;
	
	//Conta Flex
	private String contaFlexUnit;
	
	//AcrescimoFPag aqui para apenas sta tela ignorar
	String acrescimoFPag;
	
	//Declara a menssagem dinamica do frete
	private double VlrFrete = 0;
	public TextView txtVlrFrete;
	private AcresSegmento acresSegmento;
	private AcresSegmentoDAO daoAcresSegmento;
	private AlertDialog alertDialog;
	private Intent intentAtual;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_pedidos);
		
		//Trava a tela
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//Conta Flex
		SharedPreferences srdPref = getSharedPreferences("FlexUnit_" + Procedimentos.empresaPedido, MODE_PRIVATE);
		
		// "S" makes the flex value count once per unit in atualizaLista; any other value subtracts
		// it once per item line. Defaults to "N".
		contaFlexUnit = srdPref.getString("FlexUnit", "N");
		
		//AcrescimoFPag aqui para apenas sta tela ignorar
		srdPref = getSharedPreferences("AcresFormaPag_" + Procedimentos.empresaPedido, MODE_PRIVATE);
		
		// Read once when the screen opens. "N" turns off only the payment-form surcharge step in
		// pCalculaAcrescimo; segment and client freight surcharges still apply. Defaults to "S".
		acrescimoFPag = srdPref.getString("AcresFormaPag", "S");
			
		produtos        = new ArrayList<Produto>();
		//Instancia os fatores
		listFator		= new ArrayList<Fator>();
		listaProdutos 	= (ListView) findViewById(R.id.listaProdutos);
		
		txtObs          		= (TextView) findViewById(R.id.edtObservacao);
		txtVlrPesoTotal 		= (TextView) findViewById(R.id.txtTotalPeso);
		txtVlrDesconto  		= (TextView) findViewById(R.id.txtVlrDesconto);
		txtVlrTotal     		= (TextView) findViewById(R.id.txtTotalProd);
		txtFormaPag     		= (TextView) findViewById(R.id.txtFormaPag);
		txtEnviaEmail   		= (CheckedTextView) findViewById(R.id.txtEnviaEmail);
		spnTipoVenda    		= (Spinner) 		findViewById(R.id.spnTipoVenda);
		txtTotalST              = (TextView) findViewById(R.id.txtTotalST);
	    imgNotificacao      	= (ImageButton) findViewById(R.id.ImgNotificacao);
	    //Find o textView do frete
	    txtVlrFrete             = (TextView) findViewById(R.id.txtVlrFrete);

	    
	    //On Click do ImgNotificação 
	  	imgNotificacao.setOnClickListener
	  	(
		  	new View.OnClickListener() 
		  	{
				public void onClick(View v) 
				{
					// Shows whatever text atualizaSaldo last left in notificacoes.
					DialogNotificacao dialogNotificacao = 
					 new DialogNotificacao(v.getContext(),notificacoes,false);
					dialogNotificacao.showDialog();
				}
			}
	    );

		txtEnviaEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((CheckedTextView) view).toggle();

			}
		});

		autoTxtCliente = (AutoCompleteTextView) findViewById(R.id.autoTxtCliente);



		listaClientes = new ArrayList<Cliente>();
		dao = new ClienteDAO(ActivityPedido.this);
		dao.conectar();
		
		// Clients are loaded once, ordered on CLI_NOME, only to build the autocomplete entries.
		listaClientes = (ArrayList<Cliente>) dao.
						retornaRegistros("CLI_NOME", true);
		
		dao.desconectar();
		
		//Inicia o ICMSST
		icmsST = new IcmsST();
		//Inicia o DAOFormPgto
		daoFormPgto = new FormaPagamentoDAO(ActivityPedido.this);
		
		// Carrega para a Lista, os nomes de todos os clientes que possuem no
		// cadastro
		//Utiliza um String inicial para guiar o usuario.
		nomes.add("Selecione um cliente cadastrado");
		
		//Monta a lista com os dados dos clientes
		for (Cliente cliente : listaClientes) {
			nome 	 = cliente.getNome().toString();
			cpf  	 = cliente.getCPF().toString();
			nomeFant = "";
			
			if (cliente.getNomeFant() != null) {
				nomeFant = cliente.getNomeFant().toString();
			}
			//Coleta o bairro, cidade e o estado do cliente....
			bairro 	 = cliente.getBairro();
			cidade 	 = cliente.getCidade();
			estado 	 = cliente.getEstado();
			
			//Insere na array as informações completas
			if(!nomeFant.equals("")){
				// Other methods parse this text: the CPF is everything before the first " - " with
				// spaces removed, and printing keeps only the part before the first "\n|".
				// Changing these separators breaks the client lookups.
				nomes.add(cpf + " - " + nome + "\n| Fantasia: " + nomeFant + "\n"
				+ "| " + bairro +" - " + cidade +" - "+estado);
			}
			else{
				nomes.add(cpf + " - " + nome + "\n"
						+ "| " + bairro +" - " + cidade +" - "+estado);
			}
			
		}

		// The first entry is only a prompt and has no " - ", so picking it leaves every client
		// lookup inactive.
		FilterWithSpaceAdapter adapter = 
		new FilterWithSpaceAdapter<String>(	this, R.layout.custom_item,
											R.id.autoCompleteItem, nomes);

		autoTxtCliente.setAdapter(adapter);
		// Ao informar o cliente atualiza o saldo conforme a forma de pagamento
		autoTxtCliente.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence s,
					final int start, final int count, final int after) {

			}

			@Override
			public void onTextChanged(final CharSequence s, final int start,
					final int before, final int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
								
				// Text under 14 characters is not looked up; the credit hint is cleared and hidden
				// instead.
				if (s.length() < 14) {
					notificacoes = "";
					imgNotificacao.setVisibility(View.INVISIBLE);
					return;
				}				
							
				String stcpf =Procedimentos.cortaString(s.toString(), 14);		
								
				// Only a cut that isDouble accepts reaches the database, so typing a client name
				// never triggers a query.
				if (Procedimentos.isDouble(stcpf)){					
					dao.conectar();
					//Coleta o Cliente
					Cliente cli = (Cliente) dao.retornaRegistro(stcpf);
					dao.desconectar();
					
					//Coleta a forma de pagamento
					FormaPagamento formPag = null;
					if (!txtFormaPag.getText().toString().equals("")){
						//Recebe a String do textView contendo a formaPAg
						String formPagCod = txtFormaPag.getText().toString();
						//Recorta a string (PEGA O CODIGO (prefixo))
						formPagCod = formPagCod.substring(0, formPagCod.indexOf(" - ")).trim();
						daoFormPgto.conectar();
						//consulta a formaPag no banco
						formPag = daoFormPgto.consulta(Procedimentos.empresaPedido,Integer.parseInt(formPagCod));
						daoFormPgto.desconectar();
						
						// A different client can bring a different freight and segment surcharge,
						// so prices are recalculated for the payment form already chosen.
						pCalculaAcrescimo(Integer.valueOf(formPagCod));

					}

					//Atualiza o saldo...
					atualizaSaldo(cli, formPag);
				}

			}
			
		});

		// The caller must always pass a "pedido" extra. An id of 0 marks a new order; any other id
		// is an existing order to load.
		pedido = (Pedido) getIntent().getParcelableExtra("pedido");
		
		intentAtual 			= getIntent();
		
		//Faz a requisição de coleta de dados do banco pra carregar no spinner
		TipoPedidoDAO tipoDAO = new TipoPedidoDAO(this);
		tipoDAO.conectar();
		
		tipoPedido = tipoDAO.retornaTipoPedido();
		
		tipoDAO.desconectar();
		
		arrayAdapter = new TipoPedidoAdapter(this, 
		android.R.layout.simple_spinner_dropdown_item,tipoPedido);
		
		spnTipoVenda.setAdapter(arrayAdapter);
		
		// Code 1 is the default selection; carregarPedido later replaces it with the stored type
		// of an existing order.
		for (TipoPedido tipo : tipoPedido) {
			if (tipo.getCodigo() == 1) {
				spnTipoVenda.setSelection(tipoPedido.indexOf(tipo));
			}
		}

		spnTipoVenda
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// tipoVend is set only here, so gravarPedido depends on the spinner having
						// reported a selection before a save.
						tipoVend = arrayAdapter.getItem(pos);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// idPedido stays 0 for new orders; gravarPedido and alterarPedido use it to choose between
		// insert and update.
		if (pedido.getId() != 0) {
			idPedido = (pedido.getId());
			carregarPedido(pedido);
		} else {
			pedido = new Pedido();
		}

		// Location failures never stop the screen: any exception is swallowed and the coordinates
		// keep their last values.
		try {
			locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);

			// Creating an empty criteria object
			Criteria criteria = new Criteria();
			// Passing false also returns providers that are currently disabled, so a provider name
			// does not guarantee a fix.
			provider = locationManager.getBestProvider(criteria, false);
			if (provider != null && !provider.equals("")) {

				// Get the location from the given provider
				locationManager.getLastKnownLocation(provider);

				// Updates every 5000 ms or every 1 m of movement keep latitude and longitude
				// current until a save needs them.
				locationManager.requestLocationUpdates(provider, 5000, 1, this);
				Location location = locationManager.getLastKnownLocation(provider);

				if (location != null)
					onLocationChanged(location);
				else {
					// new GPSTracker
					GPSTracker gps = new GPSTracker(ActivityPedido.this);
					// GPSTracker is used only when the provider has no last known location.
					gps.setLocation(null);
					location = gps.getLocation();
					if (location != null) {
						onLocationChanged(location);
					} else {
						Toast.makeText(getBaseContext(),
								"Não foi possivel buscar a localização",
								Toast.LENGTH_SHORT).show();
					}

				}
			} else {
				Toast.makeText(getBaseContext(),
						"Nenhum serviço de localização disponivel",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}
	
	/*
	 * Mostra os itens no MENU OVERFLOW da barra da tela.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Mostra os itens da barra ou menu
		getMenuInflater().inflate(R.menu.menu_tela_pedidos, menu);

		// Menu items are addressed by position in menu_tela_pedidos, so reordering that resource
		// changes which actions get enabled. A new order disables positions 2 and 3.
		if (pedido != null) {
			if (pedido.getId() != 0) {
				menu.getItem(2).setEnabled(true);
			} else if (pedido.getId() == 0) {
				menu.getItem(2).setEnabled(false);
				menu.getItem(3).setEnabled(false);
			}
		}

		return true;
	}

	@Override
    public void onBackPressed() {
        // Back does not finish the screen directly; leaving goes through
        // DialogCliente.confirmaSaida.
        DialogCliente dialogCliente = new DialogCliente(ActivityPedido.this);
        dialogCliente.confirmaSaida();
    }
	
	/* Método Referente aos botões que aparecem no topo da tela, MENU.
	 * Da tela do Pedido.
	* Adicionar aqui os parametros para alterar as configurações da empresa 
	* Quando necessário relacionados a pedido.
*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Volta para o painel principal
			case android.R.id.home: {
				Intent intent = new Intent(ActivityPedido.this,
						ActivityDashboard.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return true;
			}

			// Salva os dados na base de dados
			case R.id.menu_save:

				//Verifica se o TOTAL veio zerado antes de gravar.
				if (!autoTxtCliente.getText().toString().equals("")) {
					
					// The checks run in this order: client text, at least one list row, a non-zero
					// total text, then a payment form. The first one that fails shows its toast
					// and nothing is saved.
					if ( listaProdutos.getCount() != 0) {
						
						if (txtVlrTotal.getText().length() == 0
								|| txtVlrTotal.getText().toString()
								.equals("R$ 0,00")) {
							Toast.makeText(
									getApplicationContext(),
									"Produto(s) sem valor(es), informe valor(es) ao(s) produto(s)",
									Toast.LENGTH_SHORT).show();
							
						} else {
							
							if (!txtFormaPag.getText().toString().equals("")) {
								
								//Atualiza a estrutura da lista
								atualizaLista(produtos, false);
								// atualizaLista runs first so that valorTotal matches the items.
								// Passing false skips the credit refresh, so the BLOQ tag that
								// gravarPedido checks is the one from the last refresh.
								gravarPedido();
								
							} else {
								
								Toast.makeText(
										getApplicationContext(),
										"Informe a forma de pagamento",
										Toast.LENGTH_SHORT).show();
								
							}
							
						}
						
					} else {
						Toast.makeText(getApplicationContext(),
								"Informe o(s) produto(s)", Toast.LENGTH_SHORT)
								.show();
					}
					
				} else {
					
					Toast.makeText(getApplicationContext(),
							"Selecione um cliente", Toast.LENGTH_SHORT).show();
					
				}
				
				return true;

			// Imprime o pedido
			case R.id.menu_imprimir:
                //Verifica se o bluetooth está ligado e solicita para ligar.
                bluetooth = new Bluetooth(this);
                // When Bluetooth is off, printing does not start here. It resumes in
                // onActivityResult once request code 70 comes back with RESULT_OK.
                if (bluetooth.BluetoothAtivo() == false) {
                    bluetooth.AtivaBluetooth();
                } else {
                    pImprimePedido(false);
                }
                return true;

            // Compartilhamento
            case R.id.menu_compartilhar:
                // Sharing skips the Bluetooth check and builds a PDF instead.
                pImprimePedido(true);
                return true;

            case R.id.menu_frete:
                pValorFrete();
                return true;

			case R.id.menu_limpar: {
				/*
				 * Trecho a ser acrescentado afim de resetar a lista de itens
				 * apenas quando necessário
				 */
				AlertDialog.Builder builderAlert = new AlertDialog.Builder(
						this);
				builderAlert.setTitle("Itens do pedido");
				builderAlert.setMessage("Deseja limpar a lista de produtos?");
				builderAlert.setPositiveButton("Sim",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								produtos = new ArrayList<Produto>();
								adapter = null;

								// A null adapter empties the ListView, so getCount() returns 0 and
								// saving is refused until products are picked again.
								listaProdutos.setAdapter(adapter);
								txtVlrTotal.setText("R$ 0,00");

								dialog.cancel();
							}
						});

				builderAlert.setNegativeButton("Não",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel(); // Dismiss / cancel the
								// dialog
							}
						});

				final AlertDialog alertDialog = builderAlert.create();
				alertDialog.show();
			}
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}

	}
	

	/*
	 * Fecha as conexões feitas com os bancos.
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {

		//Fecha a conexão com o banco da empresa
		eDao.desconectar();
		//Fecha a conexão com o banco do Cliente
		dao.desconectar();
		//Fecha a conexão com o banco de pedido
		daoPedido.desconectar();
		//Fecha a conexão com o banco de itens
		daoItem.desconectar();
		//Fecha a conexão com o banco de Vendedor
		daoVendedor.desconectar();
		//Fecha a conexão com o banco de produto
		daoProduto.desconectar();
		//Fecha a conexão com o banco da visita
		daoVisita.desconectar();
		
		// ---------------------
		if (daoFormPgto!=null)
			daoFormPgto.desconectar();
		// Only daoFormPgto and daoFator are checked for null. The other DAOs are expected to
		// exist, which holds once onResume has run.
		if (daoFator   !=null)
			daoFator.desconectar();
		// ---------------------
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		//Remove o listener de localização
		if (locationManager != null)
			locationManager.removeUpdates(this);
		super.onDestroy();
	}
	/*
	 * Realiza as conexões com o banco
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
				//Faz a conxexao com o banco da empresa
		eDao 		= new EmpresaDAO(ActivityPedido.this);
		// Every DAO is created and connected here and closed in onPause. Several methods replace
		// dao, daoItem and daoProduto with new instances, so onPause closes whichever instance is
		// current.
		eDao.conectar();
				//Faz a conexão com o banco de produto
		daoProduto  = new ProdutoDAO	(ActivityPedido.this);
		daoProduto.conectar();
				//Faz a conexão com o banco do Cliente		
		dao         = new ClienteDAO	(ActivityPedido.this); 
		dao.conectar();
				//Faz a conexão com o banco de Pedido		
		daoPedido   = new PedidoDAO(ActivityPedido.this);  		
		daoPedido.conectar();
				//Faz a conexão com o banco dos itens		
		daoItem     = new ItemDAO(ActivityPedido.this);		
		daoItem.conectar();
				//Faz a conexão com o banco de vendedores		
		daoVendedor = new VendedorDAO(this); 				
		daoVendedor.conectar();
				//Cria o vendedor	
		vendedor    = new Vendedor();
				//Coleta o vendedor singular
		vendedor 	= (Vendedor) daoVendedor.retornaVendedor(1);	
				//Faz a conexão com a visita
		daoVisita = new VisitaDAO(ActivityPedido.this);	
		daoVisita.conectar();
				//DAOFator e Forma de pagamento
		daoFator    = new FatorDAO(this);
		daoFator.conectar();
		daoFormPgto = new FormaPagamentoDAO(this);
		daoFormPgto.conectar();
						
		//Agrega o numero do pedido ao Título	
		getActionBar().setTitle("Pedido: "+pedido.getId());
		super.onResume();
	}
	


	/*
	 * Método necessário para capturar os dados vindo do ListaActivity, no caso
	 * o produto ou a lista de produtos selecionados pelo usuário.
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 * Realiza ativação da tela com código de requição 0 para a listaActivity
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//Verifica se vindo algum dados
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
			
			// A single "produto" is appended without checking its code; a "produtos" list is
			// merged by code instead.
			produto = new Produto();
			produto = data.getParcelableExtra("produto");
			ArrayList<Produto> produtos = 
			data.getParcelableArrayListExtra("produtos");
			// The factor list is replaced as a whole by the one the product list returns, not
			// merged.
			listFator = data.getParcelableArrayListExtra("listFator");
			
			if(produto!=null){
				this.produtos.add(produto);
			}
			
			else if(produtos!=null){
			
				// Merge by product code: an existing entry with the same code is removed and the
				// returned one is appended at the end. Example: current A, B and returned B', C
				// give A, B', C.
				for (int i = 0; i < produtos.size(); i++) {
					
					for (int j = 0; j < this.produtos.size(); j++) {
						
						if(produtos.get(i).getCodigo().equals(this.produtos.get(j).getCodigo())){
							this.produtos.remove(j);
							break;
						}
						
					}
					
					this.produtos.add(produtos.get(i));
				}
				
			}
																	
			atualizaLista(this.produtos, true);
			
		}
		
		// Request code 70 with RESULT_OK is taken to mean Bluetooth was turned on, and the pending
		// print runs.
		if (bluetooth != null && resultCode == Activity.RESULT_OK){
				//Código de requisição da ativação do bluetooth
				if (requestCode == 70){
					pImprimePedido(false);
				}
		}
	}

	/*
	 * Método referente a atualização do valor total sempre que um produto é
	 * removido ou inserido na lista de itens.
	 */
	@SuppressWarnings("unchecked")
	public void atualizaLista (ArrayList<Produto> prod, Boolean blAtualizaSaldo) {
		
		// Recomputes weight, discount, net total and ST, and rebuilds the list adapter. Totals are
		// summed over the produtos field, not over prod; every caller passes that field.
		String textoFormPag = txtFormaPag.getText().toString();
		FormaPagamento formaPag = null;
		
		//Coleta o nome do cliente
		String textoCliente = autoTxtCliente.getText().toString();
		//Verifica se existe a string de separação entre o cpf e o nome
		if (!textoCliente.contains(" - ")){
			// Without a "cpf - nome" client text nothing is recomputed, and the labels keep their
			// old values.
			return;
		}
		//Recorta a String até encontrar a string de separação
		String cpfCli 		 = textoCliente.substring(0, textoCliente.indexOf(" - ")).trim();
		//Remove os espaços da String Coletada
		cpfCli = cpfCli.replace(" ", "");
		//Procuda o Cliente Inicia o ClienteDAO
		dao = new ClienteDAO(ActivityPedido.this);
		
		dao.conectar();
		
		//Procura o cliente no banco de acordo com o CPF
		Cliente cliente      = (Cliente) dao.retornaRegistro(cpfCli);
				
		dao.desconectar();

		//Pega o numero da FP do pedido, armazena na var. estatica para rápido acesso.
		Procedimentos.codigoFormPag = pedido.getFormaPag();	
		
		//Verifica se tem forma de pagamento	
		if (!textoFormPag.equals("")){
		// The code in the payment text takes precedence over the order's stored form. Either way
		// it ends up in the static codigoFormPag that the adapter receives.
		String formPagCod 	 = textoFormPag.substring(0, textoFormPag.indexOf(" - ")).trim();	
				//atribiu o codigo a var
				Procedimentos.codigoFormPag = Integer.parseInt(formPagCod);
		} 
		//Coleta a formaPag do banco
		daoFormPgto.conectar();
		formaPag = daoFormPgto.consulta(Procedimentos.empresaPedido, Procedimentos.codigoFormPag);
		daoFormPgto.desconectar();
		
		//Adapta a lista ao adpatador do ListView Produto
		// A lista receberda sera a de produtos.
		adapter = new ItemPedidoAdapter(this, prod, pedido.getId(), this,Procedimentos.codigoFormPag,cliente,listFator);
		// Define a lista e adaptador aos atributos do ListView do produto
		listaProdutos.setAdapter(adapter);
		
		valorTotal = 0;
		
		double vlrTotalPeso = 0;
		double valorUnitario, descProduto, peso, quantidade, vlContaFlex = 0,valorVenda, valorItem;
		double vlrTotalDesc = 0, vlrTotalST = 0;

		for (Produto produto : produtos) {
			// Impede que os valores dos produtos marcados para pulaçã no
			// carrinho de pedido sejam lançados
			if (produto.getVender() == 1) {
				// Atribui a variavel os valores atuais de cada produto na lista
				
				valorUnitario = produto.getValorUnitario();
				descProduto   = produto.getDesconto();
				peso          = produto.getPeso();
				quantidade    = produto.getQuantidade();
				vlContaFlex   = produto.getvl_CFlex();

				
				// Only products with getVender() == 1 count. Example: unit 10.00, quantity 3,
				// discount 5 and flex 0.20 give a sale of 30.00 and a discount of 1.50. With
				// FlexUnit "S" the item is 30.00 - 1.50 - 0.60 = 27.90; otherwise it is 28.30.
				valorVenda = valorUnitario * quantidade;
				vlrTotalPeso += peso * quantidade;
				
				//Calcula o valor do desconto
				if(descProduto != 0){
					// getDesconto() is a percentage of the line value; from here on descProduto
					// holds a money amount.
					descProduto = descProduto/100 * valorVenda;
				}

				if(contaFlexUnit.equals("S")){
					valorItem = (valorVenda - descProduto) - vlContaFlex*quantidade;
				}else{
					valorItem = (valorVenda - descProduto) - vlContaFlex;	
				}
				
				valorTotal += valorItem;
				
				vlrTotalDesc += descProduto;
								
				//Recebe o ST de cada produto caso exista e
				//adiciona ao total
				vlrTotalST += icmsST.pCalculaICMSST(this.getApplicationContext(),Procedimentos.empresaPedido,
									cliente,produto,valorItem);
											
			}
		}
				
		String txtTAUX  = Procedimentos.convertDecimal(vlrTotalPeso);
		String txtDesc  = Procedimentos.convertDecimal(vlrTotalDesc);
		// Only the net total is rounded to 2 places before formatting; weight and discount are
		// formatted exactly as summed.
		String txtTotal = Procedimentos.convertDecimal(Procedimentos.Arredondar2(valorTotal,2));
		
		// Verifica se o TextView está sendo utilizado
		if (txtVlrPesoTotal != null) {
			txtVlrPesoTotal.setText(txtTAUX);
		}
		
		if(txtVlrFrete.getText() == "")
			txtVlrFrete.setText("R$ 0,00");

		txtVlrDesconto.setText("R$ " + txtDesc);
		txtVlrTotal.setText("R$ " + txtTotal);
		
		//Novo TotalST
		if(vlrTotalST > 0){
			// The ST line appears only when some item carries ST, and it shows the net total plus
			// ST.
			txtTotalST.setText("Total do Pedido com ST: " + 
					 Procedimentos.convertDecimal((vlrTotalST + valorTotal)));
		}else{
			txtTotalST.setText("");
		}
		
		// Callers pass false just before saving, so the credit state is not recomputed at that
		// point.
		if (blAtualizaSaldo)
			atualizaSaldo(cliente, formaPag);
	}
	
	/**
	 * Validates the client, block code, grade, payment form and credit. It then updates the order
	 * if it already exists, or inserts it under a new number. Any failed check shows a toast and
	 * returns without writing.
	 */
	public void gravarPedido() {

		// A client text without " - " makes substring throw. Like a missing client, that ends in
		// "Selecione um cliente válido".
		try {
			String textoCliente = autoTxtCliente.getText().toString();
			
			String cpfCli 		= textoCliente.substring(0, textoCliente.indexOf(" - ")).trim();
			//Remove os espaços da string cpfCli
			cpfCli   = cpfCli.replace(" ", "");
			//Instancia novamente e ClienteDAO
			dao = new ClienteDAO(ActivityPedido.this);
			
			dao.conectar();
			
			Cliente cliente      = (Cliente) dao.retornaRegistro(cpfCli);
					
			dao.desconectar();
			
			// An empty client name counts as no client found.
			if (cliente.getNome().toString().equals("")) {
				Toast.makeText(getApplicationContext(),
						"Selecione um cliente válido", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			//Função referente ao bloqueio de clientes ou não....
			if (fBloquear(cliente.getBloq())) {
				return;
			}			
			
			//Permite a informação de Uma outra Lista...			
			if (Procedimentos.gradeConfig == 2 && cliente.getGrade() == 0)
			{
				// Grade mode 2 prices from the client's own grade, so a client without one cannot
				// be saved.
				Toast.makeText(getApplicationContext(), "Não existe grade informada no cadastro do cliente", Toast.LENGTH_SHORT).show();
				return;
			}
			
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(),
					"Selecione um cliente válido", Toast.LENGTH_SHORT).show();
			return;
		}

		// Getando a string da formaPagAmento do pedido.
		String formaPag = txtFormaPag.getText().toString();
		// Recorta o texto na String " - " e coleta somente o codigo da forma de pagamento.
		String codFormPag = formaPag.substring(0, formaPag.indexOf(" - ")).trim();

		// Popula uma lista de formas de pagamento
		// filtrada pelo valor total do pedido.
		FormaPagMaxDAO fPDAO = new FormaPagMaxDAO(getApplicationContext());
		// The company's maximum-value table is queried with valorTotal, so the allowed forms
		// depend on the freshly computed total.
		fPDAO.conectar();
		//Coleta as formas de acordo com o PEDIDO.
		ArrayList<FormaPagMax> formasPagMax = (ArrayList<FormaPagMax>) fPDAO
				.retornaRegistros(Procedimentos.empresaPedido, valorTotal);

		// Novo DAO Criado
		FormaPagClienteDAO daoFormPagCliente = new FormaPagClienteDAO(
				getApplicationContext());
		// Conecta o DAO as formas detalhadas pro cliente
		daoFormPagCliente.conectar();
		// Carrega o nome do cliente
		String textoCliente = autoTxtCliente.getText().toString();
		// Recorta a String
		String cpfCli  = textoCliente.substring(0, textoCliente.indexOf(" - ")).trim();
		//Remove os espaços da string cpf
		cpfCli  = cpfCli.replace(" ", "");
		// Array do tipo Cliente
		ArrayList<FormaPagCliente> formPgtoCliente = null;
		// Recupera a lista de formas de pagamentos pra o cliente atual
		formPgtoCliente = (ArrayList<FormaPagCliente>) daoFormPagCliente
				.retornaRegistros(Procedimentos.empresaPedido, cpfCli);
		daoFormPagCliente.desconectar();

		// Realiza Verificação do tamanho da lista de formas pagamento do
		// cliente.
		// Caso seja 0 ele entra e faz as verificações
		if (formPgtoCliente.size() == 0) {
			// Verifica se existe alguma forma pra aquele cliente
			// Informada, nas formas pagamentos da empresa.
			if (formasPagMax.size() > 0) {
				// Client-specific forms take precedence. The company table applies only when the
				// client has none, and when both are empty any form is accepted. The check uses
				// pedido.getFormaPag(), which createDialog sets on selection.
				boolean achou = false; // Flag
				for (FormaPagMax formPagMax : formasPagMax) {
					if (pedido.getFormaPag() == formPagMax.getFormPagamento())
						achou = true;
				}
				if (achou == false) {
					Toast.makeText(getApplicationContext(),
							"Forma de Pagamento inválida para o valor do Pedido", Toast.LENGTH_SHORT).show();
					fPDAO.desconectar();
					return;
				}
			}
		} else {
			boolean achou = false; // Flag
			for (FormaPagCliente formaPagCliente : formPgtoCliente) {
				if (pedido.getFormaPag() == formaPagCliente.getFormPagamento())
					achou = true;
			}
			if (achou == false) {
				Toast.makeText(getApplicationContext(),
						"Forma de Pagamento não esta relacionada com o cliente", Toast.LENGTH_SHORT).show();
				fPDAO.desconectar();
				return;
			}
		}
		fPDAO.desconectar();
		
		//Verifica se a preferencia do BloqLimiteCred está marcada como S
		//E assim, Verifica o campo tag
		SharedPreferences 		srdPref = 
		getSharedPreferences("BloqLimiteCred_" + Procedimentos.empresaPedido,MODE_PRIVATE);
		//Coleta o Status Atual
		 String stBloqLimitCred = srdPref.getString("BloqLimiteCred", "N");
		 //atualiza oq fazer, baseado no modo atual da nota.
		if (stBloqLimitCred.equals("S") && imgNotificacao.getTag().equals("BLOQ"))
		 {
			 // With BloqLimiteCred set to "S", a BLOQ tag left by atualizaSaldo stops the save and
			 // repeats its message.
			 Toast.makeText(getApplicationContext(), notificacoes, Toast.LENGTH_SHORT).show();
			 
			 return;
		 }
		  
		 
										
		pedido.setStatus(0);
		// Coleta o observação that foi adicionada a tela.
		pedido.setObservacao(txtObs.getText().toString().replace("'", ""));
		
		// From here the order fields are filled from the screen. The freight text must look like
		// "R$ 1.234,56": dropping the prefix and the thousands dots and swapping the comma gives
		// 1234.56.
		textoCliente = autoTxtCliente.getText().toString();
		//Usa o substring para recortar e Coletar somente o cpf.
		cpfCli   = textoCliente.substring(0, textoCliente.indexOf(" - ")).trim();								
		//Remove os espaços da String CPF cliente
		cpfCli   = cpfCli.replace(" ", "");		
		// Envia somente o CPF do cliente.
		pedido.setCpfCliente(cpfCli);
		// Valor total do pedido
		pedido.setVlrTotal(valorTotal);
		//Atualiza o frete do pedido
		pedido.setVlrFrete  (Double.parseDouble(txtVlrFrete.
						getText().toString().
						replace ("R$ ", "").
						replace (".", "").
						replace (",", ".").trim()));
		//Coleta a Data atual.
		String atual = ManipulaDatas.getDataAtual();
		//Atualização do campo data.
		pedido.setData(atual);
		// Adiciona ao codigo convertido para inteiro a forma de pagamento do
		// pedido.
		pedido.setFormaPag(Integer.valueOf(codFormPag));
		// Verifica se o Envia email está ou não checkado.
		if (txtEnviaEmail.isChecked())
			pedido.setEnviaEmail("S");
		else
			pedido.setEnviaEmail("N");

		// Verifica o tipo do pedido.
		pedido.setTipoVenda(String.valueOf(tipoVend.getCodigo()));
		// Verifica o tipo de preço que foi utizado, se a lista especifica do
		// cliente tiver sido utilizada, bota 2
		pedido.setTipoPreco(String.valueOf(Procedimentos.gradeConfig));
		// Verifica se possuia acompanhamento ou não.
		if (pedido.getAcomp() == null) {
			pedido.setAcomp("N");
		}
		
		
		//Seta como -1 se tiver utilizado o limite de crédito
		if (utilizouLimiteCred == true && pedido.getDeduzidoCredito() != 1){
			// -1 marks an order that used credit, unless the order is already marked 1.
			pedido.setDeduzidoCredito(-1);
		}
		/*
		 * Checagem para verificar se o pedido já exite ou é um possivel pedido novo.
		 */
		if (daoPedido.existePedido(Procedimentos.empresaPedido, idPedido)) {
			getSharedPreferences(
					"Configuracao_" + Procedimentos.empresaPedido,
					MODE_PRIVATE);
			// Chamada do método de alteração
			alterarPedido();
		} else {
			// Instanciamento do Array de Pedido
			listaPedidos = new ArrayList<Pedido>();

			// Coleta os pedidos existentes no bando e indentifica o ultimo
			listaPedidos = (ArrayList<Pedido>) daoPedido.retornaRegistros(
					Procedimentos.empresaPedido, "PED_ID", true);
			// Define o tamanho da lista
			int tamLista = listaPedidos.size();

			// Conta
			int codPedido = 1;

			/*
			 * Caso o tamlista seja = a zero, ele atribui o ID = 1 como inicial
			 * do casdastro de pedido.
			 */
			if (tamLista != 0)
				codPedido += listaPedidos.get(tamLista - 1).getId();

			// New number = the id of the last order in the list sorted on PED_ID, plus 1, or 1
			// when the list is empty. A last id of 57 gives 58.
			pedido.setEmpresa(Procedimentos.empresaPedido);
			// Seta o numero do pedido
			pedido.setId(codPedido);
			// O pedido recebe o numero do vendedor.
			pedido.setNumVendedor(Integer.valueOf(vendedor.getNumero()));
			// Insere o pedido
			daoPedido.inserirRegistro(pedido);

			/*
			 * Após inserir o pedido, insere todos os itens que o mesmo possui
			 * como item do pedido.
			 */
			//Remove os itens existentes com o número de pedido
			daoItem.removerItensPedido(Procedimentos.empresaPedido, codPedido);
			
			// Items left under this number were removed just above, so a reused number does not
			// end up with duplicate items. Each item stores weight times quantity; 0.5 and 4 give
			// 2.0.
			for (Produto prod : produtos) {

				double peso = prod.getPeso();
				double quantidade = prod.getQuantidade();

				double vlrTotalPeso = peso * quantidade;
				
				item = new Item();
				//Atribuições requeridas
				item.setEmpresa		 ( 	Procedimentos.empresaPedido	);
				item.setNumPedido	 (		codPedido                	);
				item.setCodProduto	 (		prod.getCodigo()         	);
				item.setQuantidade	 (		prod.getQuantidade()        );
				item.setVlrProduto	 (		prod.getValorUnitario()     );
				item.setDescProd	 (		prod.getDesconto()  	    );
				item.setPesoTotal	 (		vlrTotalPeso                );
				item.setQtddBonificacao(	prod.getQtddBonificacao()	);
				item.setvlContaFlex  (      prod.getvl_CFlex()          );
				item.setValorOriginal(      prod.getValorOriginal()     );
				
				
				daoItem.inserirRegistro(item);
			}
			//Remove os fatores caso exista, de acordo com o numero do pedido.
			daoFator.removerFator(Procedimentos.empresaPedido,codPedido);
			//Percorre a lista de fatores do pedido
			for (int i = 0; i < listFator.size(); i++) {
				//Atribui a Empresa utilizada
				listFator.get(i).setEmpresa(Procedimentos.empresaPedido);
				//Atribui o número do peddio
				listFator.get(i).setPedido (codPedido);
				//registro do fator no banco.
				daoFator.inserirRegistro(listFator.get(i));
			}
						
			// A visit with the location is recorded only for new orders; alterarPedido records
			// none.
			gravaLocalizacao();
			Toast.makeText(getApplicationContext(),
					"Pedido inserido com sucesso!", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * Fills the screen from a stored order. It opens its own DAOs because onCreate calls it before
	 * onResume has created them. Unit prices come from the stored items, not from the current
	 * product table.
	 */
	private void carregarPedido(Pedido pedido) {
		// Cria a Lista
		listaItens = new ArrayList<Item>();
		// Faz a conexão.
		daoItem = new ItemDAO(ActivityPedido.this);
		daoItem.conectar();
		// retorna e armazena o pedido na lista.

		listaItens = (ArrayList<Item>) daoItem.retornaRegistroPedido (
					 Procedimentos.empresaPedido,pedido.getId(), true);
		//Conexão com o banco de produto
		daoProduto  = new ProdutoDAO	(ActivityPedido.this);
		daoProduto.conectar();
		
		//Conexão com o banco de Cliente
		dao 		= new ClienteDAO(this);	
		dao.conectar();
		
		//Conexão com o banco de fator
		daoFator = new FatorDAO(this);
		daoFator.conectar();
		//Retorna e Insere No array de fatores do pedido.
		listFator = daoFator.retornaFatorPedido(Procedimentos.empresaPedido, pedido.getId());
		
		Procedimentos.CpfCnpj = pedido.getCpfCliente();
		
		Cliente cliente      = (Cliente) dao.retornaRegistro(pedido.getCpfCliente());
				
		 	// Defaults used when the stored CPF has no client record.
		 	nome 	 = "Cliente não cadastrado";
		 	cpf  	 = "";
		 	nomeFant = "";
		
		if (cliente.getNome() != null)
			nome = cliente.getNome().toString().trim();
		if (cliente.getCPF() != null)
			cpf  = cliente.getCPF().toString().trim();
		
		if (cliente.getNomeFant() != null) {
			nomeFant = cliente.getNomeFant().toString();
		}
		
		// The rebuilt text has no address line but keeps the "cpf - nome" start that the lookups
		// parse.
		String nomeCompleto = cpf + " - " + nome;
		
		if(!nomeFant.equals("")){
			nomeCompleto += "\n| Fantasia: "+nomeFant;
		}
				
		// f stays null when the stored form code is not among the company's forms, and the payment
		// text is then left empty.
		FormaPagamento f = null;

		FormaPagamentoDAO daoFpag = new FormaPagamentoDAO(this);
		daoFpag.conectar();
		
		java.util.List<FormaPagamento> formaPag = new ArrayList<FormaPagamento>();

		formaPag = (List<FormaPagamento>) daoFpag.retornaRegistros(Procedimentos.empresaPedido,
					"FPAG_CODI", true);

		for (FormaPagamento fp : formaPag) {
			if (pedido.getFormaPag() == fp.getCodigo()) {
				txtFormaPag.setText(fp.getCodigo() + " - " + fp.getDescricao());
				f = fp;
			}
		}

		// Insere a String literal do cliente no textfield do cliente.
		autoTxtCliente.setText(nomeCompleto);
		// Observação do pedido .
		txtObs.setText(pedido.getObservacao().toString());
		// Selecionar spinner ou checked.
		if (pedido.getEnviaEmail().equals("S"))
			txtEnviaEmail.setChecked(true);
		else
			txtEnviaEmail.setChecked(false);

		// =======================================
		TipoPedidoDAO tipoDAO = new TipoPedidoDAO(this);
		tipoDAO.conectar();
		
		tipoPedido = tipoDAO.retornaTipoPedido();
		
		tipoDAO.desconectar();

		for (TipoPedido tipo : tipoPedido) {
			if (tipo.getCodigo() == Integer.parseInt(pedido.getTipoVenda()))
				spnTipoVenda.setSelection(tipoPedido.indexOf(tipo));
		}
		// =======================================

		//Altera o campo de taxa de frete do PEDIDO carregado
		txtVlrFrete.setText("R$ "+
				Procedimentos.convertDecimal(pedido.getVlrFrete()));
			// listaItens is kept for printing. Totals are recomputed only when the order has
			// items.
			if (listaItens.size() != 0) {

			for (Item i : listaItens) {
				produto = new Produto();
				//Cria o produto e insere no array
				produto  = daoProduto.retornaProduto
						  (i.getCodProduto(), Procedimentos.empresaPedido);
				//Desconto do item	
				produto.setDesconto(i.getDescProd());
				//Quantidade
				produto.setQuantidade(i.getQuantidade());
				//valor do do produto
				produto.setValorUnitario(i.getVlrProduto());
				//Qtdd Bonificação	
				produto.setQtddBonificacao(i.getQtddBonificacao());
				//Indica que é vendavel
				produto.setVender(1);

				//Atribui o vl_Cflex
				produto.setvl_CFlex(i.getvlContaFlex());

                //Atribui o ValorOringal do Produto
				produto.setValorOriginal(i.getValorOriginal());
				
				//Adiciona o item no array
				produtos.add(produto);
			}

			atualizaLista(produtos, true);
		}
		// The credit state is refreshed even for an order without items.
		atualizaSaldo(cliente, f);
	}
	/**
	 * Atualiza o saldo de acordo com a forma de pagamento
	 * atual no pedido
	 * @param cli
	 * @param formPag
	 */
	private void atualizaSaldo(Cliente cli, FormaPagamento formPag) {
		
		// Shows the remaining credit in the notification icon and tags the icon BLOQ when a credit
		// sale would exceed the limit. gravarPedido refuses to save on that tag when
		// BloqLimiteCred is "S". Every early exit hides the icon and clears the text.
		double valorPedidoCredito 	= 0;
		//Armazenar notificações
		SharedPreferences srdPref;
		srdPref = getSharedPreferences("LimiteCred_" + Procedimentos.empresaPedido, MODE_PRIVATE);
		
		//verifica se a opção de notificar está selecionada
		String stNotificacao = srdPref.getString("LimiteCred", "N");
		//variavel para controlar o uso do limite de credito
		utilizouLimiteCred = false;
		
		//Verifica se esta checado para verificar se o saldo será
		// exibido na tela
		if (stNotificacao.equals("N")){
			//Notificações desativadas: esconde o ícone
			// e limpa o texto de notificacoes.
			
			imgNotificacao.setVisibility(View.INVISIBLE);
			imgNotificacao.setTag("");
			
			notificacoes = "";
			
			return;
		}
		
		//Verifica se o cliente é nulo
		if (cli == null ){
			notificacoes = "";
			//Esconde IMG Notificação
			// e deixa a tag em branco..
			imgNotificacao.setVisibility(View.INVISIBLE);
			imgNotificacao.setTag("");
			
			return;
		}
		//Verifica se o cpf do cliente não esta informado
		//sai caso não tenha para evitar duplicidade de saldos
		//dos clientes.
		if (cli.getCPF() == null){
			notificacoes = "";
			//Esconde IMG Notificação
			// e deixa a tag em branco..
			imgNotificacao.setVisibility(View.INVISIBLE);
			imgNotificacao.setTag("");
			
			return;
		}
		
		//Valor de crédito já utilizado pelos itens de outros pedidos
		Double vlItemCF = 0.0;
		
		//Instancia o DAO de Itens..
		if (daoItem != null)
			daoItem.desconectar();
		daoItem = new ItemDAO(this);
		//Conecta o banco
		daoItem.conectar();
		
		// A saved order passes its own company and id; a new order passes the active company and
		// 0.
		if (pedido.getId() != 0)
		 vlItemCF =  daoItem.valorUtilizadoCredito(pedido.getEmpresa(), 
														cli.getCPF(), 
														pedido.getId());
		else
		 vlItemCF =  daoItem.valorUtilizadoCredito(Procedimentos.empresaPedido, 
														cli.getCPF(), 
														0);
			
		//Campo dívida do cliente
		Double vlDividaAtiva = 0.0;
		//Toma o valor atual de dividaAtiva e adicionado
		//Ao valor de descontos por conta flex.					
		vlDividaAtiva = cli.getDividaAtiva() + vlItemCF;
		
		//Verifica se a forma de pagamento não é à vista.
		if (formPag != null 	&&	
			formPag.getCodigo() != 0 	&& 
			formPag.getaVista().equals("N")) {
			// Only a credit sale (aVista "N", code other than 0) adds this order's total to the
			// amount used. A cash sale is never tagged BLOQ.
			if(!txtVlrTotal.getText().equals("")){
				valorPedidoCredito = Double.parseDouble(txtVlrTotal.getText()
						.toString().replace("R$ ", "").replace(".", "")
						.replace(",", "."));
				
				//Marca que utilizou o limite de crédito
				utilizouLimiteCred = true;	
			}
		} 

		// Example: limit 1000, debt 600, other orders 100, and this order 400 on credit give 1100
		// used, so the -100 balance is shown as 0 with the BLOQ tag. Paid in cash, the amount used
		// is 700 and the balance is 300.
		Double valorUtilizado = vlDividaAtiva + valorPedidoCredito;
		Double saldo = 0.0;
		
		//Cliente possui limite de crédito próprio
		if (cli.getLimite() > 0) {
			saldo = cli.getLimite() - valorUtilizado;
		
		if(valorUtilizado > cli.getLimite() && utilizouLimiteCred){
			saldo = saldo < 0 ? 0 : saldo;
			
			notificacoes = "O limite de crédito foi excedido."
			+"\nSaldo: "+Procedimentos.convertDecimal(saldo);
			imgNotificacao.setVisibility(View.VISIBLE);
			imgNotificacao.setTag("BLOQ");
		}else{
			notificacoes = "Saldo do limite de crédito: " +
					Procedimentos.convertDecimal(saldo);
			imgNotificacao.setVisibility(View.VISIBLE);
			imgNotificacao.setTag("");
		}
		}//Caso não tenha limite definido, usa o limite minimo...
		else{
			// Clients without a limit of their own (0 or less) fall back to the company's minimum
			// limit.
			LimiteMinDAO limiteMinDAO = new LimiteMinDAO(this);
			limiteMinDAO.conectar();
			
			LimiteMin limiteMinimo = (LimiteMin) 
			  limiteMinDAO.retorna(Procedimentos.empresaPedido);
			
			limiteMinDAO.desconectar();
			//verifica se retornou algum limite min
			//não existe limite minimo cadastrado.
			if(limiteMinimo.getEmpresa() == 0){
				saldo = 0.0;				
				notificacoes = "Saldo do limite de crédito: " +
						Procedimentos.convertDecimal(saldo);
				imgNotificacao.setVisibility(View.VISIBLE);
				imgNotificacao.setTag("");
				return;
			}
			
			//verifica se tem limite e se é menor que a dívida
			if(limiteMinimo.getLimite() < valorUtilizado && utilizouLimiteCred){
				saldo = 0.0;
				
				notificacoes = "O limite de crédito foi excedido."
				+"\nSaldo: "+Procedimentos.convertDecimal(saldo);
				imgNotificacao.setVisibility(View.VISIBLE);
				imgNotificacao.setTag("BLOQ");
			}
			else{
				saldo = limiteMinimo.getLimite() - valorUtilizado;
				
				notificacoes = "Saldo do limite de crédito: " +
						Procedimentos.convertDecimal(saldo);
				imgNotificacao.setVisibility(View.VISIBLE);
				imgNotificacao.setTag("");
			}
		
		}
	}
	
	/**
	 * Checks the client, block code and grade, then opens the product list with the current items,
	 * factors, client and segment surcharge. Its result returns to onActivityResult with
	 * REQUEST_CODE.
	 */
	public void listaSelecionarProdutos(View view) {
		
		/*
		 * Verifica se campo do cliente não está vazio. Caso esteja vazio, ele
		 * retorna uma menssagem, do contrario, seguir o trecho do código.
		 */
		try{
			if (autoTxtCliente.getText().toString()
					.equals("")) {
				Toast.makeText(getApplicationContext(),
						"Selecione um cliente", Toast.LENGTH_SHORT)
						.show();
			} else {
				//Coleta o cliente para verfica o Bloqueio...
				String textCPF = autoTxtCliente.getText().toString();	
				
				String CpfCli = textCPF.substring(0, textCPF.indexOf(" - ")).trim();
				
				//Remove os espaços da string CPF
				CpfCli = CpfCli.replace(" ","");
				
				dao = new ClienteDAO(ActivityPedido.this);
				dao.conectar();
				//Coleta o cliente
				Cliente cliente = (Cliente) dao.retornaRegistro(CpfCli);
						
				dao.desconectar();
				//Verifica se o cliente ta nulo
				if (cliente.getNome().toString().equals("")) {
					Toast.makeText(getApplicationContext(),
							"Selecione um cliente válido", Toast.LENGTH_SHORT)
							.show();
				} else {			
					//Função referente ao bloqueio de clientes ou não....
					if (fBloquear(cliente.getBloq())) {
						return;
					}
					
					
					//Array dos produtos disponivel no pedido
					ArrayList<String> produtosEscolhidos = new ArrayList<String>();
					
					for (Produto produto : produtos) {
						produtosEscolhidos.add(produto.getCodigo());
					}
																																								
					//Mandar para listProduto...
					Procedimentos.CpfCnpj 	= CpfCli;
					// These statics must be set before the list opens. gravarPedido also reads
					// gradeConfig and stores it as the price type.
					Procedimentos.gradeCli 	= cliente.getGrade();
					
					//Pega a configuração da empresa atual em que o vendedor tem acesso
					Procedimentos.gradeConfig = vendedor.getGrade();
					
					//Permite a informação de Uma outra Lista...
					if (Procedimentos.gradeConfig == 2 && Procedimentos.gradeCli == 0)
					{
						Toast.makeText(getApplicationContext(), "Não existe grade informada no cadastro do cliente", Toast.LENGTH_SHORT).show();
						return;
					}
																												
					//Carrega ACRESCIMO DE SEGMENTO SE TIVER 
					daoAcresSegmento = new AcresSegmentoDAO(this);
					daoAcresSegmento.conectar();
					acresSegmento = (AcresSegmento)daoAcresSegmento.retornaSegmento(Procedimentos.empresaPedido, cliente.getSegmento());
					daoAcresSegmento.desconectar();
					
					//Permite o envio dos produtos contidos no pedido atual.
					Intent intent = new Intent(ActivityPedido.this,
							ListaActivityProdutos.class);
						
					/*
					 * Legenda:
					 * itensPedidos = Itens que compõem o pedido.
					 * listaProdutos = Os demais produtos cadastrados e disponiveis.
					 */
					//Editado para aparecer na lista de produtos disponiveis os itens que já estão presentes
					//no pedido aberto, somente os presentes no pedido ocorrem esses valores.
					// listaProdutoPedido == itensPedidos em ListaActivityProdutos.
					intent.putStringArrayListExtra(
							"listaProdutosPedidos", produtosEscolhidos);
					//Passa o numero do pedido atual.
					intent.putExtra("pedido", idPedido);
					
					//Atualiza a forma de pagamento no PEDIDO carregado para uso em lista de produtos
					//Carregando o valor inicial junto com a forma de pagamento...
					intent.putExtra("formaPag", pedido.getFormaPag());
											
					//Enviando o array de produtos para lista de itens
					intent.putParcelableArrayListExtra("itensPedido",this.produtos);
					//Enviando o cliente...
					intent.putExtra("cliente",cliente);
					
					//Passa o acrescioSegmento pra a tela da listaActivity
					intent.putExtra("acresSegmento",acresSegmento);

                    //Envia a lista de fatores atual
                    intent.putExtra("listFator", listFator);

					startActivityForResult(intent, REQUEST_CODE);

				}
			}
		}
		catch (Exception e) {
					// Any exception here, such as a client text without " - ", is reported as an
					// invalid client.
					Toast.makeText(getApplicationContext(),
							"Selecione um cliente válido", Toast.LENGTH_SHORT).show();
				
		}
		
	}

	public void limparCliente(View view) {
		// Clearing the text fires afterTextChanged with length 0, which hides the credit hint.
		autoTxtCliente.setText("");

		autoTxtCliente.requestFocus();
	}
	
	/*
	 * Faz a coleta da forma de pagamento selecioanda, abrando uma dialog quando
	 * acionado.
	 */
    public void btnFormaPag(View view) {
		//Verifica
		try{
			// Failures while building the dialog, such as a client text without " - ", are
			// reported as an invalid client.
			alertDialog = (AlertDialog) createDialog(pedido);
			alertDialog.show();

		}catch (Exception ex){
			Toast.makeText(getApplicationContext(),
					"Selecione um cliente válido", Toast.LENGTH_SHORT).show();
		}
		
	}

	/*
	 * Cria o dialog refente ao botão de selecionar a forma de pagamento do
	 * pedido, recebe o pedido por parametro do metodo.
	 */
	public Dialog createDialog(Pedido pedido) {
		
		// Criação do array das Formas de Pagamentos
		double getValorTotal = valorTotal;

		// Lists the company's payment forms, keeping only those allowed for this client or, when
		// the client has none, for the current total. A selection applies surcharge, discount and
		// a credit refresh. The pedido parameter shadows the field, and callers pass the field.
		FormaPagamentoDAO daoFormPag = new FormaPagamentoDAO(this);
		daoFormPag.conectar();
		//Novo nome para a lista 
		ArrayList<FormaPagamento> formaPagamentos = new ArrayList<FormaPagamento>();

		// Inicia a lista contendo o retorn do banco de dados.
		// solicita as formas de pagamento do banco de dados, essa lista contem
		// todas as formas de pagamento da empresa.
		formaPagamentos = (ArrayList<FormaPagamento>) daoFormPag.retornaRegistros(Procedimentos.empresaPedido,
                                                                                    "FPAG_CODI",
                                                                                    true);
		
		//Atribuições para inicilizar e formaPag para ignorar
		//O desconto ou acréscimo ao iniciar a tela.
		Procedimentos.freteAnterior = -1;
		// -1 means not yet recorded: the next pCalculaAcrescimo stores the client's freight and
		// segment values instead of treating them as a change.
		Procedimentos.acresSegAnterior = -1;
		
		/*
		 * Filtragem das formas de pagamento invalidas para o valor total do pedido
		 */

		// Faz a conexão com o banco
		FormaPagMaxDAO daoFormPagMax = new FormaPagMaxDAO(this);
		daoFormPagMax.conectar();
		//Instancia o array de forma PAG max
		ArrayList<FormaPagMax> formasPagMax = new ArrayList<FormaPagMax>();

		// Coleta as formas de acordo com o PEDIDO.
		formasPagMax = (ArrayList<FormaPagMax>) daoFormPagMax
				.retornaRegistros(Procedimentos.empresaPedido, getValorTotal);

		// Novo DAO Criado
		FormaPagClienteDAO daoFormPag_Cliente = new FormaPagClienteDAO(this);
		// Conecta o DAO as formas detalhadas pro cliente
		daoFormPag_Cliente.conectar();
		// Array do tipo Cliente
		ArrayList<FormaPagCliente> formPgCliente = new ArrayList<FormaPagCliente>() ;
		// Faz o carregamento do Array de FormaPagamento do cliente Atual
		//Porém caso não tenha nenhum este array fica em branco.
		String textoCliente = autoTxtCliente.getText().toString();
		if (!textoCliente.toString().equals("")) {
			//Recebe o CPF
			String cli = textoCliente.substring(0, textoCliente.indexOf(" - ")).trim();
			//Remove os intervalos da string acima...
			cli  = cli.replace(" ", "");
			
			formPgCliente = (ArrayList<FormaPagCliente>) daoFormPag_Cliente
					.retornaRegistros(Procedimentos.empresaPedido, cli);
		}

		// Condiciona a filtragem da lista de formas de pagamento caso o array
		// de formas de pagamento não tenha nenhum cliente
		if (formPgCliente.size() == 0) {
			// Condicional modificada para trabalhar com a lista de formas de
			// pagamento da EMPRESA
			if (formasPagMax.size() > 0) { //Tamanho do array de Forma Pag Max.
				// Walking backwards keeps indexes valid while remove(i) shrinks the list. With no
				// client forms and an empty company table, all forms stay.
				for (int i = formaPagamentos.size() - 1; i >= 0; i--) {

					boolean achou = false; // Flag 
					
					for (int j = formasPagMax.size() - 1; j >= 0; j--) { //Insere
						if (formaPagamentos.get(i).getCodigo() == formasPagMax.get(j).getFormPagamento())
							achou = true;
					}
					//Remove o item da lista.
					if (achou == false) {
						formaPagamentos.remove(i);
					}
				}
			}
		} else {
			// Filtra a lista de formas de pagamento, condicional utilizando a lista de formas de pagamento
			// do cliente
			for (int i = formaPagamentos.size() - 1; i >= 0; i--) {

				boolean achou = false; // Flag
				
				for (int j = formPgCliente.size() - 1; j >= 0; j--) {
					if (formaPagamentos.get(i).getCodigo() == formPgCliente.get(j).getFormPagamento())
						achou = true;
				}
				
				if (achou == false) {
					formaPagamentos.remove(i);
				}
			}
		}
		daoFormPagMax.desconectar();
		daoFormPag_Cliente.desconectar();
		daoFormPag.desconectar();
		
		// Inicia os objetos referente a FromaPagamentoNome e com o tamanho do
		// array de formas de pagamento
		String opcoes[] = new String[formaPagamentos.size()];

		// Altera a formaPag, de acordo com os codigos e descrições separados por
		// " - "
		int i = 0;
		for (FormaPagamento producto : formaPagamentos) {
			opcoes[i] = producto.getCodigo() + " - " + producto.getDescricao();
			i++;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Forma de Pagamento");
		/*
		 * Os itens terão acesso a descrição e o codigo, para alterar o valor da
		 * forma pagamento do pedido. Utilizando o codigo para isso.
		 */
		builder.setItems(opcoes,new DialogInterface.OnClickListener() 
		{
					public void onClick(DialogInterface dialog, int which) {
					
						String codFormPag = opcoes[which];
						// The code is the text before the first space, so "12 - X" gives "12".
						codFormPag = codFormPag.substring(0,codFormPag.indexOf(" "));
						txtFormaPag.setText(opcoes[which]);
						
						//Ao alterar a forma de pagamento atualiza o valor
						//Do produto automaticamente.
						//Aplica o acrescimo no valor do produto.
						// FORMAPAG
						Procedimentos.codigoFormPag = Integer.valueOf(codFormPag);
						
						// Surcharge runs before discount, and each recomputes the list. The
						// order's form is set afterwards, and that is the value gravarPedido
						// validates.
						pCalculaAcrescimo(Integer.valueOf(codFormPag));
						pAlteraDesconto(Integer.valueOf(codFormPag));
												
						//Alteração na forma de pagamento e do preço tipo
						pedido.setFormaPag(Integer.valueOf(codFormPag));
						//**********
						daoFormPgto.conectar();
						//Coleta a forma de pagamento
						FormaPagamento f = daoFormPgto.consulta(Procedimentos.empresaPedido, 
																	Integer.valueOf(codFormPag ));
						//**********
						
						ClienteDAO dao = new ClienteDAO(getApplicationContext());
						dao.conectar();

						Cliente cli = null;
						
						String textoCliente = autoTxtCliente.getText().toString();
						
						if(!textoCliente.toString().equals("")){
						String cpfCli 		= textoCliente.substring(0, textoCliente.indexOf(" - ")).trim();
																	
						//Remove os espaços da string cpf
						cpfCli  = cpfCli.replace(" ", "");
						
						cli =  (Cliente) dao.retornaRegistro(cpfCli);						
						}
						
						dao.desconectar();
						// cli stays null when the client text is empty, which hides the credit
						// hint.
						atualizaSaldo(cli,f);
						
					}

		});
		// Cria o dialog com os dados inseridos
		return builder.create();
	}

	/*
	 * Altera o pedido, após efetuar as devidas modificações do mesmo.
	 * 
	 * anteriormente utilizado dentro do método gravarPedido()
	 */
	public void alterarPedido() {
		// Caso exista o pedido, realiza a modificação do mesmo
		daoPedido.alterarPedido(Procedimentos.empresaPedido, 
								idPedido, pedido);
		
		// Remove os itens desse pedido antigo.
		daoItem.removerItensPedido(Procedimentos.empresaPedido, idPedido);

		// Items and factors are replaced as a whole: removed by order number, then inserted again
		// from produtos and listFator. This uses idPedido, which is set only when an existing
		// order was loaded.
		for (Produto prod : produtos) {
			
			double peso 		= prod.getPeso();
			double quantidade 	= prod.getQuantidade();
			
			double vlrTotalPeso = peso * quantidade;
			
			item = new Item();
			
			item.setEmpresa      (  Procedimentos.empresaPedido	);
			item.setNumPedido    (	 idPedido                  	);
			item.setCodProduto   (	 prod.getCodigo()           );
			item.setQuantidade   (	 prod.getQuantidade()     	);
			item.setVlrProduto   (	 prod.getValorUnitario()    );
			item.setDescProd     (	 prod.getDesconto()         );
			item.setPesoTotal    (	 vlrTotalPeso               );
			item.setQtddBonificacao( prod.getQtddBonificacao()	);
			item.setvlContaFlex  (   prod.getvl_CFlex()         );
			item.setValorOriginal(   prod.getValorOriginal()    );
			
			daoItem.inserirRegistro(item);

		}
		//Removo o fator do pedido para poder reinserir
		//modificações realizadas
		daoFator.removerFator(Procedimentos.empresaPedido, idPedido);
		//Percorre a lista de fator do pedido
		for (int i = 0; i < listFator.size(); i++) {
			//Adiciona a empresa
			listFator.get(i).setEmpresa(Procedimentos.empresaPedido);
			//Adiciona o número do pedido
			listFator.get(i).setPedido (idPedido);
			//Insere o fator
			daoFator.inserirRegistro(listFator.get(i));
		}
		
		Toast.makeText(getApplicationContext(), "Pedido alterado com sucesso!",
				Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Responsavel pela verificação do cliente para determinar se é ele está
	 * liberado ou não.
	 * 
	 * @param codigo
	 *            : Código do bloqueio desse cliente específico.
	 * 
	 * @return Retorna BOLEAN, incidacando se o cliente está ou não BLOQUEADO.
	 */
	public boolean fBloquear(int codigo) {
		// Ativar na tela configuração das empresas, qual o código de bloqueio
		// será liberado pra fazer pedido.
		SharedPreferences srdPref = this.getSharedPreferences(
				"CodBloqueio_" + Procedimentos.empresaPedido, MODE_PRIVATE);
		// Recupera o codigo anterior que foi armazenado em configurações.
		int cod[] = { 0, 1, 3, 
				srdPref.getInt("CodBloqAnt", 0) };

		// A client may order when its block code is 0, 1, 3, or the code stored under CodBloqAnt
		// (default 0). Example: code 2 is blocked unless CodBloqAnt is 2. Returns true when
		// blocked, after showing the toast.
		boolean livre = false;
		for (int j = 0; j < 4 && livre == false; j++) {
			if (cod[j] == codigo) {
				livre = true;
			}
		}
		if (livre == false) {
			Toast.makeText(getApplicationContext(), "Cliente bloqueado!",
					Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Only stores the coordinates; gravaLocalizacao reads them when the visit is written.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status,
			Bundle extras) {
		
	}

	private void gravaLocalizacao(){
		
		// Writes a visit for the order just inserted, so pedido must already hold its new id and
		// CPF.
		visita = new Visita();
		
		visita.setEmpresa		(Procedimentos.empresaPedido);
		visita.setVendedor		(vendedor.getNumero());
		visita.setCliente		(pedido.getCpfCliente());
		visita.setPedido		(pedido.getId());
		buscaHora				(visita);
		buscaLocalizacao		(visita);	
		// Coordinates are stored as text, "0.0" when no fix was ever received.
		visita.setLatitude		(String.valueOf(latitude));
		visita.setLongitude		(String.valueOf(longitude));		
		visita.setObs			(txtObs.getText().toString());
		

		if (visita.getLatitude() == null) {
			
			Toast.makeText(getBaseContext(),
					"Não foi possivel buscar a localização",
					Toast.LENGTH_SHORT).show();
			
		} 
		
		daoVisita.inserirRegistro(visita);
	}

	private void buscaHora(Visita visita) {
		
		// Date and time are formatted separately, as dd/MM/yyyy and HH:mm:ss, in the device's
		// default time zone.
		SimpleDateFormat format 	= new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat formatHora = new SimpleDateFormat("HH:mm:ss");

		//Atual
		java.util.Date data 		= new java.util.Date();

		//Calendário
		Calendar c = Calendar.getInstance();
		c.setTime(data);
		
		Date data_atual = c.getTime();

		//Campos Atuais
		String data_completa = format.format(data_atual);
		String hora_completa = formatHora.format(data_atual);

		Log.i("data_completa", data_completa);
        // Writes to the visita field, not to the parameter; gravaLocalizacao passes that same
        // object.
        this.visita.setData(data_completa);
		Log.i("data_atual", data_atual.toString());
		Log.i("hora_atual", hora_completa);
        this.visita.setHora(hora_completa);
		
	}
	
	private void buscaLocalizacao(Visita visita){
		
		// Same lookup as in onCreate, repeated at save time so the visit gets a newer position
		// when one is available. Exceptions are swallowed and the previous coordinates are kept.
		try {
			// Get the location manager
			locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			// Creating an empty criteria object
			Criteria criteria = new Criteria();

			// Getting the name of the provider that meets the criteria
			provider = locationManager.getBestProvider(criteria, false);

			if (provider != null && !provider.equals("")) {

				// Get the location from the given provider
				locationManager.getLastKnownLocation(provider);

				locationManager.requestLocationUpdates(provider, 5000, 1,
						this);

				Location location = locationManager.getLastKnownLocation(provider);

				if (location != null) {
					onLocationChanged(location);
				} else {
					// new GPSTracker
					GPSTracker gps = new GPSTracker(ActivityPedido.this);
					gps.setLocation(null);
					location = gps.getLocation();
					if (location != null) {
						onLocationChanged(location);
					} else {
						Toast.makeText(getBaseContext(),
								"Não foi possivel buscar a localização",
								Toast.LENGTH_SHORT).show();
					}
				}

			} else {

				Toast.makeText(getBaseContext(),
						"Nenhum serviço de localização disponivel",
						Toast.LENGTH_SHORT).show();
		
			}
		} catch (Exception e) {
		}
	}

	/*
	* Calculo de Acrescimo de acordo com a formaPag
	* Atualiza Forma de Pagamento do pedido.
	* Realiza o acrescimo
	* Atualiza a lista.
	* */
	private void pCalculaAcrescimo(int formaPag){
		// Recomputes unit prices from each product's original value when a surcharge may apply,
		// then refreshes totals and credit. Without a "cpf - nome" client text nothing changes.
		String 				  textoCliente;
		String 				  cliCPF;
		Cliente 			  cli;
		AcresSegmento  		  acresSeg;
		
		textoCliente        =  autoTxtCliente.getText().toString();
		
		if (!textoCliente.contains(" - ")){
			return;
		}
		//Atualiza cliCPF, recebendo o CPF
		cliCPF = textoCliente.substring(0, textoCliente.indexOf(" - ")).trim();
		cliCPF = cliCPF.replace(" ", "");
		//Inicia o Cliente e busca dados
		dao = new ClienteDAO(ActivityPedido.this);
		dao.conectar();		
		cli = (Cliente) dao.retornaRegistro(cliCPF);		
		dao.desconectar();
		//Declara Acresimo de segmento...
		if (cli != null) {
			daoAcresSegmento = new AcresSegmentoDAO(this);
			daoAcresSegmento.conectar();
			
			acresSeg =  (AcresSegmento)daoAcresSegmento.retornaSegmento(Procedimentos.empresaPedido, cli.getSegmento());
			
			daoAcresSegmento.desconectar();
		}else{//Não encontrou o Cliente, então não existe acrescimo de segmento.
			//Declara Acrescimo de segmento
			acresSeg = new AcresSegmento();
		}

		//Instancia o Banco de forma de pagamento
		FormaPagamentoDAO daoFormPag;
		//instancia o formaPagAmento indicaod acima;
		daoFormPag = new FormaPagamentoDAO(getBaseContext());
		//Conecta ao banco.
		daoFormPag.conectar();
		
		// Coleta a lista completa de formas de Pagamento
		List<FormaPagamento> listFormPag = (List<FormaPagamento>) daoFormPag
				.retornaRegistros(Procedimentos.empresaPedido, "FPAG_CODI", true);
		//Verifica se a lista retornada existe...
		if (listFormPag != null) {

			// Recalculation is skipped when no payment form has a surcharge and neither the client
			// freight nor the segment percentage differs from the last recorded value. A recorded
			// -1 only stores the current values.
			boolean bTemAcresFormPag = false;

			for (int i = 0; i < listFormPag.size(); i++){

				//Se houver alguma forma de pagamento cuja acréscimo é maior que zero, então há acréscimo de forma de pagamneto
				if(listFormPag.get(i).getAcrescimo() > 0){
					bTemAcresFormPag = true;
				}
			}

			//Cliente encontrado
			if(cli != null){
				//Acrescimo de frete currente não indefinido ou não igual a frete do cliente atual
				if(Procedimentos.freteAnterior != -1 && Procedimentos.freteAnterior != cli.getVlFrete()){
					Procedimentos.freteAnterior = cli.getVlFrete();
					//Informa que houve alteração de frete
					bTemAcresFormPag = true;

				}else if (Procedimentos.freteAnterior == -1){
					//Usando o -1 para ignorar o desconto ao iniciar o tela pela não declaração dos valores
					Procedimentos.freteAnterior = cli.getVlFrete();
				}

				//Acrescimo de segmento currente não está indefinido ou não igual ao acréscimo de segmento do cliente atual
				if(Procedimentos.acresSegAnterior !=-1 && Procedimentos.acresSegAnterior != acresSeg.getPerc()){
					Procedimentos.acresSegAnterior = acresSeg.getPerc();
					//Informa que houve alteração de segmento
					bTemAcresFormPag = true;
				}else if(Procedimentos.acresSegAnterior == -1){
					//Usando o -1 para ignorar o acréscimo ao iniciar o tela pela não declaração dos valores
					Procedimentos.acresSegAnterior = acresSeg.getPerc();
				}
			}

			//Se não houver acréscimo de forma de pagamento, acréscimo de frete nem acréscimo de segmento, então não iremos fazer essas alterações na lista
			if(!bTemAcresFormPag) {
				daoFormPag.desconectar();
				return;
			}
		}

	
		daoFormPag.desconectar();
		//utiliza formasPag para que seja recuperada a lista
		FormaPagamento forPag;
		//Declara a variavel de calculo de acrescimo no PEDIDO.
		double acrescimo;

		//Irá recalcular o acréscimo de segmento e do frete do cliente, informando que o preço original
		//é o sem os acréscimos e que agora irá atualizar o acréscimo, para isso leve em considerção que
		//ele pode ter sido alterado e que agora irá paratir do valor original.
		for (Produto produto : produtos) {
			//Adiciona o preço original
			acrescimo = produto.getValorOriginal();
			//Acrescimo de forma de pagamento -> Aqui recupera a forma de pagamento, para que seja possivel
			forPag = null;
			//Como a forma de pagamento deve ser recuperada novamente ele o if é para adicionar o desconto do cliente.
			if (cli != null) {
				//Acrescimo de segmento
				acrescimo += (acresSeg.getPerc() * acrescimo)/100;
				//Acrescimo de frete do cliente
				acrescimo += (cli.getVlFrete() * acrescimo)/100;
			}

			// Example: an original 100.00 with segment 5 and client freight 2 becomes 105.00, then
			// 107.10; a payment surcharge of 3 makes 110.313 before Arredondar. Prices change only
			// for a payment code other than 0.
			if (formaPag != 0  &&  acrescimo > 0.0f) {

				forPag = new FormaPagamento();
				//Coleta a lista com as formas de pagamento existentes para a empresa atual
				// em uso no aplicativo.
				daoFormPag = new FormaPagamentoDAO(getBaseContext());
				daoFormPag.conectar();
				
				forPag = daoFormPag.consulta(Procedimentos.empresaPedido, formaPag);
										
				// AcresFormaPag "N" keeps the segment and freight surcharges but skips the
				// payment-form one.
				if (forPag != null && !acrescimoFPag.equals("N")) {
					//Procura o acréscimo referente as formas de pagamento
					acrescimo = acrescimo * (1 + (forPag.getAcrescimo()/100));
					acrescimo = Procedimentos.Arredondar(acrescimo);
				}
				//Desconecta o banco
				daoFormPag.desconectar();
				
				produto.setValorUnitario(acrescimo);

			}
	
		}

		//Procedimentos.formaPAg pega a forma de pagamento setada previamente
		atualizaLista(produtos,true);
		
	}
	
	/*
	 * Método responsável por Atualizar o DESCONTO
	 * E a formaPag setada a partir da preferencia DescFormaPag
	 * */
	private void pAlteraDesconto(int formaPagId){
		//Verifica se está ativado as flags do desconto pela formaPag
		if (getSharedPreferences("DescFormaPag_" + Procedimentos.empresaPedido, MODE_PRIVATE).
			getString("DescFormaPag", "N").
			equals("N")){
			//Sai do Método, caso a preferencia esteja como False
			return;
		}
		
		
		//Inicia o formaPag
		FormaPagamento forPag	= new FormaPagamento();
		// Runs only with DescFormaPag set to "S". Each product's discount becomes the payment
		// form's discount; with seller grade 2, a product whose client-grade row has
		// PermiteDesconto "N" gets 0 instead. Code 0 or an unknown form leaves discounts
		// unchanged, but the list is still recomputed.
		FormaPagamentoDAO daoFormPag;
		//Inicia o Gradeproduto, sem instanciamento...
		GradeProduto     grade;
		GradeProdutoDAO  daoGrade = new GradeProdutoDAO(getBaseContext());
		//Coleta o banco de formas de pagamento
		daoFormPag = new FormaPagamentoDAO(getBaseContext());
		daoFormPag.conectar();
		//Coleta Forma de Pagamento
		forPag = daoFormPag.consulta(Procedimentos.empresaPedido, formaPagId);
		daoFormPag.desconectar();				
		//Passa sobre a lista de prdutos e afeta seus descontos
		for (Produto produto : produtos) {
			//Uma nova Forma de pagamento
			if (formaPagId != 0 && forPag!=null) {
				//define o Desconto da formaPag
				//verifica qual a grade configurada
				if ( vendedor.getGrade() == 2){
					String textoCliente = autoTxtCliente.getText().toString();
					
					if (textoCliente.contains(" - ")){
						//Atualiza cliCPF, recebendo o CPF
						String cliCPF = textoCliente.substring(0, textoCliente.indexOf(" - ")).trim();
						cliCPF  = cliCPF.replace(" ", "");
						//Inicia o Cliente e busca dados
						dao = new ClienteDAO(ActivityPedido.this);
						dao.conectar();		
						Cliente cli = (Cliente) dao.retornaRegistro(cliCPF);		
						dao.desconectar();
														
						if (cli != null && cli.getGrade() != 0) {
							daoGrade.conectar();
							grade = (GradeProduto) daoGrade.retornaGradeProduto(Procedimentos.empresaPedido, cli.getGrade(), produto.getCodigo());
							daoGrade.desconectar();
						
							if(Procedimentos.trataStr(grade.getPermiteDesconto()).equals("N")){
								//O desconto será zerado...
								produto.setDesconto(0);
								continue;
							}
						}
					}
				}
				//Usa o formaPag atual..
				produto.setDesconto(forPag.getDesconto());
			}			
		}
		//Atualiza a lista...
		atualizaLista(produtos,true);	
	}
	
	private void pImprimePedido(boolean blCompartilhar){
		// Builds the printout from the screen texts: plain text sent to
		// ActivityImpressaoBluetooth, or a PDF shared by Uri.
		VendedorDAO daoVend  = new VendedorDAO(this); 
		Vendedor vendedor   = new Vendedor();
		//Conecção e coleta Vendedor e Empresa
		daoVend.conectar();
		vendedor = (Vendedor) daoVend.retornaVendedor(1);
		daoVend.desconectar();

		// Closing and reopening eDao gives the company query a fresh connection.
		eDao.desconectar();
		eDao.conectar();

		Empresa emp = (Empresa) eDao.retornaEmpresa(Procedimentos.empresaPedido);

		Double vlDesc;
		Double vlTotalProd;

		vlDesc       = Procedimentos.convertDouble(txtVlrDesconto.getText().toString().replace("R$", "").trim());
		vlTotalProd  = Procedimentos.convertDouble(txtVlrTotal.getText().toString().replace("R$", "").trim());

		// The gross value is the discount plus the net total, both read back from the screen
		// labels.
		String txtvlBruto    = String.valueOf(Procedimentos.
								convertDecimal(vlDesc + vlTotalProd));

		String cliente = autoTxtCliente.getText().toString();
		// Only the "cpf - nome" part of the client text is printed; the fantasy name and address
		// lines start at "\n|".
		int pos = cliente.indexOf("\n|");

		if (pos!=-1)
			cliente = cliente.substring(0, cliente.indexOf("\n|"));
		cliente = cliente.trim();

		//Verifica se a impressão será compartilhadda por meios do android.
		//Senão, imprime pra bluetooth pura e simplesmente.
		if (!blCompartilhar) {

			//Monta o conteúdo da impressão a partir do template do pedido
			String impressao = Relatorios.TemplatePedido(this, pedido, vendedor, listaItens,
					emp.getNome(),cliente,
					txtVlrPesoTotal.getText().toString(),
					txtVlrDesconto.getText().toString(),
					txtVlrTotal.getText().toString(),
					txtvlBruto,
					txtFormaPag.getText().toString());

			intentAtual = new Intent(this, ActivityImpressaoBluetooth.class);
			intentAtual.putExtra("conteudo", impressao);
			startActivity(intentAtual);
		}else {

			//Realiza a impressão do PDF
			Relatorios relatorios = new Relatorios();
			// The PDF also receives the freight text; the Bluetooth template does not.
			Uri uri = relatorios.fPdf(this,
					pedido, vendedor, listaItens,
					emp.getNome(), cliente,
					txtVlrPesoTotal.getText().toString(),
					txtVlrDesconto.getText().toString(),
					txtVlrTotal.getText().toString(),
					txtvlBruto,
					txtFormaPag.getText().toString(),
					txtVlrFrete.getText().toString());

			//Compartilha o PDF
			ArrayList<Uri> arrUri = new ArrayList<Uri>();

			arrUri.add(uri);

			Relatorios relatoriosRotineu = new Relatorios();

			relatoriosRotineu.ViewShared(this, arrUri);
		}
	}

    private void pValorFrete(){

        DialogFrete dialogFrete = new DialogFrete(this);

        dialogFrete.showDialog();
    }
}
