/*
 * Imports product, price-grade, unit-of-measure and tax tables from a SOAP web service into local
 * DAO tables, as an Android background task, for the companies the user ticked. onPreExecute loads
 * seller record 1 to build the service URL and route and shows a horizontal progress dialog.
 * doInBackground checks the service and, on "OK", runs the import steps in a fixed order.
 * onPostExecute reports the outcome and closes the seller DAO. The steps share the envelope,
 * progress counter and paging fields; a failing step sets statusConexao to false and adds a label
 * to mensagem, so one failure marks the whole run as failed while later steps still run.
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
import br.com.go.gold.cfopGrupo.CfopGrupo;
import br.com.go.gold.cfopGrupo.CfopGrupoDAO;
import br.com.go.gold.cfopProduto.CfopProduto;
import br.com.go.gold.cfopProduto.CfopProdutoDAO;
import br.com.go.gold.cfopUF.CfopUF;
import br.com.go.gold.cfopUF.CfopUFDAO;
import br.com.go.gold.gradeProduto.GradeProduto;
import br.com.go.gold.gradeProduto.GradeProdutoDAO;
import br.com.go.gold.gradeQuantidade.GradeQuantidade;
import br.com.go.gold.gradeQuantidade.GradeQuantidadeDAO;
import br.com.go.gold.icmsST.IcmsST;
import br.com.go.gold.icmsST.IcmsSTDAO;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.produto.ProdutoDAO;
import br.com.go.gold.unidMed.UnidMed;
import br.com.go.gold.unidMed.UnidMedDAO;
import br.com.go.gold.unidMed.fator.UnidMedFator;
import br.com.go.gold.unidMed.fator.UnidMedFatorDAO;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.util.VerificarConexao;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpResponseException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The ArrayList<Integer> argument given to execute is never read; the published progress values
 * are row counts within the current import step.
 */
public class ImportaProdutos extends AsyncTask<ArrayList<Integer>, Integer, Void> {
    /**
     * progressValue counts inserted rows for the progress bar; the other three ints and reConsulta
     * hold the paging window shared by importaProdutosLote and importaFatConvUnMedidaLote, each of
     * which resets them on entry.
     */
    private int progressValue, registroInicial, registroFinal, intervalo;
    private boolean reConsulta;
    /**
     * Reassigned before every SOAP call, so it holds the request and response of the most recent
     * call only.
     */
    private SoapSerializationEnvelope envelope;
    private final ProgressDialog dialog;
    /**
     * METHOD_NAME and SOAP_ACTION are overwritten by each step before its call; setMensagem is the
     * text onProgressUpdate puts in the dialog; mensagem collects labels of failed steps for the
     * final alert; empresaConsulta is the comma-separated company code list built by the
     * constructor.
     */
    private String METHOD_NAME, SOAP_ACTION, NAMESPACE, URL, mensagem, USUARIO, SENHA, setMensagem, empresaConsulta;
    /**
     * Seller route, sent as the rota parameter by the four tax imports.
     */
    private int  ROTA;
    private CfopUF cfopUF;
    private VerificarConexao con;
    private Vendedor vendedor;
    /**
     * Set to true in onPreExecute and again after a successful connection check, and set to false
     * by any failing step; false selects one of the error alerts in onPostExecute.
     */
    private boolean statusConexao;
    /**
     * Kept as a field so the Confirmar button listeners can dismiss the alert they belong to.
     */
    private AlertDialog dialogA;
    private VendedorDAO Vdao;
    /**
     * Parallel to empresaAtualizar: entry x is imported only when empresaAtualizar[x] is true, so
     * the flag array must be at least as long as the list.
     */
    private CharSequence[] listaEmpresas;
    private boolean[] empresaAtualizar;
    private CfopUFDAO cfopUFDAO;
    private final Context context;

    /**
     * Builds empresaConsulta from the ticked entries, taking the text before the first hyphen of
     * each label and joining the codes with commas. Example: labels "1-Central", "2-Loja",
     * "3-Outra" with flags true, false, true give "1,3". With no entry ticked the list stays
     * empty.
     */
    public ImportaProdutos(Context context, CharSequence[] listaEmpresas, boolean[] empresaAtualizar) {
        this.context = context;
        this.dialog = new ProgressDialog(context);
        this.listaEmpresas = listaEmpresas;
        this.empresaAtualizar = empresaAtualizar;
        this.empresaConsulta = "";
        for (int x = 0; x <= this.listaEmpresas.length - 1; x++) {
            if (empresaAtualizar[x]) {
                String partes[] = this.listaEmpresas[x].toString().split("\\-");
                // The first code is stored without a leading comma; each later code is appended
                // after one.
                if (this.empresaConsulta.equals("")) {
                    this.empresaConsulta = partes[0].toString();
                } else {
                    this.empresaConsulta = this.empresaConsulta + "," + partes[0].toString();
                }
            }
        }
    }

