/*
 * Pulls reference data from a SOAP web service into the sales app's local tables and preference
 * files, as an Android AsyncTask with a progress dialog. The constructor turns the chosen
 * companies into a comma list of codes. onPreExecute loads the local seller, works out the
 * last-sync stamp and picks a full or an incremental pull. doInBackground calls the import steps
 * in a fixed order, and onPostExecute shows the outcome and, on success, stores the server time as
 * the new stamp. The steps share the request fields, the sync mode and stamps, and a failure flag
 * plus a list of failed step labels. Each step catches its own failure, so the steps after it
 * still run.
 */
package br.com.go.gold.conexaoweb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.acrescimoSegmento.AcresSegmento;
import br.com.go.gold.acrescimoSegmento.AcresSegmentoDAO;
import br.com.go.gold.activity.ActivityMetas;
import br.com.go.gold.bonificacao.Bonificacao;
import br.com.go.gold.bonificacao.BonificacaoDAO;
import br.com.go.gold.cfopGrupo.CfopGrupo;
import br.com.go.gold.cfopGrupo.CfopGrupoDAO;
import br.com.go.gold.cfopProduto.CfopProduto;
import br.com.go.gold.cfopProduto.CfopProdutoDAO;
import br.com.go.gold.cfopUF.CfopUF;
import br.com.go.gold.cfopUF.CfopUFDAO;
import br.com.go.gold.cidadeFrete.CidadeFrete;
import br.com.go.gold.cidadeFrete.CidadeFreteDAO;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.consig.Consignacao;
import br.com.go.gold.consig.ConsignacaoDAO;
import br.com.go.gold.duplicata.Duplicata;
import br.com.go.gold.duplicata.DuplicataDAO;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.formaPagamento.FormaPagamento;
import br.com.go.gold.formaPagamento.FormaPagamentoDAO;
import br.com.go.gold.gradeProduto.GradeProduto;
import br.com.go.gold.gradeProduto.GradeProdutoDAO;
import br.com.go.gold.gradeQuantidade.GradeQuantidade;
import br.com.go.gold.gradeQuantidade.GradeQuantidadeDAO;
import br.com.go.gold.icmsST.IcmsST;
import br.com.go.gold.icmsST.IcmsSTDAO;
import br.com.go.gold.limiteMin.LimiteMin;
import br.com.go.gold.limiteMin.LimiteMinDAO;
import br.com.go.gold.meta_vendedor.MetaVendedor;
import br.com.go.gold.meta_vendedor.MetaVendedorDAO;
import br.com.go.gold.pagamentoCliente.FormaPagCliente;
import br.com.go.gold.pagamentoCliente.FormaPagClienteDAO;
import br.com.go.gold.pagamentoValor.FormaPagMax;
import br.com.go.gold.pagamentoValor.FormaPagMaxDAO;
import br.com.go.gold.pedido.tipo.TipoPedido;
import br.com.go.gold.pedido.tipo.TipoPedidoDAO;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.produto.ProdutoDAO;
import br.com.go.gold.segmento.Segmento;
import br.com.go.gold.segmento.SegmentoDAO;
import br.com.go.gold.unidMed.UnidMed;
import br.com.go.gold.unidMed.UnidMedDAO;
import br.com.go.gold.unidMed.fator.UnidMedFator;
import br.com.go.gold.unidMed.fator.UnidMedFatorDAO;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Progress values are row counts measured against the dialog maximum, which each step resets for
 * its own rows. The task returns nothing. It reports its outcome through statusConexao and
 * mensagem, which onPostExecute reads. Like any AsyncTask it can be executed only once, so each
 * sync needs a new instance.
 */
public class ImportaDados extends AsyncTask<ArrayList<Integer>, Integer, Void> {

    /**
     * SOAP settings shared by all steps. NAMESPACE, USUARIO and SENHA are fixed in onPreExecute,
     * and URL is built there from the stored seller. METHOD_NAME and SOAP_ACTION are overwritten
     * by each step before it builds its request. dtUltSinc and hrUltSinc hold the incremental
     * start stamp sent as dataSinc and horaSinc. They are emptied whenever the run switches to a
     * full import.
     */
    private String NAMESPACE, URL, METHOD_NAME, SOAP_ACTION, USUARIO,
            SENHA, dtUltSinc = "", hrUltSinc = "";
    /**
     * Each step replaces this with a fresh SOAP 1.1 envelope before calling, so no request or
     * response carries over from one step to the next.
     */
    private SoapSerializationEnvelope envelope;
    /**
     * Cleared when the service is unreachable, when an exception escapes doInBackground, or when a
     * step fails. onPostExecute reads it together with mensagem to choose which result message to
     * show.
     */
    private boolean statusConexao;
    // A goals-only run (ActivityMetas) fetches no server time, so it leaves the last-sync stamps alone.
    private boolean somenteMetas;
    /**
     * The local seller, row 1, loaded in onPreExecute. It supplies URL, route, company and number.
     * importaVendedor may update it, and on success it is written back to row 1 with the new sync
     * stamp.
     */
    private Vendedor vendedor;
    /**
     * Opened in onPreExecute and closed in onPostExecute, or closed at once when no URL is
     * configured. It stays open through the background work so that onPostExecute can save the
     * seller.
     */
    private VendedorDAO vDao;
    /**
     * ROTA is the seller's route, sent to the route-filtered services; importaVendedor can change
     * it. registroInicial, registroFinal and intervalo describe the current window of a paged
     * import: 1..1000, then 1001..2000, and so on. progressValue counts the rows processed by the
     * current step for the progress bar.
     */
    private int ROTA, progressValue,registroInicial, registroFinal, intervalo;
    /**
     * Horizontal, non-cancelable dialog. onPreExecute shows it and onPostExecute dismisses it. The
     * steps set its maximum from the worker thread and then publish progress.
     */
    private final ProgressDialog dialog;
    private final Context context;
    /**
     * The result dialog. Its button listeners dismiss it through this field, which is assigned
     * right after the builder creates it and before any click can happen.
     */
    private AlertDialog dialogA;
    /**
     * Progress text. A step writes it before calling publishProgress, and onProgressUpdate copies
     * it into the dialog on the UI thread.
     */
    private String setMensagem;
    /**
     * mensagem gets one newline-prefixed label per failed step; an empty string means no step
     * failed. tipoSinc is compared with Procedimentos.IMPORTAR_SINC and IMPORTAR_TODOS. It can be
     * switched to a full import in onPreExecute or in importaVendedor.
     */
    private String mensagem, tipoSinc;
    /**
     * Parallel to listaEmpresas: entry x tells whether company x was chosen. It must be at least
     * as long as listaEmpresas, because the loops index both arrays with the same x.
     */
    private final boolean[] empresaAtualizar;
    /**
     * Each entry starts with the company code and a dash. The text before the first dash is taken
     * as the code, and what follows is used only in progress messages.
     */
    private final CharSequence[] listaEmpresas;
    /**
     * Comma list of the selected codes exactly as cut from the entries, spaces included. It is
     * sent as the empresa or filial parameter of most requests and is passed to several
     * table-clearing calls.
     */
    private String empresaConsulta;
    /**
     * Selected company codes as integers. onPreExecute reads their last-update stamps and
     * onPostExecute rewrites them after a successful run.
     */
    private ArrayList<Integer> empAtualiza;
    private CfopUF cfopUF;
    /**
     * Used only by importaTributos, to count the CFOP-by-state rows after that table has been
     * imported.
     */
    private CfopUFDAO cfopUFDAO;
    /**
     * Loop flag of the paged imports. It is set false before each page request and set back to
     * true only when that page returns rows.
     */
    private boolean reConsulta;

    /**
     * Builds empresaConsulta and empAtualiza from the selected entries. With '1 - Matriz' and '3 -
     * Filial' both selected, the split on '-' gives '1 ' and '3 ', so empresaConsulta becomes '1
     * ,3 ' and empAtualiza becomes [1, 3]. A code part that is not numeric makes parseInt throw
     * out of the constructor.
     */
    public ImportaDados(Context context, CharSequence[] listaEmpresas, boolean[] empresaAtualizar, String tipoSinc) {
        this.context = context;
        // Created here, on the caller's thread, so that it exists before onPreExecute configures
        // and shows it.
        dialog = new ProgressDialog(context);
        this.listaEmpresas = listaEmpresas;
        this.empresaAtualizar = empresaAtualizar;
        empresaConsulta = "";
        empAtualiza = new ArrayList<>();
        for (int x = 0; x <= this.listaEmpresas.length - 1; x++) {
            if(empresaAtualizar[x]){
                String[] empConsulta = listaEmpresas[x].toString().split("\\-");
                // The first selected code starts the list and each later code is added after a
                // comma. The raw text is kept, so the spaces around each code stay in the string.
                if (empresaConsulta.equals("")) {
                    empresaConsulta = empConsulta[0].toString();
                }else {
                    empresaConsulta += ","+empConsulta[0].toString();
                }
                // trim removes the surrounding spaces before parsing. Unlike empresaConsulta, this
                // list holds clean integers.
                empAtualiza.add(Integer.parseInt(empConsulta[0].toString().trim()));
            }
        }

        // With no company offered at all, company 1 is used both for the query string and for the
        // stamp list. A non-empty list with nothing selected leaves both empty.
        if(this.listaEmpresas.length == 0){
            empresaConsulta = "1";
            empAtualiza.add(1);
        }
        // Stored as given; onPreExecute may still override it with a full import.
        this.tipoSinc = tipoSinc;
    }

    /**
     * Runs on the UI thread before the background work and loads the seller. When the seller has a
     * URL, it fixes the endpoint and route, derives the incremental stamp, chooses between a full
     * and an incremental import, and shows the progress dialog. Without a URL it shows a toast,
     * closes the seller DAO and restores Procedimentos.executa. doInBackground and onPostExecute
     * then skip all their work, because they repeat the same URL check.
     */
    @Override
    protected void onPreExecute() {

        // Fixed credentials, sent as usuario and senha with almost every request; importaLogo
        // sends neither.
        USUARIO = "system";
        SENHA = "<SENHA>";

        // Each step builds its SOAP_ACTION as this namespace followed by its method name.
        NAMESPACE = "http://tempuri.org/";
        statusConexao = true;
        // Stays false for the whole run. It is set back to true at the end of onPostExecute, or in
        // the no-URL branch below.
        Procedimentos.executa = false;

        vDao = new VendedorDAO(context);
        vendedor = new Vendedor();
        vDao.conectar();
        // Row 1 is the local seller record. Every later read and write of the seller in this class
        // uses this key.
        vendedor = (Vendedor) vDao.retornaVendedor(1);

        if(vendedor.getUrl() != null && vendedor.getUrl().length() != 0){

            // A company of 0 is treated as company 1, so importaVendedor's match on number and
            // company compares against 1.
            if(vendedor.getEmpresa() == 0){

                vendedor.setEmpresa(1);

            }

            // The stored value has no scheme prefix. It is added here and stripped again when
            // importaVendedor stores seller rows, so the stored form stays the same.
            URL = "http://" + vendedor.getUrl().toString().trim();
            ROTA = vendedor.getRota();

            // Only an incremental sync needs a start stamp. A full import sends empty strings in
            // its place.
            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {

                // A seller that was never synced has no time. The sentinel date and midnight time
                // then stand for 'never', and the check further down turns that into a full
                // import.
                if (vendedor.getHoraSinc() == null || vendedor.getHoraSinc().equals("")) {

                    vendedor.setSincronizado("01/01/1900");
                    vendedor.setHoraSinc("00:00:00");

                }

                dtUltSinc = vendedor.getSincronizado();
                hrUltSinc = vendedor.getHoraSinc();

                EmpresaDAO eDao = new EmpresaDAO(context);
                eDao.conectar();
                // Each selected company has its own last-update stamp. The running stamp in
                // dtUltSinc and hrUltSinc is compared with each of them, and is replaced by the
                // company's stamp whenever ManipulaDatas.validaDatas2 accepts the pair. The stamp
                // sent to the server therefore depends on every selected company, not only on the
                // seller.
                for (int x = 0; x < empAtualiza.size(); x++) {
                    Empresa empresa = (Empresa) eDao.retornaEmpresa(empAtualiza.get(x));
                    // A company without a stamp gets the sentinel values, in memory only, before
                    // the comparison.
                    if (empresa.getDataUltAtual() == null) {
                        empresa.setDataUltAtual("01/01/1900");
                        empresa.setHoraUltAtual("00:00:00");
                    }

                    // dtDM is rebuilt from the running stamp on every pass. A stamp taken from one
                    // company is therefore what the next company is compared with.
                    Date dtDM = ManipulaDatas.stringToDate(dtUltSinc, hrUltSinc);
                    Date dtAtual = ManipulaDatas.stringToDate(empresa.getDataUltAtual(), empresa.getHoraUltAtual());
                    if (ManipulaDatas.validaDatas2(dtAtual, dtDM)) {
                        dtUltSinc = ManipulaDatas.DDMMYYYY(dtAtual);
                        hrUltSinc = ManipulaDatas.HHMMSS(dtAtual);
                    }
                }
                eDao.desconectar();
            }

            SharedPreferences valida;
            valida = context.getSharedPreferences("ExecSincDados",
                    Context.MODE_PRIVATE);
            // 'S' is written only after a successful run that was not goals-only. Until then the
            // default 'N' applies.
            String exec = valida.getString("ExecSinc", "N");

            // Forces a full import when the stamp is still the sentinel (never synced) or when no
            // successful run has been recorded on this device. Emptying the stamps makes every
            // step send empty dataSinc and horaSinc and clear its tables before writing rows.
            if ((dtUltSinc.equals("01/01/1900") && hrUltSinc.equals("00:00:00")) || exec.equals("N")) {

                tipoSinc = Procedimentos.IMPORTAR_TODOS;
                dtUltSinc = "";
                hrUltSinc = "";

            }


            // Shown here, on the UI thread. The background steps only change its maximum and
            // publish progress.
            dialog.setTitle("Importando Dados");
            dialog.setMessage("Por favor aguarde, isso pode levar alguns minutos.");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setIcon(R.drawable.acao_download2);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();

        }else {
            // No URL is configured, so nothing is imported. The seller DAO is closed here because
            // onPostExecute will skip its own close call.
            Toast.makeText(context, "Informe a URL nas configurações", Toast.LENGTH_LONG).show();
            vDao.desconectar();
            Procedimentos.executa = true;
        }
    }

