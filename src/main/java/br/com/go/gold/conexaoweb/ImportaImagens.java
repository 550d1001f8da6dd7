/*
 * Downloads product images from a SOAP web service into the app's private files folder while a
 * horizontal progress dialog is shown. onPreExecute reads seller record 1 to build the service URL
 * and opens the dialog. doInBackground then checks the service with fVerificaConexaoWs. After
 * that, importaImagensLote asks fQtddImagem for the image count and pages through fRecuperaImagem
 * in blocks of 30, writing each image as a .jpg named after its code. Failures are recorded in
 * statusConexao and mensagem, which onPostExecute turns into a result alert before closing the
 * seller DAO opened in onPreExecute.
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
import br.com.go.gold.produto.ProdutoDAO;
import br.com.go.gold.util.VerificarConexao;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpResponseException;
import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ImportaImagens extends AsyncTask<ArrayList<Integer>, Integer, Void> { 

	private final Context context;
	private final ProgressDialog dialog;
	private VendedorDAO Vdao;
	private String LOGIN, SENHA, URL;
    private SoapSerializationEnvelope envelope;
    /**
     * setMensagem is the text onProgressUpdate shows with each progress step, written from the
     * background thread. mensagem holds the error detail that onPostExecute places inside its
     * failure message.
     */
    private String NAMESPACE, METHOD_NAME, SOAP_ACTION, mensagem, caminhoImg, setMensagem;
    private Vendedor vendedor;
    /**
     * registroInicial and registroFinal bound the page currently requested from fRecuperaImagem,
     * intervalo is the page size, and progressValue counts the images written so far.
     */
    private int registroInicial, registroFinal,intervalo,progressValue;
    /**
     * statusConexao chooses between the success and failure alerts; reConsulta keeps the paging
     * loop running while pages come back with data.
     */
    private boolean statusConexao, reConsulta;
    private AlertDialog dialogA;
    private VerificarConexao con;
    
    /**
     * The progress dialog is created here but is configured and shown only in onPreExecute, once a
     * URL is known.
     */
    public ImportaImagens(Context context){
        this.context = context;
        dialog = new ProgressDialog(context);
    }
	

    @Override
    protected void onPreExecute(){
    	LOGIN = "system"; 
        SENHA = "SUA_SENHA";
        NAMESPACE = "http://tempuri.org/";
        
	    con = new VerificarConexao(context);
	    statusConexao = true;
	    
	    //Busca os dados do Vendedor para pegar a URL
		Vdao = new VendedorDAO(context);
		vendedor = new Vendedor();
		// Seller record 1 supplies the host; Vdao stays open until onPostExecute closes it.
		Vdao.conectar();
		vendedor = (Vendedor) Vdao.retornaVendedor(1);
		// Without a network connection only a toast appears and the dialog stays hidden, but
		// doInBackground still runs and applies its own URL check.
		if(con.verificaConexao()){
		if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
			//Verifica se o campo Empresa está vazio
			if(vendedor.getEmpresa() == 0){
				vendedor.setEmpresa(1); //Define como empresa padrão
			}

			URL = "http://" + vendedor.getUrl().toString().trim();
			vendedor.getRota();
			
	        dialog.setTitle("Importando Imagens");
	        dialog.setMessage("Por favor aguarde, isso pode levar alguns minutos.");
	        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        dialog.setIcon(R.drawable.acao_download2);
	        // Not cancelable, so the dialog stays on screen until onPostExecute dismisses it.
	        dialog.setCancelable(false);
	        dialog.show();	
	        super.onPreExecute();
		}else{
			Toast.makeText(context, "Informe a URL", Toast.LENGTH_LONG).show();
		}   
		}else{
			Toast.makeText(context, "Sem conexão com a internet", Toast.LENGTH_SHORT).show();
			
		}
    }
    
    @Override
    protected void onProgressUpdate(Integer ... values) {
            // Runs on the UI thread for each publishProgress call; values[0] is the running image
            // count, measured against the max set in importaImagensLote.
            dialog.setProgress(values[0]);
            dialog.setMessage(setMensagem);
    }

    
    @Override
	protected Void doInBackground(ArrayList<Integer>... params) {
    	
    	try {	
    		//Verifica a conexão com o WebService
    		if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
	    		SOAP_ACTION = "http://tempuri.org/fVerificaConexaoWs";
	            METHOD_NAME = "fVerificaConexaoWs";
	            
	            // Cleared here so that a failure caught below leaves it empty, which makes
	            // onPostExecute show the generic connection message instead of a detailed one.
	            mensagem = "";
	            
	            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
	            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    		//Adiciona os parâmetros
	            Request.addProperty("usuario", LOGIN);
	            Request.addProperty("senha", SENHA);

	            envelope.setOutputSoapObject(Request);
	    		envelope.dotNet = true;  
	    		envelope.bodyOut = Request;
	    		//Atribui a url passada
	    		HttpTransportSE transport = new HttpTransportSE(URL);
	    		transport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
	    		//Chama o web service passado
	    		transport.call(SOAP_ACTION, envelope);
		            
	    		String tst = envelope.getResponse().toString(); 
	    		statusConexao = true;
	    		// Only the literal reply OK starts the import; any other reply marks the
	    		// connection as failed, with no error detail.
	    		if(tst.equals("OK")){
                    Thread.sleep(100);
                    setMensagem = "Iniciando Consultas ao WebService ...";
                    // A max of 1 with progress 0 shows an empty bar while the first message is
                    // displayed.
                    dialog.setMax(Integer.valueOf(1));
                    publishProgress(0);
                    Thread.sleep(100);
                    progressValue = 0;
	    			importaImagensLote();
	    			
	    		}else{
	    			statusConexao = false;
	    		}	
	    		
    		}
    	}catch (EOFException eof){
    		Log.e("TAG", "ERRO: " + eof);
    		statusConexao = false;
     	}catch (HttpResponseException hre) {
    		Log.e("TAG", "ERRO: " + hre);
    		statusConexao = false;
    	}catch (IOException ioe) {
    	    Log.e("TAG", "ERRO: " + ioe);
    	    statusConexao = false;
    	}catch (XmlPullParserException xpe) {
    	    Log.e("TAG", "ERRO: " + xpe);
    	    statusConexao = false;
    	}catch(InterruptedException e){
            Log.e("TAG", "ERRO: " + e);
            statusConexao = false;
        }
    	return null;

    }

    @Override
    protected void onPostExecute(Void result) {
        
    	// Mirrors the URL check in onPreExecute: without a URL no dialog was shown, so no alert is
    	// built, but the seller DAO is still closed below.
    	if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
	    	if (dialog.isShowing()) {
	            dialog.dismiss();
	        }
	        AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setTitle("Importação de Produtos");
	        //If para conferir se houve algum erro na importação
	        if(statusConexao){
	        	builder.setMessage("Os dados foram importados com sucesso!");
	        	builder.setIcon(R.drawable.acao_informacao);
	        	builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                   dialogA.dismiss();
		            }
		        });

	        }else{
	        		if(!mensagem.equals("")){
	        			builder.setMessage("Houve problemas na importação: " + mensagem + ". Tente novamente");
	        			builder.setIcon(R.drawable.acao_atencao2);
	        			builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				                   dialogA.dismiss();
				            }
				        });
	        			
	        		}else{
	        			builder.setMessage("Problemas na conexão com o WebService");
	        			builder.setIcon(R.drawable.acao_atencao2);
	        			builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				                   dialogA.dismiss();
				            }
	        			});
	        		}	
	        }    
	        //Abre um alerta encima da tela interna
	        dialogA = builder.create();
			dialogA.show();
	        super.onPostExecute(result);
    	}
    	// Closes the connection opened in onPreExecute, whatever the outcome.
    	Vdao.desconectar();
        
        
       
    }
    
    /**
     * Runs on the background thread and starts with page 1..30. Every page that returns data
     * writes its images and then moves the start forward by 30, so the second request is 31..60.
     * The first page answered with anyType{} ends the loop. Any exception, including a non-numeric
     * count or an interrupted sleep, is caught at the end, so the declared exceptions never leave
     * this method.
     */
    private void importaImagensLote() throws HttpResponseException,	IOException, XmlPullParserException {
        try{
        	
        	registroInicial = 1; registroFinal = 0;
        	intervalo = 30; reConsulta = true;
        	
	        SOAP_ACTION = "http://tempuri.org/fQtddImagem";
	        METHOD_NAME = "fQtddImagem";
	        // Images are stored under the app's internal files directory, in GoldAndroid/Imagens;
	        // estaNaPasta checks every target file against this folder.
	        caminhoImg =  context.getFilesDir().getAbsolutePath() + "/GoldAndroid/Imagens/";
	        setMensagem = "Consultando IMAGENS ...";
            dialog.setMax(Integer.valueOf(1));
            publishProgress(0);
            Thread.sleep(100);
            progressValue = 0;
	        
	        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			//Adiciona os parâmetros
			Request.addProperty("usuario", LOGIN);
	        Request.addProperty("senha", SENHA);

			envelope.setOutputSoapObject(Request);
			envelope.dotNet = true;  
			envelope.bodyOut = Request;
			// The timeout is 60 seconds for the count request; each page request below allows 400
			// seconds.
			HttpTransportSE transport = new HttpTransportSE(URL, 60000);
			transport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
			//Chama o web service de acordo com os parâmetros passados
			transport.call(SOAP_ACTION, envelope);
				            
			String tst = envelope.getResponse().toString();
			// ksoap2 renders an empty SOAP result as the text anyType{}, which is treated here as
			// zero images.
			if(tst.equals("anyType{}"))	tst = "0";
	        	
            SOAP_ACTION = "http://tempuri.org/fRecuperaImagem";
            METHOD_NAME = "fRecuperaImagem";
                
			ProdutoDAO dao = new ProdutoDAO(context);
			// The product DAO stays open for the whole paging loop and is closed in the finally
			// block, even when a page fails.
			dao.conectar();	
			try {

			while(reConsulta){
				registroFinal = registroFinal + intervalo;
			    // Cleared before each request, so the loop stops unless this page returns data.
			    reConsulta = false;
			    
                SoapObject Requests = new SoapObject(NAMESPACE, METHOD_NAME);
    			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			    Requests.addProperty("usuario", LOGIN);
				Requests.addProperty("senha", SENHA);
			    Requests.addProperty("inicial", Integer.valueOf(registroInicial));
			    Requests.addProperty("final", Integer.valueOf(registroFinal));
			        
			    envelope.setOutputSoapObject(Requests);
			    envelope.dotNet = true;  
			    envelope.bodyOut = Requests;
			        
			    //Valida que a quantidade de imagens é numérica
			    Integer.valueOf(tst).intValue();
			        
			    HttpTransportSE transportLote = new HttpTransportSE(URL, 400000);
			        transportLote.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
			        //Chama o web service de acordo com os parâmetros passados
			        transportLote.call(SOAP_ACTION, envelope);
			        
                    String tst1 = envelope.getResponse().toString(); 
                    if(!tst1.equals("anyType{}")){      
                        reConsulta = true;
                        setMensagem = "Importando IMAGENS ...\nPor favor aguarde, isso pode levar alguns minutos.";
                        // The bar's max is the total count from fQtddImagem, so progress reads as
                        // images written out of all images.
                        dialog.setMax(Integer.valueOf(tst));
                        // Records are separated by ';;' and each one splits on '*:' into a code
                        // and Base64 data, e.g. '12*:AAAA;;13*:BBBB' writes 12.jpg and 13.jpg.
                        String[] array = tst1.split("\\;;");
                        for (int i=0; i <= array.length -1; i++){
                            String[] item = array[i].split("\\*:");
                            
                            String codigo = item[0].toString();
                            
                            File file = new File(caminhoImg + codigo + ".jpg");
                            // A code that resolves outside the image folder, such as one
                            // containing '../', is skipped and does not count toward progress.
                            if (!estaNaPasta(new File(caminhoImg), file)){
                                Log.w("TAG", "Imagem ignorada: " + codigo);
                                continue;
                            }
                            // An existing image with the same code is replaced rather than kept.
                            if (file.exists()){
                                file.delete();
                            }
                            byte[] imagem = Base64.decode(item[1].toString());
                            
                            FileOutputStream fout;
                            fout = new FileOutputStream (file);
                            // The finally block closes the stream even if the write fails; that
                            // exception then ends the whole import in the catch below.
                            try {
                                fout.write (imagem);
                            } finally {
                                fout.close ();
                            }
                            progressValue++;
                            publishProgress(progressValue);
                            
                            Log.d("IP. " + i, codigo);
                        }
                        
                        //Avança para o próximo lote de registros
                        registroInicial = registroInicial + intervalo;
                    }
			}
			} finally {
				dao.desconectar();
			}
			
			Log.e("TAG", "Importação imagem!");
            
		}catch(Exception e){
			Log.e("TAG", "DEU ERRO IMAGENS!" + e.getMessage());
			statusConexao = false;
        	// The page bounds are recorded with the error, e.g. 'IMAGEM - 31 - 60: ...' when the
        	// second page failed; files from earlier pages stay written.
        	mensagem = "IMAGEM - " + registroInicial + " - " + registroFinal + ": " + e.toString();
		}    
    	
    } 

    //Confere se o arquivo fica dentro da pasta informada
    private static boolean estaNaPasta(File pasta, File arquivo) throws IOException {
        // The trailing separator stops a sibling folder from matching by prefix: with base
        // '.../GoldAndroid/Imagens/', a file in 'Imagens2' does not start with it. Canonical paths
        // resolve '..' before the comparison, and resolving them can throw IOException.
        String base = pasta.getCanonicalPath() + File.separator;
        return arquivo.getCanonicalPath().startsWith(base);
    }
    
}
