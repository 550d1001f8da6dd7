/*
 * Sends each visit in the caller's list to the web service method pInserirVisita over SOAP 1.1,
 * and stores the visit locally when the service answers OK. onPreExecute must run first. It loads
 * the seller stored under id 1, opens both DAOs and builds the endpoint from that seller's URL; it
 * shows a blocking progress dialog only when the URL is filled. doInBackground posts one request
 * per visit. onPostExecute closes the dialog and both DAOs, and when the screen is an
 * ActivityVisita and the overall result is OK, it announces success and closes that screen.
 */
package br.com.go.gold.conexaoweb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.activity.ActivityVisita;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;
import br.com.go.gold.visita.Visita;
import br.com.go.gold.visita.VisitaDAO;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ExportaVisitaTask extends AsyncTask<Void, Void, Void>{

	private final ProgressDialog dialog;
	private final ArrayList<Visita> listaMarcados;
	/**
	 * Overall result of the export. It is null until the first response arrives; after that, the
	 * first status other than OK sticks. An exception resets it to null.
	 */
	private String inserido;
	private final Activity activity;
	
    private String SENHA;
    private String USUARIO;        
    private String NAMESPACE;
    private String URL;
    private String SOAP_ACTION;
    private String METHOD_NAME;
    private SoapSerializationEnvelope envelope;
    private VendedorDAO Vdao;
    private VisitaDAO daoVisita;
    private Vendedor vendedor;
	
	/**
	 * The list is kept as given and is iterated later on the background thread.
	 */
	public ExportaVisitaTask(Activity activity, ArrayList<Visita> listaMarc){
		this.activity = activity;
		this.listaMarcados = listaMarc;
		dialog = new ProgressDialog(activity);
		new ProgressDialog(activity);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		USUARIO    = "system";
		SENHA      = "forca";
		NAMESPACE  = "http://tempuri.org/";
		SOAP_ACTION = "http://tempuri.org/pInserirVisita";
	    METHOD_NAME = "pInserirVisita";
	    
	    Vdao = new VendedorDAO(activity);
	    vendedor = new Vendedor();
	    Vdao.conectar();
	    vendedor  = (Vendedor) Vdao.retornaVendedor(1); 
	    daoVisita = new VisitaDAO(activity);
	    daoVisita.conectar();
	    
	    // With no URL only a toast is shown and the dialog stays hidden. doInBackground repeats
	    // this check and sends nothing, so onPostExecute finds no dialog to dismiss.
	    if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0){
	    	if (vendedor.getEmpresa() == 0){
	    		vendedor.setEmpresa(1);
	    	}
	    	URL        = "http://" + vendedor.getUrl().toString();
	    	Vdao.desconectar();
	    	
	    	dialog.setTitle("Exportando Dados");
	    	dialog.setMessage("Por favor aguarde, isso pode levar alguns minutos.");
			dialog.setIcon(R.drawable.acao_upload2);
			dialog.setCancelable(false);
			dialog.show();
	    }else{
	    	Toast.makeText(activity, "Informe a URL", Toast.LENGTH_LONG).show();
	    }	
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0){
				for (Visita v : listaMarcados) {
					
			    	SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					
				    // usa a versão SOAP 1.1 no envelope
			        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			        
			        request.addProperty(Procedimentos.setProperty("usuario", USUARIO));
			        request.addProperty(Procedimentos.setProperty("senha", SENHA));
			        request.addProperty(Procedimentos.setProperty("filial", String.valueOf(v.getEmpresa())));
			        request.addProperty(Procedimentos.setProperty("vendedor", String.valueOf(v.getVendedor())));
			        request.addProperty(Procedimentos.setProperty("cliente", v.getCliente()));
			        request.addProperty(Procedimentos.setProperty("pedido", String.valueOf(v.getPedido())));
			        request.addProperty(Procedimentos.setProperty("data", v.getData()));			        
			        request.addProperty(Procedimentos.setProperty("hora", v.getHora()));
			        
			        // A missing coordinate is sent as "0", so the request carries both latitude
			        // and longitude fields either way.
			        if(v.getLatitude() == null){
			        	request.addProperty(Procedimentos.setProperty("latitude", "0"));
			        }else{
			        	request.addProperty(Procedimentos.setProperty("latitude", v.getLatitude()));
			        }
			        
			        if(v.getLongitude() == null){
			        	request.addProperty(Procedimentos.setProperty("longitude", "0"));
			        }else{
			        	request.addProperty(Procedimentos.setProperty("longitude", v.getLongitude()));
			        }

			        request.addProperty(Procedimentos.setProperty("obs", v.getObs()));
			        
			        // adiciona a requisição ao envelope
			        envelope.setOutputSoapObject(request);
			        envelope.dotNet = true;
			        envelope.bodyOut = request;

			        // cria o transporte
			        HttpTransportSE transporte = new HttpTransportSE(URL);
			        transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");

			        // envio da mensagem
			        transporte.call(SOAP_ACTION, envelope);
			        
			        String status = envelope.getResponse().toString();
			        // For the statuses OK, ERRO, OK, inserido becomes OK, then ERRO, and stays
			        // ERRO because it is no longer null or OK. As a result the success message is
			        // not shown.
			        if (inserido == null || "OK".equals(inserido)) inserido = status;
			        
			        // Only accepted visits are stored through daoVisita. A rejected visit is
			        // reported with its status and skipped, and the loop moves on to the next
			        // visit.
			        if (status.equals("OK")){
			        	daoVisita.inserirRegistro(v);
			        }else{
			        	final String erro = status;
			        	// Toast precisa ser exibido na thread de interface
			        	activity.runOnUiThread(new Runnable() {
			        		@Override
			        		public void run() {
			        			Toast.makeText(activity, "Erro: " + erro, Toast.LENGTH_LONG).show();
			        		}
			        	});
			        }
				}
			}
			
		}catch (Exception e) {
			// A failure stops the remaining visits, and clearing inserido keeps onPostExecute from
			// reporting success.
			inserido = null;
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		if (dialog.isShowing()){
			dialog.dismiss();
		}
		
		// The success toast and finish apply only when the task was launched from ActivityVisita;
		// any other caller gets no summary.
		if(activity.getClass().equals(ActivityVisita.class)){
			if("OK".equals(inserido)){
				Toast.makeText(activity, "Visita registrada com sucesso", Toast.LENGTH_LONG).show();
				activity.finish();
			}
		}
		
		// Both DAOs opened in onPreExecute are closed here, after the background loop has ended.
		Vdao.desconectar();
		daoVisita.desconectar();
	}

}
