/*
 * Performs the initial load of companies and sellers from the web service and brings the locally
 * stored seller under id 1 in line with the fresh data. onPreExecute reads that seller to build
 * the endpoint URL. doInBackground then runs importaEmpresa and importaVendedor in that order,
 * because the company codes gathered by the first become the filter of the second through
 * empresaConsulta. An exception in either import sets statusConexao to false without skipping the
 * other import. onPostExecute updates record 1 and then hands that flag to the ConexaoWs callback.
 */
package br.com.go.gold.conexaoweb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ImportaCargaIniTask extends AsyncTask<Void,Void,Void> {
	private Activity context;
    private String SENHA;
    private String USUARIO;        
    private String NAMESPACE;
    private String URL;
    private String SOAP_ACTION;
    private String METHOD_NAME;
    private VendedorDAO vDao;
    private Vendedor vendedor;
    private SoapSerializationEnvelope envelope;
    private String dtUltSinc;
    private String hrUltSinc;
    /**
     * Comma-separated company codes built by importaEmpresa, for example "1,3". If no company is
     * read it stays empty, and the seller query is then sent with an empty filter.
     */
    private String empresaConsulta = "";
    /**
     * Starts true and only ever turns false, so one failed import is enough to report a failed
     * connection.
     */
    private boolean statusConexao = true;
    private SincronizaLicencaTask.ConexaoWs conexaoWs;
		
	public ImportaCargaIniTask(Activity context, SincronizaLicencaTask.ConexaoWs conexaoWs){
		this.context = context;
		this.conexaoWs = conexaoWs;
	}
	
	@Override
	protected void onPreExecute() {
		USUARIO    = "system";
        SENHA      = "forca";
        NAMESPACE  = "http://tempuri.org/";
		
		vDao      = new VendedorDAO(context);
	    vendedor  = new Vendedor();
        
        vDao.conectar();
        vendedor = (Vendedor) vDao.retornaVendedor(1);
        vDao.desconectar();
        
        if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0){
        	// The default company 1 is set only on this in-memory seller and is not saved here.
        	// The company comparisons in importaVendedor and onPostExecute use this in-memory
        	// value.
        	if (vendedor.getEmpresa() == 0){
        		vendedor.setEmpresa(1);
        	}
        	URL        = "http://"+vendedor.getUrl().toString().trim();
        	dtUltSinc  = "";
    		hrUltSinc  = "";
        }    		
	}
	
	@Override
	protected Void doInBackground(Void... params) {
								
		// importaEmpresa has to come first because importaVendedor sends empresaConsulta, which
		// importaEmpresa fills.
		importaEmpresa();
		importaVendedor();
		
		return null;
	}
	
	private void importaEmpresa(){
		try {
					
			SOAP_ACTION = "http://tempuri.org/fConsultaEmpresa";
			METHOD_NAME = "fConsultaEmpresa";
						
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			
		    // usa a versão SOAP 1.1 no envelope
	        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        request.addProperty("usuario",USUARIO);
	        request.addProperty("senha",SENHA);	       
	        request.addProperty("dataSinc","");
	        request.addProperty("horaSinc","");
	        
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
	        
	        // anyType{} is how ksoap2 renders an empty response; in that case the local company
	        // table is left untouched.
	        if (!status.equals("anyType{}")){
	        	// Records are separated by ';' and fields by '*'. Each record has twelve fields:
	        	// code, name, trade name, CNPJ, address, number, CEP, city, UF, state
	        	// registration, phone and the deletion flag.
	        	String[] empresas = status.split("\\;");
	        	Empresa emp = new Empresa();
	        	EmpresaDAO etDAO = new EmpresaDAO(context);
	        	etDAO.conectar();
	        	try {
	        	
	        	if (empresas.length != 0){
	        		// Guarda os registros anteriores antes de limpar a tabela
	        		HashMap<Integer, Empresa> anteriores = new HashMap<Integer, Empresa>();
	        		// Keeps each company's stored record by code before limparTabela wipes the
	        		// table, so its last update date and time can be carried over to the
	        		// reinserted row.
	        		for (int i = 0 ; i <= empresas.length - 1 ; i++) {
	        			int codigo = Integer.parseInt(empresas[i].split("\\*")[0].toString());
	        			anteriores.put(codigo, (Empresa) etDAO.retornaEmpresa(codigo));
	        		}
	        		etDAO.limparTabela();
	        		
	        		for (int i = 0 ; i <= empresas.length - 1 ; i++) {
						// A record with fewer than twelve fields throws here, which stops the
						// remaining companies and marks the connection as failed.
						String[] dados = empresas[i].split("\\*");
						
						emp.setCodigo(Integer.parseInt(dados[0].toString()));
						emp.setNome(dados[1].toString());
						emp.setNomeFantasia(dados[2].toString());
						emp.setCnpj(dados[3].toString());
						emp.setEndereco(dados[4].toString());
						emp.setNumero(dados[5].toString());
						emp.setCEP(dados[6].toString());
						emp.setCidade(dados[7].toString());
						emp.setUf(dados[8].toString());
						emp.setIncricaoEstadual(dados[9].toString());
						emp.setFone(dados[10].toString());
						String excluido = dados[11].toString();
						
						// A comma goes before every code except the first, so codes 1 and 3 give
						// "1,3".
						if(!empresaConsulta.equals("")){
							empresaConsulta = empresaConsulta + ",";
						}
						//Monta a string com todos os codigos de empresas
						//Será utilizada para buscar os vendedores posteriormente
						empresaConsulta = empresaConsulta+emp.getCodigo();
						
						// Records flagged S are only deleted. The others are deleted and then
						// reinserted with the carried-over date and time, so a code repeated in
						// the response still ends with a single row.
						if(excluido.equals("S")){   					
        					etDAO.excluir(emp);
        				}else{
	        				// Guarda a Ultima Data/Hora de sincronizaçao de um registro
	        				Empresa anterior = anteriores.get(emp.getCodigo());
	        				
	        				etDAO.excluir(emp);
	        				emp.setDataUltAtual(anterior.getDataUltAtual());
	        				emp.setHoraUltAtual(anterior.getHoraUltAtual());
		        			etDAO.inserirRegistro(emp);
        				}
					}
	        	}
	        	Log.e("TAG", "Importação empresa!");
	        	} finally {
	        		etDAO.desconectar();
	        	}
	        }
		} catch (Exception e) {
			statusConexao = false;
			e.printStackTrace();
		}
	}
	
	private void importaVendedor(){
		try {
								
			SOAP_ACTION = "http://tempuri.org/fConsultaVendedores";
			METHOD_NAME = "fConsultaVendedores";
			
			// Delay de 1/10 segundo
			Thread.sleep(100);
			
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			
		    // usa a versão SOAP 1.1 no envelope
	        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        
	        request.addProperty("usuario",USUARIO);
	        request.addProperty("senha",SENHA);	        
	        // Spaces are stripped from the code list before it is sent as the company filter.
	        request.addProperty("empresa",empresaConsulta.replace(" ", ""));		
	        request.addProperty("dataSinc","");	        
	        request.addProperty("horaSinc","");
	        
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
	        
	        if (!status.equals("anyType{}")){
	        	// Seller records are separated by ';;' and fields by '*:', in the order given in
	        	// the comment below; the seventh field, rota, may be absent.
	        	String[] vendedores = status.split("\\;;");
	        
	        	VendedorDAO vt = new VendedorDAO(context);
	        	vt.conectar();
	        	try {
	        	
	        	if (vendedores.length != 0){
	        		// Only the sellers of the listed companies are cleared, using the same code
	        		// list that was sent to the service.
	        		vt.limparTabela(empresaConsulta);
	        		
	        		for (int i = 0 ; i <= vendedores.length - 1 ; i++) {
						//codigo vendedor *:nome vendedor*:codigo usuario*:valor*:codigo empresa*:exclui registro*:rota
	        			String[] dados = vendedores[i].split("\\*:");
								
						Vendedor v = new Vendedor();
						
						v.setEmpresa(Integer.valueOf(Procedimentos.trataStr(dados[4])).intValue());
						v.setUrl(URL.replace("http://", ""));
						v.setNumero(Integer.valueOf(Procedimentos.validaNumerico(dados[0])));
						v.setNome(Procedimentos.trataStr(dados[1]));
						v.setUsuario(Integer.valueOf(Procedimentos.validaNumerico(dados[2])));
						// Thousands dots are dropped and the decimal comma becomes a dot, so
						// "1.234,50" becomes "1234.50" and parses as 1234.5.
						v.setvlCFlex(Double.valueOf(Procedimentos.validaNumerico(dados[3]).replace(".", "").replace(",", ".")));
						
						String excluido = Procedimentos.trataStr(dados[5]);
						
						//Armazena a rota do vendedor
						if(dados.length > 6){
							v.setRota(Integer.parseInt(Procedimentos.validaNumerico(dados[6])));
						}
						
						// A seller flagged S is only removed. Every other seller is removed and
						// reinserted, and the one whose number and company match the stored seller
						// is also written over record id 1 through alterarVendedor.
						if(excluido.equals("S")){   						
        					vt.excluir(v);
        				}else{
        					vt.excluir(v);
        					if(v.getNumero() != vendedor.getNumero() || vendedor.getEmpresa() != v.getEmpresa()){
        						vt.inserirRegistro(v);
        					}else{
        						vt.inserirRegistro(v);
        						vt.alterarVendedor(1, v);
	        				}
        				}
					}
	        	}
	        	} finally {
	        		vt.desconectar();
	        	}
	        	Log.e("TAG", "Importação vendedor!");
	        }
			
		} catch (Exception e) {
			statusConexao = false;
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// vendedor is still the copy read in onPreExecute, so its URL, grade and route are the
		// values from before the import.
		VendedorDAO dao = new VendedorDAO(context);
		
		dao.conectar();		
		ArrayList<Vendedor> vendedores = new ArrayList<Vendedor>();
		vendedores = (ArrayList<Vendedor>) dao.retornaRegistros("VND_NUM", true);
		
		if(vendedores != null){
			for(Vendedor ve : vendedores){	
				// Looks for the imported row with the same number and company, skipping id 1
				// itself. It gives that row the stored URL and grade before the row overwrites
				// record 1.
				if(ve.getNumero() == vendedor.getNumero() && ve.getEmpresa() == vendedor.getEmpresa() &&
						ve.getId() != 1){ 
					ve.setUrl(vendedor.getUrl().toString());
					ve.setGrade(vendedor.getGrade());
					
					// When the route changed, "N" is stored under ExecSinc in the ExecSincDados
					// preferences.
					if(vendedor.getRota() != ve.getRota()){
						SharedPreferences preferences = context.getSharedPreferences("ExecSincDados", 0);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("ExecSinc", "N");
						editor.commit();
					}
					
					dao.alterarVendedor(1, ve);
					// Only the first matching row is used.
					break;
				}			
			}
		}
		
		dao.desconectar();
		
		// The flag is reported after the database work, so it reflects both imports.
		conexaoWs.atualizaStatus(statusConexao);
	}
}
