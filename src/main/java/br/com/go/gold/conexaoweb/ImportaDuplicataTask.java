/*
 * Refreshes the local duplicate table by querying fConsultaDuplicataCliente once per stored
 * client, identified by CPF, and flags each client by whether any duplicate came back.
 * onPreExecute checks connectivity and the URL of the seller under id 1. When both checks pass, it
 * opens the client DAO, loads the clients ordered by name and shows a horizontal progress dialog.
 * doInBackground runs only if that dialog exists, and it closes the client DAO it receives. New
 * duplicates are gathered in memory and written to the table only after every client has been
 * queried; onPostExecute then shows an alert with the result.
 */
package br.com.go.gold.conexaoweb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.duplicata.Duplicata;
import br.com.go.gold.duplicata.DuplicataDAO;
import br.com.go.gold.util.VerificarConexao;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ImportaDuplicataTask extends AsyncTask<ArrayList<Integer>,Integer,Void> {
	private final Context context;	
	private ProgressDialog dialog;
	private AlertDialog dialogA;
	private int progressValue;
	/**
	 * Written on the background thread and read by onProgressUpdate on the UI thread.
	 */
	private String setMensagem;
	private Vendedor vendedor;
	private ArrayList<Cliente> listaCliente;
	private ClienteDAO Cdao;
	private VerificarConexao con;
	/**
	 * False by default and set to true only when the query loop starts, so a run that never
	 * reaches the loop reports failure.
	 */
	private boolean statusConexao;
	
    private String SENHA;
    private String USUARIO;        
    private String NAMESPACE;
    private String URL;
    private String SOAP_ACTION;
    private String METHOD_NAME;
    private SoapSerializationEnvelope envelope;
	
	public ImportaDuplicataTask(Context context){
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		USUARIO    = "system";
        SENHA      = "forca";
        NAMESPACE  = "http://tempuri.org/";
        SOAP_ACTION = "http://tempuri.org/fConsultaDuplicataCliente";
        METHOD_NAME = "fConsultaDuplicataCliente";
        
        con = new VerificarConexao(context);
        VendedorDAO vDao = new VendedorDAO(context);
        vendedor  = new Vendedor();
        vDao.conectar();
        vendedor  = (Vendedor) vDao.retornaVendedor(1);
        vDao.desconectar();
       
        // When either check fails no dialog is created, which makes doInBackground return at once.
        if (con.verificaConexao()){
        	if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0){
        		URL = "http://"+vendedor.getUrl().toString();
        		Cdao      = new ClienteDAO(context);
	        	Cdao.conectar();
	        	listaCliente = (ArrayList<Cliente>) Cdao.retornaRegistros("CLI_NOME", true);
	        	
	        	dialog = new ProgressDialog(context);
				dialog.setMessage("Por favor aguarde, isso pode levar alguns minutos.");
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setTitle("Sincronizando Duplicatas");
				dialog.setIcon(R.drawable.acao_atualizar2);
				dialog.setCancelable(false);
				dialog.show();
        	}else{
        		Toast.makeText(context, "Informe a URL", Toast.LENGTH_LONG).show();
        		
        	} 
        }else{
        	Toast.makeText(context, "Sem conexão com a internet", Toast.LENGTH_LONG).show();
        }        
	}

	@Override
	protected Void doInBackground(ArrayList<Integer>... arrayLists) {
		if (dialog == null) return null;
		DuplicataDAO dd = null;
		try {
			Thread.sleep(1000);
			setMensagem = "Iniciando Consulta no WebService ...";
			// The maximum is 1 while the opening message shows; it then becomes the client count,
			// with one step per client.
			dialog.setMax(1);
			publishProgress(0);
			Thread.sleep(1000);
			
			progressValue = 0;
			if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0){
				dd = new DuplicataDAO(context);
				dd.conectar();
				ArrayList<Duplicata> listaDuplicata = new ArrayList<Duplicata>();
				statusConexao = true;
				setMensagem = "Sincronizando DUPLICATAS ...\nPor favor aguarde, isso pode levar alguns minutos.";
				dialog.setMax(listaCliente.size());
				progressValue = 0;
				
				for (Cliente cliente : listaCliente ){
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				
					envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					request.addProperty("cliente",cliente.getCPF().toString());
					request.addProperty("usuario", USUARIO);
					request.addProperty("senha",SENHA);
					
					envelope.setOutputSoapObject(request);
					envelope.dotNet = true;
					envelope.bodyOut = request;
					
					HttpTransportSE transporte = new HttpTransportSE(URL);
					transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
					
					transporte.call(SOAP_ACTION, envelope);
					String status = envelope.getResponse().toString();
					
					if (!status.equals("anyType{}")){
						// Records are split by ';' and fields by '*': company, number, sequence,
						// quantity, client CPF/CNPJ, issue date, due date and value.
						String[] duplicatas = status.split("\\;");
						
						for (int i = 0 ; i <= duplicatas.length - 1 ; i++) {
							String[] dados = duplicatas[i].split("\\*");
							
							// Appending a comma, turning every comma into a dot and then dropping
							// the last character turns "150,75" into "150.75." and then "150.75".
							// A value such as "80" goes to "80,", then "80.", then "80".
							String valorStr = (dados[7] + ",").replace(",", ".");
							double valor =(Double.valueOf(((valorStr)).subSequence(0, valorStr.length() - 1).toString())); 
							
							Duplicata d = new Duplicata();
							
							d.setEmpresa(Integer.parseInt(dados[0].toString()));
							d.setNumero(Integer.parseInt(dados[1].toString()));
							d.setSequencia(Integer.parseInt(dados[2].toString()));
							d.setQuantidade(Integer.parseInt(dados[3].toString()));
							d.setCgcpfCliente(dados[4].toString());
							d.setDataEmis(dados[5].toString());
						    d.setDataVenc(dados[6].toString());
							d.setValor(valor);					
							
							listaDuplicata.add(d);
						}
						// The client row is updated on every pass, so clients handled before a
						// failure keep their new flag even though the duplicate table is not
						// rewritten.
						cliente.setDuplicata(1);
					}else{
						cliente.setDuplicata(0);
					}
					Cdao.alterarCliente(cliente.getCPF(), cliente);
					publishProgress(++progressValue);
					Log.e("DUPLICATA","OK cliente: "+ cliente.getCPF());
				}
				// The table is cleared only after every client has been queried; an exception
				// earlier leaves the previous duplicates in place.
				dd.limparTabela();
				for (Duplicata d : listaDuplicata){
					dd.inserirRegistro(d);
				}
			}
		} catch (Exception e) {
			Log.e("DUPLICATA", "Erro ao sincronizar duplicatas", e);
			statusConexao = false;
		} finally {
			// Cdao was opened in onPreExecute and is closed here whatever the outcome.
			if (Cdao != null) Cdao.desconectar();
			if (dd != null) dd.desconectar();
		}
		return null;
	}
	
	@Override
    protected void onProgressUpdate(final Integer... values) {	    	 
    	dialog.setProgress(values[0]);
    	dialog.setMessage(setMensagem);
    }
	 
	 @Override
	 protected void onPostExecute(Void result) {		 
		 // With no URL no alert is shown. With a URL but no connection, doInBackground returned
		 // early with statusConexao still false, so the failure alert follows the no-connection
		 // toast.
		 if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0){
			 if (dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			 
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Sincronização de Duplicatas");
				
				if(statusConexao){
					builder.setIcon(R.drawable.acao_informacao);
					builder.setMessage("Os dados de duplicatas foram sincronizados com sucesso!");
					
					builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// dialogA is assigned below, before show, so it is already set when
							// the button is tapped.
							dialogA.dismiss();
						}
					});
				}else{
					builder.setIcon(R.drawable.acao_atencao2);
					builder.setMessage("Houve problemas na sincronização de duplicatas com o WebService");
					builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialogA.dismiss();
						}
					});
				}			
				
				dialogA = builder.create();
				dialogA.show();
				
				super.onPostExecute(result);
		 }
	 }
}
