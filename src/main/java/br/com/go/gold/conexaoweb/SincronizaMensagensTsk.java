/*
 * Downloads messages and then the seller list from a SOAP web service in the background, saving
 * both into the local database. The static SincronizaMensagens must be called first, because the
 * context and company stored in its static fields are used by every later step. onPreExecute, or
 * PopulaVariaveis when the task is not run through execute, loads local seller record 1, builds
 * the URL from it and opens mDao. doInBackground then stores the messages and calls
 * importaVendedor, and onPostExecute closes mDao and shows a toast when at least one message was
 * stored.
 */
package br.com.go.gold.conexaoweb;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import br.com.go.gold.mensagem.Mensagem;
import br.com.go.gold.mensagem.MensagemDAO;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpResponseException;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SincronizaMensagensTsk extends AsyncTask<ArrayList<Integer>, Integer, Void> {

	/**
	 * Static, so every instance shares the value passed most recently to SincronizaMensagens.
	 */
	private static Context context;
	/**
	 * Sent as the "empresa" property to fConsultaVendedores and passed to limparTabela.
	 */
	private static String empresaConsulta;
	private String URL, USUARIO, SENHA, METHOD_NAME, SOAP_ACTION, NAMESPACE;
	private SoapSerializationEnvelope envelope;
	private Vendedor vendedor;
	private MensagemDAO mDao;
	/**
	 * Set true only after a message has been parsed and saved without an exception; onPostExecute
	 * reads it to decide on the toast.
	 */
	private boolean mensagem;
	
	/**
	 * Must run before execute or PopulaVariaveis, or context is still null when the DAOs are
	 * built.
	 */
	public static void SincronizaMensagens(Context contxt, String empresa){
		context = contxt;
		empresaConsulta = empresa;
	}

	@Override
	protected void onPreExecute() {
		USUARIO = "system";
		SENHA = "forca";
		NAMESPACE = "http://tempuri.org/";
		VendedorDAO vDao = new VendedorDAO(context);
		vendedor = new Vendedor();
		vDao.conectar();
		vendedor = (Vendedor) vDao.retornaVendedor(1);
        try {
    		// mDao is created only when the seller has a URL; doInBackground and onPostExecute
    		// test the same condition, so they never touch a null mDao.
    		if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
    			if (vendedor.getEmpresa() == 0) {
    				vendedor.setEmpresa(1);
    			}
    			URL = "http://" + vendedor.getUrl().toString();
    			mDao = new MensagemDAO(context);
    			mDao.conectar();
    			super.onPreExecute();
    		}
		} catch (Exception e) {
		} finally {
			vDao.desconectar();
		}
	}
	
	/**
	 * Does the same setup as onPreExecute with the given context, but logs failures instead of
	 * ignoring them and does not call super; importaVendedor still uses the static context.
	 */
	public void PopulaVariaveis(Context contx) {
		USUARIO = "system";
		SENHA = "forca";
		NAMESPACE = "http://tempuri.org/";
		VendedorDAO vDao = new VendedorDAO(contx);
		vendedor = new Vendedor();
		vDao.conectar();
		vendedor = (Vendedor) vDao.retornaVendedor(1);
        try {
    		if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
    			if (vendedor.getEmpresa() == 0) {
    				vendedor.setEmpresa(1);
    			}
    			URL = "http://" + vendedor.getUrl().toString();
    			mDao = new MensagemDAO(contx);
    			mDao.conectar();
    		}
		} catch (Exception e) {
			Log.e("ERRO", "Falha ao carregar vendedor", e);
		} finally {
			vDao.desconectar();
		}
	}
	
	@Override
	protected Void doInBackground(ArrayList<Integer>... v) {
		try {
			if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
				SOAP_ACTION = "http://tempuri.org/fConsultaMensagens";
				METHOD_NAME = "fConsultaMensagens";
				mensagem = false;
				
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				envelope = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);

				request.addProperty("empresa", vendedor.getEmpresa());
				request.addProperty("usuarioGold", vendedor.getUsuario());
				request.addProperty("usuario", USUARIO);
				request.addProperty("senha", SENHA);
				
				envelope.setOutputSoapObject(request);
				envelope.dotNet = true;
				envelope.bodyOut = request;
				HttpTransportSE aht = new HttpTransportSE(URL);
				aht.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
				aht.call(SOAP_ACTION, envelope);
				String resultado = envelope.getResponse().toString();
				// A response that prints as anyType{} is treated as no messages, but the seller
				// import below still runs.
				if (!resultado.equals("anyType{}")) {
					// Records are separated by ";;" and fields by "*:", so
					// "1*:5*:1*:7*:d*:0*:42*:oi" gives sender 1/5, receiver 1/7, date d, status 0,
					// code 42, text oi.
					String[] mensagem = resultado.split("\\;;");
					for (int x = 0; x <= mensagem.length - 1; x++) {
						// Each record has its own try, so a record with fewer than eight fields or
						// a non-numeric field is logged and skipped while the rest are still
						// stored.
						try {
						String[] campo = mensagem[x].split("\\*:");

						int empRemet = Integer.valueOf(campo[0]);
						int usuRemet = Integer.valueOf(campo[1]);
						int empDest = Integer.valueOf(campo[2]);
						int usuDest = Integer.valueOf(campo[3]);
						String dataMsg = campo[4].toString();
						int statusMsg = Integer.valueOf(campo[5]);
						int codigoMsg = Integer.valueOf(campo[6]);
						String mensa = campo[7].toString();

						Mensagem msg = new Mensagem();
						msg.setEmpRemet(empRemet);
						msg.setUsuRemet(usuRemet);
						msg.setEmpDest(empDest);
						msg.setUsuDest(usuDest);
						msg.setDataMsg(dataMsg);
						msg.setStatusMsg(statusMsg);
						msg.setCodigoMsg(codigoMsg);
						msg.setMensagem(mensa);
						// When the insert reports false, the existing row keyed by sender,
						// receiver and message code is overwritten instead.
						if (!mDao.inserirRegistro(msg)) {
							mDao.alterarMensagem(msg.getEmpRemet(), msg.getUsuRemet(), 
									msg.getEmpDest(), msg.getUsuDest(), msg.getCodigoMsg(), msg);
						}
						this.mensagem = true;
						} catch (Exception e) {
							Log.e("ERRO", "Falha ao gravar mensagem", e);
						}
					}
				}
				importaVendedor(empresaConsulta);
			}
		} catch (Exception e) {
			Log.e("ERRO", "Falha ao sincronizar mensagens", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Matches the guard in onPreExecute, so mDao is closed only when it was opened.
		if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
			mDao.desconectar();
				if (mensagem == true){
					Toast.makeText(context, "Nova mensagem", Toast.LENGTH_SHORT).show();
				}
			super.onPostExecute(result);
		}
	}
	
	public void importaVendedor(String usuario) throws HttpResponseException,
			IOException, XmlPullParserException, InterruptedException {
		try {
			SOAP_ACTION = "http://tempuri.org/fConsultaVendedores";
			METHOD_NAME = "fConsultaVendedores";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);

			request.addProperty("usuario", USUARIO);
			request.addProperty("senha", SENHA);
			request.addProperty("empresa", usuario);

			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			envelope.bodyOut = request;
			HttpTransportSE aht = new HttpTransportSE(URL);
			aht.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
			aht.call(SOAP_ACTION, envelope);
			String resultado = envelope.getResponse().toString();
			// Field order per seller is number, name, user, vlCFlex, company.
			String[] campo = resultado.split("\\;;");
			VendedorDAO vendedorD = new VendedorDAO(context);
			vendedorD.conectar();
			try {
			// Every row is parsed before the table is cleared, so a malformed row throws into the
			// outer catch and leaves the stored sellers as they were.
			if (campo.length != 0) {
				ArrayList<Vendedor> lista = new ArrayList<Vendedor>();
				for (int f = 0; f <= campo.length - 1; f++) {
					String[] colu = campo[f].split("\\*:");
						Vendedor ve = new Vendedor();
						ve.setEmpresa(Integer.valueOf(Procedimentos.validaNumerico(colu[4])));
						ve.setUrl(URL.replace("http://", ""));
						ve.setNumero(Integer.valueOf(Procedimentos.validaNumerico(colu[0])));
						ve.setNome(Procedimentos.trataStr(colu[1]));
						ve.setUsuario(Integer.valueOf(Procedimentos.validaNumerico(colu[2])));
						// Thousands dots are removed and the decimal comma becomes a point, so a
						// value of 1.234,56 reaching here becomes 1234.56.
						ve.setvlCFlex(Double.valueOf(Procedimentos.validaNumerico(colu[3])
						        .replace(".", "").replace(",", ".")));
						lista.add(ve);
				}
				// Substitui os vendedores da empresa pelos retornados pelo webservice.
				vendedorD.limparTabela(usuario);
				for (Vendedor ve : lista) {
						// Inserts only sellers whose number and company pair is not already
						// stored.
						if (vendedorD.existeVendedorNum(ve.getNumero(), ve.getEmpresa()) == false) {
							vendedorD.inserirRegistro(ve);
						}
						Vendedor vend1 = new Vendedor();
						// Local record 1 is read again on each pass; when it is the same seller as
						// ve, its user and vlCFlex are replaced by the downloaded values.
						vend1 = (Vendedor) vendedorD.retornaVendedor(1);
						if (ve.getEmpresa() == vend1.getEmpresa() && ve.getNumero() == vend1.getNumero()) {
							vend1.setUsuario(ve.getUsuario());
							vend1.setvlCFlex(ve.getvlCFlex());
							vendedorD.alterarVendedor(1, vend1);
						}
				}
			}
			} finally {
			vendedorD.desconectar();
			}
		} catch (Exception erro) {
			Log.e("ERRO", "Falha ao importar vendedores", erro);
		}
	}
}
