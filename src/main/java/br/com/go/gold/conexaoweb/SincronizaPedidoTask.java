/*
 * Refreshes tracking data for a list of orders from a SOAP web service in the background.
 * onPreExecute reads local seller record 1 for the URL, reads the credit-limit preference for
 * Procedimentos.empresaPedido, optionally shows a progress dialog and opens the order DAO.
 * doInBackground calls fConsultaAcompanhamentoPedido for each order that has an IdGold, saves the
 * returned text into the order and, when the preference is "S", adds the order total to the
 * client's active debt once. onPostExecute closes the dialog, shows an alert on failure, reloads
 * the list screen and closes the DAO.
 */
package br.com.go.gold.conexaoweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.lista.ListaActivityPedidos;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.PedidoDAO;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SincronizaPedidoTask extends AsyncTask<Void, Void, Void> {
	
	private ProgressDialog dialog;
	private String URL, USUARIO, SENHA, msg, METHOD_NAME, SOAP_ACTION, NAMESPACE;
	/**
	 * statusConexao becomes true once syncing starts and false on any exception; progress decides
	 * whether the dialogs are used at all.
	 */
	private boolean statusConexao, progress;
	private AlertDialog dialogAlert;
	private final Activity activity;
	private SoapSerializationEnvelope envelope;
	private Vendedor vendedor;
	private VendedorDAO vDao;
	private PedidoDAO peDao;
	private ClienteDAO daoCliente;
	private ListaActivityPedidos listPed;
	private ArrayList<Pedido> listaPedidos;
	/**
	 * "S" or "N", read from a preferences file named per company; "N" when nothing is stored.
	 */
	private String utilizaLimCred;

	public SincronizaPedidoTask(Activity activity, ListaActivityPedidos listPed, boolean progress,
			ArrayList<Pedido> listaPedidos) {
		this.activity = activity;
		this.listPed = listPed;
		this.progress = progress;
		this.listaPedidos = listaPedidos;
		
		// dialog exists only when progress is true, and every later use of it is guarded by the
		// same flag.
		if (progress == true) {
			dialog = new ProgressDialog(activity);
			new ProgressDialog(activity);
		}
	}

	@Override
	protected void onPreExecute() {
		USUARIO = "system";
		SENHA = "forca";
		NAMESPACE = "http://tempuri.org/";
		msg = "";
		vDao = new VendedorDAO(activity);
		vendedor = new Vendedor();
        vDao.conectar();
        vendedor = (Vendedor) vDao.retornaVendedor(1);
        daoCliente = new ClienteDAO(activity);
		utilizaLimCred = activity.getSharedPreferences(
                "LimiteCred_" + Procedimentos.empresaPedido, Context.MODE_PRIVATE).getString("LimiteCred", "N");
		// Without a URL, only a toast is shown and peDao stays null; doInBackground and
		// onPostExecute repeat this check, so nothing else runs.
		if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
			if (Procedimentos.empresaPedido == 0) {
				vendedor.setEmpresa(1);
			}
			URL = "http://" + vendedor.getUrl().toString();
			vDao.desconectar();
			if (progress == true) {
				dialog.setTitle("Sincronizando Pedidos");
				dialog.setMessage("Por favor aguarde, isso pode levar alguns minutos.");
				dialog.setIcon(R.drawable.acao_atualizar);
				dialog.setCancelable(false);
				dialog.show();
			}
			peDao = new PedidoDAO(activity);
			peDao.conectar();
			super.onPreExecute();
		} else {
			vDao.desconectar();
			Toast.makeText(activity, "Informe a URL", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Void doInBackground(Void... arg) {
		try {
			// One exception from any order ends the whole loop; orders saved before it keep their
			// changes, so if the third call fails the first two are already updated.
			if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
				statusConexao = true;
				SOAP_ACTION = "http://tempuri.org/fConsultaAcompanhamentoPedido";
				METHOD_NAME = "fConsultaAcompanhamentoPedido";
				for (Pedido pd : listaPedidos) {
					// Orders with an IdGold of 0 are skipped with no request.
					if (pd.getIdGold() != 0) {
						SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
						envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
						
						request.addProperty(Procedimentos.setProperty("usuario", USUARIO));
						request.addProperty(Procedimentos.setProperty("senha", SENHA));
						// The company sent comes from Procedimentos.empresaPedido, not from the
						// seller record.
						request.addProperty(Procedimentos.setProperty("empresa", String.valueOf(Procedimentos.empresaPedido)));
						request.addProperty(Procedimentos.setProperty("pedido", String.valueOf(pd.getIdGold())));
	
						envelope.dotNet = true;
						envelope.bodyOut = request;
	
						envelope.setOutputSoapObject(request);
	
						HttpTransportSE aht = new HttpTransportSE(URL);
						aht.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
						aht.debug = true;
						aht.call(SOAP_ACTION, envelope);
						Object retorno = envelope.getResponse();
						// A null response or one that prints as anyType{} leaves the order
						// unchanged.
						if (retorno != null) {
							String resultado = retorno.toString();
							if (!resultado.equals("anyType{}")) {
								String[] novoPedido = resultado.split("\\;;");
								// pedido is the same object as pd, so the later change to pd is
								// also saved by alterarPedido.
								Pedido pedido = pd;
								// Atualiza o gold mobile
								pedido.setEmpresa(pd.getEmpresa());
								pedido.setId(pd.getId());
								pedido.setNumPedido(pd.getNumPedido());
								pedido.setCpfCliente(pd.getCpfCliente());
								pedido.setNumVendedor(pd.getNumVendedor());
								pedido.setVlrTotal(pd.getVlrTotal());
								pedido.setData(pd.getData());
								pedido.setObservacao(pd.getObservacao());
								pedido.setFormaPag(pd.getFormaPag());
								pedido.setStatus(pd.getStatus());
								pedido.setVlrDesconto(pd.getVlrDesconto());
								pedido.setIdGold(pd.getIdGold());
								// Seta o acompanhamento retornado pelo webservice; depois é passado para a alteração.
								pedido.setAcomp(resultado);
								// Adiciona o valor do pedido à dívida ativa do cliente.
                                if(pd.getDeduzidoCredito() == -1 && utilizaLimCred.equals("S")) {
                                	// A value of -1 means the total has not yet been added; for
                                	// example, a debt of 100 and a total of 50 become 150.
                                	daoCliente.conectar();
                                	Cliente cliente = (Cliente) daoCliente.retornaRegistro(pedido.getCpfCliente());
                                	if(cliente != null) {
                                		cliente.setDividaAtiva(cliente.getDividaAtiva()+pedido.getVlrTotal());
                                		daoCliente.alterarCliente(pd.getCpfCliente(), cliente);
                                	}
                                	daoCliente.desconectar();
                                }
								// Diz que o pedido foi deduzido do limite
                        		pd.setDeduzidoCredito(1);
								// The deduction flag is set to 1 even when the preference is "N"
								// or the client is not found, so the order is never added to the
								// debt on a later sync.
								peDao.alterarPedido(Procedimentos.empresaPedido, pedido.getId(), pedido);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			statusConexao = false;
			msg = e.toString();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Same guard as onPreExecute, so peDao is closed only when it was opened.
		if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
			if (progress == true) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// The alert shows the exception text when there is one and a generic connection
				// message when msg is empty.
				if (statusConexao == false) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("Importação de Pedidos");
					if (!msg.equals("")) {
						builder.setMessage(msg);
						builder.setIcon(R.drawable.acao_atencao2);
						builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// dialogAlert is assigned before show, so it is set by the time
								// the button is pressed.
								dialogAlert.dismiss();
							}
						});
					} else {
						builder.setMessage("Problemas na conexão com o WebService");
						builder.setIcon(R.drawable.acao_atencao2);
						builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialogAlert.dismiss();
							}
						});
					}
					dialogAlert = builder.create();
					dialogAlert.show();
				}
			}
			if (listPed != null){
				// Recarrega a lista
				listPed.recarregaLista();
			}
			peDao.desconectar();
			super.onPostExecute(result);
		}
	}
}