    /**
     * Imports unit conversion factors. It asks fConsultaQtddFatConvUnMed for the row count, hands
     * counts above 1000 to importaFatConvUnMedidaLote, and otherwise fetches every row in one
     * fConsultaFatConvUnMed call. Any exception is caught here, logged with the index of the last
     * record reached, sets statusConexao to false and appends a label to mensagem, so the
     * following steps still run.
     */
    private void importaFatConvUnMedida() {
        // Stays -1 when the failure happens before any record is parsed, and the error log then
        // shows -1.
        int indice = -1;
        try {
            SOAP_ACTION = "http://tempuri.org/fConsultaQtddFatConvUnMed";
            METHOD_NAME = "fConsultaQtddFatConvUnMed";
            setMensagem = "Consultando FATOR UND. MEDIDA ...";
            dialog.setMax(1);
            publishProgress(0);
            // Holds the status text on screen for five seconds before the request; an interruption
            // ends the step through the catch below.
            Thread.sleep(5000);
            SoapObject ws = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            ws.addProperty("usuario", USUARIO);
            ws.addProperty("senha", SENHA);
            ws.addProperty("empresa", empresaConsulta);
            envelope.setOutputSoapObject(ws);
            envelope.dotNet = true;
            envelope.bodyOut = ws;
            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            httpTransport.call(SOAP_ACTION, envelope);
            String resposta = envelope.getResponse().toString();
            // An empty result comes back as the text anyType{} and is taken as zero rows.
            if (resposta.equals("anyType{}")) {
                resposta = "0";
            }
            // A non-numeric answer makes Integer.valueOf throw and ends the step through the
            // catch.
            int qtdd = Integer.valueOf(resposta);
            // volumes grandes são importados em lotes
            if (qtdd > 1000) {
                // Example: 2500 rows go to the batched path in pages of 1000, while exactly 1000
                // rows stay on the single-call path below.
                this.importaFatConvUnMedidaLote(qtdd);
            } else {
                SOAP_ACTION = "http://tempuri.org/fConsultaFatConvUnMed";
                METHOD_NAME = "fConsultaFatConvUnMed";
                setMensagem = "Consultando FATOR UND. MEDIDA ...";
                dialog.setMax(1);
                publishProgress(0);
                Thread.sleep(3000);
                SoapObject wst = new SoapObject(NAMESPACE, METHOD_NAME);
                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                wst.addProperty("usuario", USUARIO);
                wst.addProperty("senha", SENHA);
                wst.addProperty("empresa", empresaConsulta);
                envelope.setOutputSoapObject(wst);
                envelope.dotNet = true;
                envelope.bodyOut = wst;
                // Ten-minute timeout, since the whole table comes back in one response.
                HttpTransportSE httpTransports = new HttpTransportSE(URL, 600000);
                httpTransports.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
                httpTransports.call(SOAP_ACTION, envelope);
                resposta = envelope.getResponse().toString();
                if (!resposta.equals("anyType{}")) {
                    // Records are separated by ";;" and the fields inside each record by "*:"; the
                    // escape keeps the asterisk literal in the regular expression.
                    String registros[] = resposta.split("\\;;");
                    UnidMedFatorDAO dao = new UnidMedFatorDAO(context);
                    dao.conectar();
                    if (registros.length != 0) {
                        // Old rows for the selected companies are removed only after a non-empty
                        // answer has arrived, so an empty answer leaves the previous data in
                        // place.
                        dao.limparTabela(empresaConsulta);
                        setMensagem = "Importando FATOR UND. MEDIDA ...\nPor favor aguarde, isso pode levar alguns minutos.";
                        dialog.setMax(registros.length);
                        progressValue = 0;
                        // Six fields per record: company, product, unit, quantity through
                        // Procedimentos.convertDouble, factor unit and sequence; a record with
                        // fewer fields throws ArrayIndexOutOfBoundsException and stops the loop at
                        // that record.
                        for (int i = 0; i <= registros.length - 1; i++) {
                            String campos[] = registros[i].split("\\*:");
                            indice = i;
                            UnidMedFator ob = new UnidMedFator();
                            ob.setEmpresa(Integer.parseInt(campos[0]));
                            ob.setProduto(campos[1]);
                            ob.setUnidadeMedida(Integer.parseInt(campos[2]));
                            ob.setQtdd(Procedimentos.convertDouble(campos[3]));
                            ob.setUnidadeMedidaFator(Integer.parseInt(campos[4]));
                            ob.setSequencia(Integer.parseInt(campos[5]));
                            dao.inserirRegistro(ob);
                            progressValue++;
                            publishProgress(progressValue);
                            Log.d("TAG " + i, ob.getProduto());
                        }
                    }
                    dao.desconectar();
                    Log.e("TAG", "Importação Unid. Medida!");
                }
            }
        } catch (Exception ex) {
            Log.e("TAG", "DEU ERRO UNIDADE MEDIDA! >> " + indice);
            statusConexao = false;
            mensagem += "\nUND MEDIDA";
        }
    }

