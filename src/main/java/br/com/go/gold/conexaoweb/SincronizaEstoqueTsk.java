/*
 * Updates the stock of locally stored products from a SOAP web service, one call per product, for
 * each company checked by the user. onPreExecute loads seller record 1 for the server address and
 * shows a horizontal progress dialog. doInBackground walks the selected companies, reads their
 * products through ProdutoDAO, sends each product's code and company, parses the reply into stock
 * values and saves the product. It reports progress through publishProgress with the text kept in
 * setMensagem. onPostExecute closes the dialog and shows a success or failure alert chosen by
 * statusConexao, which the background loop sets.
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
import br.com.go.gold.produto.Produto;
import br.com.go.gold.produto.ProdutoDAO;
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

/**
 * The progress value is the number of products already handled for the company being synced, and
 * it drives the dialog's bar.
 */
public class SincronizaEstoqueTsk extends AsyncTask<ArrayList<Integer>, Integer, Void> {
	private AlertDialog dialogA;
	private ProgressDialog dialog;
	private SoapSerializationEnvelope envelope;
	private String NAMESPACE, URL, METHOD_NAME, SOAP_ACTION , USUARIO , SENHA;
	private VerificarConexao con; 
	private Vendedor vendedor;
	private ProdutoDAO Pdao;
	private ArrayList<Produto> listaProdutos;
	private final Context context;
	private boolean statusConexao;
	private String setMensagem;
	private int progressValue;
	/**
	 * Entries are expected as "code-description", and the code before the first hyphen is what the
	 * service and the DAO receive.
	 */
	private CharSequence[] listaEmpresas;  
	/**
	 * Parallel to listaEmpresas: index i tells whether company i is synced, so it must be at least
	 * as long as listaEmpresas.
	 */
	private boolean[]  empresaAtualizar;
	/**
	 * Comma-joined codes of the checked companies, built once in the constructor.
	 */
	private String empresaConsulta;
	
    public SincronizaEstoqueTsk(Context context, CharSequence[] ListaEmpresas
    		, boolean[] ListaSelectEmpresas) {
        this.context = context;
        this.listaEmpresas=ListaEmpresas;
        this.empresaAtualizar = ListaSelectEmpresas;
        
        empresaConsulta = "";
        // Example: entries {"1-A", "3-B"} with both flags true give "1" after the first pass and
        // "1,3" after the second. No checked entry leaves the string empty.
        for (int i =0; i <= listaEmpresas.length-1;i++) {
        	if (empresaAtualizar[i]==true) {
        		//Separa o código da empresa da String para adicionar no filtro
                String split[] = listaEmpresas[i].toString().split("\\-");
                if (empresaConsulta.equals("")) {
                	empresaConsulta = split[0].toString();	
                } else {
                	 empresaConsulta += "," + split[0].toString();
                }       		
        	} 
        } 
    }
    
