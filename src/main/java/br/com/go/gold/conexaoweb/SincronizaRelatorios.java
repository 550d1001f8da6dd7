/*
 * Runs a background SOAP request that downloads six months of per-product sales for the stored
 * salesperson and replaces the local product report table with the result. onPreExecute reads
 * salesperson record 1, builds the service URL, and opens the report DAO and progress dialog only
 * when the URL and salesperson number are set. doInBackground and onPostExecute repeat that same
 * test, so they act only when that setup ran. relatorioPorProduto parses the response, inserts the
 * rows and publishes progress, and leaves a status text in msg that onPostExecute shows in an
 * alert before closing the DAO.
 */
package br.com.go.gold.conexaoweb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.relatorios.RelProdutoDAO;
import br.com.go.gold.relatorios.RelatorioProduto;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.util.VerificarConexao;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SincronizaRelatorios extends AsyncTask<ArrayList<Integer>, Integer, Void> {
	private ProgressDialog dialog;
	private Context context;
	private String dataI;
	private String dataF;
	/**
	 * Kept as a field so the button listeners, which are built before the alert exists, can
	 * dismiss it once it is shown.
	 */
	private AlertDialog dialogAlert;
	private RelProdutoDAO rpDao;
	private Vendedor vendedor;
	
	//para acesso ao WebService
	private String USUARIO;
	private String SENHA;
	private String NAMESPACE;
	private String URL;
	private String SOAP_ACTION;
	private String METHOD_NAME;
	private SoapSerializationEnvelope envelope;

	/**
	 * Stays null unless relatorioPorProduto reaches its end or catches an exception; null makes
	 * onPostExecute show the generic failure text.
	 */
	private String msg;
	/**
	 * Progress text that relatorioPorProduto cycles through four dot variants, one step per
	 * inserted row.
	 */
	private String atualizando;

	public SincronizaRelatorios(Context context) {
		this.context = context;
		// The query window runs from six months before today up to today, fixed when the task is
		// constructed.
		dataI = ManipulaDatas.buscaMesAnterior(
				ManipulaDatas.getDataAtual(), 6);
		dataF = ManipulaDatas.getDataAtual();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		USUARIO = "system";
		SENHA = "SENHA_DO_SERVICO";
		NAMESPACE = "http://tempuri.org/";

		new VerificarConexao(context);

		VendedorDAO vendedorDAO = new VendedorDAO(context);
		vendedor = new Vendedor();
		vendedorDAO.conectar();		
		// Record 1 is the only salesperson read; its URL, number and company drive the whole
		// request.
		vendedor = (Vendedor) vendedorDAO.retornaVendedor(1);

		// If either check fails, only a toast is shown and rpDao and dialog stay null, which is
		// why the later callbacks repeat this test before touching them.
		if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {	
			if (vendedor.getNumero() != 0) {
				atualizando = "Atualizando .";
				URL = "http://" + vendedor.getUrl().toString();
				vendedorDAO.desconectar();
				
				rpDao = new RelProdutoDAO(context);
				rpDao.conectar();
			
				dialog = new ProgressDialog(context);
				dialog.setTitle("Atualizando relatórios");
				dialog.setMessage("Iniciando consulta dos últimos 6 meses...");
				dialog.setIcon(R.drawable.acao_atualizar2);
				// Not cancellable, so the user cannot close it while rows are being replaced.
				dialog.setCancelable(false);
				dialog.show();
			} else {
				vendedorDAO.desconectar();
				Toast.makeText(context, "Informe o vendedor", Toast.LENGTH_LONG).show();
			}
		} else {
			vendedorDAO.desconectar();
			Toast.makeText(context, "Informe a URL", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Void doInBackground(ArrayList<Integer>... params) {
		if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {	
			if (vendedor.getNumero() != 0) {
				relatorioPorProduto();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0 
				&& vendedor.getNumero() != 0) {
			// Reached only when onPreExecute created the dialog, by the same URL and number test.
			if(dialog.isShowing())
				dialog.dismiss();

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Sincronização de Relatórios");
			if(msg != null) {
				builder.setMessage(msg);
				builder.setIcon(R.drawable.acao_informacao);
				builder.setPositiveButton("Confirmar", 
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialogAlert.dismiss();
					}
				});
			} else if(msg == null) {
				builder.setMessage("Não foi possível atualizar os relatórios");
				builder.setIcon(R.drawable.acao_atencao2);
				builder.setPositiveButton("Confirmar", 
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialogAlert.dismiss();
					}
				});
			}
			dialogAlert = builder.create();
			dialogAlert.show();
			
			// Closes the DAO that onPreExecute opened, after the alert is already displayed.
			rpDao.desconectar(); 
			
			super.onPostExecute(result);
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] is the zero-based index of the row just inserted; the message shows the
		// current dot variant.
		dialog.setProgress(values[0]);
		dialog.setMessage(atualizando);
	}
	
	//Métodos para acesso ao WebService 	

	protected void relatorioPorProduto() {
		String r = "";
		try {
			if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
				SOAP_ACTION = NAMESPACE+"fConsultaVendaPorProdutos";
				METHOD_NAME = "fConsultaVendaPorProdutos";

				SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
				envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				soapObject.addProperty("usuario", USUARIO); 
				soapObject.addProperty("senha", SENHA); 
				soapObject.addProperty("empresa", String.valueOf(vendedor.getEmpresa()));
				soapObject.addProperty("vendedor", String.valueOf(vendedor.getNumero()));
				soapObject.addProperty("DataIni", dataI); 
				soapObject.addProperty("DataFim", dataF); 
				envelope.setOutputSoapObject(soapObject);
				// dotNet makes ksoap2 encode the request in the form .NET SOAP services expect.
				envelope.dotNet = true;
				envelope.bodyOut = soapObject;

				// Timeout of 20000 ms; when the call fails, the exception is caught below and its
				// text becomes msg.
				HttpTransportSE ht = new HttpTransportSE(URL, 20000);
				ht.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");		

				ht.call(SOAP_ACTION, envelope);

				r = envelope.getResponse().toString();

				// When the response is the ksoap2 empty-object text, nothing is parsed and the
				// existing table is left as it is.
				if (!r.equals("anyType{}")) {		
					// Records are separated by ";;" and the fields inside each record by "*:", so
					// "a*:b;;c*:d" yields the records "a*:b" and "c*:d", each then split into its
					// own fields.
					String dados[] = r.split("\\;;");
					// The table is emptied only after a non-empty response arrives; if parsing
					// fails partway, the rows inserted before the failing record remain.
					rpDao.limparTabela();
					for (int i = 0; i <= dados.length - 1; i++) {
						String[] itens = dados[i].split("\\*:");
						RelatorioProduto rp = new RelatorioProduto();
						// Each record must have at least 14 fields; too few, or a non-numeric
						// company or salesperson, throws a RuntimeException that is caught below.
						rp.setEmpresa(Integer.parseInt(itens[0].toString()));
						rp.setVendedor(Integer.parseInt(itens[1].toString()));
						rp.setNota(Procedimentos.convertInteiro(itens[2]));
						rp.setProduto(itens[3].toString());
						rp.setDescProduto(itens[4].toString());
						rp.setQuantidade(Procedimentos.convertDouble(itens[5]));
						rp.setValorProduto(Procedimentos.convertDouble(itens[6]));
						rp.setValorDesp(Procedimentos.convertDouble(itens[7]));
						rp.setValorFret(Procedimentos.convertDouble(itens[8]));
						rp.setValorSeg(Procedimentos.convertDouble(itens[9]));
						rp.setValorIpi(Procedimentos.convertDouble(itens[10]));
						rp.setData(itens[11].toString());
						rp.setIcmsST(Procedimentos.convertDouble(itens[12]));
						rp.setTipo(itens[13].toString());
						rpDao.inserirRegistro(rp);

						// Cycles "." to ".." to "..." to no dots and back to ".", one step per
						// row.
						if (atualizando.equals("Atualizando .")) {
							atualizando = "Atualizando ..";
						} else if (atualizando.equals("Atualizando ..")) {
							atualizando = "Atualizando ...";
						} else if (atualizando.equals("Atualizando ...")) {
							atualizando = "Atualizando";
						} else if (atualizando.equals("Atualizando")) {
							atualizando = "Atualizando .";
						}	

						publishProgress(i);
					}											
				}
				// Also set when the response was empty, in which case the table keeps its old
				// rows.
				msg = "Sincronização completa";
			}
		} catch (EOFException e) {
			msg = e.toString();
		} catch (HttpResponseException e) {
			msg = e.toString();
		} catch (IOException e) {
			msg = e.toString();
		} catch (XmlPullParserException e) {
			msg = e.toString();
		} catch (RuntimeException e) {
			msg = e.toString();
		}
	}
}