    /**
     * Runs on the UI thread before doInBackground. It loads seller record 1 through Vdao, which
     * stays connected until onPostExecute, derives URL and ROTA from it, and shows the progress
     * dialog only when the device has a connection and the URL is filled; otherwise it only shows
     * a toast.
     */
    @Override
    protected void onPreExecute() {
        USUARIO = "system";
        SENHA = "YOUR_PASSWORD";
        NAMESPACE = "http://tempuri.org/";
        con = new VerificarConexao(context);
        statusConexao = true;
        Vdao = new VendedorDAO(context);
        vendedor = new Vendedor();
        Vdao.conectar();
        // The loaded record replaces the empty Vendedor created just above.
        vendedor = (Vendedor) Vdao.retornaVendedor(1);
        if (con.verificaConexao()) {
            if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
                // A company of 0 is treated as 1 on the loaded object.
                if (vendedor.getEmpresa() == 0) {
                    vendedor.setEmpresa(1);
                }
                URL = "http://" + vendedor.getUrl().toString().trim();
                ROTA = vendedor.getRota();
                dialog.setTitle("Importando Produtos");
                dialog.setMessage("Por favor aguarde, isso pode levar alguns minutos.");
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setIcon(R.drawable.acao_download2);
                // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
                dialog.setCancelable(false);
                dialog.show();
                super.onPreExecute();
            } else {
                Toast.makeText(context, "Informe a URL", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "Sem conexão com a internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs off the UI thread. It calls fVerificaConexaoWs with the credentials; only the exact
     * answer "OK" starts the six import calls in the order shown, and any other answer sets
     * statusConexao to false. The catches below cover the connection check and the pauses; the
     * steps that talk to the service catch their own exceptions and record them in statusConexao
     * and mensagem.
     */
    @Override
    protected Void doInBackground(ArrayList<Integer>... arg0) {
        try {
            // Repeats the URL check because AsyncTask runs doInBackground even when onPreExecute
            // only showed a toast.
            if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
                METHOD_NAME = "fVerificaConexaoWs";
                SOAP_ACTION = NAMESPACE + METHOD_NAME;
                // Reset here so that failing steps can append their labels with mensagem + text.
                this.mensagem = "";
                SoapObject ws = new SoapObject(NAMESPACE, METHOD_NAME);
                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                ws.addProperty("usuario", USUARIO);
                ws.addProperty("senha", SENHA);
                envelope.setOutputSoapObject(ws);
                // dotNet switches ksoap2 to the namespace handling that .NET web services expect;
                // every request in this class sets it.
                envelope.dotNet = true;
                envelope.bodyOut = ws;
                HttpTransportSE httpTransport = new HttpTransportSE(URL);
                httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
                httpTransport.call(SOAP_ACTION, envelope);
                String resposta = envelope.getResponse().toString();
                statusConexao = true;
                if (resposta.equals("OK")) {
                    // Two five-second pauses, before and after publishing the start message, keep
                    // that message on screen.
                    Thread.sleep(5000);
                    this.setMensagem = "Iniciando Consultas ao WebService ...";
                    dialog.setMax(1);
                    publishProgress(0);
                    Thread.sleep(5000);
                    progressValue = 0;
                    // Products come first and the tax tables last; importaTributos then decides by
                    // itself whether the dependent tax tables are fetched.
                    this.importaProdutosLote();
                    this.importaGradeProdutosQuantidade();
                    this.importaGradeProdutos();
                    this.importaFatConvUnMedida();
                    this.importaUnMedida();
                    this.importaTributos();
                } else {
                    statusConexao = false;
                }
            }
        } catch (EOFException ex0) {
            // Every catch here logs and marks the run as failed without touching mensagem, so
            // onPostExecute shows the generic web service message.
            Log.e("TAG", "EXPLODIU: " + ex0);
            statusConexao = false;
        } catch (HttpResponseException ex1) {
            Log.e("TAG", "EXPLODIU: " + ex1);
            statusConexao = false;
        } catch (IOException ex2) {
            Log.e("TAG", "EXPLODIU: " + ex2);
            statusConexao = false;
        } catch (XmlPullParserException ex3) {
            Log.e("TAG", "EXPLODIU: " + ex3);
            statusConexao = false;
        } catch (InterruptedException e) {
            Log.e("TAG", "EXPLODIU: " + e);
            statusConexao = false;
        }
        return null;
    }

    /**
     * Runs on the UI thread for each publishProgress call; the value is the row count of the
     * current step and the message is whatever step text setMensagem holds at that moment.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        dialog.setProgress(values[0]);
        dialog.setMessage(setMensagem);
    }

    /**
     * Dismisses the progress dialog and picks one of three alerts: success when statusConexao
     * stayed true, a list of the failed steps when mensagem has text, and a connection error
     * otherwise. The seller DAO opened in onPreExecute is closed in every case, including when no
     * URL was configured and no alert is shown.
     */
    @Override
    protected void onPostExecute(Void result) {
        if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            AlertDialog.Builder message = new AlertDialog.Builder(context);
            message.setTitle("Importação de Produtos");
            if (statusConexao) {
                message.setMessage("Os dados foram importados com sucesso!");
                message.setIcon(R.drawable.acao_informacao);
                message.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialogA.dismiss();
                    }
                });

            } else if (!mensagem.equals("")) {
                // Example: failures in two tax steps give "Houve problemas na importação: \nCFOP
                // POR UF\nICMS ST. Tente novamente", with each label on its own line.
                message.setMessage("Houve problemas na importação: " + mensagem + ". Tente novamente");
                message.setIcon(R.drawable.acao_atencao2);
                message.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialogA.dismiss();
                    }
                });
            } else {
                message.setMessage("Problemas na conexão com o WebService");
                message.setIcon(R.drawable.acao_atencao2);
                message.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialogA.dismiss();
                    }
                });
            }
            // Assigned before show, so the button listeners above find it when they are clicked.
            dialogA = message.create();
            dialogA.show();
            super.onPostExecute(result);
        }
        Vdao.desconectar();
    }

    /**
     * Imports products page by page. It first asks fConsultaQtdProdutos for the total, used only
     * as the progress maximum, then calls fConsultaProdutos with inicial and final bounds 1000
     * records apart until the answer is empty. Exceptions do not leave this method: the catch
     * closes the DAO, sets statusConexao to false and replaces mensagem with the failing page
     * range and the error text.
     */
    private void importaProdutosLote() throws HttpResponseException, IOException, XmlPullParserException {
        ProdutoDAO dao = null;
        try {
            registroInicial = 1;
            registroFinal = 0;
            // Page size. Example windows: 1-1000, 1001-2000, 2001-3000, each bound sent to the
            // service as computed.
            intervalo = 1000;
            reConsulta = true;
            SOAP_ACTION = "http://tempuri.org/fConsultaQtdProdutos";
            METHOD_NAME = "fConsultaQtdProdutos";
            setMensagem = "Consultando PRODUTO ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(5000);
            progressValue = 0;
            SoapObject ws3 = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            ws3.addProperty("usuario", USUARIO);
            ws3.addProperty("senha", SENHA);
            ws3.addProperty("empresa", empresaConsulta);
            envelope.setOutputSoapObject(ws3);
            envelope.dotNet = true;
            envelope.bodyOut = ws3;
            // One-minute timeout for the count call; each page below gets 400 seconds.
            HttpTransportSE httpTransport3 = new HttpTransportSE(URL, 60000);
            httpTransport3.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            httpTransport3.call(SOAP_ACTION, envelope);
            String qtdd = envelope.getResponse().toString();
            // An empty count becomes 0, which then becomes the progress maximum.
            if (qtdd.equals("anyType{}")) {
                qtdd = "0";
            }
            SOAP_ACTION = "http://tempuri.org/fConsultaProdutos";
            METHOD_NAME = "fConsultaProdutos";
            dao = new ProdutoDAO(context);
            dao.conectar();
            // busca os produtos em faixas de "intervalo" registros até o serviço não devolver mais nada
            while (reConsulta) {
                // reConsulta is cleared before each call and set again only by a non-empty answer,
                // so the first empty page ends the loop. Example: 2300 products fill windows
                // 1-1000, 1001-2000 and 2001-3000, then 3001-4000 comes back empty and the loop
                // stops.
                registroFinal += intervalo;
                reConsulta = false;
                SoapObject ws = new SoapObject(NAMESPACE, METHOD_NAME);
                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                ws.addProperty("usuario", USUARIO);
                ws.addProperty("senha", SENHA);
                ws.addProperty("empresa", empresaConsulta);
                ws.addProperty("inicial", registroInicial);
                ws.addProperty("final", registroFinal);
                envelope.setOutputSoapObject(ws);
                envelope.dotNet = true;
                envelope.bodyOut = ws;
                HttpTransportSE httpTransport = new HttpTransportSE(URL, 400000);
                httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
                httpTransport.call(SOAP_ACTION, envelope);
                String resposta = envelope.getResponse().toString();
                if (!resposta.equals("anyType{}")) {
                    reConsulta = true;
                    setMensagem = "Importando PRODUTO ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    // The maximum is the total from the count call while progressValue grows
                    // across pages, so the bar fills over the whole import rather than per page.
                    dialog.setMax(Integer.valueOf(qtdd));
                    String registros[] = resposta.split("\\;;");
                    // The table is cleared only when the first page has data; if the first page is
                    // empty the stored products stay as they were.
                    if (registroInicial == 1) {
                        dao.limparTabela();
                    }
                    for (int i = 0; i <= registros.length - 1; i++) {
                        String campos[] = registros[i].split("\\*:");
                        // valores chegam com vírgula decimal, trocada por ponto antes da conversão
                        double vlrUnit = Double.valueOf((campos[2] + ",").replace(",", ".").subSequence(0, (campos[2] + ",").replace(",", ".").length() - 1).toString());
                        double desc = Double.valueOf((campos[3] + ",").replace(",", ".").subSequence(0, (campos[3] + ",").replace(",", ".").length() - 1).toString());
                        double descAP = Double.valueOf((campos[4] + ",").replace(",", ".").subSequence(0, (campos[4] + ",").replace(",", ".").length() - 1).toString());
                        double estoque = Double.valueOf((campos[5] + ",").replace(",", ".").subSequence(0, (campos[5] + ",").replace(",", ".").length() - 1).toString());
                        double peso = Double.valueOf((campos[8] + ",").replace(",", ".").subSequence(0, (campos[8] + ",").replace(",", ".").length() - 1).toString());
                        double precoCaixa = Double.valueOf((campos[12] + ",").replace(",", ".").subSequence(0, (campos[12] + ",").replace(",", ".").length() - 1).toString());
                        double fatorVenda = Double.valueOf((campos[17] + ",").replace(",", ".").subSequence(0, (campos[17] + ",").replace(",", ".").length() - 1).toString());
                        // Fields 0 to 18 are mapped by position; a record with fewer than 19
                        // fields throws and ends the import in the catch.
                        Produto ob = new Produto();
                        ob.setCodigo(campos[0].toString());
                        ob.setDescricao(campos[1].toString());
                        ob.setValorUnitario(vlrUnit);
                        ob.setEstoque(estoque);
                        ob.setDescontoAP(descAP);
                        ob.setDesconto(desc);
                        ob.setMarca(campos[6].toString());
                        ob.setEmbalagem(campos[7].toString());
                        ob.setPeso(peso);
                        ob.setCodigoFabricante(campos[9].toString());
                        ob.setEstoqueFilial(campos[10].toString());
                        ob.setEmpresa(Integer.parseInt(campos[11].toString()));
                        ob.setPrecoCaixa(precoCaixa);
                        ob.setCodigoBarras(campos[13].toString());
                        ob.setGrupo(campos[14].toString());
                        ob.setProdSubst(campos[15].toString());
                        ob.setNcm(campos[16].toString());
                        ob.setFatorVenda(fatorVenda);
                        ob.setUnidMed(Integer.parseInt(campos[18].toString()));
                        dao.inserirRegistro(ob);
                        progressValue++;
                        publishProgress(progressValue);
                        Log.d("IP. " + i, ob.getDescricao());
                    }
                    // The next window starts right after this one: 1 becomes 1001 here, while
                    // registroFinal rises to 2000 at the top of the loop.
                    registroInicial = registroInicial + intervalo;
                }
            }
            dao.desconectar();
            Log.e("TAG", "Importação produto!");
        } catch (Exception ex) {
            Log.e("TAG", "DEU ERRO PRODUTO!" + ex.getMessage());
            statusConexao = false;
            if (dao != null) {
                dao.desconectar();
            }
            // Example: a failure on the second page produces "PRODUTO - 1001 - 2000: " followed by
            // the exception text; this assignment replaces mensagem instead of appending to it.
            mensagem = "PRODUTO - " + registroInicial + " - " + registroFinal + ": " + ex.toString();
        }
    }

    /**
     * Batched form of the factor import, reached only from importaFatConvUnMedida when the count
     * exceeds 1000. It pages through fConsultaFatConvUnMed with the same 1000-record windows and
     * stop rule as importaProdutosLote, passes the text fields through Procedimentos.trataStr
     * before parsing, and uses qtdd as the progress maximum. progressValue is not reset on entry,
     * so counting continues from the value it holds when this method starts.
     */
    private void importaFatConvUnMedidaLote(int qtdd) {
        try {
            registroInicial = 1;
            registroFinal = 0;
            intervalo = 1000;
            reConsulta = true;
            SOAP_ACTION = "http://tempuri.org/fConsultaFatConvUnMed";
            METHOD_NAME = "fConsultaFatConvUnMed";
            UnidMedFatorDAO dao = new UnidMedFatorDAO(context);
            dao.conectar();
            while (reConsulta) {
                registroFinal += intervalo;
                reConsulta = false;
                SoapObject ws = new SoapObject(NAMESPACE, METHOD_NAME);
                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                ws.addProperty("usuario", USUARIO);
                ws.addProperty("senha", SENHA);
                ws.addProperty("empresa", empresaConsulta);
                ws.addProperty("inicial", registroInicial);
                ws.addProperty("final", registroFinal);
                envelope.setOutputSoapObject(ws);
                envelope.dotNet = true;
                envelope.bodyOut = ws;
                // Two-minute timeout per page.
                HttpTransportSE httpTransport = new HttpTransportSE(URL, 120000);
                httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
                httpTransport.call(SOAP_ACTION, envelope);
                String resposta = envelope.getResponse().toString();
                if (!resposta.equals("anyType{}")) {
                    reConsulta = true;
                    setMensagem = "Importando FATOR UND MEDIDA ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(qtdd);
                    String registros[] = resposta.split("\\;;");
                    // The table is cleared on the first non-empty page only, as in the product
                    // import.
                    if (registroInicial == 1) {
                        dao.limparTabela(empresaConsulta);
                    }
                    for (int i = 0; i <= registros.length - 1; i++) {
                        String campos[] = registros[i].split("\\*:");

                        UnidMedFator ob = new UnidMedFator();
                        ob.setEmpresa(Integer.parseInt(Procedimentos.trataStr(campos[0])));
                        ob.setProduto(Procedimentos.trataStr(campos[1]));
                        ob.setUnidadeMedida(Integer.parseInt(Procedimentos.trataStr(campos[2])));
                        ob.setQtdd(Procedimentos.convertDouble(campos[3]));
                        ob.setUnidadeMedidaFator(Integer.parseInt(Procedimentos.trataStr(campos[4])));
                        ob.setSequencia(Integer.parseInt(Procedimentos.trataStr(campos[5])));
                        dao.inserirRegistro(ob);
                        progressValue++;
                        publishProgress(progressValue);
                        Log.d("TAG " + i, ob.getProduto());
                    }
                    registroInicial = registroInicial + intervalo;
                }
            }
            dao.desconectar();
            Log.e("TAG", "Importação Fator Und Medida!");
        } catch (Exception ex) {
            // Unlike importaFatConvUnMedida, this catch logs no record index; it appends its own
            // label to mensagem.
            Log.e("TAG", "DEU ERRO FATOR UND MEDIDA!");
            statusConexao = false;
            mensagem = mensagem + "\nFATOR UND MEDIDA";
        }
    }

    /**
     * Imports the unit-of-measure list in one fConsultaUnidadeMed call that sends only the
     * credentials, with no company list, and a ten-minute timeout. An empty answer returns at once
     * and leaves the stored units untouched; otherwise the table is cleared through limparTabela
     * without a company argument and refilled with code, name and calculation flag from three
     * fields per record.
     */
    private void importaUnMedida() {
        // Index of the record being parsed, written to the error log if that record fails.
        int indice = 0;
        try {
            SOAP_ACTION = "http://tempuri.org/fConsultaUnidadeMed";
            METHOD_NAME = "fConsultaUnidadeMed";
            setMensagem = "Consultando UNID. MEDIDA ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(3000);
            SoapObject ws = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            ws.addProperty("usuario", USUARIO);
            ws.addProperty("senha", SENHA);
            envelope.setOutputSoapObject(ws);
            envelope.dotNet = true;
            envelope.bodyOut = ws;
            HttpTransportSE httpTransport = new HttpTransportSE(URL, 600000);
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            httpTransport.call(SOAP_ACTION, envelope);
            String resposta = envelope.getResponse().toString();
            if (resposta.equals("anyType{}")) {
                // The DAO is never opened for an empty answer, so nothing is cleared.
                return;
            }
            String registros[] = resposta.split("\\;;");
            UnidMedDAO dao = new UnidMedDAO(context);
            dao.conectar();
            if (registros.length != 0) {
                dao.limparTabela();
                setMensagem = "Importando UNID. MEDIDA ...\nPor favor aguarde, isso pode levar alguns minutos.";
                dialog.setMax(registros.length);
                progressValue = 0;
                for (int i = 0; i <= registros.length - 1; i++) {
                    String campos[] = registros[i].split("\\*:");
                    indice = i;
                    UnidMed ob = new UnidMed();
                    ob.setCodigo(Integer.parseInt(Procedimentos.trataStr(campos[0])));
                    ob.setNome(Procedimentos.trataStr(campos[1]));
                    ob.setCalculaFator(Procedimentos.trataStr(campos[2]));
                    dao.inserirRegistro(ob);
                    progressValue++;
                    publishProgress(progressValue);
                    Log.d("TAG " + i, ob.getNome());
                }
            }
            dao.desconectar();
            Log.e("TAG", "Importação unidade de medida!");
        } catch (Exception ex) {
            Log.e("TAG", "DEU ERRO UNIDADE DE MEDIDA! >> " + indice);
            statusConexao = false;
            mensagem = mensagem + "\nUNIDADE DE MEDIDA";
        }
    }

    /**
     * CFOP by state is imported first; the group, product and ICMS ST tables are fetched only when
     * the CFOP-by-state table holds at least one row afterwards, whether or not its own import
     * succeeded.
     */
    private void importaTributos() {
        this.importaCfoUF();
        cfopUFDAO = new CfopUFDAO(context);
        cfopUFDAO.conectar();
        // The DAO is closed right after counting; each following step opens its own.
        boolean sts = cfopUFDAO.contaRegistros() > 0;
        cfopUFDAO.desconectar();
        if (sts) {
            this.importaCfoGrupo();
            this.importaCfoProduto();
            this.importaIcmsST();
        }

    }

    /**
     * Fetches CFOP codes per state for the selected companies and the seller route through
     * fConsultaCFO, with no explicit timeout. A non-empty answer replaces the companies' rows with
     * records of three fields: company, CFOP and state. A failure sets statusConexao to false and
     * appends a label, without writing a log line.
     */
    private void importaCfoUF() {
        try {
            SOAP_ACTION = "http://tempuri.org/fConsultaCFO";
            METHOD_NAME = "fConsultaCFO";
            setMensagem = "Consultando CFOP POR UF...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(5000);
            SoapObject ws6 = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            ws6.addProperty("usuario", USUARIO);
            ws6.addProperty("senha", SENHA);
            ws6.addProperty("empresa", empresaConsulta);
            ws6.addProperty("rota", ROTA);
            envelope.setOutputSoapObject(ws6);
            envelope.dotNet = true;
            HttpTransportSE httpTransport6 = new HttpTransportSE(URL);
            httpTransport6.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            httpTransport6.call(SOAP_ACTION, envelope);
            String resposta = envelope.getResponse().toString();
            if (!resposta.equals("anyType{}")) {
                String registros[] = resposta.split("\\;;");
                CfopUFDAO dao = new CfopUFDAO(context);
                dao.conectar();
                if (registros.length != 0) {
                    // Clearing waits until records have arrived, so an empty answer keeps the
                    // previous rows for these companies.
                    dao.limparTabela(empresaConsulta);
                    setMensagem = "Importando CFOP POR UF...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(registros.length);
                    progressValue = 0;
                    for (int i = 0; i <= registros.length - 1; i++) {
                        String campos[] = registros[i].split("\\*:");
                        CfopUF ob = new CfopUF();
                        ob.setEmpresa(Integer.valueOf(campos[0].toString()));
                        ob.setCfo(campos[1].toString());
                        ob.setUf(campos[2].toString());
                        dao.inserirRegistro(ob);
                        progressValue++;
                        publishProgress(progressValue);
                    }
                }
                dao.desconectar();
                Log.e("TAG", "Importação cfop por uf!");
            }
        } catch (Exception ex) {
            statusConexao = false;
            mensagem = mensagem + "\nCFOP POR UF";
        }
    }

    /**
     * Fetches tax parameters per CFOP and product group through pParametrosTributacao, with the
     * same company and route parameters as importaCfoUF. Records carry six fields: company, CFOP,
     * group, base reduction and ICMS rate as comma-decimal numbers, and an objective code; the
     * numbers use the same comma-to-point conversion as the product import.
     */
    private void importaCfoGrupo() {
        try {
            SOAP_ACTION = "http://tempuri.org/pParametrosTributacao";
            METHOD_NAME = "pParametrosTributacao";
            setMensagem = "Consultando CFOP POR GRUPO...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(5000);
            SoapObject ws7 = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            ws7.addProperty("usuario", USUARIO);
            ws7.addProperty("senha", SENHA);
            ws7.addProperty("empresa", empresaConsulta);
            ws7.addProperty("rota", ROTA);
            envelope.setOutputSoapObject(ws7);
            envelope.dotNet = true;
            HttpTransportSE httpTransport7 = new HttpTransportSE(URL);
            httpTransport7.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            httpTransport7.call(SOAP_ACTION, envelope);
            String resposta = envelope.getResponse().toString();
            if (!resposta.equals("anyType{}")) {
                String registros[] = resposta.split("\\;;");
                CfopGrupoDAO dao = new CfopGrupoDAO(context);
                dao.conectar();
                if (registros.length != 0) {
                    dao.limparTabela(empresaConsulta);
                    setMensagem = "Importando CFOP POR GRUPO...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(registros.length);
                    progressValue = 0;
                    for (int i = 0; i <= registros.length - 1; i++) {
                        String campos[] = registros[i].split("\\*:");
                        // Example: "41,67" becomes 41.67; a field with a thousands separator
                        // throws and ends the step in the catch.
                        double baseRed = Double.valueOf((campos[3] + ",").replace(",", ".").subSequence(0, (campos[3] + ",").replace(",", ".").length() - 1).toString());
                        double icms = Double.valueOf((campos[4] + ",").replace(",", ".").subSequence(0, (campos[4] + ",").replace(",", ".").length() - 1).toString());
                        CfopGrupo ob = new CfopGrupo();
                        ob.setEmpresa(Integer.valueOf(campos[0].toString()));
                        ob.setCfo(campos[1].toString());
                        ob.setGrupo(campos[2].toString());
                        ob.setBase(baseRed);
                        ob.setAliquota(icms);
                        ob.setObjetivo(campos[5].toString());
                        dao.inserirRegistro(ob);
                        progressValue++;
                        publishProgress(progressValue);
                    }
                }
                dao.desconectar();
                Log.e("TAG", "Importação icms st!");
            }
        } catch (Exception ex) {
            statusConexao = false;
            mensagem = mensagem + "\nCFOP POR GRUPO";
        }
    }

    /**
     * Product-level counterpart of importaCfoGrupo, calling pParamTribProduto with the same
     * parameters. Each record holds company, product, CFOP, base reduction and ICMS rate, and the
     * table is replaced for the selected companies only when the answer has data.
     */
    private void importaCfoProduto() {
        try {
            SOAP_ACTION = "http://tempuri.org/pParamTribProduto";
            METHOD_NAME = "pParamTribProduto";
            setMensagem = "Consultando CFOP POR PRODUTO...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(5000);
            SoapObject ws7 = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            ws7.addProperty("usuario", USUARIO);
            ws7.addProperty("senha", SENHA);
            ws7.addProperty("empresa", empresaConsulta);
            ws7.addProperty("rota", ROTA);
            envelope.setOutputSoapObject(ws7);
            envelope.dotNet = true;
            HttpTransportSE httpTransport7 = new HttpTransportSE(URL);
            httpTransport7.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            httpTransport7.call(SOAP_ACTION, envelope);
            String resposta = envelope.getResponse().toString();
            if (!resposta.equals("anyType{}")) {
                String registros[] = resposta.split("\\;;");
                CfopProdutoDAO dao = new CfopProdutoDAO(context);
                dao.conectar();
                if (registros.length != 0) {
                    dao.limparTabela(empresaConsulta);
                    setMensagem = "Importando CFOP POR PRODUTO...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(registros.length);
                    progressValue = 0;
                    for (int i = 0; i <= registros.length - 1; i++) {
                        String campos[] = registros[i].split("\\*:");
                        double baseRed = Double.valueOf((campos[3] + ",").replace(",", ".").subSequence(0, (campos[3] + ",").replace(",", ".").length() - 1).toString());
                        double icms = Double.valueOf((campos[4] + ",").replace(",", ".").subSequence(0, (campos[4] + ",").replace(",", ".").length() - 1).toString());
                        CfopProduto ob = new CfopProduto();
                        ob.setEmpresa(Integer.valueOf(campos[0].toString()));
                        ob.setProduto(campos[1].toString());
                        ob.setCfo(campos[2].toString());
                        ob.setBase(baseRed);
                        ob.setAliquota(icms);
                        dao.inserirRegistro(ob);
                        progressValue++;
                        publishProgress(progressValue);
                    }
                }
                dao.desconectar();
                Log.e("TAG", "Importação icms st!");
            }
        } catch (Exception ex) {
            statusConexao = false;
            mensagem = mensagem + "\nCFOP POR PRODUTO";
        }
    }

    /**
     * Fetches ICMS ST parameters through pParamTribST. Each record holds company, NCM and state,
     * then base, rate and IVA converted from comma decimals, and a client type in the seventh
     * field. It runs last, and only when the CFOP-by-state table has rows.
     */
    private void importaIcmsST() {
        try {
            SOAP_ACTION = "http://tempuri.org/pParamTribST";
            METHOD_NAME = "pParamTribST";
            setMensagem = "Consultando ICMS ST...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(5000);
            SoapObject ws7 = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            ws7.addProperty("usuario", USUARIO);
            ws7.addProperty("senha", SENHA);
            ws7.addProperty("empresa", empresaConsulta);
            ws7.addProperty("rota", ROTA);
            envelope.setOutputSoapObject(ws7);
            envelope.dotNet = true;
            HttpTransportSE httpTransport7 = new HttpTransportSE(URL);
            httpTransport7.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            httpTransport7.call(SOAP_ACTION, envelope);
            String resposta = envelope.getResponse().toString();
            if (!resposta.equals("anyType{}")) {
                String registros[] = resposta.split("\\;;");
                IcmsSTDAO dao = new IcmsSTDAO(context);
                dao.conectar();
                if (registros.length != 0) {
                    dao.limparTabela(empresaConsulta);
                    setMensagem = "Importando ICMS ST...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(registros.length);
                    progressValue = 0;
                    for (int i = 0; i <= registros.length - 1; i++) {
                        String campos[] = registros[i].split("\\*:");
                        double baseRed = Double.valueOf((campos[3] + ",").replace(",", ".").subSequence(0, (campos[3] + ",").replace(",", ".").length() - 1).toString());
                        double icms = Double.valueOf((campos[4] + ",").replace(",", ".").subSequence(0, (campos[4] + ",").replace(",", ".").length() - 1).toString());
                        // Fields 3 to 5 all pass through the comma conversion, so any of them with
                        // more than one separator ends the step in the catch.
                        double iva = Double.valueOf((campos[5] + ",").replace(",", ".").subSequence(0, (campos[5] + ",").replace(",", ".").length() - 1).toString());
                        IcmsST ob = new IcmsST();
                        ob.setEmpresa(Integer.valueOf(campos[0].toString()));
                        ob.setNcm(campos[1].toString());
                        ob.setUf(campos[2].toString());
                        ob.setBase(baseRed);
                        ob.setAliquota(icms);
                        ob.setIva(iva);
                        ob.setTipoCliente(campos[6].toString());
                        dao.inserirRegistro(ob);
                        progressValue++;
                        publishProgress(progressValue);
                    }
                }
                dao.desconectar();
                Log.e("TAG", "Importação icms st!");
            }
        } catch (Exception ex) {
            statusConexao = false;
            mensagem = mensagem + "\nICMS ST";
        }
    }

    /**
     * Imports quantity price ranges per product from fConsultaGradeQuantidade. The company list
     * goes in a parameter named filial, while the other company-filtered steps name it empresa.
     * Each record holds company, product, start quantity, end quantity and value, the last three
     * as comma decimals.
     */
    private void importaGradeProdutosQuantidade() {
        try {
            SOAP_ACTION = "http://tempuri.org/fConsultaGradeQuantidade";
            METHOD_NAME = "fConsultaGradeQuantidade";
            setMensagem = "Consultando GRADE DE PRODUTO POR QUANTIDADE...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(5000);
            SoapObject ws6 = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            ws6.addProperty("usuario", USUARIO);
            ws6.addProperty("senha", SENHA);
            ws6.addProperty("filial", empresaConsulta);
            envelope.setOutputSoapObject(ws6);
            envelope.dotNet = true;
            HttpTransportSE httpTransport6 = new HttpTransportSE(URL);
            httpTransport6.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            httpTransport6.call(SOAP_ACTION, envelope);
            String resposta = envelope.getResponse().toString();
            if (!resposta.equals("anyType{}")) {
                String registros[] = resposta.split("\\;;");
                GradeQuantidadeDAO dao = new GradeQuantidadeDAO(context);
                dao.conectar();
                if (registros.length != 0) {
                    dao.limparTabela(empresaConsulta);
                    // The dialog shows this text from the first inserted row until the next step
                    // changes setMensagem.
                    setMensagem = "Importando GRADE DE PRODUTO PRO QUANTIDADE...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(registros.length);
                    progressValue = 0;
                    for (int i = 0; i <= registros.length - 1; i++) {
                        String campos[] = registros[i].split("\\*:");
                        double qtdIni = Double.valueOf((campos[2] + ",").replace(",", ".").subSequence(0, (campos[2] + ",").replace(",", ".").length() - 1).toString());
                        double qtdFim = Double.valueOf((campos[3] + ",").replace(",", ".").subSequence(0, (campos[3] + ",").replace(",", ".").length() - 1).toString());
                        double valor = Double.valueOf((campos[4] + ",").replace(",", ".").subSequence(0, (campos[4] + ",").replace(",", ".").length() - 1).toString());
                        GradeQuantidade ob = new GradeQuantidade();
                        ob.setEmpresa(Integer.valueOf(campos[0].toString()));
                        ob.setCodiProd(campos[1].toString());
                        ob.setqtdIni(qtdIni);
                        ob.setqtdFim(qtdFim);
                        ob.setValor(valor);
                        dao.inserirRegistro(ob);
                        progressValue++;
                        publishProgress(progressValue);
                    }
                }
                dao.desconectar();
                Log.e("TAG", "Importação grade de produto por quantidade!");
            }
        } catch (Exception ex) {
            statusConexao = false;
            mensagem = mensagem + "\nGRADE DE PRODUTO POR QUANTIDADE";
        }
    }

    /**
     * Imports price grades per product from fConsultaGrade. Each record holds company, grade
     * number, product, value and base value; the grade number is parsed as an integer and the two
     * values through the comma conversion. As in the other single-call steps, a non-empty answer
     * replaces the selected companies' rows and resets progressValue for this step's own bar.
     */
    private void importaGradeProdutos() {
        try {
            SOAP_ACTION = "http://tempuri.org/fConsultaGrade";
            METHOD_NAME = "fConsultaGrade";
            setMensagem = "Consultando GRADE DE PRODUTO ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(5000);
            SoapObject ws3 = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            ws3.addProperty("usuario", USUARIO);
            ws3.addProperty("senha", SENHA);
            ws3.addProperty("empresa", empresaConsulta);
            envelope.setOutputSoapObject(ws3);
            envelope.dotNet = true;
            HttpTransportSE httpTransport3 = new HttpTransportSE(URL);
            httpTransport3.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            httpTransport3.call(SOAP_ACTION, envelope);
            String resposta = envelope.getResponse().toString();
            if (!resposta.equals("anyType{}")) {
                String registros[] = resposta.split("\\;;");

                GradeProdutoDAO dao = new GradeProdutoDAO(context);
                dao.conectar();
                if (registros.length != 0) {
                    // Rows are removed only for the codes in empresaConsulta, so grades of
                    // companies left unticked stay in the table.
                    dao.limparTabela(empresaConsulta);
                    setMensagem = "Importando GRADE DE PRODUTO ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(registros.length);
                    progressValue = 0;
                    for (int i = 0; i <= registros.length - 1; i++) {
                        String campos[] = registros[i].split("\\*:");
                        double valor = Double.valueOf((campos[3] + ",").replace(",", ".").subSequence(0, (campos[3] + ",").replace(",", ".").length() - 1).toString());
                        double valorbase = Double.valueOf((campos[4] + ",").replace(",", ".").subSequence(0, (campos[4] + ",").replace(",", ".").length() - 1).toString());
                        GradeProduto ob = new GradeProduto();
                        ob.setEmpresa(Integer.valueOf(campos[0].toString()));
                        ob.setNumGrade(Integer.valueOf(campos[1].toString()));
                        ob.setCodiProd(campos[2].toString());
                        ob.setValor(valor);
                        ob.setValorBase(valorbase);
                        dao.inserirRegistro(ob);
                        progressValue++;
                        publishProgress(progressValue);
                    }
                }
                dao.desconectar();
                Log.e("TAG", "Importação grade de produto!");
            }
        } catch (Exception ex) {
            statusConexao = false;
            mensagem = mensagem + "\nGRADE DE PRODUTO";
        }
    }
}