	protected void onPreExecute() {		
		USUARIO = "system";
		SENHA   = "SENHA_PLACEHOLDER";
		NAMESPACE   = "http://tempuri.org/";
		SOAP_ACTION = NAMESPACE + "fConsultaEstoqueProduto";
		METHOD_NAME = "fConsultaEstoqueProduto";
		con = new VerificarConexao(context);		
		VendedorDAO VendDao = new VendedorDAO(context);
		vendedor = new Vendedor();
		VendDao.conectar();		
		// Record 1 is the single seller whose URL and company are used for every request in this
		// task.
		vendedor = (Vendedor) VendDao.retornaVendedor(1); //baseado no id do vendedor
		VendDao.desconectar();
		String statusCon = "";
		try {
			if (con.verificaConexao()) {
				
				// With no URL the method returns before the progress dialog exists; doInBackground
				// and onPostExecute repeat the same URL checks, so they skip all dialog work in
				// that case.
				if (vendedor.getUrl() != null) {
					statusCon= vendedor.getUrl().toString();					
				} else {
					Toast.makeText(context,"Informe a URL", Toast.LENGTH_LONG).show();
					return;	
				}
				
				if (statusCon.length()!=0){					
					// A company of 0 is replaced by 1 on the in-memory seller only.
					if (vendedor.getEmpresa()== 0) {
						vendedor.setEmpresa(1);
					}					
					URL = "http://"+vendedor.getUrl().toString();					

					this.dialog = new ProgressDialog(context);
			        dialog.setMessage("Por favor aguarde, isso pode levar alguns minutos.");
			        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			        dialog.setTitle("Sincronizando Estoque");
			        dialog.setIcon(R.drawable.acao_atualizar2);
			        dialog.setCancelable(false);
			        dialog.show();
					super.onPreExecute();
				} else {
					Toast.makeText(context,
							"Informe a URL", Toast.LENGTH_LONG).show();			
				}
			}
			else {
	            Toast.makeText(context,
	                    "Sem conexão com a internet", Toast.LENGTH_LONG).show();
	            // Without a network connection the task is cancelled right after the user is told.
	            cancel(true);
	            return;
	        }	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
	protected Void doInBackground(ArrayList<Integer>... listaNumeros) {
        try {

            if (vendedor.getUrl() != null) {                

            	String status = vendedor.getUrl().toString();
            	
            	if (status.length()!= 0){             
	            	// The two fixed 10-second pauses add at least 20 seconds before the first
	            	// request is sent.
	            	Thread.sleep(10000);
					setMensagem = "Iniciando Consulta no WebService ...";			        					        		
			        // A maximum of 1 with progress 0 shows the start message before any product
			        // count is known.
			        dialog.setMax(1); //mostra a quantidade a ser carregada
		            this.publishProgress(0);
		            Thread.sleep(10000);
		            
		            String empresa = "0";  
		            progressValue=0;	
		            String codiProd;
		            for (int i =0; i <= listaEmpresas.length-1;i++){
		            	empresa = "0";
						if (empresaAtualizar[i]) {             				                				            		
		            		String split[] = listaEmpresas[i].toString().split("\\-");  
		            		empresa = split[0].toString();
		            	}
		            	
		            	// Unchecked entries keep the literal "0" assigned just above, which this
		            	// reference comparison recognizes, so only checked companies reach the
		            	// DAO.
		            	if (empresa != "0") {	
		            		
			            	Pdao = new ProdutoDAO(context);            
							Pdao.conectar();
		            	
		            		listaProdutos = (ArrayList<Produto>) Pdao.retornaRegistrosPorEmpresa("PRO_CODI", true, empresa);
		            	
		            		setMensagem = "Sincronizando ESTOQUE Empresa: "+listaEmpresas[i].toString()+" ...\nPor favor aguarde, isso pode levar alguns minutos.";			        					        		
					        // The bar range and counter restart for each company, so the bar shows
					        // progress within the current company, not across all of them.
					        dialog.setMax(listaProdutos.size()); //mostra a quantidade a ser carregada
					        progressValue=0;						
	            	
							for (Produto produto : listaProdutos) {
								// Responsável por empacotar os dados para envio
								SoapObject request = new SoapObject(NAMESPACE,
										METHOD_NAME);
								envelope = new SoapSerializationEnvelope(
										SoapEnvelope.VER11);
								
								// Preenchendo argumentos do método
								request.addProperty("usuario", USUARIO);
								request.addProperty("senha", SENHA);				
								codiProd = produto.getCodigo();            							
								request.addProperty("codiProd", codiProd);
								request.addProperty("empresa", produto.getEmpresa());								
									
								envelope.setOutputSoapObject(request);
								envelope.dotNet = true;
					            envelope.bodyOut = request;					            
								HttpTransportSE transporte = new HttpTransportSE(URL);
								transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");							
								// A blocking call is made per product; any transport or parse
								// exception leaves the loops at once and is handled by the catch
								// blocks below.
								transporte.call(SOAP_ACTION, envelope);
								
								String resultado = envelope.getResponse().toString();
								
								// Success is recorded after each reply. With no checked company or
								// no products it stays at its default false, and the final alert
								// then reports a problem.
								statusConexao=true;	 
								publishProgress(++progressValue);
								// Example: reply "12.5*:F1;;x" splits on ";;" to "12.5*:F1", then
								// on "*:" to "12.5" (stock, converted to double) and "F1" (branch
								// stock text). A reply without "*:" has no second part and throws
								// ArrayIndexOutOfBoundsException, which is caught below.
								String[] split = resultado.split("\\;;");
								String str = split[0];
								String[] splitR = str.split("\\*:");					
								produto.setEstoque(Procedimentos.convertDouble(splitR[0].toString()));
								produto.setEstoqueFilial(splitR[1].toString());							
								// Products saved before a failure keep their new stock, because
								// each one is written as soon as its reply is parsed.
								Pdao.alterarProduto(Integer.toString(produto.getEmpresa()),
										produto.getCodigo().toString(), produto);	
							} 
							Pdao.desconectar();
		            	}		            	
		            }									
            	}
            }          
        } catch (EOFException eof) {
            statusConexao=false;
            Log.e("TAG", "DEU ERRO ATUALIZAR ESTOQUE! ");
        } catch (HttpResponseException e) {
        	statusConexao=false;
            Log.e("TAG", "DEU ERRO ATUALIZAR ESTOQUE! ");
        } catch (IOException io) {
        	statusConexao=false;
            Log.e("TAG", "DEU ERRO ATUALIZAR ESTOQUE! ");
        } catch (XmlPullParserException xe) {
        	statusConexao=false;
            Log.e("TAG", "DEU ERRO ATUALIZAR ESTOQUE! ");
        } catch (InterruptedException ie) {
        	statusConexao=false;
            Log.e("TAG", "DEU ERRO ATUALIZAR ESTOQUE! ");
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException re) {
        	statusConexao=false;
            Log.e("TAG", "DEU ERRO ATUALIZAR ESTOQUE! ");
        }
        return null;
    }
    
    /**
     * Runs on the UI thread and shows the latest message set by the background loop along with the
     * count.
     */
    protected void onProgressUpdate(Integer... progress) {
        dialog.setProgress(progress[0]);      
        dialog.setMessage(setMensagem);
    }
   
    /**
     * The same URL checks as onPreExecute make sure the progress dialog was created before it is
     * dismissed here.
     */
    protected void onPostExecute(Void result) {
    	if (vendedor.getUrl() != null) {
    		String status = vendedor.getUrl().toString();
    		if (status.length()!= 0){
            	
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                
        		final android.app.AlertDialog.Builder alerta = new  android.app.AlertDialog.Builder(context);                
     	        alerta.setTitle("Sincronização de Estoque");   
     	        if (statusConexao==true) {
     	        	alerta.setIcon(R.drawable.acao_informacao);
		            alerta.setMessage("Os dados foram Sincronizados com sucesso!");
		            alerta.setPositiveButton("Confirmar", 
     	       		new DialogInterface.OnClickListener() { 
      	            /* Definimos os comandos para o botão confirmar */
      	        	@Override
     	            public void onClick(DialogInterface dialog, int which) {
     	            	// dialogA is assigned from alerta.create() before the alert is shown, so
     	            	// it is set by the time the button can be pressed.
     	            	dialogA.dismiss();  	            	  	            	
     	            } 
     			});
     	        	
	            } else {
	            	alerta.setIcon(R.drawable.acao_atencao2);
		            alerta.setMessage("Houve problemas na Sincronização do estoque com o WebService");       	            
	            	alerta.setPositiveButton("Confirmar", 
        	       		new DialogInterface.OnClickListener() { 
         	            /* Definimos os comandos para o botão confirmar */
         	        	@Override
        	            public void onClick(DialogInterface dialog, int which) {
        	            	dialogA.dismiss();
        	            }
        	        });           		
	            } 

     	        dialogA = alerta.create();         	        
     	        dialogA.show();
     	        super.onPostExecute(result);
            }
        }        
    }

	
}
