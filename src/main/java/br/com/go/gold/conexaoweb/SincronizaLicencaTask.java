/*
 * Validates this device's license with a SOAP service and, when it is active, stores the server
 * address, seller number and company taken from the reply into local seller record 1. The request
 * sends the device id and the name of the company loaded in the constructor. The license state is
 * kept as "A" or "I" under statusLic in the "Licenca" preferences. onPostExecute reads that stored
 * state, not the reply itself. An inactive device gets a blocking dialog that ends the activity.
 * An active one with changed seller data runs the inner ConexaoWs, which checks the web service
 * and starts the initial load. Otherwise the configuration screen's button shows the connection
 * result. The background step sets url, numVend, ret, atualizaEmp, falha and erro, and
 * onPostExecute and ConexaoWs read them.
 */
package br.com.go.gold.conexaoweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.activity.ActivityConfiguracao;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.util.Dispositivo;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.util.VerificarConexao;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.util.ArrayList;
import java.util.Timer;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SincronizaLicencaTask extends AsyncTask<Void, Void, Void> {
	private AlertDialog dialogAlert;
	private String NAMESPACE, URLLICENCA, METHOD_NAME, SOAP_ACTION, USUARIO, SENHA ,IP;	
	private Vendedor vendedor;
	public final Activity atc;
	
	private static final String PREFS_NAME = "Licenca";	
	public boolean statusConexao=true;
	private SoapSerializationEnvelope envelope;
	private String url ="";
	private String numVend ="";
    private boolean falha = false;
    private String erro = "";   
    private boolean atualizaEmp = false;
	private Empresa objEmpresa;
	private Timer timer;
	private ActivityConfiguracao activityConfiguracao;
	private String[] ret = {};
	
	/**
	 * Loads the company by id to get the name sent to the service. sincronizar may be null, which
	 * turns off all updates to the configuration screen.
	 */
	public SincronizaLicencaTask(Activity atc, int empresa, Timer timer, 
			ActivityConfiguracao sincronizar) {		
		this.numVend="0";
		this.url="";		
		EmpresaDAO empDao = new EmpresaDAO(atc);
		empDao.conectar();
		objEmpresa = (Empresa) empDao.retornaEmpresa(empresa);
		empDao.desconectar();		
		this.timer = timer;
		this.activityConfiguracao=sincronizar;
		this.atc = atc; 
    }

	@Override
	protected void onPreExecute() {
		IP = "sql.example,5003";
	    USUARIO = "USUARIO_PLACEHOLDER";
	    SENHA   = "SENHA_PLACEHOLDER";
	    NAMESPACE   = "http://tempuri.org/";
		SOAP_ACTION = NAMESPACE + "fValidaDispositivo";
		METHOD_NAME = "fValidaDispositivo";
		URLLICENCA      = "http://licencas.example/licencas/Service.asmx";
		super.onPreExecute();		
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			// Responsável por empacotar os dados para envio
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Preenchendo argumentos do método
			request.addProperty(Procedimentos.setProperty("usuario",USUARIO));
			request.addProperty(Procedimentos.setProperty("senha",SENHA));
			request.addProperty(Procedimentos.setProperty("numeroSerie",Dispositivo.idDispositivo(atc)));
			request.addProperty(Procedimentos.setProperty("empresa",objEmpresa.getNome()));
					
			envelope.dotNet = true;
	        envelope.bodyOut = request;
			envelope.setOutputSoapObject(request);	        			
			
			// The license request times out after 30000 ms.
			HttpTransportSE transporte = new HttpTransportSE(URLLICENCA,30000);
			transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
			transporte.debug = true;	
			
			//transporte.call(SoapAction, envelope) executa a chamada ao webservice
			transporte.call(SOAP_ACTION, envelope);	

			String resultado = envelope.getResponse().toString();			
			
		    SharedPreferences settings = atc.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);                
			
			SharedPreferences.Editor editor = settings.edit();	
			// contains() matches the marker anywhere in the reply. A reply with neither "OK|A" nor
			// "OK|I" leaves the previously stored statusLic in place.
			if (resultado.contains("OK|A")) {
				editor.putString("statusLic", "A");
				editor.commit();		
				// Example: "OK|A|host:port|7|2" becomes ["OK","A","host:port","7","2"]. That gives
				// url "host:port/webtablet/service.asmx", seller number "7" and company 2. A reply
				// with fewer than five fields throws, and the generic catch turns that into a
				// failure.
				ret = resultado.toString().replace("|", ";;").split(";;");
				//Usa a URL para configurar a conexão no web-service
				url = "";
				numVend = "0";
				int empresa = 0;
				if (ret.length > 0) {
					url  = ret[2].trim() + "/webtablet/service.asmx"; 
					numVend =ret[3]; 
					empresa = Integer.parseInt(ret[4]);
				}				
				
				VendedorDAO vendedorDao = new VendedorDAO(atc);
				vendedor = new Vendedor();
				vendedorDao.conectar();
				vendedor = (Vendedor) vendedorDao.retornaVendedor(1);
				
				// An id of -1 is treated as no stored seller, so a new record is built from the
				// license data and inserted.
				if (vendedor.getId() == -1) {
					atualizaEmp=true;
					vendedor.setUrl(url);
					vendedor.setEmpresa(empresa);
					vendedor.setNumero(Integer.parseInt(numVend)); //id do vendedor
					vendedor.setNome("");
					vendedor.setRota(-1);
					vendedor.setGrade(0);
					vendedor.setUsuario(0);
					vendedor.setvlCFlex(0d);

					//verifica se o numero do vendedor foi enviado na licença para ele
					ArrayList<Vendedor> lista = new ArrayList<Vendedor>();
					// If a local seller already has the licensed number, its name is copied;
					// otherwise the name stays empty.
					lista = (ArrayList<Vendedor>) vendedorDao.retornaRegistros("VND_NUM", true);	
					if (lista != null) {
						for (Vendedor vend : lista) {	
							if (vend.getNumero() == Integer.valueOf(numVend)) {
								vendedor.setNumero(vend.getNumero()); //id do vendedor
								vendedor.setNome(vend.getNome().toString());
							}					
						}	
					} else {
						vendedor.setNumero(Integer.parseInt(numVend)); //id do vendedor
						vendedor.setNome("");	
					} 
					vendedorDao.inserirRegistro(vendedor);
					atualizaEmp=true;	
					
				} else {
					//verifica se a url mudou
					if (!vendedor.getUrl().equals(url)) {
		    			  atualizaEmp=true;
		    		}
					
					// A null or empty seller number is set to "0" so the parsing below does not
					// fail.
					String numV = numVend;
					if (numV==null){
						numVend="0"; 
					}

					if (numV != null && numV.equals("")){
						numVend="0"; 
					}																	
					
					//verifica se o numero do vendedor mudou
					if (vendedor.getNumero()!= Integer.parseInt(numVend)){
						atualizaEmp=true;
					}
					
					//se o numero do vendedor, a empresa ou a URL forem alterados atualiza
					if (vendedor.getNumero()!= Integer.valueOf(numVend) ||
							vendedor.getEmpresa()!= Integer.valueOf(empresa) ||
							!vendedor.getUrl().equals(url)) {						
						vendedor.setNumero(Integer.valueOf(numVend));
						vendedor.setNome("");
						vendedor.setRota(-1);
						vendedor.setvlCFlex(0d);
						vendedor.setUrl(url);
						if (vendedor.getEmpresa()!= Integer.valueOf(empresa)) {
							atualizaEmp=true;
							vendedor.setEmpresa(empresa);
						}
						vendedorDao.alterarVendedor(1, vendedor);
					}
						
					//caso o nome do vendedor esteja vazio, realiza a atualização
					//da descrição do usuário
					if (vendedor.getNome().equals("")) {
						atualizaEmp=true;
					}						
				}					
				vendedorDao.desconectar();
			}	
			if (resultado.contains("OK|I")) {
				editor.putString("statusLic", "I");
				editor.commit();
			}					
			
		} catch (Exception e) {
			erro = e.toString();
			falha = true;
		}

		return null;
	}
	
	@Override
    protected void onPostExecute(Void result) {
		
		VerificarConexao con= new VerificarConexao(atc);
		
		SharedPreferences settings = atc.getSharedPreferences(PREFS_NAME, atc.MODE_PRIVATE);		
		
		// With no stored status, the default "" makes the device count as inactive.
		boolean statusA = settings.getString("statusLic", "").equals("A"); 		
		
		if (!statusA) {				
    		final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(atc);			               
            builder.setTitle("Status Dispositivo");
            builder.setMessage("Dispositivo Inativo \nN. Disp.: "+Dispositivo.idDispositivo(atc));
            builder.setIcon(R.drawable.acao_atencao2); 
            		
            builder.setCancelable(false);                    
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {    
            
                public void onClick(DialogInterface dialog, int which) {
                	// Cancels the caller's timer and closes the activity, so nothing else runs
                	// while the device is inactive.
                	timer.cancel();
                    dialogAlert.dismiss();
                    atc.finish();
                }
            });
            dialogAlert  = builder.create();
            dialogAlert .show(); 
            
		}
		else {
			// The follow-up connection and load run only after a successful check that changed or
			// completed the seller data.
			if (falha==false && atualizaEmp) {	
				if (ret.length > 0) {
					
					//Usa a URL para configurar a conexão no web-service
					url  = ret[2] + "/webtablet/service.asmx"; 
					numVend =ret[3];					
					if (con.verificaConexao()){
						    ConexaoWs Conexao = new ConexaoWs(); //chama ConexaoWS
					        Conexao.execute();
					}
				}					
			}
			else {
				// Reached on failure or when nothing changed; a non-empty erro tells the two
				// apart.
				if (erro.length() > 0) {
					Toast.makeText(atc, erro ,Toast.LENGTH_SHORT).show();
					statusConexao=false;
					if (activityConfiguracao != null) {
						ConexaoWs Conexao = new ConexaoWs();	
						Conexao.atualizaStatus(statusConexao);
					}
				}
				else {
					statusConexao=true;
					if (activityConfiguracao != null) {
						ConexaoWs Conexao = new ConexaoWs();	
						Conexao.atualizaStatus(statusConexao);
					}
				}
			}
		}
		
    }	
	
	/**
	 * An inner class, so it reads and writes the outer task's url, statusConexao, atc and
	 * activityConfiguracao directly.
	 */
	public class ConexaoWs extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {          
				String status = "http://"+url;
				
				if (Procedimentos.verificaConexaoWs(status)) {
					// The initial load starts only when the web service answers, and it receives
					// this task.
					ImportaCargaIniTask Carga = new ImportaCargaIniTask(atc, this);	
					Carga.execute();				 
				}
	            
	        } catch (Exception e) {
	        	e.printStackTrace(); 
	            statusConexao=false;
	        }
	        return null;
		}
		
		protected void onPostExecute(Void result) {
			if (statusConexao==false) {	
				if (activityConfiguracao != null) {
					atualizaStatus(statusConexao);
				} else {
			        Toast.makeText(atc, "Problemas na conexão com o WebService"
			                , Toast.LENGTH_LONG).show();
				}
				
	        } else {
	        	if (activityConfiguracao != null) {
	        		atualizaStatus(statusConexao);
				}
	        }	
		}
		
		/**
		 * Does nothing without a configuration screen. Otherwise it shows a toast and colors the
		 * button text green or red. Each span covers the whole message: "Conexão com WebService
		 * OK" has 25 characters and the error text has 37.
		 */
		public void atualizaStatus(boolean onpost) {
			if (activityConfiguracao==null) {
				return;
			}
			if (onpost) {
	        	 Toast.makeText(activityConfiguracao, "Conexão com WebService OK",
		                    Toast.LENGTH_LONG).show(); 
				 
				 // creating a new string
				 Spannable wordtoSpan = new SpannableString("Conexão com WebService OK");        
				
				 // setting the color to green
				 wordtoSpan.setSpan(new ForegroundColorSpan(activityConfiguracao.getResources().getColor(R.color.verdeEscuro)), 
						 0, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);            

				 // now changing the button text to colored one
				 activityConfiguracao.btnSincConfig.setText(wordtoSpan);		 
				 // After a successful connection, the screen reloads the seller that may have just
				 // been updated.
				 activityConfiguracao.carregaVendedor();	
			} else {
				Toast.makeText(activityConfiguracao, "Problemas na conexão com o WebService"
		                , Toast.LENGTH_LONG).show();
				
				// creating a new string
				Spannable wordtoSpan = new SpannableString("Problemas na conexão com o WebService");        
				
				// setting the color to red
				wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);            

				// now changing the button text to colored one
				activityConfiguracao.btnSincConfig.setText(wordtoSpan);
			}
		}
		
	}

}
