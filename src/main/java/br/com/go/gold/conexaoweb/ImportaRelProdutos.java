package br.com.go.gold.conexaoweb;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.activity.ActivityRelatorioVenda;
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

public class ImportaRelProdutos extends
		AsyncTask<ArrayList<Integer>, Integer, Void> {
	SoapSerializationEnvelope envelope;
	private String URL, NAMESPACE, METHOD_NAME, USUARIO, atualizando;
	private String SENHA, SOAP_ACTION, msg;
	private ProgressDialog dialog;
	private Context context;
	private ActivityRelatorioVenda rel;
	private int empresa;
	private String dataI, dataF;
	private RelProdutoDAO rpDao;
	private Vendedor vendedor;

	public ImportaRelProdutos(Context context, ActivityRelatorioVenda rel,
			int empresa, String dataInicial, String dataFinal) {
		this.context = context;
		this.rel = rel;
		this.empresa = empresa;
		dataI = ManipulaDatas.buscaMesAnterior(ManipulaDatas.getDataAtual(), 6);
		dataF = ManipulaDatas.getDataAtual();
		dataI = dataInicial;
		dataF = dataFinal;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// ATRIBUI VALOR PARA AS VARIÁVEIS DE CONEXÃO COM O WEBSERV
		USUARIO = "system";
		SENHA = "SENHA_PLACEHOLDER";
		NAMESPACE = "http://tempuri.org/";
		SOAP_ACTION = "http://tempuri.org/fConsultaQtdVendaPorProdutos";
		METHOD_NAME = "fConsultaQtdVendaPorProdutos";

		// PEGA A URL CADASTRADA E VERIFICA
		new VerificarConexao(context);
		VendedorDAO vd = new VendedorDAO(context);
		vendedor = new Vendedor();
		vd.conectar();
		vendedor = (Vendedor) vd.retornaVendedor(1);
		vd.desconectar();

		// SE O USUARIO ESQUECER DE COLOCAR A URL O SISTEMA MANDA UM AVISO
		if (vendedor.getUrl() == null || vendedor.getUrl().length() == 0)
			Toast.makeText(context, "Informe a URL", Toast.LENGTH_LONG).show();
		// SE ELE ESQUECER DE COLOCAR O VENDEDOR O SISTEMA MANDA UM AVISO
		else if (vendedor.getNumero() == 0)
			Toast.makeText(context, "Informe o vendedor", Toast.LENGTH_LONG)
					.show();
		else {
			atualizando = "Atualizando .";
			URL = "http://" + vendedor.getUrl().toString();

			// ABRE A CONEXÃO COM O BANCO DE DADOS
			rpDao = new RelProdutoDAO(context);
			rpDao.conectar();

			// CRIA O DIALOG PARA APRESENTAR AO USUARIO
			dialog = new ProgressDialog(context);
			dialog.setTitle("Atualizando relatório");
			dialog.setMessage("Iniciando consulta...");
			dialog.setIcon(R.drawable.acao_atualizar2);
			dialog.setCancelable(false);
			dialog.show();
		}

	}

	@Override
	protected Void doInBackground(ArrayList<Integer>... params) {
		try {
			// SO EXECUTA SE A URL E O VENDEDOR FORAM PREENCHIDOS
			if (vendedor.getUrl() == null || vendedor.getUrl().length() == 0
					|| vendedor.getNumero() == 0) {
			} // aqui n faz nada
			else {
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				// CRIA O ENVELOPE DE SERIALIZAÇÃO DO SOAP
				envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// ADICIONA OS PARAMETROS
				request.addProperty("usuario", USUARIO);
				request.addProperty("senha", SENHA);
				request.addProperty("empresa",
						String.valueOf(vendedor.getEmpresa()));
				request.addProperty("vendedor",
						String.valueOf(vendedor.getNumero()));
				request.addProperty("DataIni", dataI);
				request.addProperty("DataFim", dataF);
				// SETA O OBJETO DE SAIDA NO SOAP
				envelope.setOutputSoapObject(request);
				envelope.dotNet = true;
				envelope.bodyOut = request;

				// 60 Segundos
				HttpTransportSE http = new HttpTransportSE(URL, 60 * 1000);
				// DEFINE A TAG DE VERSÃO DO XML
				http.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
				// CHAMA O METODO
				http.call(SOAP_ACTION, envelope);
				// RECEBE A RESPOSTA
				String result = envelope.getResponse().toString();
				// SE A RESPOSTA FOR IGUAL A anyType{} ATRIBUI 0 A VARíAVEL
				if (result.equals("anyType{}"))
					result = "0";
				// SO CONTINUA O CODIGO SE A RESPOSTA NÄO FOR IGUAL A 0
				if (!result.equals("0")) {
					int maximoNumeros = Integer.parseInt(result);
					// CHAMA O METODO Q LIMPA A TABELA
					rpDao.limparTabela();

					int finalRequisicao = 100, cont = 0, inicial = 1, l = 1;
					// SO CONTINUA SE O SISTEMA AINDA NAO ALCANCOU O LIMITE DE
					// REGISTROS
					while (l == 1) {
						SOAP_ACTION = "http://tempuri.org/fConsultaVendaPorProdutos";
						METHOD_NAME = "fConsultaVendaPorProdutos";
						request = new SoapObject(NAMESPACE, METHOD_NAME);
						// CRIA O ENVELOPE DE SERIALIZAÇÃO DO SOAP
						envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						// ADICIONA OS PARAMETROS
						request.addProperty("usuario", USUARIO);
						request.addProperty("senha", SENHA);
						request.addProperty("empresa",
								String.valueOf(vendedor.getEmpresa()));
						request.addProperty("vendedor",
								String.valueOf(vendedor.getNumero()));
						request.addProperty("DataIni", dataI);
						request.addProperty("DataFim", dataF);
						request.addProperty("Inicial", inicial);
						request.addProperty("Final", finalRequisicao + cont);
						// SETA O OBJETO DE SAIDA NO SOAP
						envelope.setOutputSoapObject(request);
						envelope.dotNet = true;
						envelope.bodyOut = request;

						HttpTransportSE http2 = new HttpTransportSE(URL);
						// DEFINE A TAG DE VERSÃO DO XML
						http2.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
						// CHAMA O METODO
						http2.call(SOAP_ACTION, envelope);

						result = envelope.getResponse().toString();
						// PAGINA VAZIA INDICA QUE NAO HA MAIS REGISTROS
						if (result.length() == 0 || result.equals("anyType{}"))
							break;
						// RETORNA UM VETOR DE STRING
						String[] resp = result.split("\\;;");
						for (int i = 0; i <= (resp.length - 1); i++) {
							String[] resp2 = resp[i].split("\\*:");
							RelatorioProduto rp = new RelatorioProduto();
							rp.setEmpresa(Integer.parseInt(resp2[0].toString()));
							rp.setVendedor(Integer.parseInt(resp2[1].toString()));
							rp.setNota(Procedimentos.convertInteiro(resp2[2]));
							rp.setProduto(resp2[3].toString());
							rp.setDescProduto(resp2[4].toString());
							rp.setQuantidade(Procedimentos.convertInteiro(resp2[5]));
							rp.setValorProduto(Procedimentos
									.convertDouble(resp2[6]));
							rp.setValorDesp(Procedimentos
									.convertDouble(resp2[7]));
							rp.setValorFret(Procedimentos
									.convertDouble(resp2[8]));
							rp.setValorSeg(Procedimentos.convertDouble(resp2[9]));
							rp.setValorIpi(Procedimentos
									.convertDouble(resp2[10]));
							rp.setData(resp2[11].toString());
							rp.setIcmsST(Procedimentos.convertDouble(resp2[12]));
							rp.setTipo(resp2[13].toString());
							rpDao.inserirRegistro(rp);
							if (atualizando.equals("Atualizando ."))
								atualizando = "Atualizando ..";
							else if (atualizando.equals("Atualizando .."))
								atualizando = "Atualizando ...";
							else if (atualizando.equals("Atualizando ..."))
								atualizando = "Atualizando";
							else if (atualizando.equals("Atualizando"))
								atualizando = "Atualizando .";
							cont++;
							inicial++;
							if (maximoNumeros <= cont)
								// INDICA QUE JA PEGOU O LIMITE DE REGISTROS
								// SETADO
								l = 0;
							publishProgress(new Integer[] { i });
						} // FIM DO FOR
						// INDICA QUE JA PEGOU O LIMITE DE REGISTROS SETADO
						if (resp.length == 0)
							l = 0;

					} // FIM DO WHILE
				}// FIM DO IF de controle ---IF (!result.equals("0"))
				msg = "Atualização completa";
			}// FIM DO IF

		} catch (EOFException e) {
			msg = e.toString();
		} catch (HttpResponseException e) {
			msg = e.toString();
		} catch (IOException e) {
			msg = e.toString();
		} catch (XmlPullParserException e) {
			msg = e.toString();
		}

		return null;
	}

	protected void onProgressUpdate(Integer... valores) {
		dialog.setProgress(valores[0]);
		dialog.setMessage(atualizando);

	}

	protected void onPostExecute(Void v) {
		if (vendedor.getUrl() == null || vendedor.getUrl().length() == 0
				|| vendedor.getNumero() == 0) {
		} else {
			if (dialog.isShowing())
				dialog.dismiss();
			if (msg != null)
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			else if (msg == null)
				Toast.makeText(context, "Não foi possível atualizar",
						Toast.LENGTH_LONG).show();

			rel.atualizaLista(empresa, vendedor.getNumero(), dataI, dataF);
			rpDao.desconectar();
			super.onPostExecute(v);
		}
	}
}
