/*
 * Uploads the orders selected in a list to a SOAP web service in the background, then reports the
 * outcome with toasts. onPreExecute loads seller 1, reads the credit-limit preference, builds the
 * service address and opens the client, item and order DAOs; when no URL is configured those DAOs
 * stay null and both later phases stop early. doInBackground checks the flex balance and sends
 * pending clients. For each order it sends the header, its pending items and its conversion
 * factors, then asks the server which items it holds so each item's local status can be reset. The
 * fields numPedido, falhaPedido, idTabPedido and semSaldo carry the result from doInBackground to
 * onPostExecute, which closes the connections and picks one message.
 */
package br.com.go.gold.conexaoweb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.lista.ListaActivityPedidos;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.PedidoDAO;
import br.com.go.gold.pedido.fator.Fator;
import br.com.go.gold.pedido.fator.FatorDAO;
import br.com.go.gold.pedido.item.Item;
import br.com.go.gold.pedido.item.ItemDAO;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.client.HttpResponseException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ExportaPedidoTask extends AsyncTask<Void, Void, Void> {
	
	private PedidoDAO dao;
	private ItemDAO Idao;
	private ClienteDAO Cdao;
	private VendedorDAO Vdao;
	private SoapSerializationEnvelope envelope;
	/**
	 * numPedido holds either the last server reply or the server order number as text; a numeric
	 * value means success, while "EXISTE", "FALHA" and "ROTA" select specific messages in
	 * onPostExecute.
	 */
	private String numPedido, idTabPedido;
	private String USUARIO, SENHA, retornoWs;
	private String URL, NAMESPACE, METHOD_NAME, SOAP_ACTION;
	private ArrayList<Item> listaItens;
	private final ListaActivityPedidos lap;
	private final Activity activity;
	private final ProgressDialog dialog;  
	private Vendedor vendedor;
	/**
	 * Local order codes to export; doInBackground walks this list twice, once to send and once to
	 * reconcile item status.
	 */
	private final ArrayList<Integer> listaMarcados;
	private String utilizaLimCred;
	/**
	 * Set when saldoPermitido refuses; in that case no client or order is sent, but the item
	 * status check still runs.
	 */
	private boolean semSaldo=false;
	/**
	 * Keeps the first non-numeric, non-empty reply so that a later successful order does not hide
	 * an earlier rejection.
	 */
	private String falhaPedido;
	
	public ExportaPedidoTask(Activity activity, ListaActivityPedidos lap, ArrayList<Integer> listaMarcados){
		this.lap = lap;
		this.activity = activity;
		this.listaMarcados = listaMarcados;
		this.dialog = new ProgressDialog(activity);
		new ProgressDialog(activity);
	}
	
	@Override
	protected void onPreExecute() {
		USUARIO = "system";
		SENHA = "<SENHA>";
		NAMESPACE = "http://tempuri.org/";
		super.onPreExecute();
		
		Vdao = new VendedorDAO(activity);
		vendedor = new Vendedor();
		Vdao.conectar(); 
		// Seller 1 supplies the URL, seller number, route and company used by every request in
		// this task.
		vendedor = (Vendedor) Vdao.retornaVendedor(1);
		
		// The preference file name carries the current company number, so each company keeps its
		// own flag; a missing value reads as "N".
		SharedPreferences preferencias =  this.activity.getSharedPreferences("LimiteCred_" + Procedimentos.empresaPedido, activity.MODE_PRIVATE);
		utilizaLimCred = preferencias.getString("LimiteCred" , "N");
		
		// Without a URL only this toast is shown; the DAOs below are never created, which
		// doInBackground and onPostExecute detect through dao being null.
		if(vendedor.getUrl()==null || vendedor.getUrl().length()==0){
			Toast.makeText(activity, "Informe a URL", Toast.LENGTH_LONG).show();		 
		}else{
			
			// Company 0 is replaced by 1 on the seller object only; exportaCliente sends this
			// value, while orders send Procedimentos.empresaPedido unchanged.
			if(Procedimentos.empresaPedido==0){
				vendedor.setEmpresa(1);
			}
		
			URL = "http://"+vendedor.getUrl().toString();
			Vdao.desconectar();
		
			dialog.setTitle("Exportando Dados");  
			dialog.setMessage("Por favor aguarde, isso pode levar alguns minutos.");  
			dialog.setIcon(R.drawable.acao_upload2);  
			dialog.setCancelable(false);  
			dialog.show();
			Cdao = new ClienteDAO(activity);
			Cdao.conectar();
			Idao = new ItemDAO(activity);
			Idao.conectar();
			dao = new PedidoDAO(activity);
			// These connections stay open through doInBackground and are closed in onPostExecute.
			dao.conectar();
		}
		 
	}

	@Override
	protected Void doInBackground(Void... parametros) {
		// Seller data is refreshed from the server twice, once before export and again before the
		// item status check.
		SincronizaMensagensTsk tsk = new SincronizaMensagensTsk();
		try{
			if(vendedor.getUrl()==null || vendedor.getUrl().length()==0){
				
			}else{
				
				numPedido = "";
				
				tsk.PopulaVariaveis(activity);
				tsk.importaVendedor(String.valueOf(Procedimentos.empresaPedido));
				
				// A refused balance skips all client and order uploads, but the reconciliation
				// loop after this block still queries the server.
				if(!saldoPermitido(this.listaMarcados)){
					semSaldo = true;
				}else{
					
					// Pending clients are sent before any order; because exportaCliente rethrows
					// failures as RuntimeException, a client error lands in the catch below, sets
					// "FALHA" and skips every order.
					exportaCliente();
					
					// Set after exportaCliente, because that method overwrites SOAP_ACTION and
					// METHOD_NAME with the client call.
					SOAP_ACTION = "http://tempuri.org/pInserirPedidos";
					METHOD_NAME = "pInserirPedidos";
					for(Integer codigo:listaMarcados){
						// Reset per order so that the reply of one order does not carry over into
						// the next.
						numPedido = "";
						Pedido p = (Pedido) dao.retornaPedido(Procedimentos.empresaPedido, codigo);
						
						// Status 0 marks a header not yet accepted; for an order already sent, the
						// stored server id is reused so that its pending items can still go out.
						if(p.getStatus()==0){
						
							FatorDAO daoFator = new FatorDAO(activity);
							
							SoapObject request;
							request = new SoapObject(NAMESPACE, METHOD_NAME);
				
							envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				            
				            String dataPed = p.getData();
							
							request.addProperty(Procedimentos.setProperty("usuario", USUARIO));
							request.addProperty(Procedimentos.setProperty("senha", SENHA));
							request.addProperty(Procedimentos.setProperty("empresa", String.valueOf(Procedimentos.empresaPedido)));
							request.addProperty(Procedimentos.setProperty("idPed", String.valueOf(p.getId())));
							request.addProperty(Procedimentos.setProperty("idCliente", p.getCpfCliente().toString()));
							request.addProperty(Procedimentos.setProperty("idVendedor", String.valueOf(vendedor.getNumero())));
							request.addProperty(Procedimentos.setProperty("numero", String.valueOf(p.getNumPedido())));
							request.addProperty(Procedimentos.setProperty("valor", String.valueOf(p.getVlrTotal())));
							request.addProperty(Procedimentos.setProperty("valorDesconto", String.valueOf(p.getVlrDesconto())));
							request.addProperty(Procedimentos.setProperty("data", dataPed));
							// Apostrophes are stripped from the observation before sending.
							request.addProperty(Procedimentos.setProperty("obs", p.getObservacao().toString().replace("'", "")));
							request.addProperty(Procedimentos.setProperty("formaPag", String.valueOf(p.getFormaPag())));
							request.addProperty(Procedimentos.setProperty("envEmail", p.getEnviaEmail().toString()));
							request.addProperty(Procedimentos.setProperty("tipo", p.getTipoVenda().toString()));
							
							// A null settlement flag is sent as "N".
							if(p.getAcerto()==null) {
								request.addProperty(Procedimentos.setProperty("acerto", "N"));	
							}else{
								request.addProperty(Procedimentos.setProperty("acerto", p.getAcerto().toString()));
							}
							
							request.addProperty(Procedimentos.setProperty("tipoPreco", p.getTipoPreco().toString()));
							daoFator.conectar();
							// Sends the number of factor rows stored for this order; the rows
							// themselves follow in exportaFatorVenda once the items are done.
							request.addProperty(Procedimentos.setProperty("qtddFator", String.valueOf(daoFator.contaRegistros(Procedimentos.empresaPedido,p.getId()))));
							
							daoFator.desconectar();
							
							request.addProperty(Procedimentos.setProperty("frete", String.valueOf(p.getVlrFrete())));
							request.addProperty(Procedimentos.setProperty("rota", String.valueOf(vendedor.getRota())));
							
							envelope.setOutputSoapObject(request);          
							envelope.dotNet = true;           	
							envelope.bodyOut = request;
							
							// Only the header call sets a 10000 ms timeout; item, factor, client
							// and status calls use the transport default.
							HttpTransportSE transporte = new HttpTransportSE(URL,10000);
							transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
				           
							transporte.call(SOAP_ACTION, envelope);
							
				            // A numeric reply is the server's order number and is stored as idGold
				            // with status 1; "EXISTE" only records the local id for the message;
				            // any other text stays in numPedido and is captured as falhaPedido
				            // below.
				            numPedido = envelope.getResponse().toString();
				            if (Procedimentos.isNumeric(numPedido)) {
								p.setStatus(1); 
								p.setIdGold(Integer.valueOf(numPedido));
								p.setAcomp("T");
								p.setData_envio(ManipulaDatas.getDataAtual());
								
								// The order total is added to the client's debt only while
								// deduzidoCredito is -1, and the flag is set to 1 afterwards
								// whether or not the limit is in use, so it is never added twice.
								// For example, a debt of 200.0 and an order of 50.0 give 250.0.
								if(p.getDeduzidoCredito() == -1 && utilizaLimCred.equals("S")){
									Cdao.conectar();
									Cliente c = (Cliente)Cdao.retornaRegistro(p.getCpfCliente());
									if(c != null){
										double saldoAtual = c.getDividaAtiva() + p.getVlrTotal();
										c.setDividaAtiva(saldoAtual);
										Cdao.alterarCliente(p.getCpfCliente(), c);
									}
									Cdao.desconectar();
								}
								
								p.setDeduzidoCredito(1);
								dao.alterarPedido(Procedimentos.empresaPedido, codigo, p);
				            }else if(numPedido.equals("EXISTE")){  
				        		idTabPedido = String.valueOf(p.getId());  
				            }
						}else{
							numPedido = String.valueOf(p.getIdGold());
						}
						
						// Items go out only when the header was accepted now or was accepted on an
						// earlier run.
						if (Procedimentos.isNumeric(numPedido)) {
							listaItens = (ArrayList<Item>) Idao.retornaRegistroPedido(Procedimentos.empresaPedido, codigo, false);
							
							for(Item it : listaItens){
								
								// Only items with status 0 are sent; items already sent just
								// restore numPedido from idGold.
								if(it.getStatusIt()==0){
									
									// A failed previous item clears numPedido, so it is restored
									// here before it is used as the order key.
									if(!Procedimentos.isNumeric(numPedido)){
										numPedido = String.valueOf(p.getIdGold());
									}
				                    
				                    SoapObject request = new SoapObject(NAMESPACE, "pInserirItensPedido");
				         
				                    envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				          
				                    request.addProperty(Procedimentos.setProperty("usuario", USUARIO));
									request.addProperty(Procedimentos.setProperty("senha", SENHA));
									request.addProperty(Procedimentos.setProperty("empresa", String.valueOf(Procedimentos.empresaPedido)));
									request.addProperty(Procedimentos.setProperty("numPedido", numPedido));
									request.addProperty(Procedimentos.setProperty("codProd", it.getCodProduto().toString()));
									request.addProperty(Procedimentos.setProperty("quantidade", String.valueOf(it.getQuantidade())));
									request.addProperty(Procedimentos.setProperty("valorProduto", String.valueOf(it.getVlrProduto())));
									request.addProperty(Procedimentos.setProperty("desconto", String.valueOf(it.getDescProd())));
									request.addProperty(Procedimentos.setProperty("idCliente", p.getCpfCliente().toString())); 
									request.addProperty(Procedimentos.setProperty("pesoTotal", String.valueOf(it.getPesoTotal())));
									request.addProperty(Procedimentos.setProperty("qtddBonif", String.valueOf(it.getQtddBonificacao())));
									request.addProperty(Procedimentos.setProperty("vlCflex", String.valueOf(it.getvlContaFlex())));
									request.addProperty(Procedimentos.setProperty("vlOriginal", String.valueOf(it.getValorOriginal())));
									
									envelope.setOutputSoapObject(request);          
									envelope.dotNet = true;           	
									envelope.bodyOut = request;
				                    
									HttpTransportSE transporte = new HttpTransportSE(URL);
									transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
						           
							        transporte.call("http://tempuri.org/pInserirItensPedido", envelope);
									
									retornoWs = envelope.getResponse().toString();
	    							// "OK" marks the item as sent; any other reply clears
	    							// numPedido and leaves the item at status 0 for a later run.
	    							if(retornoWs.equals("OK")){
	    								it.setStatusIt(1);
	    								Idao.alterarItemPed(Procedimentos.empresaPedido, codigo, it.getCodProduto(), it);
	    								numPedido = String.valueOf(p.getIdGold());
	    							}else{
	    								numPedido = "";
	    							}
								}else{
									numPedido = String.valueOf(p.getIdGold());
								}
							}
							
							// Factors are sent under the stored idGold whenever the header is on
							// the server, whatever the item replies were.
							exportaFatorVenda(Procedimentos.empresaPedido, p.getId(), String.valueOf(p.getIdGold()));
						}
						// Only the first rejection text is kept; empty values from item failures
						// are not recorded.
						if(falhaPedido==null && !Procedimentos.isNumeric(numPedido) && numPedido.length()>0){
							falhaPedido = numPedido;
						}
						
					}
				}
			}
		}catch(Exception e){
			// Any exception sets "FALHA", but a rejection already kept in falhaPedido still wins
			// in onPostExecute. For example, if order one gets "ROTA" and order two throws, "ROTA"
			// is shown.
			numPedido = "FALHA";
			e.printStackTrace();
		}
		// A null DAO means onPreExecute found no URL, so there is nothing to reconcile.
		if(dao == null){
			return null;
		}
		
		//Verifica status dos itens
        try {
			tsk.PopulaVariaveis(activity);
			tsk.importaVendedor(String.valueOf(Procedimentos.empresaPedido));
		} catch (HttpResponseException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
        
        // Runs for every selected order even when export failed or was skipped, so local item
        // status follows what the server actually holds.
        for(Integer codigo:listaMarcados){
			Pedido p = (Pedido) dao.retornaPedido(Procedimentos.empresaPedido, codigo);
			
            SoapObject request = new SoapObject(NAMESPACE, "fConsultaItensPedido");
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty(Procedimentos.setProperty("usuario", USUARIO));
        	request.addProperty(Procedimentos.setProperty("senha", SENHA));
        	request.addProperty(Procedimentos.setProperty("empresa", String.valueOf(Procedimentos.empresaPedido)));
        	request.addProperty(Procedimentos.setProperty("pedido", String.valueOf(p.getIdGold())));
    		envelope.setOutputSoapObject(request);      
    		envelope.dotNet = true;           	
    		envelope.bodyOut = request;
    		HttpTransportSE transporte = new HttpTransportSE(URL);
    		transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
    		 
            try {
    	        transporte.call("http://tempuri.org/fConsultaItensPedido", envelope);
    	        retornoWs = envelope.getResponse().toString();
    	        
    	        // "INEXISTENTE" leaves the local items untouched.
    	        if(!retornoWs.equals("INEXISTENTE")){
	    	        listaItens = (ArrayList<Item>) Idao.retornaRegistroPedido(Procedimentos.empresaPedido, codigo, false);
	    	        
	    	        for(Item i : listaItens){
	    	        	// Checks that the product code appears in the reply as a whole token,
	    	        	// bounded by non-alphanumeric characters or the ends of the string; (?s)
	    	        	// lets the dots span line breaks and Pattern.quote makes the code literal.
	    	        	// For example, the reply "10;205" matches code "205" but not "20".
	    	        	if(!retornoWs.matches("(?s)(.*[^0-9A-Za-z])?" + Pattern.quote(i.getCodProduto().toString()) + "([^0-9A-Za-z].*)?")){
	    	        		// Items the server lacks go back to status 0 so the next export
	    	        		// resends them, and found items are set to 1.
	    	        		i.setStatusIt(0);
	    	        		Idao.alterarItemPed(Procedimentos.empresaPedido, codigo, i.getCodProduto().toString(), i);
	    	        	}else{
	    	        		i.setStatusIt(1);
		        			Idao.alterarItemPed(Procedimentos.empresaPedido, codigo, i.getCodProduto().toString(), i);
	    	        	}
	    	        } 
    	        }
	        }catch (org.ksoap2.transport.HttpResponseException H1){
		        H1.printStackTrace();
			}catch (IOException e){
				e.printStackTrace();
			}catch (XmlPullParserException e){
				e.printStackTrace();
			} 
        }
        
		return null;
	}
	
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The dialog is dismissed before any toast is shown.
		if (dialog.isShowing()){  
			dialog.dismiss();  
        }
		// The seller DAO is closed here even on the no-URL path, where it was never closed in
		// onPreExecute.
		Vdao.desconectar();
		if(dao == null){
			return;
		}
		Idao.desconectar();
		Cdao.desconectar();
		dao.desconectar();
		// The first rejection recorded during the loop overrides the final value of numPedido.
		if(falhaPedido != null){
			numPedido = falhaPedido;
		}
		// Checks run in order: numeric shows success and reloads; "EXISTE", "FALHA" and "ROTA"
		// show their messages; anything else reloads the list without a message.
		if(Procedimentos.isNumeric(numPedido)) {
			Toast.makeText(activity, "Exportado(s) com sucesso", Toast.LENGTH_LONG).show();
			lap.recarregaLista();
		}else if(numPedido.equals("EXISTE")) {
			Toast.makeText(activity, "Pedido tablet: "+idTabPedido+", já existe no servidor", Toast.LENGTH_LONG).show();
		}else if(numPedido.equals("FALHA")) {
			Toast.makeText(activity, "Problemas ao exportar pedido(s)!", Toast.LENGTH_LONG).show();
		}else if(numPedido.equals("ROTA")) {
			Toast.makeText(activity, "Existe(m) pedido(s) com cliente(s) vinculado(s) a outra rota", Toast.LENGTH_LONG).show();
		}else {
			lap.recarregaLista();
		}
		
		// The balance message is shown on its own, in addition to whichever message was chosen
		// above.
		if(semSaldo){
			Toast.makeText(activity, "O valor utilizado da conta flex e maior que o valor disponível", Toast.LENGTH_LONG).show();
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void exportaCliente() {
		ClienteDAO dao = new ClienteDAO(activity);
		dao.conectar();
		try {
			SoapObject request;
			
			SOAP_ACTION = "http://tempuri.org/pInserirCliente";
			METHOD_NAME = "pInserirCliente";
			
			ArrayList<Cliente> lista   = new ArrayList<Cliente>();
			lista   = (ArrayList<Cliente>) (ArrayList) dao.retornaRegistros("CLI_NOME", true);
			for(Cliente c : lista){
				if(c.getStatus()==1){
					
					request = new SoapObject(NAMESPACE, METHOD_NAME);
		            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		            
		            request.addProperty("usuario", USUARIO);
					request.addProperty("senha", SENHA);
					request.addProperty("idCliente", c.getCPF().toString());
					request.addProperty("nome", c.getNome().toString());
					request.addProperty("email", c.getEmail().toString());
					request.addProperty("telefone", c.getTelefone().toString());
					request.addProperty("celular", c.getCelular().toString());
					request.addProperty("logradouro", c.getLogradouro().toString());
					request.addProperty("numero", c.getNumero().toString());
					request.addProperty("complemento", c.getComplemento().toString());
					request.addProperty("bairro", c.getBairro().toString());
					request.addProperty("cidade", c.getCidade().toString());
					request.addProperty("estado", c.getEstado().toString());
					request.addProperty("cep", c.getCEP().toString());
					request.addProperty("tipo", c.getTipo().toString());
					request.addProperty("inscricao", c.getInscricaoEstadual().toString());
					request.addProperty("obs", c.getObservacao().toString());
					// Company comes from the seller object, which onPreExecute set to 1 when
					// empresaPedido is 0.
					request.addProperty("empresa", String.valueOf(vendedor.getEmpresa()));
					request.addProperty("nomeFant", c.getNomeFant().toString());
					request.addProperty("grade", String.valueOf(c.getGrade()));
					request.addProperty("vendedor", String.valueOf(vendedor.getNumero()));
			    	request.addProperty("rota", vendedor.getRota());
			    	request.addProperty("segmento", c.getSegmento());
		    		
		    		envelope.setOutputSoapObject(request);          
		    		envelope.dotNet = true;           	
		    		envelope.bodyOut = request;
		    		
					HttpTransportSE transporte = new HttpTransportSE(URL);
					transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
		           
			        transporte.call(SOAP_ACTION, envelope);
			        
			        String falha = envelope.getResponse().toString(); 
			        if(falha.equals("OK")){
			        	c.setStatus(0);
						dao.alterarCliente(c.getCPF(), c);
					}
				}
			}
		} catch (Exception e) {
			Log.e("Erro", String.valueOf(e.getMessage()), e);
			throw new RuntimeException(e);
		} finally {
			dao.desconectar();
		}
	}
	
	@SuppressWarnings("unchecked")
	private boolean saldoPermitido(ArrayList<Integer> listaMarcados){
		try{
			//VERIFICA SE DEVE UTILIZAR O VALOR DA CONTA FLEX
			SharedPreferences pCFlex = activity.getSharedPreferences("ContaFlex_" + Procedimentos.empresaPedido, activity.MODE_PRIVATE);
			String utilContaFlex = pCFlex.getString("ContaFlex" , "N");
			if(utilContaFlex.equals("N")){
				return true;
			}
			
			SharedPreferences pFlexUnidade = activity.getSharedPreferences("FlexUnit_" + Procedimentos.empresaPedido, activity.MODE_PRIVATE);
			String VlCFlexUnitario = pFlexUnidade.getString("FlexUnit" , "N");
			
			ItemDAO Idao = new ItemDAO(activity);
			
			VendedorDAO Vdao = new VendedorDAO(activity);
			ArrayList<Vendedor> listaVendedor = new ArrayList<Vendedor>();
			Vdao.conectar();
			Vendedor v = (Vendedor) Vdao.retornaVendedor(1);
			Vdao.desconectar();
			
			List<Item> listaItens;
			double saldoUsado = 0.0, vlPedido = 0.0, vlTotalPedido = 0.0;
			
			int seqCarrinho = listaMarcados.size();
			
			// The sum is built only when more than one order is selected; with one order
			// saldoUsado stays 0.0 and the check passes.
			if(seqCarrinho>1){
				for(int i=0;i<listaMarcados.size();i++){
					Idao.conectar();
			        listaItens = Idao.retornaRegistroPedido(Procedimentos.empresaPedido, listaMarcados.get(i), true);
			        Idao.desconectar();
			        vlTotalPedido = 0.0;
			        
			        for(int x=0;x<listaItens.size();x++){
			        	if(VlCFlexUnitario.equals("S")){
							vlPedido = listaItens.get(x).getvlContaFlex() * listaItens.get(x).getQuantidade();
						}else{
							vlPedido = listaItens.get(x).getvlContaFlex();
						}
			        	vlTotalPedido += vlPedido;
			        }
			        
			        saldoUsado += vlTotalPedido; 
				}
			}
			
			// Refuses only when the total is both above the limit and positive, so a zero total
			// passes even against a negative limit.
			if(saldoUsado > v.getvlCFlex()){
				if(saldoUsado>0){
					return false;	
				}else{
					return true;
				}
			}else{
				return true;
			}
		}catch(Exception e){
			// Any exception counts as a refusal, which sets semSaldo and skips the export.
			return false;
		}
	}
	
	/**
	 * Sends each stored factor row of the local order to pInserirItensFator under the server order
	 * number pedidoGold, using the row's own company. The reply is fetched but not compared, and
	 * no local state changes, so the rows are sent every time the order's items are processed. An
	 * EOFException is only logged; other errors propagate to doInBackground's catch, which sets
	 * "FALHA".
	 */
	private void exportaFatorVenda(int empresa, int idPedido, String pedidoGold) throws org.ksoap2.transport.HttpResponseException, IOException, XmlPullParserException {
		FatorDAO dao = new FatorDAO(activity);
		dao.conectar();
		try{
			SoapObject request;
			
			List<Fator> listaFator = new ArrayList<Fator>();
			
			listaFator = dao.retornaFatorPedido(empresa, idPedido);
			
			for(Fator f : listaFator){
				request = new SoapObject(NAMESPACE, "pInserirItensFator");
	            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            
	            request.addProperty("usuario", USUARIO);
				request.addProperty("senha", SENHA);
				request.addProperty("empresa", String.valueOf(f.getEmpresa()));
			    request.addProperty("numPedido", pedidoGold);
			    request.addProperty("codProd", f.getProduto());
				request.addProperty("unidadeConversao", f.getUnidade());
				request.addProperty("quantidade", String.valueOf(f.getQtdd()));
				request.addProperty("seq", String.valueOf(f.getSequencia()));
			    
			    envelope.setOutputSoapObject(request);          
			    envelope.dotNet = true;           	
			    envelope.bodyOut = request;
			    
				HttpTransportSE transporte = new HttpTransportSE(URL);
				transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
		           
				transporte.call("http://tempuri.org/pInserirItensFator", envelope);
		        
		        // Fetching the response makes a SOAP fault reply throw instead of passing
		        // silently.
		        envelope.getResponse().toString();
			}
		}catch (EOFException e) {
			Log.e("Erro", String.valueOf(e.getMessage()));
		}finally{
			dao.desconectar();
		}
	}
}
