/*
 * Lets the user set up the device's single seller record: the web service address, company,
 * seller, route and price mode. onCreate fills the company and seller spinners from the local
 * database through carregaVendedor. onResume and onPause open and close the DAO connections that
 * the save menu and the clear-data dialogs use. The connection test runs ConexaoWs in the
 * background, which checks the service, reimports the company table from it and, on success,
 * records the typed URL in urlValidada. The save action accepts only a URL that matches
 * urlValidada, and it asks for confirmation before a route change clears clients, orders and
 * payment methods.
 */
package br.com.go.gold.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.conexaoweb.SincronizaLicencaTask;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.formaPagamento.FormaPagamentoDAO;
import br.com.go.gold.pedido.PedidoDAO;
import br.com.go.gold.persistencia.ImportaBancoDados;
import br.com.go.gold.util.Dispositivo;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.util.VerificarConexao;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ActivityConfiguracao extends Activity {

	/**
	 * Static, so the selected seller number and name are shared by every instance of this screen;
	 * they are filled by the seller spinner listener and read when saving.
	 */
	private static String numVend;
	private static String nomeVend;
	/**
	 * Route typed by the user, or -1 when the route field is empty.
	 */
	private int numRota;
	private Button botao, botaoImport, btnApagar;
	public Button btnSincConfig;
	private VerificarConexao con;
	private EditText edtUrlVendedor, edtRotaVend;
	private String url, urlValidada, URL;
	private static final String PREFS_NAMEEDIT = "senhaValorUnitario";
	/**
	 * Code of the chosen company, not its spinner position, except when the placeholder entry is
	 * selected.
	 */
	private int codEmp = 0, usuarioGold;
	private AlertDialog.Builder builder;
	private CheckBox chkLimparCliente, chkLimparPedidos;
	private boolean statusConexao, importa;
	public static TextView txtModelDisp, txtNSerie;

	private PedidoDAO daoPedido;
	private ClienteDAO daoCliente;
	private VendedorDAO dao;
	private FormaPagamentoDAO daoPagamento;

	private double vlCFlex;

	private Vendedor vendedor;
	private Spinner spEmpresa, spVendedor, spModoPreco;
	private ArrayAdapter<String> arrayAdapter, arrayAdapterVend;
	/**
	 * Spinner index of the stored company (placeholder at 0), computed in carregaVendedor and used
	 * to preselect it.
	 */
	private int codiEmp = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_configuracao);
		// Spinners stay disabled here, so their values come only from what carregaVendedor
		// preselects.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		builder = new AlertDialog.Builder(this);
		edtRotaVend = (EditText) findViewById(R.id.edtRotaVend);
		edtUrlVendedor = (EditText) findViewById(R.id.edtWsUrl);
		edtRotaVend.setEnabled(false);
		txtModelDisp = ((TextView) findViewById(R.id.txtModelDispositivo));
		txtNSerie = ((TextView) findViewById(R.id.txtNSerie));
		botao = (Button) findViewById(R.id.btnConexao);
		botaoImport = (Button) findViewById(R.id.btnImportaBd);
		btnSincConfig = (Button) findViewById(R.id.btnSincConfig);
		btnApagar = (Button) findViewById(R.id.btnApagar);
		btnApagar.setEnabled(false);
		spEmpresa = (Spinner) findViewById(R.id.spEmpresa);
		spVendedor = (Spinner) findViewById(R.id.spVendedor);
		spModoPreco = (Spinner) findViewById(R.id.spModoPreco);

		spEmpresa.setEnabled(false);
		spVendedor.setEnabled(false);
		spModoPreco.setEnabled(false);

		chkLimparCliente = (CheckBox) findViewById(R.id.chkLimparClientes);
		chkLimparPedidos = (CheckBox) findViewById(R.id.chkLimparPedidos);

		this.spEmpresa
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Entries look like "5 - LOJA": the code before " - " replaces the
						// position, so this gives 5; for the "0 - SELECIONE" placeholder codEmp
						// keeps the position, 0.
						codEmp = position;

						String inicio = parent.getItemAtPosition(position)
								.toString();
						inicio = (inicio.substring(0, inicio.indexOf(" - ")))
								.trim();

						if (!inicio.toString().equals("0")) {
							codEmp = Integer.parseInt(inicio);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		this.spVendedor
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// For "12 - JOAO", numVend becomes "12" and, because indexOf(" - ") is 2,
						// substring(4) trimmed gives nomeVend "JOAO"; the number 0 clears the
						// name.
						numVend = parent.getItemAtPosition(position)
								.toString();
						numVend = (numVend.substring(0, numVend.indexOf(" - ")))
								.trim();

						if (Integer.parseInt(numVend) == 0) {
							nomeVend = "";
						} else {
							nomeVend = parent.getItemAtPosition(position)
									.toString();
							int posiNumVend = (nomeVend.indexOf(" - "));
							nomeVend = nomeVend.substring(posiNumVend + 2)
									.trim();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// Runs before onResume, so it opens its own DAOs; the dao fields are still null at this
		// point.
		carregaVendedor();
		if (botaoImport != null) {
			importa = false;
			// A long press only arms the flag; the import itself starts in ImportaBd on a later
			// click.
			botaoImport.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					importa = true;
					return true;
				}
			});
		}
		getSharedPreferences("Configuracao_" + vendedor.getEmpresa(),
				MODE_PRIVATE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_tela_configuracao, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent i = new Intent(this, ActivityDashboard.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			return true;
		case R.id.menu_save:

			try {
				vendedor = new Vendedor();
				// Record id 1 is the single stored configuration; an id of -1 means none exists
				// yet and a new record is inserted.
				vendedor = (Vendedor) dao.retornaVendedor(1);
				this.url = edtUrlVendedor.getText().toString().replace(
						"http://", "").trim();
				// An entry such as "servidor" becomes "servidor/webtablet/service.asmx"; an entry
				// that already contains the path is left unchanged.
				int posiBarra = url.indexOf("/webtablet/service.asmx");

				if (url != null && url.length() != 0) {
					if (posiBarra == -1) {
						url = url + "/webtablet/service.asmx";
					}
				}

				String rota = edtRotaVend.getText().toString();

				if (rota == null || rota.length() == 0) {
					this.numRota = -1;
				} else {
					// A non-numeric route throws here and ends in the generic error toast below.
					this.numRota = Integer.valueOf(rota);
				}

				if (url != null && url.length() != 0) {

					// Any edit to the URL after the last successful test blocks saving until the
					// connection is tested again.
					if (!urlValidada.equals(edtUrlVendedor.getText()
							.toString())) {
						Toast.makeText(this,
								"Verifique a conexão com o WebService",
								Toast.LENGTH_SHORT).show();
						edtUrlVendedor.requestFocus();
						return true;
					}
					// Position 0 of the price mode spinner counts as no selection; the chosen
					// position is saved as the seller's grade.
					if (this.spModoPreco.getSelectedItemPosition() != 0) {

						// When the seller number is numeric, the user, flex value and company come
						// from that seller's database row; otherwise usuarioGold and vlCFlex keep
						// their previous values.
						if (Procedimentos.isNumeric(numVend)) {

							Vendedor obj = new Vendedor();
							obj = (Vendedor) dao.retornaVendedorPorNumero(Integer
									.valueOf(numVend));
							usuarioGold = obj.getUsuario();
							vlCFlex = obj.getvlCFlex();
							vendedor.setEmpresa(obj.getEmpresa());
						}

						// Saving goes ahead directly when the route is unchanged or no record
						// exists yet; a changed route first asks for confirmation.
						if (numRota == vendedor.getRota()
								|| vendedor.getId() == -1) {
							inseriVendedor(vendedor, numRota, usuarioGold,
									vlCFlex);
						} else {
							openDialog(new OnConfirm() {

								@Override
								public void OnReturn(Boolean confirmado) {

									if (confirmado) {
										// Confirming a route change wipes the client, order and
										// payment tables and clears the sync date and time before
										// saving.
										daoCliente.limparTabelaCliente();
										daoPedido.limparTabelaPedidos();
										daoPagamento.limparTabela();
										vendedor.setSincronizado(null);
										vendedor.setHoraSinc(null);
										inseriVendedor(vendedor, numRota,
												usuarioGold, vlCFlex);
									}
								}
							});

						}

					} else {
						Toast.makeText(this,
								"Informe o modo de preço dos produtos",
								Toast.LENGTH_SHORT).show();
						spModoPreco.requestFocusFromTouch();
					}

				} else {
					Toast.makeText(this, "Informe a URL", Toast.LENGTH_SHORT)
							.show();
					edtUrlVendedor.requestFocus();
				}
			} catch (Exception e) {
				Log.e("ERRO", "Erro ao salvar configurações", e);
				Toast.makeText(this, "Erro ao salvar configurações",
						Toast.LENGTH_SHORT).show();
			}

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		// The DAOs are connected on every resume and closed in onPause, so the save action and the
		// dialogs may only run while the screen is in the foreground.
		dao = new VendedorDAO(this);
		dao.conectar();
		daoCliente = new ClienteDAO(this);
		daoCliente.conectar();
		daoPedido = new PedidoDAO(this);
		daoPedido.conectar();
		daoPagamento = new FormaPagamentoDAO(this);
		daoPagamento.conectar();
		super.onResume();
	}

	@Override
	protected void onPause() {
		dao.desconectar();
		daoCliente.desconectar();
		daoPedido.desconectar();
		daoPagamento.desconectar();
		super.onPause();
	}

	public void limparHostIp(View v) {
		edtUrlVendedor.setText("");
		edtUrlVendedor.requestFocus();
	}

	/**
	 * The shared builder is reused, so each call replaces the previous buttons; with neither box
	 * checked no dialog is shown.
	 */
	public void limparDadosBanco(View v) {

		builder.setIcon(R.drawable.acao_duvida2);
		builder.setTitle("Limpar dados");

		if (chkLimparCliente.isChecked() && chkLimparPedidos.isChecked()) {
			// Limpar todos os dados
			builder.setTitle("Limpar dados");
			builder.setMessage("Deseja limpar os dados de Clientes e Pedidos?");
			builder.setPositiveButton("Sim",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Limpar cliente
							daoCliente.limparTabelaCliente();
							// Limpar pedido
							daoPedido.limparTabelaPedidos();
							chkLimparCliente.setChecked(false);
							chkLimparPedidos.setChecked(false);

							Toast toast = Toast
									.makeText(
											getApplicationContext(),
											"Dados de Clientes e Pedidos foram limpos com sucesso!",
											Toast.LENGTH_SHORT);
							toast.show();
						}
					});

			builder.setNegativeButton("Não",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			AlertDialog alerta = builder.create();
			alerta.show();

		} else if (chkLimparCliente.isChecked()) {
			// Limpar dados de cliente
			builder.setMessage("Deseja limpar os dados de Clientes?");
			builder.setPositiveButton("Sim",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Limpar cliente
							daoCliente.limparTabelaCliente();
							chkLimparCliente.setChecked(false);
							Toast toast = Toast.makeText(getApplicationContext(),
									"Dados de Clientes foram limpos com sucesso!",
									Toast.LENGTH_SHORT);
							toast.show();
						}
					});

			builder.setNegativeButton("Não",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			AlertDialog alerta = builder.create();
			alerta.show();

		} else if (chkLimparPedidos.isChecked()) {
			// Limpar dados de pedidos
			builder.setMessage("Deseja limpar os dados de Pedidos?");
			builder.setPositiveButton("Sim",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Limpar pedidos
							daoPedido.limparTabelaPedidos();
							chkLimparPedidos.setChecked(false);
							Toast toast = Toast
									.makeText(
											getApplicationContext(),
											"Dados de Pedidos foram limpos com sucesso!",
											Toast.LENGTH_SHORT);
							toast.show();
						}
					});

			builder.setNegativeButton("Não",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			AlertDialog alerta = builder.create();
			alerta.show();

		}

	}

	public void ImportaBd(View v) {

		// Runs the import only after a long press has set the flag, and clears it so the next
		// plain click does nothing.
		if (importa) {
			new ImportaBancoDados(this);
			importa = false;
		}
	}

	public void testaConexao(View view) {

		try {
			// Alterar a cor do texto do botão
			Spannable texto = new SpannableString(
					"Verificar Conexão com WebService");
			// The span covers the whole 32-character label, as each span below covers its own full
			// text (26, 28, 25 and 37 characters).
			texto.setSpan(
					new ForegroundColorSpan(getApplicationContext()
							.getResources().getColor(R.color.branco)), 0, 32,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			botao.setText(texto);
			// -----------------------------------

			// remove o prefixo "http://" da URL informada

			this.url = edtUrlVendedor.getText().toString()
					.replace("http://", "").trim();
			con = new VerificarConexao(this);
			int posiBarra = url.indexOf("/webtablet/service.asmx");

			if (url != null && url.length() != 0) {
				if (posiBarra == -1) {
					url = url + "/webtablet/service.asmx";
				}
			}

			// The device's network is checked first; only then is the web service probed on a
			// background thread.
			if (con.verificaConexao()) {
				if (url != null && url.length() != 0) {
					this.URL = "http://" + this.url;
					// Reset before each test so onPostExecute reports failure unless
					// doInBackground sets it again.
					statusConexao = false;
					new ConexaoWs().execute();
				} else {
					// The literal 1 is Toast.LENGTH_LONG.
					Toast.makeText(getApplicationContext(), "Informe a URL", 1)
							.show();
				}
			} else {
				Toast.makeText(this, "Sem conexão com a internet",
						Toast.LENGTH_SHORT).show();
				texto = new SpannableString(
						"Sem conexão com a internet");
				texto.setSpan(new ForegroundColorSpan(Color.RED), 0, 26,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				botao.setText(texto);
			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Problemas ao tentar conectar", 1).show();
			Spannable texto = new SpannableString(
					"Problemas ao tentar conectar");
			texto.setSpan(new ForegroundColorSpan(Color.RED), 0, 28,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			botao.setText(texto);
		}

	}

	public void consultaConfiguracoes(View v) {

		try {
			Timer timer = new Timer();
			// The license sync is started with a fresh Timer and this activity passed as both
			// context and owner.
			SincronizaLicencaTask s = new SincronizaLicencaTask(
					ActivityConfiguracao.this, 0, timer,
					ActivityConfiguracao.this);
			s.execute();
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	public void inseriVendedor(Vendedor vendedor, int rota, int usuario,
			double vlValorCfLex) {
		// A new record takes its seller number and name from the stored seller list entry whose
		// number matches numVend, or 0 and an empty name when there is no match or no list.
		if (vendedor.getId() == -1) {
			vendedor.setUrl(url);
			vendedor.setEmpresa(codEmp);
			vendedor.setNumero(0);
			vendedor.setNome("");
			vendedor.setRota(rota);
			vendedor.setGrade(this.spModoPreco.getSelectedItemPosition());
			vendedor.setUsuario(usuario);
			vendedor.setvlCFlex(vlValorCfLex);
			List<Vendedor> itensVendedor = new ArrayList<Vendedor>();
			itensVendedor = (ArrayList<Vendedor>) dao.retornaRegistros("VND_NUM", true);

			if (itensVendedor != null) {
				for (Vendedor vend : itensVendedor) {
					if (vend.getNumero() == Integer.valueOf(numVend)) {
						vendedor.setNumero(vend.getNumero());
						vendedor.setNome(vend.getNome().toString());
					}
				}
			} else {
				vendedor.setNumero(0);
				vendedor.setNome("");
			}
			dao.inserirRegistro(vendedor);
			finish();
		} else {
			vendedor.setUrl(url);
			vendedor.setEmpresa(codEmp);
			// A missing seller selection is saved as seller number 0.
			if (numVend == null) {
				numVend = "0";
			}
			vendedor.setNumero(Integer.valueOf(numVend));
			vendedor.setNome(nomeVend);
			vendedor.setRota(rota);
			vendedor.setGrade(this.spModoPreco.getSelectedItemPosition());
			vendedor.setUsuario(usuario);
			vendedor.setvlCFlex(vlValorCfLex);
			// An existing configuration is always written back as record id 1.
			dao.alterarVendedor(1, vendedor);
			finish();
		}
		// Publishes the chosen company code for the rest of the app; the toast uses the
		// application context so it still shows after finish().
		Procedimentos.empresa = codEmp;
		Toast.makeText(getApplicationContext(),
				"Configurações salvas com sucesso!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The flag statusConexao is written on the worker thread and read in onPostExecute on the UI
	 * thread.
	 */
	public class ConexaoWs extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {

				// The company import runs only when the service answers, and on the worker thread,
				// so its sleeps do not block the screen.
				if (Procedimentos.verificaConexaoWs(URL)) {
					statusConexao = true;
					importaEmpresa();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (statusConexao) {
				Toast.makeText(getApplicationContext(),
						"Conexão com WebService OK", 1).show();
				// Alterar a cor do texto do botão
				Spannable texto = new SpannableString(
						"Conexão com WebService OK");
				texto.setSpan(new ForegroundColorSpan(getApplicationContext()
						.getResources().getColor(R.color.verdeEscuro)), 0, 25,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				botao.setText(texto);
				// Stores the field text as it stands now, which the save action later compares
				// against.
				urlValidada = edtUrlVendedor.getText().toString();
			} else {
				Toast.makeText(getApplicationContext(),
						"Problemas na conexão com o WebService", 1).show();
				Spannable texto = new SpannableString(
						"Problemas na conexão com o WebService");
				texto.setSpan(new ForegroundColorSpan(Color.RED), 0, 37,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				botao.setText(texto);
			}
		}
	}

	private void importaEmpresa() {

		try {

			String SOAP_ACTION, METHOD_NAME, NAMESPACE = "http://tempuri.org/";
			METHOD_NAME = "fConsultaEmpresa";
			SOAP_ACTION = NAMESPACE + METHOD_NAME;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			request.addProperty("usuario", "system");
			request.addProperty("senha", "forca");
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			envelope.bodyOut = request;

			HttpTransportSE ht = new HttpTransportSE(URL);
			ht.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");

			ht.call(SOAP_ACTION, envelope);
			// ksoap2 renders an empty response as "anyType{}", which here means no company is
			// registered, and the local table is left untouched.
			String resultado = envelope.getResponse().toString();

			// verifica se o resultado retornou vazio, indicando que não
			// há empresa cadastrada.
			if (!resultado.equals("anyType{}")) {
				// Records are separated by ";" and fields by "*", with 11 fields per record in
				// order: code, name, trade name, CNPJ, address, number, CEP, city, UF, state
				// registration and phone.
				String reultadoWs[] = resultado.split("\\;");
				Empresa empresa = new Empresa();

				// A separate connection from the activity's VendedorDAO field, opened and closed
				// within this import.
				EmpresaDAO dao = new EmpresaDAO(getApplicationContext());
				dao.conectar();

				if (reultadoWs.length != 0) {
					// limpa dos dados na tabela empresa
					dao.limparTabela();
					Thread.sleep(100);
					int ultimoElemento = reultadoWs.length - 1;

					for (int i = 0; i <= ultimoElemento; i++) {

						// A record with fewer than 11 fields, or a non-numeric code, throws; the
						// catch below ends the import, and the records inserted before it stay in
						// the table.
						String repartir[] = reultadoWs[i].split("\\*");

						empresa.setCodigo(Integer
								.parseInt(repartir[0].toString()));
						empresa.setNome(repartir[1].toString());
						empresa.setNomeFantasia(repartir[2].toString());
						empresa.setCnpj(repartir[3].toString());
						empresa.setEndereco(repartir[4].toString());
						empresa.setNumero(repartir[5].toString());
						empresa.setCEP(repartir[6].toString());
						empresa.setCidade(repartir[7].toString());
						empresa.setUf(repartir[8].toString());
						empresa.setIncricaoEstadual(repartir[9].toString());
						empresa.setFone(repartir[10].toString());

						dao.inserirRegistro(empresa);
						// The pause runs after each insert, so importing N companies takes at
						// least N seconds.
						Thread.sleep(1000);
					}
				}
				Log.e("TAG", "Importação empresa!");
				dao.desconectar();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only "Sim" calls back with true; "Não" just closes the dialog, so nothing is saved or
	 * cleared.
	 */
	private void openDialog(final OnConfirm onConfirm) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.acao_duvida2);
		builder.setTitle("Limpar dados");
		builder.setMessage("Caso seja alterada a rota os dados referentes "
				+ "\na cliente, pedidos e forma de pagamento serão removidos."
				+ "\n\nDeseja realmente continuar?");

		builder.setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onConfirm.OnReturn(true);
					}
				});
		builder.setNegativeButton("Não",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	public void carregaVendedor() {
		VendedorDAO dao = new VendedorDAO(this);
		dao.conectar();

		// May hold the -1 id placeholder when no configuration has been saved; later code branches
		// on getId().
		vendedor = (Vendedor) dao.retornaVendedor(1);

		EmpresaDAO daoEmp = new EmpresaDAO(this);
		daoEmp.conectar();
		VendedorDAO daoVend = new VendedorDAO(this);
		daoVend.conectar();

		List<Empresa> listVirtual = new ArrayList<Empresa>();

		listVirtual = (ArrayList<Empresa>) daoEmp.retornaRegistros("EMP_CODI", true);
		List<String> lista = new ArrayList<String>();
		List<String> listaVend = new ArrayList<String>();

		if (txtModelDisp != null)
			txtModelDisp.setText("Modelo do Dispositivo: " + Build.MODEL);

		txtNSerie.setText("N. Dispositivo: " + Dispositivo.idDispositivo(this));
		// The placeholder is always index 0, which is why matching companies are offset by one
		// below.
		lista.add("0 - SELECIONE");

		if (listVirtual != null) {
			int quantidade = 0;

			for (Empresa Emp : listVirtual) {
				lista.add(Emp.getCodigo() + " - " + Emp.getNomeFantasia());

				// a posição 0 do spinner é "0 - SELECIONE"
				if (Emp.getCodigo() == vendedor.getEmpresa()) {
					// For stored company codes 3 and 7 and a seller in company 7, the list is
					// placeholder, "3 - ...", "7 - ...", and codiEmp becomes 2.
					codiEmp = quantidade + 1;
				}
				quantidade++;
			}

			arrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_dropdown_item, lista);
			spEmpresa.setAdapter(arrayAdapter);
			if (listVirtual.size() > 0) {
				// Seller entries are taken from the database for the stored company only, whether
				// or not the company table has rows.
				listaVend = daoVend.usingDistinct(vendedor.getEmpresa());
			}
		} else {
			listaVend = daoVend.usingDistinct(vendedor.getEmpresa());
		}

		dao.desconectar();
		daoEmp.desconectar();
		daoVend.desconectar();

		arrayAdapterVend = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, listaVend);
		spVendedor.setAdapter(arrayAdapterVend);

		// Starts empty so an unconfigured device must pass the connection test before saving.
		urlValidada = "";
		if (vendedor.getId() == 1) {

			// The selection is found by rebuilding the same "number - name" text that the seller
			// list holds.
			String codConcatNome = String.valueOf(vendedor.getNumero() + " - "
					+ vendedor.getNome());
			int posicao = arrayAdapterVend.getPosition(codConcatNome);
			spVendedor.setSelection(posicao);

			// The service path is stripped for display and the result counts as already validated,
			// so saving without editing the URL needs no new test.
			edtUrlVendedor.setText(vendedor.getUrl().toString()
					.replace("/webtablet/service.asmx", ""));
			urlValidada = edtUrlVendedor.getText().toString();
			String rota = String.valueOf(vendedor.getRota());
			edtRotaVend.setText(rota);
			spEmpresa.setSelection(codiEmp);

			if (this.spModoPreco != null) {
				this.spModoPreco.setSelection(vendedor.getGrade());
			}
		}
	}
}