    /**
     * Runs on a worker thread. It checks that the service is reachable, then runs either the goals
     * import alone, when Procedimentos.somenteMetas is set, or the full chain of steps. The steps
     * never throw; each one records its own failure. An exception that escapes here is logged and
     * only clears statusConexao, so the result then reads as a connection problem. Examples are an
     * exception from the reachability check or from the goals-mode cast.
     */
    @Override
    protected Void doInBackground(ArrayList<Integer>... arraylists) {

        try {

            // Repeats the URL check of onPreExecute, because the task still runs when no URL was
            // configured.
            if(vendedor.getUrl() != null && vendedor.getUrl().length() != 0){

                // Reset at the start of the run; each failing step adds its label to this string.
                mensagem = "";
                statusConexao = true;

                // An unreachable service clears statusConexao without adding anything to mensagem,
                // which onPostExecute reports as a connection problem.
                if(Procedimentos.verificaConexaoWs(URL)){

                    Thread.sleep(100);

                    setMensagem = "Iniciando Consultas ao WebService ...";
                    dialog.setMax(1);
                    publishProgress(0);
                    Thread.sleep(100);
                    progressValue = 0;

                    // The static flag is consumed here, so the next run does a normal sync. In
                    // this mode the context must be an ActivityMetas. Its exec flag is set after
                    // the goals import whether or not that import failed, because
                    // importaMetaVendedor catches its own errors.
                    if(Procedimentos.somenteMetas){
                        Procedimentos.somenteMetas = false;
                        somenteMetas = true;
                        importaMetaVendedor();
                        ((ActivityMetas)context).exec = true;
                        return null;
                    }

                    // The order matters. Validations come first because they store TipoPreco per
                    // company, which importaVendedor reads. importaVendedor can switch the run to
                    // a full import with empty stamps when the seller's route changed, and that
                    // applies to every later step. importaHoraServidor records the server time
                    // that onPostExecute saves. Clients come before titles because
                    // importaDuplicatas rewrites each client's pending-title flag.
                    importaValidacoes();
                    importaVendedor();
                    importaHoraServidor();
                    importaFormPagMax();
                    importaFormaPagCliente();
                    importaConsignacao();
                    importaBonificacao();
                    importaCliente();
                    importaGradeProdutos();
                    importaProdutos();
                    importaEmpresa();
                    importaFormaPag();
                    importaSenha();
                    importaDuplicatas();
                    importaGradeProdutosQuantidade();
                    // Imports CFOP by state first. The group, product and ICMS ST tables are
                    // fetched only when that table then holds rows.
                    importaTributos();
                    importaUnMedida();
                    importaFatConvUnMedida();
                    importaLimiteMin();
                    importaMetaVendedor();
                    // Writes files into the app's private storage instead of a table: one image
                    // per company code returned.
                    importaLogo();
                    importaTipoPedido();
                    importaCidades();
                    importaSegmento();
                    importaAcresSegmento();

                } else {
                    // Service not reachable: no step runs and mensagem stays empty.
                    statusConexao = false;
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "EXPLODIU: "+e.toString());
            statusConexao = false;
        }
        return null;
    }

    /**
     * Runs on the UI thread for each publishProgress call. The message is read from the shared
     * field at that moment, so the dialog shows whatever text the worker wrote last, which may
     * already belong to a later call than the value shown.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        dialog.setProgress(values[0]);
        dialog.setMessage(setMensagem);

    }

    /**
     * Runs on the UI thread after the background work, and does nothing when no URL was
     * configured. Otherwise it chooses one of four messages: failures with the flag still true,
     * full success, failures with the flag false, or a connection problem. Only full success saves
     * new stamps. Every path through this branch closes the seller DAO and sets
     * Procedimentos.executa back to true.
     */
    @Override
    protected void onPostExecute(Void aVoid) {

        if(vendedor.getUrl() != null && vendedor.getUrl().length() != 0){

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle("Importação de Dados");

            // The flag can be true while mensagem lists failed steps, because importaDuplicatas
            // sets statusConexao to true again before reading its rows. This branch then lists the
            // failed labels and saves nothing.
            if (statusConexao) {
                if(!mensagem.equals("")){
                    dialogBuilder.setMessage("Não foi possível importar: "+mensagem);
                    dialogBuilder.setIcon(R.drawable.acao_atencao2);
                    dialogBuilder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogA.dismiss();
                        }
                    });
                } else {
                    // A goals-only run never fetched the server time, so the sync stamps and the
                    // ExecSinc marker stay as they were.
                    if (!somenteMetas) {
                        // Set by importaHoraServidor during this run. If the server gave an empty
                        // answer there, they keep whatever value Procedimentos last held.
                        String dataSinc = Procedimentos.dataServidor;
                        String horaSinc = Procedimentos.horaServidor;
                        vendedor.setSincronizado(dataSinc);
                        vendedor.setHoraSinc(horaSinc);
                        // Saves the seller with the new stamp, together with any name, user, flex
                        // value, route, company or grade set on it during the run.
                        vDao.alterarVendedor(1, vendedor);

                        EmpresaDAO eDao = new EmpresaDAO(context);
                        eDao.conectar();

                        // Each selected company gets the server time as its last-update stamp. The
                        // row is written by deleting it and inserting it again.
                        for (int x = 0; x < empAtualiza.size(); x++) {
                            Empresa empresa = (Empresa) eDao.retornaEmpresa(empAtualiza.get(x));
                            empresa.setDataUltAtual(dataSinc);
                            empresa.setHoraUltAtual(horaSinc);
                            eDao.excluir(empresa);
                            eDao.inserirRegistro(empresa);
                        }
                        eDao.desconectar();

                        SharedPreferences valida;
                        valida = context.getSharedPreferences("ExecSincDados",
                                Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = valida.edit();

                        // Records that a successful run happened on this device, so the next run
                        // may be incremental instead of forced full.
                        editor.putString("ExecSinc", "S");
                        editor.commit();
                    }

                    dialogBuilder.setMessage("Os dados foram importados com sucesso!");
                    dialogBuilder.setIcon(R.drawable.acao_informacao);
                    dialogBuilder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogA.dismiss();
                        }
                    });
                }
            } else {
                // Failure with labels: the failed steps are listed. Without labels, the failure
                // came from the reachability check or from an exception in doInBackground.
                if (!mensagem.equals("")) {
                    int cliente = mensagem.indexOf("CLIENTE");
                    dialogBuilder.setMessage("Não foi possível importar: "+mensagem);

                    dialogBuilder.setIcon(R.drawable.acao_atencao2);
                    dialogBuilder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogA.dismiss();
                        }
                    });
                } else {
                    dialogBuilder.setMessage("Problemas na conexão com o WebService");
                    dialogBuilder.setIcon(R.drawable.acao_atencao2);
                    dialogBuilder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogA.dismiss();
                        }
                    });
                }
            }

            // Assigned before show so that the button listeners, which run later, find the dialog
            // to dismiss.
            dialogA = dialogBuilder.create();
            dialogA.show();
            // Closes the DAO opened in onPreExecute; it had to stay open for the seller update
            // above.
            vDao.desconectar();
            Procedimentos.executa = true;
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Pulls company records, with ';' between rows and '*' between columns. The columns are code,
     * name, trade name, CNPJ, address, number, CEP, city, state, state registration, phone and a
     * delete flag in column 11. A flag of 'S' deletes the company. Any other value replaces it
     * while keeping the stored last-update stamp, which the answer does not carry. A full import
     * empties the table first.
     */
    private void importaEmpresa(){

        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaEmpresa";
            METHOD_NAME = "fConsultaEmpresa";

            setMensagem = "Consultando EMPRESA ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);

            // Incremental mode sends the stored stamp in these two parameters; full mode sends
            // empty strings. Every date-filtered step below follows the same rule.
            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            // setOutputSoapObject already sets bodyOut, so the explicit assignment repeats it. The
            // steps that leave that line out send the same body. dotNet makes ksoap2 encode the
            // request the way .NET web services expect.
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            // No timeout is given, so ksoap2's default applies to this call.
            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            // ksoap2 renders an empty result as the text 'anyType{}'. Every step treats that text
            // as 'no rows' and leaves its table untouched.
            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")) {

                // An answer made only of separators splits into zero rows. String.split drops
                // trailing empty rows, so 'a;b;' yields two rows.
                String[] linhas = resultadoStr.split("\\;");

                // One Empresa object is reused for every row. Each row overwrites all the fields
                // it sets, and the stamps are set only on the branch that keeps the row.
                Empresa empresa = new Empresa();
                EmpresaDAO dao = new EmpresaDAO(context);

                dao.conectar();

                if (linhas.length != 0) {

                    // The table is emptied only after the server has returned rows, so an empty
                    // answer in full mode keeps the old companies.
                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        dao.limparTabela();
                    }

                    setMensagem = "Importando EMPRESA ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    publishProgress(0);
                    Thread.sleep(100);
                    progressValue = 0;

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        // Columns use a single '*'. A '*' inside a text field would shift every
                        // later column, and the delete flag would be read from the wrong place.
                        String[] colunas = linhas[i].split("\\*");

                        empresa.setCodigo(Integer.parseInt(colunas[0].toString()));
                        empresa.setNome(colunas[1].toString());
                        empresa.setNomeFantasia(colunas[2].toString());
                        empresa.setCnpj(colunas[3].toString());
                        empresa.setEndereco(colunas[4].toString());
                        empresa.setNumero(colunas[5].toString());
                        empresa.setCEP(colunas[6].toString());
                        empresa.setCidade(colunas[7].toString());
                        empresa.setUf(colunas[8].toString());
                        empresa.setIncricaoEstadual(colunas[9].toString());
                        empresa.setFone(colunas[10].toString());

                        // Column 11 set to 'S' means the row was deleted on the server.
                        if (colunas[11].toString().equals("S")) {

                            dao.excluir(empresa);

                        } else {

                            // Read before the delete, so the stored stamp can be copied into the
                            // replacement row. That stamp decides where the next incremental sync
                            // starts for this company.
                            Empresa empresaAux = (Empresa) dao.retornaEmpresa(empresa.getCodigo());

                            dao.excluir(empresa);

                            empresa.setDataUltAtual(empresaAux.getDataUltAtual());
                            empresa.setHoraUltAtual(empresaAux.getHoraUltAtual());

                            dao.inserirRegistro(empresa);
                        }
                        publishProgress(++progressValue);
                    }
                }
                Log.e("TAG", "Importação empresa!");
                dao.desconectar();
            }
        } catch (Exception e) {
            e.printStackTrace();
            statusConexao = false;
            // Labels accumulate one per line. Two failures give '\nEMPRESA\nCLIENTE', which the
            // result dialog shows after its prefix, each label on its own line. Rows written
            // before the failure stay in the table.
            mensagem += "\n"+"EMPRESA";
        }
    }

    /**
     * Pulls payment methods for the selected companies, with ';' between rows and '*' between
     * columns. The columns are company, code, description, surcharge, discount, cash flag and
     * delete flag. Each kept row is deleted and inserted again, so a row the server changed
     * replaces the stored one.
     */
    private void importaFormaPag(){

        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaFormaPagamento";
            METHOD_NAME = "fConsultaFormaPagamento";

            setMensagem = "Consultando FORMA DE PAGAMENTO ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);
            // Sends the raw comma list, spaces included, for example '1 ,3 '.
            request.addProperty("empresa", empresaConsulta);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")){

                String[] linhas = resultadoStr.split("\\;");

                FormaPagamentoDAO dao = new FormaPagamentoDAO(context);
                dao.conectar();

                if(linhas.length != 0 ){

                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        dao.limparTabela();
                    }

                    setMensagem = "Importando FORMA DE PAGAMENTO ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*");
                        FormaPagamento formaPagamento = new FormaPagamento();

                        formaPagamento.setEmpresa(Integer.valueOf(colunas[0].toString()));
                        formaPagamento.setCodigo(Integer.valueOf(colunas[1].toString()));
                        formaPagamento.setDescricao(colunas[2].toString());
                        // The percentages arrive in Brazilian format. After validaNumerico, the
                        // thousands dots are removed and the decimal comma becomes a point, so
                        // '1.234,50' turns into '1234,50' and then '1234.50'.
                        formaPagamento.setAcrescimo(Double.valueOf((Procedimentos.validaNumerico(colunas[3]).replace(".","")).replace(",",".")));
                        formaPagamento.setDesconto(Double.valueOf((Procedimentos.validaNumerico(colunas[4]).replace(".","")).replace(",", ".")));
                        formaPagamento.setaVista(colunas[5].toString());

                        if (colunas[6].toString().equals("S")) {

                            dao.excluir(formaPagamento);

                        } else {
                            // Both branches delete first, so changing a row never leaves two
                            // copies of it.
                            dao.excluir(formaPagamento);
                            dao.inserirRegistro(formaPagamento);
                        }
                        publishProgress(++progressValue);
                    }
                }
                dao.desconectar();
                Log.e("TAG", "Importação forma pagamento!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            statusConexao = false;
            mensagem += "\n"+"FORMA PAGAMENTO";
        }
    }

    /**
     * Pulls which payment methods each client may use, for the selected companies and the seller's
     * route. Rows are split on ';' and columns on '*': company, client document, payment method
     * and delete flag.
     */
    private void importaFormaPagCliente(){

        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaFormaPagamentoCliente";
            METHOD_NAME = "fConsultaFormaPagamentoCliente";

            setMensagem = "Consultando FORMA DE PAGAMENTO CLIENTE ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);
            request.addProperty("empresa", empresaConsulta);
            request.addProperty("rota", ROTA);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            // Ten-minute timeout (ksoap2 takes milliseconds), since this answer covers every
            // client of the route.
            HttpTransportSE transporte = new HttpTransportSE(URL, 600000);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            // In a full import the table is cleared before the answer is checked, so an empty
            // answer leaves the table empty. Most other steps clear only when rows have arrived.
            FormaPagClienteDAO dao1 = new FormaPagClienteDAO(context);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)) {
                dao1.conectar();
                dao1.limparTabelaFormPagCliente();
                dao1.desconectar();
            }

            if(!resultadoStr.equals("anyType{}")){

                String[] linhas = resultadoStr.split("\\;");

                FormaPagClienteDAO dao = new FormaPagClienteDAO(context);
                dao.conectar();

                if(linhas.length != 0 ){

                    setMensagem = "Importando FORMA DE PAGAMENTO CLIENTE ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*");
                        FormaPagCliente formaPagCliente = new FormaPagCliente();

                        formaPagCliente.setEmpresa(Integer.valueOf(colunas[0].toString()));
                        formaPagCliente.setCliente(colunas[1].toString());
                        formaPagCliente.setFormPagamento(Integer.parseInt(colunas[2].toString()));

                        if (colunas[3].toString().equals("S")) {
                            dao.excluir(formaPagCliente);
                        } else {
                            dao.excluir(formaPagCliente);
                            dao.inserirRegistro(formaPagCliente);
                        }

                        publishProgress(++progressValue);
                    }
                }
                dao.desconectar();
                Log.e("TAG", "Importação forma pagamento do cliente!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            statusConexao = false;
            mensagem += "\n"+"FORMA PAGAMENTO CLIENTE";
        }
    }

    /**
     * Pulls the sellers of the selected companies, with ';;' between rows and '*:' between
     * columns. The columns are number, name, user, flex value, company, delete flag and, when
     * present, route. Every seller row is stored. The row that matches the local seller by number
     * and company also refreshes row 1 and the in-memory seller. A route change for that seller
     * turns the rest of the run into a full import.
     */
    private void importaVendedor() {

        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaVendedores";
            METHOD_NAME = "fConsultaVendedores";

            setMensagem = "Consultando VENDEDOR ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);
            // The spaces the constructor left around the codes are removed for this request only;
            // other steps send the list as built.
            request.addProperty("empresa", empresaConsulta.replace(" ", ""));

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if (!resultadoStr.equals("anyType{}")) {

                String[] linhas = resultadoStr.split("\\;;");

                VendedorDAO dao = new VendedorDAO(context);

                dao.conectar();

                if (linhas.length != 0) {

                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        // Cleared for the selected companies, and only after rows have arrived.
                        dao.limparTabela(empresaConsulta);
                    }

                    setMensagem = "Importando VENDEDOR ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        // The two-character separator '*:' lets a single '*' or ':' inside a name
                        // stay in its field.
                        String[] colunas = linhas[i].split("\\*:");
                        Vendedor vendedorN = new Vendedor();
                        vendedorN.setEmpresa(Integer.valueOf(Procedimentos.trataStr(colunas[4])));
                        // Stored without the scheme prefix, the same form onPreExecute expects
                        // when it rebuilds URL.
                        vendedorN.setUrl(URL.replace("http://", ""));
                        vendedorN.setNumero(Integer.valueOf(Procedimentos.validaNumerico(colunas[0])));
                        vendedorN.setNome(Procedimentos.trataStr(colunas[1]));
                        vendedorN.setUsuario(Integer.valueOf(Procedimentos.validaNumerico(colunas[2])));
                        vendedorN.setvlCFlex(Double.valueOf((Procedimentos.validaNumerico(colunas[3]).replace(".","")).replace(",",".")));
                        String excluir = Procedimentos.trataStr(colunas[5]);

                        // Rows with fewer than seven columns carry no route, so the route handling
                        // below is skipped for them.
                        if (colunas.length >= 7){

                            String rota = Procedimentos.validaNumerico(colunas[6]);

                            vendedorN.setRota(Integer.parseInt(rota));

                            // importaValidacoes writes TipoPreco per company, and it runs earlier
                            // in the chain; -1 means no value. A stored value becomes the local
                            // seller's grade whichever row is being processed, so the last row
                            // whose company has a value decides the grade.
                            SharedPreferences preferences = context.getSharedPreferences("TipoPreco_"+vendedorN.getEmpresa(), Context.MODE_PRIVATE);
                            int gradeVend = preferences.getInt("TipoPreco", -1);

                            if(gradeVend != -1){
                                vendedor.setGrade(gradeVend);
                            }

                            // This is the local seller's own row, and its route is different.
                            // Route, company and name are taken over, and ROTA changes for the
                            // route-filtered requests that follow. The run also switches to a full
                            // import with empty stamps, so the later steps clear their tables
                            // before loading rows.
                            if ((vendedorN.getNumero() == vendedor.getNumero() && vendedorN.getEmpresa() == vendedor.getEmpresa()) && (vendedorN.getRota() != vendedor.getRota())) {

                                vendedor.setRota(Integer.parseInt(rota));
                                vendedor.setEmpresa(vendedorN.getEmpresa());
                                vendedor.setNome(vendedorN.getNome());
                                ROTA = vendedorN.getRota();

                                tipoSinc = Procedimentos.IMPORTAR_TODOS;

                                dtUltSinc = "";
                                hrUltSinc = "";
                            }
                        }

                        if(excluir.equals("S")) {

                            dao.excluir(vendedorN);

                        } else {

                            // Deleted first in both branches and then inserted, so a changed
                            // seller replaces the stored one.
                            dao.excluir(vendedorN);

                            // The matching row is also written over row 1, the local seller
                            // record, so the settings keep their key and onPostExecute later saves
                            // the merged values.
                            if (vendedorN.getNumero() == vendedor.getNumero() && vendedor.getEmpresa() == vendedorN.getEmpresa()) {
                                dao.inserirRegistro(vendedorN);
                                dao.alterarVendedor(1, vendedorN);
                                // Row 1 is written again from vendedor at the end of the run.
                                vendedor.setNome(vendedorN.getNome());
                                vendedor.setUsuario(vendedorN.getUsuario());
                                vendedor.setvlCFlex(vendedorN.getvlCFlex());

                            } else {
                                dao.inserirRegistro(vendedorN);
                            }
                        }

                        publishProgress(++progressValue);

                    }
                }
                dao.desconectar();
                Log.e("TAG", "Importação vendedor!");
            }
        } catch (Exception e) {
            statusConexao = false;
            mensagem += "\n"+"VENDEDOR";
            Log.e("TAG", "DEU ERRO VENDEDOR! ");
        }
    }

    /**
     * For each selected company, asks for the passwords kept for it and stores them in the
     * preferences file Configuracao_<code> under 'senha' and 'senhaVend'. The answer is one line
     * split on '*:', and a missing second value is stored as empty. An empty answer clears the
     * company's file. One request is made per company, and a failure stops the loop for the
     * companies after it.
     */
    private void importaSenha(){

        try {

            for(int x = 0; x <= listaEmpresas.length - 1; x++){

                // '0' marks an entry that was not selected. A selected entry replaces it with the
                // code text before the dash.
                String filial = "0";
                if(empresaAtualizar[x]){
                    String[] empresa = listaEmpresas[x].toString().split("\\-");

                    filial = empresa[0].toString();
                }

                if(filial != "0"){
                    SOAP_ACTION = "http://tempuri.org/fConsultaSenhaTablet";
                    METHOD_NAME = "fConsultaSenhaTablet";

                    setMensagem = "Consultando SENHA Empresa: "+listaEmpresas[x]+"...";
                    dialog.setMax(1);
                    publishProgress(0);
                    progressValue = 0;
                    Thread.sleep(100);

                    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                    envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    request.addProperty("usuario", USUARIO);
                    request.addProperty("senha", SENHA);
                    request.addProperty("empresa", filial);

                    envelope.setOutputSoapObject(request);
                    envelope.dotNet = true;
                    envelope.bodyOut = request;

                    HttpTransportSE transporte = new HttpTransportSE(URL);
                    transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
                    transporte.call(SOAP_ACTION, envelope);

                    Object resultado = envelope.getResponse();
                    String resultadoStr = resultado.toString();

                    String[] colunas = resultadoStr.split("\\*:");

                    SharedPreferences valida;
                    // Spaces are removed from the code, so the entry '3 - Filial' uses the file
                    // Configuracao_3.
                    valida = context.getSharedPreferences("Configuracao_"+filial.replace(" ", ""),
                            Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = valida.edit();

                    if (!resultadoStr.equals("anyType{}")) {

                        setMensagem = "Importando SENHA ...\nPor favor aguarde, isso pode levar alguns minutos.";
                        dialog.setMax(1);
                        publishProgress(1);
                        Thread.sleep(100);

                        // A non-empty answer made only of separators splits into zero fields, and
                        // both values are then stored empty.
                        if (colunas.length == 0) {
                            editor.putString("senha", "");
                            editor.putString("senhaVend", "");
                        } else {
                            if (colunas.length == 1) {
                                editor.putString("senha", colunas[0]);
                                editor.putString("senhaVend", "");
                            } else {
                                editor.putString("senha", colunas[0]);
                                editor.putString("senhaVend", colunas[1]);
                            }
                        }

                        editor.commit();

                    } else {
                        editor.clear().commit();
                    }
                }
            }
            Log.e("TAG", "Importação senha!");
        } catch (Exception e) {
            Log.e("TAG", "DEU ERRO SENHA! ");
            statusConexao = false;
            mensagem += "\n"+"SENHA";
        }
    }

    /**
     * For each selected company, reads one line of settings split on '*:' and stores each value in
     * its own preferences file, named after the setting and the company code, for example
     * ValidaEstoque_3. Fields 0 to 14 must be present. Fields 15 to 19 are optional and fall back
     * to defaults. An empty answer clears all twenty files of that company. The step runs first
     * because importaVendedor reads TipoPreco.
     */
    private void importaValidacoes(){

        try {

            for(int x = 0; x <= listaEmpresas.length - 1; x++){

                String filial = "0";
                if(empresaAtualizar[x]) {
                    String[] empresa = listaEmpresas[x].toString().split("\\-");

                    filial = empresa[0].toString();
                }

                if(filial != "0") {

                    SOAP_ACTION = "http://tempuri.org/fConsultaValidacoes";
                    METHOD_NAME = "fConsultaValidacoes";

                    setMensagem = "Consultando VALIDACOES Empresa: "+listaEmpresas[x].toString()+" ...";
                    dialog.setMax(1);
                    publishProgress(0);
                    progressValue = 0;
                    Thread.sleep(100);



                    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                    envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                    // This service takes a single company code per call, named filial, not the
                    // comma list.
                    request.addProperty("filial", filial);
                    request.addProperty("usuario", USUARIO);
                    request.addProperty("senha", SENHA);

                    envelope.setOutputSoapObject(request);
                    envelope.dotNet = true;
                    envelope.bodyOut = request;

                    // Five-second timeout, the shortest of the run. A slow answer fails this step
                    // and stops the loop for the companies after it.
                    HttpTransportSE transp = new HttpTransportSE(URL, 5000);
                    transp.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                    transp.call(SOAP_ACTION, envelope);

                    Object resultado = envelope.getResponse();
                    String resultadoStr = resultado.toString();

                    // Every editor is opened before the answer is examined, so the same set can
                    // either be filled or cleared below.
                    SharedPreferences validaEstoque;
                    validaEstoque = context.getSharedPreferences("ValidaEstoque_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorValidaEstoque = validaEstoque.edit();

                    SharedPreferences codBloqueio;
                    codBloqueio = context.getSharedPreferences("CodBloqueio_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorCodBloqueio = codBloqueio.edit();

                    SharedPreferences contaFlex;
                    contaFlex = context.getSharedPreferences("ContaFlex_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorContaFlex = contaFlex.edit();

                    SharedPreferences listaProdutos;
                    listaProdutos = context.getSharedPreferences("ListaProdutos_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorListaProdutos = listaProdutos.edit();

                    SharedPreferences flexUnit;
                    flexUnit = context.getSharedPreferences("FlexUnit_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorFlexUnit = flexUnit.edit();

                    SharedPreferences editaGrade;
                    editaGrade = context.getSharedPreferences("EditaGrade_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorEditaGrade = editaGrade.edit();

                    SharedPreferences calcDesconto;
                    calcDesconto = context.getSharedPreferences("CalcDesconto_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorCalcDesconto = calcDesconto.edit();

                    SharedPreferences fatorVenda;
                    fatorVenda = context.getSharedPreferences("FatorVenda_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorFatorVenda = fatorVenda.edit();

                    SharedPreferences acresFormaPag;
                    acresFormaPag = context.getSharedPreferences("AcresFormaPag_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorAcresFormaPag = acresFormaPag.edit();

                    SharedPreferences descFormaPag;
                    descFormaPag = context.getSharedPreferences("DescFormaPag_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorDescFormaPag = descFormaPag.edit();

                    SharedPreferences fatorUnidadeMed;
                    fatorUnidadeMed = context.getSharedPreferences("FatorUnidadeMed_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorFatorUnidadeMed = fatorUnidadeMed.edit();

                    SharedPreferences limiteCred;
                    limiteCred = context.getSharedPreferences("LimiteCred_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorLimiteCred = limiteCred.edit();

                    SharedPreferences bloqLimiteCred;
                    bloqLimiteCred = context.getSharedPreferences("BloqLimiteCred_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorBloqLimiteCred= bloqLimiteCred.edit();

                    SharedPreferences ativaHist;
                    ativaHist = context.getSharedPreferences("AtivaHist_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorAtivaHist = ativaHist.edit();

                    SharedPreferences inserirPrecoManual;
                    inserirPrecoManual = context.getSharedPreferences("InserirPrecoManual_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorInserirPrecoManual = inserirPrecoManual.edit();

                    SharedPreferences senhaPrecoManual;
                    senhaPrecoManual = context.getSharedPreferences("SenhaPrecoManual_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorSenhaPrecoManual = senhaPrecoManual.edit();

                    SharedPreferences exibiDescPed;
                    exibiDescPed = context.getSharedPreferences("ExibiDescPed_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorExibiDescPed = exibiDescPed.edit();

                    SharedPreferences diasExcluirPed;
                    diasExcluirPed = context.getSharedPreferences("DiasExcluirPed_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorDiasExcluirPed = diasExcluirPed.edit();

                    SharedPreferences tipoPreco;
                    tipoPreco = context.getSharedPreferences("TipoPreco_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorTipoPreco = tipoPreco.edit();

                    SharedPreferences obrigSegTablet;
                    obrigSegTablet = context.getSharedPreferences("ObrigSegTablet_" + filial.replace(" ", ""),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorObrigSegTablet = obrigSegTablet.edit();

                    if (!resultadoStr.equals("anyType{}")) {

                        setMensagem = "Importando VALIDAÇÕES ...\nPor favor aguarde, isso pode levar alguns minutos.";
                        dialog.setMax(1);
                        publishProgress(1);
                        Thread.sleep(100);

                        String[] colunas = resultadoStr.split("\\*:");

                        // Only 'S' turns stock validation on; any other value stores false.
                        if(colunas[0].equals("S")){
                            editorValidaEstoque.putBoolean("validaEst", true);
                            editorValidaEstoque.commit();
                        }else {
                            editorValidaEstoque.putBoolean("validaEst", false);
                            editorValidaEstoque.commit();
                        }

                        // Must be an integer. A non-numeric value throws, the fields after it are
                        // not written, and the step is reported as failed. Values committed before
                        // that point stay.
                        editorCodBloqueio.putInt("CodBloqAnt", Integer.parseInt(colunas[1]));
                        editorCodBloqueio.commit();

                        editorContaFlex.putString("ContaFlex", colunas[2]);
                        editorContaFlex.commit();

                        editorListaProdutos.putString("ListaProdutos", colunas[3]);
                        editorListaProdutos.commit();

                        editorFlexUnit.putString("FlexUnit", colunas[4]);
                        editorFlexUnit.commit();

                        editorEditaGrade.putString("EditaGrade", colunas[5]);
                        editorEditaGrade.commit();

                        editorCalcDesconto.putString("CalcDesconto", colunas[6]);
                        editorCalcDesconto.commit();

                        editorFatorVenda.putString("FatorVenda", colunas[7]);
                        editorFatorVenda.commit();

                        editorAcresFormaPag.putString("AcresFormaPag", colunas[8]);
                        editorAcresFormaPag.commit();

                        editorDescFormaPag.putString("DescFormaPag", colunas[9]);
                        editorDescFormaPag.commit();

                        editorFatorUnidadeMed.putString("FatorUnidadeMed", colunas[10]);
                        editorFatorUnidadeMed.commit();

                        editorLimiteCred.putString("LimiteCred", colunas[11]);
                        editorLimiteCred.commit();

                        editorBloqLimiteCred.putString("BloqLimiteCred", colunas[12]);
                        editorBloqLimiteCred.commit();

                        editorAtivaHist.putString("AtivaHist", colunas[13]);
                        editorAtivaHist.commit();

                        editorInserirPrecoManual.putString("InserirPrecoManual", colunas[14]);
                        editorInserirPrecoManual.commit();

                        // Each optional field has its own try block. An answer that stops early
                        // throws ArrayIndexOutOfBoundsException and the default is stored instead.
                        // With 17 fields, for example, fields 15 and 16 are kept, DiasExcluirPed
                        // gets 30, TipoPreco gets -1 and ObrigSegTablet gets 'N'.
                        try {
                            editorSenhaPrecoManual.putString("SenhaPrecoManual", colunas[15]);
                            editorSenhaPrecoManual.commit();
                        } catch (Exception e) {
                            editorSenhaPrecoManual.putString("SenhaPrecoManual", "");
                            editorSenhaPrecoManual.commit();
                        }

                        try {
                            editorExibiDescPed.putString("ExibiDescPed", colunas[16]);
                            editorExibiDescPed.commit();
                        } catch (Exception e) {
                            editorExibiDescPed.putString("ExibiDescPed", "N");
                            editorExibiDescPed.commit();
                        }

                        try {
                            // A value that is present but not numeric also falls back to 30 days.
                            editorDiasExcluirPed.putInt("DiasExcluirPed", Integer.parseInt(colunas[17]));
                            editorDiasExcluirPed.commit();
                        } catch (Exception e) {
                            editorDiasExcluirPed.putInt("DiasExcluirPed", 30);
                            editorDiasExcluirPed.commit();
                        }


                        try {
                            // -1 is the 'no value' marker that importaVendedor checks before
                            // applying a price grade.
                            editorTipoPreco.putInt("TipoPreco", Integer.parseInt(colunas[18]));
                            editorTipoPreco.commit();
                        } catch (Exception e) {
                            editorTipoPreco.putInt("TipoPreco", -1);
                            editorTipoPreco.commit();
                        }

                        try {
                            editorObrigSegTablet.putString("ObrigSegTablet", colunas[19]);
                            editorObrigSegTablet.commit();
                        } catch (Exception e) {
                            editorObrigSegTablet.putString("ObrigSegTablet", "N");
                            editorObrigSegTablet.commit();
                        }

                        Log.v("VALIDAÇÕES", "CONCLUÍDA");

                    } else {
                        // An empty answer wipes every setting of this company, so later reads get
                        // whatever defaults their callers use.
                        editorValidaEstoque.clear().commit();
                        editorCodBloqueio.clear().commit();
                        editorContaFlex.clear().commit();
                        editorListaProdutos.clear().commit();
                        editorFlexUnit.clear().commit();
                        editorEditaGrade.clear().commit();
                        editorCalcDesconto.clear().commit();
                        editorFatorVenda.clear().commit();
                        editorAcresFormaPag.clear().commit();
                        editorDescFormaPag.clear().commit();
                        editorFatorUnidadeMed.clear().commit();
                        editorLimiteCred.clear().commit();
                        editorBloqLimiteCred.clear().commit();
                        editorAtivaHist.clear().commit();
                        editorInserirPrecoManual.clear().commit();
                        editorSenhaPrecoManual.clear().commit();
                        editorExibiDescPed.clear().commit();
                        editorDiasExcluirPed.clear().commit();
                        editorTipoPreco.clear().commit();
                        editorObrigSegTablet.clear().commit();
                    }
                    Log.e("TAG", "Importação validacao!");
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "DEU ERRO VALIDACOES! ");
            statusConexao = false;
            mensagem += "\n"+"VALIDACOES";
        }
    }

    /**
     * Pulls bonus rules, with ';' between rows and '*' between columns. The columns are company,
     * product, maximum product quantity, bonus quantity and delete flag. Rules are identified by
     * company, product and maximum quantity, passed to removerRegistro as strings. A full import
     * clears the rules of the selected companies first.
     */
    private void importaBonificacao(){

        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaBonificacao";
            METHOD_NAME = "fConsultaBonificacao";

            setMensagem = "Consultando BONIFICAÇÕES ...";
            dialog.setMax(1);
            publishProgress(0);
            progressValue = 0;
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // This service names the company-list parameter filial instead of empresa.
            request.addProperty("filial", empresaConsulta);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transp = new HttpTransportSE(URL);
            transp.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            transp.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")){

                String[] linhas = resultadoStr.split("\\;");

                BonificacaoDAO dao = new BonificacaoDAO(context);
                dao.conectar();

                if(linhas.length != 0){

                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        dao.limparTabelaBonificacao(empresaConsulta);
                    }

                    setMensagem = "Importando BONIFICAÇÕES ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for(int i=0;i<= linhas.length - 1;i++){

                        String[] colunas = linhas[i].split("\\*");
                        Bonificacao bonificacao = new Bonificacao();

                        bonificacao.setEmpresa(Integer.valueOf(Procedimentos.validaNumerico(colunas[0])));
                        bonificacao.setCodProduto(colunas[1]);
                        // Double.parseDouble needs a point as the decimal separator here. The
                        // double's text form, for example '10.0' for 10, is what goes into the
                        // delete key below.
                        bonificacao.setQtddMaxProd(Double.parseDouble(colunas[2]));
                        // Must be a whole number. '2,5' or '2.5' throws and ends the step.
                        bonificacao.setQtddBonif(Integer.parseInt(colunas[3]));

                        if(colunas[4].equals("S")){

                            // Deleting by the same three values before inserting makes the insert
                            // replace an existing rule.
                            dao.removerRegistro(String.valueOf(bonificacao.getEmpresa()), bonificacao.getCodProduto(), String.valueOf(bonificacao.getQtddMaxProd()));
                        }else {
                            dao.removerRegistro(String.valueOf(bonificacao.getEmpresa()), bonificacao.getCodProduto(), String.valueOf(bonificacao.getQtddMaxProd()));
                            dao.inserirRegistro(bonificacao);
                        }

                        publishProgress(++progressValue);
                    }
                }
                dao.desconectar();
                Log.e("TAG", "Importação bonificação!");
            }

        } catch (Exception e) {
            Log.e("TAG", "DEU ERRO BONIFICAÇÕES! ");
            statusConexao = false;
            mensagem += "\n"+"BONIFICACAO";
        }
    }

    /**
     * Asks for the number of clients on the route first. Above 1000 it hands off to
     * importaClientesLote and returns; otherwise it fetches all clients in one call. Rows use ';;'
     * and columns '*:'. Columns 0 to 22 are the client's fields, 23 is the delete flag and 24,
     * when present, is the segment. Existing clients are updated in place and new ones inserted.
     * indice is logged on failure to show which row broke.
     */
    private void importaCliente(){
        int indice = -1;
        try {

            //antes da consulta, devemos consultar o total de registros.
            SOAP_ACTION = "http://tempuri.org/fConsultaQtdClientes";
            METHOD_NAME = "fConsultaQtdClientes";

            setMensagem = "Consultando CLIENTES ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);
            // Client queries are filtered by route and date only; no company parameter is sent.
            request.addProperty("rota", ROTA);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            // An empty count is read as zero clients, which takes the single-call path.
            if(resultadoStr.equals("anyType{}")){
                resultadoStr = "0";
            }

            // A count of 2500 goes to the paged import. A count of 1000 or less, zero included,
            // stays here.
            if(Integer.valueOf(resultadoStr) > 1000){
                importaClientesLote(Integer.valueOf(resultadoStr));
                return;
            }

            SOAP_ACTION = "http://tempuri.org/fConsultaClientes";
            METHOD_NAME = "fConsultaClientes";

            setMensagem = "Consultando CLIENTE ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request1.addProperty("usuario", USUARIO);
            request1.addProperty("senha", SENHA);
            request1.addProperty("rota", ROTA);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request1.addProperty("dataSinc", dtUltSinc);
                request1.addProperty("horaSinc", hrUltSinc);
            } else {
                request1.addProperty("dataSinc", "");
                request1.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request1);
            envelope.dotNet = true;
            envelope.bodyOut = request1;

            // Ten-minute timeout for the unpaged list.
            HttpTransportSE transporte1 = new HttpTransportSE(URL, 600000);
            transporte1.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte1.call(SOAP_ACTION, envelope);

            Object resultado1 = envelope.getResponse();
            String resultado1Str = resultado1.toString();

            if (!resultado1Str.equals("anyType{}")) {

                String[] linhas = resultado1Str.split("\\;;");

                ClienteDAO dao = new ClienteDAO(context);

                dao.conectar();
                // The finally block closes the DAO even when a row fails; the exception still
                // reaches the outer catch.
                try {

                if (linhas.length != 0) {

                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        dao.limparTabelaCliente();
                    }

                    setMensagem = "Importando CLIENTE ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for (indice = 0; indice <= linhas.length - 1; indice++) {

                        String[] colunas = linhas[indice].split("\\*:");
                        Cliente cliente = new Cliente();

                        cliente.setCPF(Procedimentos.trataStr(colunas[0]));
                        cliente.setTipo(Procedimentos.trataStr(colunas[1]));
                        cliente.setNome(Procedimentos.trataStr(colunas[2]));
                        cliente.setLogradouro(Procedimentos.trataStr(colunas[3]));
                        cliente.setNumero(Procedimentos.trataStr(colunas[4]));
                        cliente.setComplemento(Procedimentos.trataStr(colunas[5]));
                        cliente.setBairro(Procedimentos.trataStr(colunas[6]));
                        cliente.setCidade(Procedimentos.trataStr(colunas[7]));
                        cliente.setEstado(Procedimentos.trataStr(colunas[8]));
                        cliente.setTelefone(Procedimentos.trataStr(colunas[9]));
                        cliente.setCelular(Procedimentos.trataStr(colunas[10]));
                        cliente.setEmail(Procedimentos.trataStr(colunas[11]));
                        cliente.setObservacao(Procedimentos.trataStr(colunas[12]));
                        cliente.setCEP(Procedimentos.trataStr(colunas[13]));
                        cliente.setInscricaoEstadual(Procedimentos.trataStr(colunas[14]));
                        cliente.setNomeFant(Procedimentos.trataStr(colunas[15]));
                        cliente.setGrade(Integer.valueOf(Procedimentos.validaNumerico(colunas[16])));
                        cliente.setBloq(Integer.valueOf(Procedimentos.validaNumerico(colunas[17])));
                        // The comma becomes a point before validaNumerico, so '12,5' becomes
                        // '12.5'. Unlike the payment-method step, thousands dots are not removed
                        // here.
                        cliente.setVlFrete(Double.valueOf(Procedimentos.validaNumerico(colunas[18].replace(",", "."))));
                        cliente.setObjetivo(Procedimentos.trataStr(colunas[19]));
                        cliente.setCalcularST(Procedimentos.trataStr(colunas[20]));
                        cliente.setLimite(Double.valueOf(Procedimentos.validaNumerico(colunas[21].replace(",", "."))));
                        cliente.setDividaAtiva(Double.valueOf(Procedimentos.validaNumerico(colunas[22].replace(",", "."))));

                        String excluir = colunas[23].toString();

                        // Only rows with a 25th column set the segment; shorter rows leave it
                        // unset.
                        if(colunas.length >= 25){
                            cliente.setSegmento(Integer.valueOf(Procedimentos.validaNumerico(colunas[24])));
                        }

                        if(excluir.equals("S")){
                            dao.removerRegistro(cliente.getCPF());
                        }else {
                            // An existing client is updated under the document stored locally; it
                            // is not deleted and inserted again.
                            if(dao.existeCliente(cliente.getCPF().toString())){
                                dao.alterarCliente(((Cliente) dao.retornaCpf(cliente.getCPF().toString())).getCPF(), cliente);
                            }else {
                                dao.inserirRegistro(cliente);
                            }
                        }

                        publishProgress(++progressValue);
                        Log.d("TAG "+indice, cliente.getNome());
                    }
                }
                } finally {
                    dao.desconectar();
                }
                Log.e("TAG", "Importação cliente!");
            }
        } catch (Exception e) {
            Log.e("TAG", "DEU ERRO CLIENTE! >> "+indice);
            statusConexao = false;
            mensagem += "\n"+"CLIENTE";
        }
    }

    /**
     * Asks for the product count first, and above 1000 the paged import takes over. Otherwise it
     * fetches all products in one call, with ';;' between rows and '*:' between columns. Each row
     * has 20 columns, the last (19) being the delete flag. Every kept product is deleted and
     * inserted again.
     */
    private void importaProdutos(){

        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaQtdProdutos";
            METHOD_NAME = "fConsultaQtdProdutos";

            setMensagem = "Consultando PRODUTO ...";
            // Reset before the count request. The single-call path below does not reset it again,
            // so its rows count from here.
            progressValue = 0;
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);
            request.addProperty("empresa", empresaConsulta);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(resultadoStr.equals("anyType{}")){
                resultadoStr = "0";
            }

            // 1500 products go to importaProdutosLote; 800 are fetched below in one request.
            if(Integer.valueOf(resultadoStr) > 1000){
                importaProdutosLote(Integer.valueOf(resultadoStr));
                return;
            }

            SOAP_ACTION = "http://tempuri.org/fConsultaProdutos";
            METHOD_NAME = "fConsultaProdutos";


            // Unlike the paged path, this list call uses the transport's default timeout.
            SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request1.addProperty("usuario", USUARIO);
            request1.addProperty("senha", SENHA);
            request1.addProperty("empresa", empresaConsulta);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request1.addProperty("dataSinc", dtUltSinc);
                request1.addProperty("horaSinc", hrUltSinc);
            } else {
                request1.addProperty("dataSinc", "");
                request1.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request1);
            envelope.dotNet = true;

            HttpTransportSE transporte1 = new HttpTransportSE(URL);
            transporte1.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte1.call(SOAP_ACTION, envelope);

            Object resultado1 = envelope.getResponse();
            String resultado1Str = resultado1.toString();

            // Returns with nothing changed, even in full mode.
            if(resultado1Str.equals("anyType{}")){
                return;
            }

            String[] linhas = resultado1Str.split("\\;;");

            ProdutoDAO dao = new ProdutoDAO(context);
            dao.conectar();

            if (linhas.length != 0) {

                if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                    dao.limparTabela();
                }

                setMensagem = "Importando PRODUTO ...\nPor favor aguarde, isso pode levar alguns minutos.";
                dialog.setMax(linhas.length);

                for (int i = 0; i <= linhas.length - 1; i++) {

                    String[] colunas = linhas[i].split("\\*:");

                    // Number handling used in many steps: a comma is appended, every comma becomes
                    // a point, and the last character is dropped. '12,50' becomes '12,50,', then
                    // '12.50.', then '12.50'; '7' becomes '7,', '7.', then '7'. A value with a
                    // thousands dot such as '1.234,50' ends as '1.234.50', fails to parse and ends
                    // the step.
                    String sPreco = colunas[2] + ",";
                    sPreco = sPreco.replace(",", ".");
                    Double preco = Double.valueOf((String) sPreco.subSequence(0, sPreco.length() - 1));

                    String sDesconto = colunas[3] + ",";
                    sDesconto = sDesconto.replace(",", ".");
                    Double desconto = Double.valueOf((String) sDesconto.subSequence(0, sDesconto.length() - 1));

                    String sDescontoAp = colunas[4] + ",";
                    sDescontoAp = sDescontoAp.replace(",", ".");
                    Double descontoAp = Double.valueOf((String) sDescontoAp.subSequence(0, sDescontoAp.length() - 1));

                    String sEstoque = colunas[5] + ",";
                    sEstoque = sEstoque.replace(",", ".");
                    Double estoque = Double.valueOf((String) sEstoque.subSequence(0, sEstoque.length() - 1));

                    String sPeso = colunas[8] + ",";
                    sPeso = sPeso.replace(",", ".");
                    Double peso = Double.valueOf((String) sPeso.subSequence(0, sPeso.length() - 1));

                    String sPrecoCaixa = colunas[12] + ",";
                    sPrecoCaixa = sPrecoCaixa.replace(",", ".");
                    Double precoCaixa = Double.valueOf((String) sPrecoCaixa.subSequence(0, sPrecoCaixa.length() - 1));


                    String sFatorVenda = colunas[17] + ",";
                    sFatorVenda = sFatorVenda.replace(",", ".");
                    Double fatorVenda = Double.valueOf((String) sFatorVenda.subSequence(0, sFatorVenda.length() - 1));

                    Produto produto = new Produto();

                    produto.setCodigo(colunas[0].toString());
                    produto.setDescricao(colunas[1].toString());
                    produto.setValorUnitario(preco);
                    produto.setEstoque(estoque);
                    produto.setDescontoAP(descontoAp);
                    produto.setDesconto(desconto);
                    produto.setMarca(colunas[6].toString());
                    produto.setEmbalagem(colunas[7].toString());
                    produto.setPeso(peso);
                    produto.setCodigoFabricante(colunas[9].toString());
                    produto.setEstoqueFilial(colunas[10].toString());
                    // Column 11 holds the product's company, so one answer can carry products of
                    // several selected companies.
                    produto.setEmpresa(Integer.parseInt(colunas[11].toString()));
                    produto.setPrecoCaixa(precoCaixa);
                    produto.setCodigoBarras(colunas[13].toString());
                    produto.setGrupo(colunas[14].toString());
                    produto.setProdSubst(colunas[15].toString());
                    produto.setNcm(colunas[16].toString());
                    produto.setFatorVenda(fatorVenda);
                    produto.setUnidMed(Integer.parseInt(colunas[18].toString()));

                    if(colunas[19].toString().equals("S")) {

                        dao.excluir(produto);

                    } else {

                        dao.excluir(produto);
                        dao.inserirRegistro(produto);

                    }

                    publishProgress(++progressValue);
                    Log.d("IP. "+i, produto.getDescricao());
                }
            }
            dao.desconectar();
            Log.e("TAG", "Importação produto!");

        } catch (Exception e) {
            statusConexao = false;
            mensagem += "\n"+"PRODUTO";
        }
    }

    /**
     * Fetches products in pages of 1000 by record number: first 1 to 1000, then 1001 to 2000, and
     * so on. The loop ends at the first page that comes back empty, so a count of 2500 makes four
     * requests and the last returns nothing. The dialog maximum is the total count, and progress
     * keeps counting across pages. In a full import the table is cleared only when the first page
     * arrives.
     */
    private void importaProdutosLote(int resultadoStr){

        try {
            registroInicial = 1;
            registroFinal = 0;
            intervalo = 1000;
            reConsulta = true;

            SOAP_ACTION = "http://tempuri.org/fConsultaProdutos";
            METHOD_NAME = "fConsultaProdutos";

            ProdutoDAO dao = new ProdutoDAO(context);
            dao.conectar();

            while (reConsulta){
                // registroFinal grows by the interval before every request. registroInicial grows
                // only after a page with rows. Together they ask for the next block of 1000 each
                // time.
                registroFinal = registroFinal + intervalo;
                // Cleared before the request; only a page with rows sets it again, so an empty
                // page or an exception stops the loop.
                reConsulta = false;

                SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME);
                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                request1.addProperty("usuario", USUARIO);
                request1.addProperty("senha", SENHA);
                request1.addProperty("empresa", empresaConsulta);
                request1.addProperty("inicial", registroInicial);
                request1.addProperty("final", registroFinal);

                if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                    request1.addProperty("dataSinc", dtUltSinc);
                    request1.addProperty("horaSinc", hrUltSinc);
                } else {
                    request1.addProperty("dataSinc", "");
                    request1.addProperty("horaSinc", "");
                }

                envelope.setOutputSoapObject(request1);
                envelope.dotNet = true;
                envelope.bodyOut = request1;

                // Five-minute timeout per page.
                HttpTransportSE transporte1 = new HttpTransportSE(URL, 300000);
                transporte1.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
                transporte1.call(SOAP_ACTION, envelope);

                Object resultado1 = envelope.getResponse();
                String resultado1Str = resultado1.toString();

                if (!resultado1Str.equals("anyType{}")) {

                    reConsulta = true;
                    setMensagem = "Importando PRODUTO ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(Integer.valueOf(resultadoStr));

                    String[] linhas = resultado1Str.split("\\;;");

                    // registroInicial is still 1 only while the first page is being processed.
                    if (registroInicial == 1) {

                        if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                            dao.limparTabela();
                        }
                    }

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*:");

                        String sPreco = colunas[2] + ",";
                        sPreco = sPreco.replace(",", ".");
                        Double preco = Double.valueOf((String) sPreco.subSequence(0, sPreco.length() - 1));

                        String sDesconto = colunas[3] + ",";
                        sDesconto = sDesconto.replace(",", ".");
                        Double desconto = Double.valueOf((String) sDesconto.subSequence(0, sDesconto.length() - 1));

                        String sDescontoAp = colunas[4] + ",";
                        sDescontoAp = sDescontoAp.replace(",", ".");
                        Double descontoAp = Double.valueOf((String) sDescontoAp.subSequence(0, sDescontoAp.length() - 1));

                        String sEstoque = colunas[5] + ",";
                        sEstoque = sEstoque.replace(",", ".");
                        Double estoque = Double.valueOf((String) sEstoque.subSequence(0, sEstoque.length() - 1));

                        String sPeso = colunas[8] + ",";
                        sPeso = sPeso.replace(",", ".");
                        Double peso = Double.valueOf((String) sPeso.subSequence(0, sPeso.length() - 1));

                        String sPrecoCaixa = colunas[12] + ",";
                        sPrecoCaixa = sPrecoCaixa.replace(",", ".");
                        Double precoCaixa = Double.valueOf((String) sPrecoCaixa.subSequence(0, sPrecoCaixa.length() - 1));


                        String sFatorVenda = colunas[17] + ",";
                        sFatorVenda = sFatorVenda.replace(",", ".");
                        Double fatorVenda = Double.valueOf((String) sFatorVenda.subSequence(0, sFatorVenda.length() - 1));

                        Produto produto = new Produto();

                        produto.setCodigo(colunas[0].toString());
                        produto.setDescricao(colunas[1].toString());
                        produto.setValorUnitario(preco);
                        produto.setEstoque(estoque);
                        produto.setDescontoAP(descontoAp);
                        produto.setDesconto(desconto);
                        produto.setMarca(colunas[6].toString());
                        produto.setEmbalagem(colunas[7].toString());
                        produto.setPeso(peso);
                        produto.setCodigoFabricante(colunas[9].toString());
                        produto.setEstoqueFilial(colunas[10].toString());
                        produto.setEmpresa(Integer.parseInt(colunas[11].toString()));
                        produto.setPrecoCaixa(precoCaixa);
                        produto.setCodigoBarras(colunas[13].toString());
                        produto.setGrupo(colunas[14].toString());
                        produto.setProdSubst(colunas[15].toString());
                        produto.setNcm(colunas[16].toString());
                        produto.setFatorVenda(fatorVenda);
                        produto.setUnidMed(Integer.parseInt(colunas[18].toString()));

                        if(colunas[19].toString().equals("S")) {
                            dao.excluir(produto);
                        } else {
                            dao.excluir(produto);
                            dao.inserirRegistro(produto);
                        }

                        publishProgress(++progressValue);
                        Log.d("IP. "+i, produto.getDescricao());
                    }

                    // Moves the window: after 1..1000 the next request asks for 1001..2000.
                    registroInicial = registroInicial + intervalo;

                }
            }
            dao.desconectar();
            Log.e("TAG", "Importação produto!");

        } catch (Exception e) {
            Log.e("TAG", "DEU ERRO PRODUTO!");
            statusConexao = false;
            mensagem += "\n"+"PRODUTO";
        }
    }

    /**
     * Pulls price grades, with ';;' between rows and '*:' between columns. The columns are
     * company, grade number, product, value, base value, delete flag and an optional discount
     * permission. The values use the comma handling described in importaProdutos.
     */
    private void importaGradeProdutos() {

        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaGrade";
            METHOD_NAME = "fConsultaGrade";

            setMensagem = "Consultando GRADE DE PRODUTO ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);
            request.addProperty("empresa", empresaConsulta);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")){

                String[] linhas = resultadoStr.split("\\;;");

                GradeProdutoDAO dao = new GradeProdutoDAO(context);
                dao.conectar();
                if (linhas.length != 0) {

                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        dao.limparTabela(empresaConsulta);
                    }

                    setMensagem = "Importando GRADE DE PRODUTO ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*:");

                        String sValor = colunas[3] + ",";
                        sValor = sValor.replace(",", ".");
                        Double valor = Double.valueOf((String) sValor.subSequence(0, sValor.length() - 1));

                        String sValorBase = colunas[4] + ",";
                        sValorBase = sValorBase.replace(",", ".");
                        Double valorBase = Double.valueOf((String) sValorBase.subSequence(0, sValorBase.length() - 1));

                        GradeProduto gradeProduto = new GradeProduto();

                        gradeProduto.setEmpresa(Integer.valueOf(colunas[0].toString()));
                        gradeProduto.setNumGrade(Integer.valueOf(colunas[1].toString()));
                        gradeProduto.setCodiProd(colunas[2].toString());
                        gradeProduto.setValor(valor);
                        gradeProduto.setValorBase(valorBase);

                        String excluir = colunas[5].toString();
                        // Default used when the row has only six columns.
                        String permiteDesconto = "S";

                        try{
                            permiteDesconto = colunas[6].toString();
                        }catch (Exception e){
                            // coluna opcional: mantém "S" quando ausente
                        }

                         gradeProduto.setPermiteDesconto(permiteDesconto);

                        if (excluir.equals("S")) {

                            dao.excluir(gradeProduto);

                        } else {

                            dao.excluir(gradeProduto);
                            dao.inserirRegistro(gradeProduto);

                        }

                        publishProgress(++progressValue);

                    }
                }
                dao.desconectar();
                Log.e("TAG", "Importação grade de produto!");
            }
        } catch (Exception e) {
            statusConexao = false;
            mensagem += "\n"+"GRADE DE PRODUTO";
        }
    }

    /**
     * Pulls open titles, with ';' between rows and '*' between columns. The columns are company,
     * number, sequence, quantity, client document, issue date, due date, value, outstanding
     * balance and delete flag. After writing each title it reloads the client and sets its pending
     * flag to 1 or 0 from DuplicataDAO.existePendencia. That is why it runs after the client
     * import. A full import clears all titles.
     */
    private void importaDuplicatas(){
        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaDuplicataCliente";
            METHOD_NAME = "fConsultaDuplicataCliente";

            setMensagem = "Consultando TÍTULOS EM ABERTO ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            // No company or route parameter is sent; the answer is filtered only by the sync
            // stamp.
            request.addProperty("senha", SENHA);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            // Five-minute timeout.
            HttpTransportSE transporte = new HttpTransportSE(URL, 300000);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")){

                DuplicataDAO dao = new DuplicataDAO(context);
                dao.conectar();

                ClienteDAO cDao = new ClienteDAO(context);
                cDao.conectar();
                // The finally block closes both DAOs even when a row fails.
                try {

                statusConexao = true;
                String[] linhas = resultadoStr.split("\\;");

                if (linhas.length != 0) {

                    if (tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)) {
                        dao.limparTabela();
                    }

                    setMensagem = "Importando TÍTULOS EM ABERTO ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;
                    publishProgress(0);

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*");

                        String sValor = colunas[7] + ",";
                        sValor = sValor.replace(",", ".");
                        Double valor = Double.valueOf((String) sValor.subSequence(0, sValor.length() - 1));

                        String sSaldoDevedor = colunas[8] + ",";
                        sSaldoDevedor = sSaldoDevedor.replace(",", ".");
                        Double saldoDevedor = Double.valueOf((String) sSaldoDevedor.subSequence(0, sSaldoDevedor.length() - 1));

                        Duplicata duplicata = new Duplicata();

                        // Integer columns. A decimal in any of them throws and ends the step, and
                        // the titles written before it stay.
                        duplicata.setEmpresa(Integer.parseInt(colunas[0].toString()));
                        duplicata.setNumero(Integer.parseInt(colunas[1].toString()));
                        duplicata.setSequencia(Integer.parseInt(colunas[2].toString()));
                        duplicata.setQuantidade(Integer.parseInt(colunas[3].toString()));
                        duplicata.setCgcpfCliente(colunas[4].toString());
                        duplicata.setDataEmis(colunas[5].toString());
                        duplicata.setDataVenc(colunas[6].toString());
                        duplicata.setValor(valor);
                        duplicata.setSaldoDevedor(saldoDevedor);

                        if (colunas[9].equals("S")) {

                            dao.excluir(duplicata);

                        } else {

                            dao.excluir(duplicata);
                            dao.inserirRegistro(duplicata);

                        }

                        // The flag is recomputed after each title is written. For a client with
                        // several titles, the value left is the one computed after the last of
                        // them.
                        Cliente cliente = (Cliente) cDao.retornaRegistro(duplicata.getCgcpfCliente());

                        if (dao.existePendencia(duplicata.getCgcpfCliente())) {

                            cliente.setDuplicata(1);
                            cDao.alterarCliente(duplicata.getCgcpfCliente(), cliente);

                        } else {

                            cliente.setDuplicata(0);
                            cDao.alterarCliente(duplicata.getCgcpfCliente(), cliente);

                        }
                        publishProgress(++progressValue);
                    }
                }
                } finally {
                    cDao.desconectar();
                    dao.desconectar();
                }
            }
        }catch (Exception e){
            statusConexao = false;
            mensagem += "\n"+"TÍTULO";
        }
    }

    /**
     * Pulls consigned stock for the route and the selected companies, with ';;' between rows and
     * '*:' between columns. It reads the client document in column 0, the product code in column 2
     * and the quantity in column 3. The rows have no delete flag, so every row is deleted and
     * inserted again. A full import clears the table for the selected companies first.
     */
    private void importaConsignacao(){
        int indice = -1;
        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaConsignacao";
            METHOD_NAME = "fConsultaConsignacao";

            setMensagem = "Consultando CONSIGNAÇÃO ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);
            // Sends both the route and the company list.
            request.addProperty("rota", ROTA);
            request.addProperty("filial", empresaConsulta);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transp = new HttpTransportSE(URL, 600000);
            transp.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transp.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")){

                String[] linhas = resultadoStr.split("\\;;");

                ConsignacaoDAO dao = new ConsignacaoDAO(context);
                dao.conectar();

                if(linhas.length != 0){

                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        dao.limparTabelaConsignacao(empresaConsulta);
                    }

                    setMensagem = "Importando CONSIGNAÇÃO ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for(indice=0;indice<= linhas.length - 1;indice++){

                        String[] colunas = linhas[indice].split("\\*:");
                        Consignacao consignacao = new Consignacao();

                        // The company comes from the local seller, not from the row, so every
                        // consignment is stored under the seller's company.
                        consignacao.setEmpresa(vendedor.getEmpresa());
                        consignacao.setCpfCliente(Procedimentos.trataStr(colunas[0]));
                        consignacao.setCodigo(Procedimentos.trataStr(colunas[2]));

                        String sQtdd = colunas[3] + ",";
                        sQtdd = sQtdd.replace(",", ".");
                        // Any ';' that the ';;' row split leaves in the field is removed before
                        // parsing, so '3,5;' parses as 3.5.
                        sQtdd = sQtdd.replace(";", "");
                        Double qtd = Double.valueOf((String) sQtdd.subSequence(0, sQtdd.length() - 1));
                        consignacao.setQtdd(qtd);

                        Consignacao consignacaoAux = dao.retornaConsignacao(consignacao.getEmpresa(), consignacao.getCpfCliente(), consignacao.getCodigo());

                        if(consignacaoAux.getEmpresa() != 0){
                            dao.excluir(consignacao);
                            dao.inserirRegistro(consignacao);
                        }else {
                            dao.excluir(consignacao);
                            dao.inserirRegistro(consignacao);
                        }

                        publishProgress(++progressValue);
                        Log.d("TAG "+indice, consignacao.getCpfCliente());
                    }
                }
                dao.desconectar();
                Log.e("TAG", "Importação Consignação!");
            }

        } catch (Exception e) {
            Log.e("TAG", "DEU ERRO CONSIGNAÇÃO! >> "+indice);
            statusConexao = false;
            mensagem += "\n"+"CONSIGNAÇÃO";
        }
    }

    /**
     * Pulls value ranges per payment method, with ';;' between rows and '*:' between columns. The
     * columns are company, payment method, minimum value, maximum value and delete flag.
     */
    private void importaFormPagMax(){
        int indice = -1;
        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaFormaPagamentoMax";
            METHOD_NAME = "fConsultaFormaPagamentoMax";

            setMensagem = "CONSULTANDO FORMA DE PAG. POR VALOR...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);
            request.addProperty("empresa", empresaConsulta);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transp = new HttpTransportSE(URL, 600000);
            transp.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transp.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            FormaPagMaxDAO dao1 = new FormaPagMaxDAO(context);

            // Cleared before the empty-answer check, so in full mode an empty answer leaves no
            // ranges at all.
            if (tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)) {
                dao1.conectar();
                dao1.limparTabelaFormPagMax(empresaConsulta);
                dao1.desconectar();
            }

            if(!resultadoStr.equals("anyType{}")){

                String[] linhas = resultadoStr.split("\\;;");

                FormaPagMaxDAO dao = new FormaPagMaxDAO(context);
                dao.conectar();

                if(linhas.length != 0){

                    setMensagem = "Importando Forma Pagamento por Valor ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for(indice=0;indice<= linhas.length - 1;indice++){

                        String[] colunas = linhas[indice].split("\\*:");
                        FormaPagMax formaPagMax = new FormaPagMax();

                        formaPagMax.setEmpresa(Integer.parseInt(colunas[0]));
                        formaPagMax.setFormPagamento(Integer.parseInt(colunas[1]));
                        String sVlMin = colunas[2] + ",";
                        sVlMin = sVlMin.replace(",", ".");
                        // Same removal of a stray ';' as in the consignment step, so '150,00;'
                        // parses as 150.0.
                        sVlMin = sVlMin.replace(";", "");
                        Double vlMin = Double.valueOf((String) sVlMin.subSequence(0, sVlMin.length() - 1));
                        formaPagMax.setVlMin(vlMin);
                        String sVlMax = colunas[3] + ",";
                        sVlMax = sVlMax.replace(",", ".");
                        sVlMax = sVlMax.replace(";", "");
                        Double vlMax = Double.valueOf((String) sVlMax.subSequence(0, sVlMax.length() - 1));
                        formaPagMax.setVlMax(vlMax);

                        if(colunas[4].equals("S")) {

                            dao.excluir(formaPagMax);

                        } else {

                            dao.excluir(formaPagMax);
                            dao.inserirRegistro(formaPagMax);

                        }

                        publishProgress(++progressValue);
                        Log.d("TAG "+indice, String.valueOf(formaPagMax.getFormPagamento()));
                    }
                }
                dao.desconectar();
                Log.e("TAG", "Importação Forma de Pagamento Valor Máximo!");
            }

        } catch (Exception e) {
            Log.e("TAG", "DEU ERRO FORMA PAGAMENTO VALOR MÁXIMO! >> "+indice);
            statusConexao = false;
            mensagem += "\n"+"PAGAMENTO POR VALOR MÁXIMO";
        }
    }

    /**
     * Pulls quantity-based prices, with ';;' between rows and '*:' between columns. The columns
     * are company, product, starting quantity, ending quantity, value and delete flag.
     */
    private void importaGradeProdutosQuantidade() {

        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaGradeQuantidade";
            METHOD_NAME = "fConsultaGradeQuantidade";

            setMensagem = "Consultando GRADE DE PRODUTO POR QUANTIDADE...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);
            request.addProperty("filial", empresaConsulta);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")){

                String[] linhas = resultadoStr.split("\\;;");

                GradeQuantidadeDAO dao = new GradeQuantidadeDAO(context);
                dao.conectar();
                if (linhas.length != 0) {

                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        dao.limparTabela(empresaConsulta);
                    }

                    setMensagem = "Importando GRADE DE PRODUTO PRO QUANTIDADE...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*:");

                        // Quantities and value use the comma handling described in
                        // importaProdutos, so '10,5' becomes 10.5.
                        String sValorIni = colunas[2] + ",";
                        sValorIni = sValorIni.replace(",", ".");
                        Double qtdIni = Double.valueOf((String) sValorIni.subSequence(0, sValorIni.length() - 1));

                        String sValorFim = colunas[3] + ",";
                        sValorFim = sValorFim.replace(",", ".");
                        Double qtdFim = Double.valueOf((String) sValorFim.subSequence(0, sValorFim.length() - 1));

                        String sValor = colunas[4] + ",";
                        sValor = sValor.replace(",", ".");
                        Double valor = Double.valueOf((String) sValor.subSequence(0, sValor.length() - 1));

                        GradeQuantidade gradeQuantidadeE = new GradeQuantidade();

                        gradeQuantidadeE.setEmpresa(Integer.valueOf(colunas[0].toString()));
                        gradeQuantidadeE.setCodiProd(colunas[1].toString());
                        gradeQuantidadeE.setqtdIni(qtdIni);
                        gradeQuantidadeE.setqtdFim(qtdFim);
                        gradeQuantidadeE.setValor(valor);

                        if (colunas[5].toString().equals("S")) {

                            dao.excluir(gradeQuantidadeE);

                        } else {

                            dao.excluir(gradeQuantidadeE);
                            dao.inserirRegistro(gradeQuantidadeE);

                        }

                        publishProgress(++progressValue);

                    }
                }
                dao.desconectar();
                Log.e("TAG", "Importação grade de produto por quantidade!");
            }
        } catch (Exception e) {
            statusConexao = false;
            mensagem += "\n"+"GRADE DE PRODUTO POR QUANTIDADE";

        }
    }

    /**
     * Pulls ICMS ST parameters for the selected companies and route, with ';;' between rows and
     * '*:' between columns. The columns are company, NCM, state, base, rate, iva, client type and
     * delete flag. It is called only from importaTributos, after the CFOP-by-state table has rows.
     */
    private void importaIcmsST(){
        try {

            SOAP_ACTION = "http://tempuri.org/pParamTribST";
            METHOD_NAME = "pParamTribST";

            setMensagem = "Consultando ICMS ST...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);
            request.addProperty("empresa", empresaConsulta);
            request.addProperty("rota", ROTA);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")){

                String[] linhas = resultadoStr.split("\\;;");

                IcmsSTDAO dao1 = new IcmsSTDAO(context);
                dao1.conectar();
                if (linhas.length != 0) {

                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        dao1.limparTabela(empresaConsulta);
                    }

                    setMensagem = "Importando ICMS ST...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*:");

                        String sBase = colunas[3] + ",";
                        sBase = sBase.replace(",", ".");
                        Double base = Double.valueOf((String) sBase.subSequence(0, sBase.length() - 1));

                        String sAliquota = colunas[4] + ",";
                        sAliquota = sAliquota.replace(",", ".");
                        Double aliquota = Double.valueOf((String) sAliquota.subSequence(0, sAliquota.length() - 1));

                        String sIva = colunas[5] + ",";
                        sIva = sIva.replace(",", ".");
                        Double iva = Double.valueOf((String) sIva.subSequence(0, sIva.length() - 1));

                        IcmsST icmsST = new IcmsST();

                        icmsST.setEmpresa(Integer.valueOf(colunas[0].toString()));
                        icmsST.setNcm(colunas[1].toString());
                        icmsST.setUf(colunas[2].toString());
                        icmsST.setBase(base);
                        icmsST.setAliquota(aliquota);
                        icmsST.setIva(iva);
                        icmsST.setTipoCliente(colunas[6].toString());

                        if (colunas[7].toString().equals("S")) {

                            dao1.excluir(icmsST);

                        } else {

                            dao1.excluir(icmsST);
                            dao1.inserirRegistro(icmsST);

                        }

                        publishProgress(++progressValue);

                    }
                }
                dao1.desconectar();
                Log.e("TAG", "Importação icms st!");
            }
        } catch (Exception e) {
            statusConexao = false;
            mensagem += "\n"+"ICMS ST";
        }
    }

    /**
     * Pulls one limit value per company, with ';' between rows and '*' between columns. There is
     * no delete flag, so every row replaces the stored one. A full import clears the selected
     * companies first.
     */
    private void importaLimiteMin(){
        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaLimiteMin";
            METHOD_NAME = "fConsultaLimiteMin";

            setMensagem = "Consultando LIMITE MÍN...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);
            request.addProperty("empresa", empresaConsulta);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")){

                String[] linhas = resultadoStr.split("\\;");

                LimiteMinDAO dao = new LimiteMinDAO(context);
                dao.conectar();
                if (linhas.length != 0) {

                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        dao.limparTabela(empresaConsulta);
                    }

                    setMensagem = "Importando Limite Min...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*");

                        String sPreco = colunas[1] + ",";
                        sPreco = sPreco.replace(",", ".");
                        Double preco = Double.valueOf((String) sPreco.subSequence(0, sPreco.length() - 1));

                        LimiteMin limiteMin = new LimiteMin();

                        limiteMin.setEmpresa(Integer.valueOf(colunas[0].toString()));
                        limiteMin.setLimite(preco);

                        // Without a flag column, both calls run for every row.
                        dao.excluir(limiteMin);
                        dao.inserirRegistro(limiteMin);

                        publishProgress(++progressValue);

                    }
                }
                dao.desconectar();
                Log.e("TAG", "Limite Mínimo!");
            }
        } catch (Exception e) {
            statusConexao = false;
            mensagem += "\n"+"LIMITE MÍNIMO";
        }
    }

    /**
     * Pulls CFOP rules by product group, with ';;' between rows and '*:' between columns. The
     * columns are company, CFOP, group, base, rate, objective and delete flag.
     */
    private void importaCfoGrupo(){
        try {

            SOAP_ACTION = "http://tempuri.org/pParametrosTributacao";
            METHOD_NAME = "pParametrosTributacao";


            setMensagem = "Consultando CFOP POR GRUPO...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);
            request.addProperty("empresa", empresaConsulta);
            request.addProperty("rota", ROTA);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")){

                String[] linhas = resultadoStr.split("\\;;");

                CfopGrupoDAO dao1 = new CfopGrupoDAO(context);
                dao1.conectar();
                if (linhas.length != 0) {

                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        dao1.limparTabela(empresaConsulta);
                    }

                    setMensagem = "Importando CFOP POR GRUPO...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*:");

                        String sBase = colunas[3] + ",";
                        sBase = sBase.replace(",", ".");
                        Double base = Double.valueOf((String) sBase.subSequence(0, sBase.length() - 1));

                        String sAliquota = colunas[4] + ",";
                        sAliquota = sAliquota.replace(",", ".");
                        Double aliquota = Double.valueOf((String) sAliquota.subSequence(0, sAliquota.length() - 1));

                        CfopGrupo cfopGrupo = new CfopGrupo();

                        cfopGrupo.setEmpresa(Integer.valueOf(colunas[0].toString()));
                        cfopGrupo.setCfo(colunas[1].toString());
                        cfopGrupo.setGrupo(colunas[2].toString());
                        cfopGrupo.setBase(base);
                        cfopGrupo.setAliquota(aliquota);
                        cfopGrupo.setObjetivo(colunas[5].toString());

                        if (colunas[6].toString().equals("S")) {

                            dao1.excluir(cfopGrupo);

                        } else {

                            dao1.excluir(cfopGrupo);
                            dao1.inserirRegistro(cfopGrupo);

                        }

                        publishProgress(++progressValue);

                    }
                }
                dao1.desconectar();
                Log.e("TAG", "Importação icms st!");
            }
        } catch (Exception e) {
            statusConexao = false;
            mensagem += "\n"+"CFOP POR GRUPO";
        }
    }

    /**
     * Pulls CFOP rules by product, with ';;' between rows and '*:' between columns. The columns
     * are company, product, CFOP, base, rate and delete flag.
     */
    private void importaCfoProduto(){
        try {

            SOAP_ACTION = "http://tempuri.org/pParamTribProduto";
            METHOD_NAME = "pParamTribProduto";

            setMensagem = "Consultando CFOP POR PRODUTO...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);
            request.addProperty("empresa", empresaConsulta);
            request.addProperty("rota", ROTA);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")){

                String[] linhas = resultadoStr.split("\\;;");

                CfopProdutoDAO dao1 = new CfopProdutoDAO(context);
                dao1.conectar();
                if (linhas.length != 0) {

                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        dao1.limparTabela(empresaConsulta);
                    }

                    setMensagem = "Importando CFOP POR PRODUTO...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*:");

                        String sBase = colunas[3] + ",";
                        sBase = sBase.replace(",", ".");
                        Double base = Double.valueOf((String) sBase.subSequence(0, sBase.length() - 1));

                        String sAliquota = colunas[4] + ",";
                        sAliquota = sAliquota.replace(",", ".");
                        Double aliquota = Double.valueOf((String) sAliquota.subSequence(0, sAliquota.length() - 1));

                        CfopProduto cfopProduto = new CfopProduto();

                        cfopProduto.setEmpresa(Integer.valueOf(colunas[0].toString()));
                        cfopProduto.setProduto(colunas[1].toString());
                        cfopProduto.setCfo(colunas[2].toString());
                        cfopProduto.setBase(base);
                        cfopProduto.setAliquota(aliquota);

                        if (colunas[5].equals("S")) {

                            dao1.excluir(cfopProduto);

                        } else {

                            dao1.excluir(cfopProduto);
                            dao1.inserirRegistro(cfopProduto);

                        }

                        publishProgress(++progressValue);

                    }
                }
                dao1.desconectar();
                Log.e("TAG", "Importação icms st!");
            }
        } catch (Exception e) {
            statusConexao = false;
            mensagem += "\n"+"CFOP POR PRODUTO";
        }
    }

    /**
     * Pulls CFOP codes by state, with ';;' between rows and '*:' between columns. The columns are
     * company, CFOP, state and delete flag. importaTributos counts this table afterwards to decide
     * whether the other tax tables are fetched.
     */
    private void importaCfoUF() {
        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaCFO";
            METHOD_NAME = "fConsultaCFO";

            setMensagem = "Consultando CFOP POR UF...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);
            request.addProperty("empresa", empresaConsulta);
            request.addProperty("rota", ROTA);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")){

                String[] linhas = resultadoStr.split("\\;;");

                CfopUFDAO dao1 = new CfopUFDAO(context);
                dao1.conectar();
                if (linhas.length != 0) {

                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        dao1.limparTabela(empresaConsulta);
                    }

                    setMensagem = "Importando CFOP POR UF...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*:");

                        CfopUF cfopUF = new CfopUF();

                        cfopUF.setEmpresa(Integer.valueOf(colunas[0].toString()));
                        cfopUF.setCfo(colunas[1].toString());
                        cfopUF.setUf(colunas[2].toString());

                        if (colunas[3].toString().equals("S")) {

                            dao1.excluir(cfopUF);

                        } else {

                            dao1.excluir(cfopUF);
                            dao1.inserirRegistro(cfopUF);

                        }

                        publishProgress(++progressValue);

                    }
                }
                dao1.desconectar();
                Log.e("TAG", "Importação cfop por uf!");
            }
        } catch (Exception e) {
            statusConexao = false;
            mensagem += "\n"+"CFOP POR UF";
        }
    }

    /**
     * Imports CFOP by state first, then counts the rows in the local table. Only a count above
     * zero triggers the group, product and ICMS ST imports. The count is taken after the import,
     * so with an incremental sync, rows stored by earlier runs count as well. Each of the four
     * steps reports its own failure.
     */
    private void importaTributos(){
        importaCfoUF();
        cfopUFDAO = new CfopUFDAO(context);
        cfopUFDAO.conectar();
        long regCfoUF = cfopUFDAO.contaRegistros();
        cfopUFDAO.desconectar();

        // With no CFOP-by-state rows, the other three tax tables are neither requested nor
        // cleared.
        if(regCfoUF > 0) {

            importaCfoGrupo();
            importaCfoProduto();
            importaIcmsST();

        }
    }

    /**
     * Paged version of the client import, with the same row layout and update rules as
     * importaCliente and a two-minute timeout per page. Pages of 1000 are requested by record
     * number until one comes back empty.
     */
    private void importaClientesLote(int resultadoStr){

        try {
            registroInicial = 1;
            registroFinal = 0;
            intervalo = 1000;
            reConsulta = true;

            SOAP_ACTION = "http://tempuri.org/fConsultaClientes";
            METHOD_NAME = "fConsultaClientes";

            ClienteDAO dao = new ClienteDAO(context);
            dao.conectar();

            while (reConsulta) {
                registroFinal = registroFinal + intervalo;
                reConsulta = false;

                SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME);
                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                request1.addProperty("usuario", USUARIO);
                request1.addProperty("senha", SENHA);
                request1.addProperty("rota", ROTA);
                request1.addProperty("inicial", registroInicial);
                request1.addProperty("final", registroFinal);

                if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                    request1.addProperty("dataSinc", dtUltSinc);
                    request1.addProperty("horaSinc", hrUltSinc);
                } else {
                    request1.addProperty("dataSinc", "");
                    request1.addProperty("horaSinc", "");
                }

                envelope.setOutputSoapObject(request1);
                envelope.dotNet = true;
                envelope.bodyOut = request1;

                // Two-minute timeout per page.
                HttpTransportSE transporte1 = new HttpTransportSE(URL, 120000);
                transporte1.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
                transporte1.call(SOAP_ACTION, envelope);

                Object resultado1 = envelope.getResponse();
                String resultado1Str = resultado1.toString();

                if (!resultado1Str.equals("anyType{}")) {

                    reConsulta = true;
                    setMensagem = "Importando CLIENTE ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    // The maximum is the total from the count request, so the bar fills once over
                    // all pages.
                    dialog.setMax(Integer.valueOf(resultadoStr));

                    String[] linhas = resultado1Str.split("\\;;");

                    // Cleared only when the first page has rows, so later pages add to what the
                    // first page wrote.
                    if (registroInicial == 1) {

                        if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                            dao.limparTabelaCliente();
                        }
                    }

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*:");
                        Cliente cliente = new Cliente();

                        cliente.setCPF(Procedimentos.trataStr(colunas[0]));
                        cliente.setTipo(Procedimentos.trataStr(colunas[1]));
                        cliente.setNome(Procedimentos.trataStr(colunas[2]));
                        cliente.setLogradouro(Procedimentos.trataStr(colunas[3]));
                        cliente.setNumero(Procedimentos.trataStr(colunas[4]));
                        cliente.setComplemento(Procedimentos.trataStr(colunas[5]));
                        cliente.setBairro(Procedimentos.trataStr(colunas[6]));
                        cliente.setCidade(Procedimentos.trataStr(colunas[7]));
                        cliente.setEstado(Procedimentos.trataStr(colunas[8]));
                        cliente.setTelefone(Procedimentos.trataStr(colunas[9]));
                        cliente.setCelular(Procedimentos.trataStr(colunas[10]));
                        cliente.setEmail(Procedimentos.trataStr(colunas[11]));
                        cliente.setObservacao(Procedimentos.trataStr(colunas[12]));
                        cliente.setCEP(Procedimentos.trataStr(colunas[13]));
                        cliente.setInscricaoEstadual(Procedimentos.trataStr(colunas[14]));
                        cliente.setNomeFant(Procedimentos.trataStr(colunas[15]));
                        cliente.setGrade(Integer.valueOf(Procedimentos.validaNumerico(colunas[16])));
                        cliente.setBloq(Integer.valueOf(Procedimentos.validaNumerico(colunas[17])));
                        cliente.setVlFrete(Double.valueOf(Procedimentos.validaNumerico(colunas[18].replace(",", "."))));
                        cliente.setObjetivo(Procedimentos.trataStr(colunas[19]));
                        cliente.setCalcularST(Procedimentos.trataStr(colunas[20]));
                        cliente.setLimite(Double.valueOf(Procedimentos.validaNumerico(colunas[21].replace(",", "."))));
                        cliente.setDividaAtiva(Double.valueOf(Procedimentos.validaNumerico(colunas[22].replace(",", "."))));

                        String excluir = colunas[23].toString();

                        if(colunas.length >= 25){
                            cliente.setSegmento(Integer.valueOf(Procedimentos.validaNumerico(colunas[24])));
                        }

                        if(excluir.equals("S")){
                            dao.removerRegistro(cliente.getCPF());
                        }else {
                            if(dao.existeCliente(cliente.getCPF().toString())){
                                dao.alterarCliente(((Cliente) dao.retornaCpf(cliente.getCPF().toString())).getCPF(), cliente);
                            }else {
                                dao.inserirRegistro(cliente);
                            }
                        }

                        publishProgress(++progressValue);
                        Log.d("TAG "+i, cliente.getNome());
                    }

                    registroInicial = registroInicial + intervalo;

                }
            }
            dao.desconectar();
            Log.e("TAG", "Importação cliente!");

        } catch (Exception e) {
            Log.e("TAG", "DEU ERRO CLIENTE!");
            statusConexao = false;
            mensagem += "\n"+"CLIENTE";
        }
    }

    /**
     * Paged city import, with ';' between rows and '*' between columns: code, name, freight value
     * and state code. The rows have no delete flag, so every row replaces the stored one. In a
     * full import the table is cleared when the first page arrives.
     */
    private void importaCidadesLote(int resultadoStr){

        try {
            registroInicial = 1;
            registroFinal = 0;
            intervalo = 1000;
            reConsulta = true;

            SOAP_ACTION = "http://tempuri.org/fConsultaCidade";
            METHOD_NAME = "fConsultaCidade";

            CidadeFreteDAO dao = new CidadeFreteDAO(context);
            dao.conectar();

            while (reConsulta){
                registroFinal = registroFinal + intervalo;
                reConsulta = false;

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                request.addProperty("usuario", USUARIO);
                request.addProperty("senha", SENHA);

                if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                    request.addProperty("dataSinc", dtUltSinc);
                    request.addProperty("horaSinc", hrUltSinc);
                } else {
                    request.addProperty("dataSinc", "");
                    request.addProperty("horaSinc", "");
                }

                request.addProperty("inicial", registroInicial);
                request.addProperty("final", registroFinal);

                envelope.setOutputSoapObject(request);
                envelope.dotNet = true;
                envelope.bodyOut = request;

                HttpTransportSE transporte = new HttpTransportSE(URL, 120000);
                transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
                transporte.call(SOAP_ACTION, envelope);

                Object resultado = envelope.getResponse();
                String resultado1Str = resultado.toString();

                if (!resultado1Str.equals("anyType{}")) {

                    reConsulta = true;
                    setMensagem = "Importando CIDADES ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(Integer.valueOf(resultadoStr));

                    // Cities use the single-character separators, unlike the other paged imports.
                    String[] linhas = resultado1Str.split("\\;");

                    if (registroInicial == 1) {

                        if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                            dao.limparTabela();
                        }
                    }

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*");

                        CidadeFrete cidadeFrete = new CidadeFrete();

                        cidadeFrete.setCod(Procedimentos.trataStr(colunas[0]));
                        // Names are stored upper-case, as in the single-call path.
                        cidadeFrete.setNome(Procedimentos.trataStr(colunas[1]).toUpperCase());
                        cidadeFrete.setValorFrete(Double.valueOf(Procedimentos.validaNumerico(colunas[2].replace(",", "."))));
                        cidadeFrete.setCodUf(Procedimentos.trataStr(colunas[3]));

                        dao.excluir(cidadeFrete);
                        dao.inserirRegistro(cidadeFrete);

                        publishProgress(++progressValue);
                        Log.d("TAG "+i, cidadeFrete.getNome());
                    }

                    registroInicial = registroInicial + intervalo;

                }
            }
            dao.desconectar();
            Log.e("TAG", "Importação cidade!");

        } catch (Exception e) {
            Log.e("TAG", "DEU ERRO CIDADES!");
            statusConexao = false;
            mensagem += "\n"+"CIDADES";
        }
    }

    /**
     * Pulls units of measure with no company filter, with ';;' between rows and '*:' between
     * columns. The columns are code, name, factor flag and delete flag.
     */
    private void importaUnMedida(){
        int indice = 0;

        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaUnidadeMed";
            METHOD_NAME = "fConsultaUnidadeMed";

            setMensagem = "Consultando UNID. MEDIDA ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request1.addProperty("usuario", USUARIO);
            request1.addProperty("senha", SENHA);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request1.addProperty("dataSinc", dtUltSinc);
                request1.addProperty("horaSinc", hrUltSinc);
            } else {
                request1.addProperty("dataSinc", "");
                request1.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request1);
            envelope.dotNet = true;
            envelope.bodyOut = request1;

            HttpTransportSE transporte1 = new HttpTransportSE(URL, 600000);
            transporte1.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte1.call(SOAP_ACTION, envelope);

            Object resultado1 = envelope.getResponse();
            String resultado1Str = resultado1.toString();

            if (!resultado1Str.equals("anyType{}")) {

                String[] linhas = resultado1Str.split("\\;;");

                UnidMedDAO dao = new UnidMedDAO(context);

                dao.conectar();

                if (linhas.length != 0) {

                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        dao.limparTabela();
                    }

                    setMensagem = "Importando UNID. MEDIDA ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for (indice = 0; indice <= linhas.length - 1; indice++) {

                        String[] colunas = linhas[indice].split("\\*:");
                        UnidMed unidMed = new UnidMed();

                        // The code must be an integer once trataStr has processed it; otherwise
                        // the step ends and indice shows the row.
                        unidMed.setCodigo(Integer.parseInt(Procedimentos.trataStr(colunas[0])));
                        unidMed.setNome(Procedimentos.trataStr(colunas[1]));
                        unidMed.setCalculaFator(Procedimentos.trataStr(colunas[2]));

                        String excluir = colunas[3].toString();

                        if(excluir.equals("S")){
                            dao.excluir(unidMed);
                        }else {
                                dao.excluir(unidMed);
                            dao.inserirRegistro(unidMed);
                        }

                        publishProgress(++progressValue);
                        Log.d("TAG "+indice, unidMed.getNome());
                    }
                }
                dao.desconectar();
                Log.e("TAG", "Importação unidade de medida!");
            }
        } catch (Exception e) {
            Log.e("TAG", "DEU ERRO UNIDADE DE MEDIDA! >> "+indice);
            statusConexao = false;
            mensagem += "\n"+"UNIDADE DE MEDIDA";
        }
    }

    /**
     * Asks for the city count and uses importaCidadesLote above 1000. Otherwise one call returns
     * all cities, and each replaces the stored one with its name upper-cased. A full import clears
     * the table first. An empty list returns without touching the table.
     */
    private void importaCidades(){
        int indice = 0;

        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaQtddCidade";
            METHOD_NAME = "fConsultaQtddCidade";

            //antes da consulta, devemos consultar o total de registros.
            setMensagem = "Consultando CIDADES ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(resultadoStr.equals("anyType{}")){
                resultadoStr = "0";
            }

            // A count of 4000 takes the paged path: windows 1..1000 up to 3001..4000, then one
            // empty page.
            if(Integer.valueOf(resultadoStr) > 1000){
                importaCidadesLote(Integer.valueOf(resultadoStr));
                return;
            }

            SOAP_ACTION = "http://tempuri.org/fConsultaCidade";
            METHOD_NAME = "fConsultaCidade";

            setMensagem = "Consultando CIDADES...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request1.addProperty("usuario", USUARIO);
            request1.addProperty("senha", SENHA);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request1.addProperty("dataSinc", dtUltSinc);
                request1.addProperty("horaSinc", hrUltSinc);
            } else {
                request1.addProperty("dataSinc", "");
                request1.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request1);
            envelope.dotNet = true;
            envelope.bodyOut = request1;

            HttpTransportSE transporte1 = new HttpTransportSE(URL, 600000);
            transporte1.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte1.call(SOAP_ACTION, envelope);

            Object resultado1 = envelope.getResponse();
            String resultado1Str = resultado1.toString();

            // Created before the empty check but connected only after it, so the early return
            // leaves no open connection.
            CidadeFreteDAO dao = new CidadeFreteDAO(context);

            if (resultado1Str.equals("anyType{}")) {
                return;
            }

            String[] linhas = resultado1Str.split("\\;");

            dao.conectar();

            if (linhas.length != 0) {

                if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                    dao.limparTabela();
                }

                setMensagem = "Importando CIDADES ...\nPor favor aguarde, isso pode levar alguns minutos.";
                dialog.setMax(linhas.length);
                progressValue = 0;

                for (indice = 0; indice <= linhas.length - 1; indice++) {

                    String[] colunas = linhas[indice].split("\\*");
                    CidadeFrete cidadeFrete = new CidadeFrete();

                    cidadeFrete.setCod(Procedimentos.trataStr(colunas[0]));
                    // Upper-cased on the device, so stored names are uniform whatever case the
                    // server sends.
                    cidadeFrete.setNome(Procedimentos.trataStr(colunas[1]).toUpperCase());
                    cidadeFrete.setValorFrete(Double.valueOf(Procedimentos.validaNumerico(colunas[2].replace(",", "."))));
                    cidadeFrete.setCodUf(Procedimentos.trataStr(colunas[3]));

                    dao.excluir(cidadeFrete);
                    dao.inserirRegistro(cidadeFrete);

                    publishProgress(++progressValue);
                    Log.d("TAG "+indice, cidadeFrete.getNome());
                }
            }
            dao.desconectar();
            Log.e("TAG", "Importação cidade!");
        } catch (Exception e) {
            Log.e("TAG", "DEU ERRO CIDADES! >> "+indice);
            statusConexao = false;
            mensagem += "\n"+"CIDADES";
        }
    }

    /**
     * Pulls unit conversion factors per product, with ';;' between rows and '*:' between columns.
     * The columns are company, product, unit, quantity, target unit, sequence and delete flag. It
     * counts first and switches to importaFatConvUnMedidaLote above 1000.
     */
    private void importaFatConvUnMedida(){

        int indice = -1;

        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaQtddFatConvUnMed";
            METHOD_NAME = "fConsultaQtddFatConvUnMed";

            //antes da consulta, devemos consultar o total de registros.
            setMensagem = "Consultando FATOR UND. MEDIDA ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);
            request.addProperty("empresa", empresaConsulta);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(resultadoStr.equals("anyType{}")){
                resultadoStr = "0";
            }

            // A count of exactly 1000 stays on the single-call path.
            if(Integer.valueOf(resultadoStr) > 1000){
                importaFatConvUnMedidaLote(Integer.valueOf(resultadoStr));
                return;
            }

            SOAP_ACTION = "http://tempuri.org/fConsultaFatConvUnMed";
            METHOD_NAME = "fConsultaFatConvUnMed";

            setMensagem = "Consultando FATOR UND. MEDIDA ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request1.addProperty("usuario", USUARIO);
            request1.addProperty("senha", SENHA);
            request1.addProperty("empresa", empresaConsulta);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request1.addProperty("dataSinc", dtUltSinc);
                request1.addProperty("horaSinc", hrUltSinc);
            } else {
                request1.addProperty("dataSinc", "");
                request1.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request1);
            envelope.dotNet = true;
            envelope.bodyOut = request1;

            HttpTransportSE transporte1 = new HttpTransportSE(URL, 600000);
            transporte1.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte1.call(SOAP_ACTION, envelope);

            Object resultado1 = envelope.getResponse();
            String resultado1Str = resultado1.toString();

            // Connected only after the empty check, so the early return needs no close.
            UnidMedFatorDAO dao = new UnidMedFatorDAO(context);

            if (resultado1Str.equals("anyType{}")) {
                return;
            }

            String[] linhas = resultado1Str.split("\\;;");

            dao.conectar();

            if (linhas.length != 0) {

                if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                    dao.limparTabela(empresaConsulta);
                }

                setMensagem = "Importando FATOR UND. MEDIDA ...\nPor favor aguarde, isso pode levar alguns minutos.";
                dialog.setMax(linhas.length);
                progressValue = 0;


                for (indice = 0; indice <= linhas.length - 1; indice++) {

                    String[] colunas = linhas[indice].split("\\*:");
                    UnidMedFator unidMedFator = new UnidMedFator();

                    unidMedFator.setEmpresa(Integer.parseInt(colunas[0]));
                    unidMedFator.setProduto(colunas[1]);
                    unidMedFator.setUnidadeMedida(Integer.parseInt(colunas[2]));
                    // The quantity goes through Procedimentos.convertDouble instead of the comma
                    // handling used in other steps.
                    unidMedFator.setQtdd(Procedimentos.convertDouble(colunas[3]));
                    unidMedFator.setUnidadeMedidaFator(Integer.parseInt(colunas[4]));
                    unidMedFator.setSequencia(Integer.parseInt(colunas[5]));

                    String excluir = colunas[6].toString();

                    if(excluir.equals("S")){
                        dao.excluir(unidMedFator);
                    }else {
                        dao.excluir(unidMedFator);
                        dao.inserirRegistro(unidMedFator);
                    }

                    publishProgress(++progressValue);
                    Log.d("TAG "+indice, unidMedFator.getProduto());
                }
            }
            dao.desconectar();
            Log.e("TAG", "Importação Unid. Medida!");
        } catch (Exception e) {
            Log.e("TAG", "DEU ERRO UNIDADE MEDIDA! >> "+indice);
            statusConexao = false;
            mensagem += "\n"+"FAT UND MEDIDA";
        }
    }

    /**
     * Paged factor import with a two-minute timeout per page. Unlike the single-call path, it
     * passes the integer columns through trataStr before parsing. In a full import the table is
     * cleared for the selected companies when the first page arrives.
     */
    private void importaFatConvUnMedidaLote(int resultadoStr){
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
                registroFinal = registroFinal + intervalo;
                reConsulta = false;

                SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME);
                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                request1.addProperty("usuario", USUARIO);
                request1.addProperty("senha", SENHA);
                request1.addProperty("empresa", empresaConsulta);
                request1.addProperty("inicial", registroInicial);
                request1.addProperty("final", registroFinal);

                if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                    request1.addProperty("dataSinc", dtUltSinc);
                    request1.addProperty("horaSinc", hrUltSinc);
                } else {
                    request1.addProperty("dataSinc", "");
                    request1.addProperty("horaSinc", "");
                }

                envelope.setOutputSoapObject(request1);
                envelope.dotNet = true;
                envelope.bodyOut = request1;

                HttpTransportSE transporte1 = new HttpTransportSE(URL, 120000);
                transporte1.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
                transporte1.call(SOAP_ACTION, envelope);

                Object resultado1 = envelope.getResponse();
                String resultado1Str = resultado1.toString();

                if (!resultado1Str.equals("anyType{}")) {

                    reConsulta = true;
                    setMensagem = "Importando FATOR UND MEDIDA ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(Integer.valueOf(resultadoStr));

                    String[] linhas = resultado1Str.split("\\;;");

                    if (registroInicial == 1) {

                        if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                            dao.limparTabela(empresaConsulta);
                        }
                    }

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*:");

                        UnidMedFator unidMedFator = new UnidMedFator();

                        unidMedFator.setEmpresa(Integer.parseInt(Procedimentos.trataStr(colunas[0])));
                        unidMedFator.setProduto(Procedimentos.trataStr(colunas[1]));
                        unidMedFator.setUnidadeMedida(Integer.parseInt(Procedimentos.trataStr(colunas[2])));
                        unidMedFator.setQtdd(Procedimentos.convertDouble(colunas[3]));
                        unidMedFator.setUnidadeMedidaFator(Integer.parseInt(Procedimentos.trataStr(colunas[4])));
                        unidMedFator.setSequencia(Integer.parseInt(Procedimentos.trataStr(colunas[5])));

                        if(colunas[6].equals("S")) {
                            dao.excluir(unidMedFator);
                        } else {
                            dao.excluir(unidMedFator);
                            dao.inserirRegistro(unidMedFator);
                        }

                        publishProgress(++progressValue);
                        Log.d("TAG "+i, unidMedFator.getProduto());
                    }

                    registroInicial = registroInicial + intervalo;

                }
            }
            dao.desconectar();
            Log.e("TAG", "Importação Fator Und Medida!");

        } catch (Exception e) {
            Log.e("TAG", "DEU ERRO FATOR UND MEDIDA!");
            statusConexao = false;
            mensagem += "\n"+"FATOR UND MEDIDA";
        }
    }

    /**
     * Pulls the local seller's goals for the current month and the selected companies, with ';;'
     * between rows and '*:' between columns. The columns are company, sales, date and goal; the
     * seller number is taken from the local seller. Whenever rows arrive, the stored goals of
     * those companies are cleared first, whatever the sync mode. An empty answer keeps the old
     * goals. This is also the only step of a goals-only run.
     */
    private void importaMetaVendedor(){

        int indice = -1;
        try {

            Date data = new Date();
            // Month and four-digit year from the device clock, so the third month is sent as '03/'
            // followed by the year.
            SimpleDateFormat format = new SimpleDateFormat("MM/yyyy");

            SOAP_ACTION = "http://tempuri.org/fConsultaMeta";
            METHOD_NAME = "fConsultaMeta";

            setMensagem = "Consultando META VENDEDOR ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);
            request.addProperty("empresa", empresaConsulta);
            request.addProperty("mesAno", format.format(data));
            request.addProperty("vendedor", vendedor.getNumero());

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")){

                String[] linhas = resultadoStr.split("\\;;");

                MetaVendedorDAO dao = new MetaVendedorDAO(context);
                dao.conectar();
                if (linhas.length != 0) {

                    // Cleared regardless of tipoSinc, because rows are only inserted here and
                    // never deleted one by one.
                    dao.limparTabelaMetaVendedor(empresaConsulta);
                    setMensagem = "Importando META VENDEDOR ...\nPor favor aguarde, isso pode levar alguns minutos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for (indice = 0; indice <= linhas.length - 1; indice++) {

                        String[] colunas = linhas[indice].split("\\*:");

                        MetaVendedor metaVendedor = new MetaVendedor();

                        metaVendedor.setEmpresa(Integer.parseInt(colunas[0]));
                        metaVendedor.setVenda(Procedimentos.convertDouble(colunas[1]));
                        metaVendedor.setData(colunas[2]);
                        metaVendedor.setMeta(Procedimentos.convertDouble(colunas[3]));
                        metaVendedor.setVendedor(vendedor.getNumero());

                        // Inserted without a prior delete; the clear above is what keeps rows from
                        // piling up.
                        dao.inserirRegistro(metaVendedor);

                        publishProgress(++progressValue);
                        Log.d("TAG "+indice, metaVendedor.getData());

                    }
                }
                dao.desconectar();
                Log.e("TAG", "Importação MetaVendedor!");
            }
        } catch (Exception e) {
            Log.e("TAG", "DEU ERRO META VENDEDOR! >> "+indice);
            statusConexao = false;
            mensagem += "\n"+"META VENDEDOR";
        }
    }

    /**
     * Downloads the logos of the selected companies. Each one is written to
     * imagens/logo_<code>.jpg under the app's files directory, overwriting any earlier file. The
     * answer uses ';;' between companies and '*:' between the code and the Base64 image. Neither
     * user nor password is sent.
     */
    private void importaLogo(){
        try {
            SOAP_ACTION = "http://tempuri.org/fRetornaLogo";
            METHOD_NAME = "fRetornaLogo";

            setMensagem = "Consultando LOGOMARCA ...";
            dialog.setMax(1);
            publishProgress(0);
            progressValue = 0;
            Thread.sleep(100);


            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("empresa", empresaConsulta);

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            // Forty-second timeout.
            HttpTransportSE transporte = new HttpTransportSE(URL, 40000);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")){

                File dir = new File(context.getFilesDir(), "imagens");

                // mkdir creates this single level, and getFilesDir provides the parent.
                if(!dir.exists()){
                    dir.mkdir();
                }

                String[] linhas = resultadoStr.split("\\;;");

                for (int i=0; i<linhas.length; i++){

                    String[] colunas = linhas[i].split("\\*:");

                    File file = new File(dir, "logo_"+colunas[0].trim()+".jpg");
                    // A code that would resolve outside the imagens directory, such as one
                    // containing '../', is skipped, so every file written lies inside that
                    // directory.
                    if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    // kobjects Base64 turns the text into raw bytes, which are written to the file
                    // unchanged.
                    byte[] decodedImage = Base64.decode(colunas[1]);

                    FileOutputStream imageOutFile = new FileOutputStream(file);
                    // The stream is closed even when the write fails.
                    try {
                        imageOutFile.write(decodedImage);
                    } finally {
                        imageOutFile.close();
                    }

                }
            }
        } catch (Exception e) {
            Log.e("TAG", "DEU ERRO LOGO! ");
            statusConexao = false;
            mensagem += "\n"+"LOGO";
        }
    }

    /**
     * Pulls order types with no company filter, with ';' between rows and '*' between columns:
     * code, description and delete flag.
     */
    private void importaTipoPedido(){
        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaTipoPedido";
            METHOD_NAME = "fConsultaTipoPedido";

            setMensagem = "Consultando TIPO DE PEDIDO ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado = envelope.getResponse();
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")){

                String[] linhas = resultadoStr.split("\\;");
                TipoPedidoDAO tDao = new TipoPedidoDAO(context);
                tDao.conectar();
                if (linhas.length != 0) {

                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        tDao.limparTabela();
                    }

                    setMensagem = "Importando TIPO DE PEDIDO ...\nPor favor aguarde, isso pode levar alguns segundos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*");
                        TipoPedido tipoPedido = new TipoPedido();

                        tipoPedido.setCodigo(Integer.valueOf(colunas[0].toString()));
                        tipoPedido.setDescricao(colunas[1].toString());

                        if (colunas[2].toString().equals("S")) {

                            tDao.excluir(tipoPedido);

                        } else {

                            tDao.excluir(tipoPedido);
                            tDao.inserirRegistro(tipoPedido);

                        }

                        publishProgress(++progressValue);
                    }
                }
                tDao.desconectar();
                Log.e("TAG", "Importação tipo pedido!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            statusConexao = false;
            mensagem += "\n"+"TIPO PEDIDO";
        }
    }

    /**
     * Pulls client segments with no company filter, with ';' between rows and '*' between columns:
     * code, description and delete flag.
     */
    private void importaSegmento(){
        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaSegmento";
            METHOD_NAME = "fConsultaSegmento";

            setMensagem = "Consultando SEGMENTOS ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            // falha ao ler a resposta encerra sem marcar erro
            Object resultado;
            try {
                resultado = envelope.getResponse();
            } catch (Exception e) {
                return;
            }
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")){

                String[] linhas = resultadoStr.split("\\;");
                SegmentoDAO sDao = new SegmentoDAO(context);
                sDao.conectar();
                if (linhas.length != 0) {

                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        sDao.limparTabela();
                    }

                    setMensagem = "Importando SEGMENTOS ...\nPor favor aguarde, isso pode levar alguns segundos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*");
                        Segmento segmento = new Segmento();

                        segmento.setCodigo(Integer.valueOf(colunas[0].toString()));
                        segmento.setDescricao(colunas[1].toString());

                        if (colunas[2].toString().equals("S")) {

                            sDao.excluir(segmento);

                        } else {

                            sDao.excluir(segmento);
                            sDao.inserirRegistro(segmento);

                        }

                        publishProgress(++progressValue);
                    }
                }
                sDao.desconectar();
                Log.e("TAG", "Importação segmento!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            statusConexao = false;
            mensagem += "\n"+"SEGMENTOS";
        }
    }

    /**
     * Pulls surcharges per segment for the selected companies, with ';' between rows and '*'
     * between columns. The columns are company, segment code, percentage and delete flag.
     */
    private void importaAcresSegmento(){
        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaAcrescimoPorSegmento";
            METHOD_NAME = "fConsultaAcrescimoPorSegmento";

            setMensagem = "Consultando ACRÉS. SEGMENTO ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);

            if (tipoSinc.equals(Procedimentos.IMPORTAR_SINC)) {
                request.addProperty("dataSinc", dtUltSinc);
                request.addProperty("horaSinc", hrUltSinc);
            } else {
                request.addProperty("dataSinc", "");
                request.addProperty("horaSinc", "");
            }

            // The company list is added after the stamp parameters in this request.
            request.addProperty("empresa", empresaConsulta);

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transporte = new HttpTransportSE(URL);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            // falha ao ler a resposta encerra sem marcar erro
            Object resultado;
            try {
                resultado = envelope.getResponse();
            } catch (Exception e) {
                return;
            }
            String resultadoStr = resultado.toString();

            if(!resultadoStr.equals("anyType{}")){

                String[] linhas = resultadoStr.split("\\;");
                AcresSegmentoDAO sDao = new AcresSegmentoDAO(context);
                sDao.conectar();
                if (linhas.length != 0) {

                    if(tipoSinc.equals(Procedimentos.IMPORTAR_TODOS)){
                        sDao.limparTabela();
                    }

                    setMensagem = "Importando ACRÉSC. SEGMENTO ...\nPor favor aguarde, isso pode levar alguns segundos.";
                    dialog.setMax(linhas.length);
                    progressValue = 0;

                    for (int i = 0; i <= linhas.length - 1; i++) {

                        String[] colunas = linhas[i].split("\\*");
                        AcresSegmento acresSegmento = new AcresSegmento();

                        acresSegmento.setEmpresa(Integer.valueOf(colunas[0].toString()));
                        acresSegmento.setCodigo(Integer.valueOf(colunas[1].toString()));

                        if (colunas[3].toString().equals("S")) {

                            sDao.excluir(acresSegmento);

                        } else {
                            
                            // Parsed only for rows that are kept, so a deleted row may carry any
                            // text here. Double.parseDouble needs a point as the decimal
                            // separator.
                            acresSegmento.setPerc(Double.parseDouble(colunas[2].toString()));
                            sDao.excluir(acresSegmento);
                            sDao.inserirRegistro(acresSegmento);

                        }

                        publishProgress(++progressValue);
                    }
                }
                sDao.desconectar();
                Log.e("TAG", "Importação acréscimo segmento!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            statusConexao = false;
            mensagem += "\n"+"ACRÉSC. SEGMENTO";
        }
    }

    /**
     * Reads the server's date and time as one '*'-separated pair and stores them in
     * Procedimentos.dataServidor and horaServidor. On success, onPostExecute saves them as the
     * sync stamp of the seller and of each selected company. An empty answer leaves both static
     * values as they were. A failure is reported under the label CONFIGURAÇÃO.
     */
    private void importaHoraServidor() {
        try {

            SOAP_ACTION = "http://tempuri.org/fConsultaHoraServidor";
            METHOD_NAME = "fConsultaHoraServidor";

            setMensagem = "Consultando CONFIGURAÇÕES ...";
            dialog.setMax(1);
            publishProgress(0);
            Thread.sleep(100);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            request.addProperty("usuario", USUARIO);
            request.addProperty("senha", SENHA);

            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transporte = new HttpTransportSE(URL, 600000);
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transporte.call(SOAP_ACTION, envelope);

            Object resultado2 = envelope.getResponse();
            String resultado2Str = resultado2.toString();

            if (!resultado2Str.equals("anyType{}")) {

                // linha[0] is the date and linha[1] the time. An answer without '*' throws on
                // linha[1] after the date has already been stored.
                String[] linha = resultado2Str.split("\\*");

                setMensagem = "Importando CONFIGURAÇÕES ...\nPor favor aguarde, isso pode levar alguns minutos.";
                dialog.setMax(1);
                progressValue = 0;

                    Procedimentos.dataServidor = linha[0];
                    Procedimentos.horaServidor = linha[1];

            }
            Log.e("TAG", "Importação configurações!");
        } catch (Exception e) {
            Log.e("TAG", "DEU ERRO CONFIGURAÇÃO! >> 0");
            statusConexao = false;
            mensagem += "\n"+"CONFIGURAÇÃO";
        }
    }
}
