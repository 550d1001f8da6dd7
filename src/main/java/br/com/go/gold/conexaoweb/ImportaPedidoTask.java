/*
 * Imports orders and their items from a SOAP web service into the local database. onPreExecute
 * reads seller record 1 for the host, optionally shows a progress dialog and opens the product,
 * item and order DAOs. doInBackground fetches the order list with fConsultaPedidos. For each order
 * not yet stored, it calls pAlteraPedido and, only when that call answers OK, inserts the order
 * and fetches its items through fConsultaPedidoItens. onPostExecute reports failures, reloads the
 * order list if one was given and closes the DAOs. The calls share the envelope and action fields
 * and run one after another on the background thread.
 */
package br.com.go.gold.conexaoweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.lista.ListaActivityPedidos;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.PedidoDAO;
import br.com.go.gold.pedido.item.Item;
import br.com.go.gold.pedido.item.ItemDAO;
import br.com.go.gold.produto.ProdutoDAO;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ImportaPedidoTask extends AsyncTask<Void, Void, Void> {

    private final Activity activity;
    private ListaActivityPedidos listPed;
    private ProdutoDAO prDao;
    private Vendedor vendedor;
    private VendedorDAO vDao;
    private PedidoDAO peDao;
    private ItemDAO iDao;
    private Item item;

    private ProgressDialog dialog;
    private AlertDialog dialogAlert;
    /**
     * Any failure in the order or item import clears statusConexao and keeps the latest exception
     * text in msg; progress decides whether dialogs are used at all.
     */
    private boolean statusConexao, progress;
    private String LOGIN, SENHA, URL, NAMESPACE, METHOD_NAME,
            SOAP_ACTION, msg;
    /**
     * envelope, SOAP_ACTION and METHOD_NAME are overwritten by every web service call, so the
     * calls must run one at a time, as they do here.
     */
    private SoapSerializationEnvelope envelope;

    /**
     * This constructor always shows the progress dialog and has no list to reload.
     */
    public ImportaPedidoTask(Activity activity) {
        this.activity = activity;
        this.progress = true;
        this.dialog = new ProgressDialog(activity);
        new ProgressDialog(activity);
    }

    /**
     * With progress false no ProgressDialog is created; every dialog access below is guarded by
     * the same flag, so the null dialog is never touched.
     */
    public ImportaPedidoTask(Activity activity, ListaActivityPedidos listPed, boolean progress) {
        this.activity = activity;
        this.listPed = listPed;
        this.progress = progress;
        if (progress) {
            this.dialog = new ProgressDialog(activity);
            new ProgressDialog(activity);
        }
    }

    @Override
    protected void onPreExecute() {

        this.LOGIN = "system";
        this.SENHA = "SUA_SENHA";
        NAMESPACE = "http://tempuri.org/";
        this.msg = "";

        vDao = new VendedorDAO(activity);
        vendedor = new Vendedor();
        vDao.conectar();
        vendedor = (Vendedor) vDao.retornaVendedor(1);

        // Without a URL the DAOs below are never opened; onPostExecute applies the same check
        // before closing them.
        if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
            // Verifica se o campo Empresa está vazio
            if (vendedor.getEmpresa() == 0) {
                vendedor.setEmpresa(1); // Define como empresa padrão
            }
            URL = "http://" + vendedor.getUrl().toString();
            // The seller DAO is needed only to read this record, so it is closed in both branches.
            vDao.desconectar();

            if (progress) {
                dialog.setTitle("Importando Pedidos");
                dialog.setMessage("Por favor aguarde, isso pode levar alguns minutos.");
                dialog.setIcon(R.drawable.acao_download2);
                dialog.setCancelable(false);
                dialog.show();
            }

            //Inicia as classes do banco de dados
            prDao = new ProdutoDAO(activity);
            prDao.conectar();
            iDao = new ItemDAO(activity);
            iDao.conectar();
            peDao = new PedidoDAO(activity);
            peDao.conectar();

            super.onPreExecute();
        } else {
            vDao.desconectar();
            Toast.makeText(activity, "Informe a URL", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            // Checked again because doInBackground runs even when onPreExecute found no URL; in
            // that case nothing is imported.
            if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
                // Starts as success; the order loop and importaItensPedido clear it on failure.
                statusConexao = true;

                SOAP_ACTION = "http://tempuri.org/fConsultaPedidos";
                METHOD_NAME = "fConsultaPedidos";

                //Inicia o objeto passando o Vendedor, Senha, Empresa e Código da Rota para a consulta
                SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
                // 110 is the value of SoapEnvelope.VER11 in ksoap2, so this builds a SOAP 1.1
                // envelope.
                envelope = new SoapSerializationEnvelope(110);
                Request.addProperty(Procedimentos.setProperty("usuario", LOGIN));
                Request.addProperty(Procedimentos.setProperty("senha", SENHA));
                Request.addProperty(Procedimentos.setProperty("empresa",
                        String.valueOf(vendedor.getEmpresa())));
                Request.addProperty(Procedimentos.setProperty("rota", String.valueOf(vendedor.getRota())));
                envelope.dotNet = true;
                envelope.bodyOut = Request;
                envelope.setOutputSoapObject(Request);

                // Atribui a url passada
                HttpTransportSE transport = new HttpTransportSE(URL);
                transport
                        .setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
                // debug makes the transport keep dumps of the request and response.
                transport.debug = true;
                // Chama o web service passado
                transport.call(SOAP_ACTION, envelope);
                String tst = envelope.getResponse().toString();

                // ksoap2 renders an empty result as anyType{}, which means there are no orders to
                // import.
                if (!tst.equals("anyType{}")) {
                    // Orders are separated by ';;' and fields by '*:'. Field 1 is the order
                    // number, 2 the client CPF, 3 the seller number, 4 the total, 5 the date, 6
                    // the notes and 7 the payment form.
                    String[] array = tst.split("\\;;");
                    for (int i = 0; i <= array.length - 1; i++) {
                        String[] item = array[i].split("\\*:");
                        // Orders for which existePedidoGold reports a match are skipped, so they
                        // are not inserted a second time.
                        if (!peDao.existePedidoGold(vendedor.getEmpresa(),
                                Integer.valueOf(item[1]))) {

                            int cod;
                            ArrayList<Pedido> list = new ArrayList<Pedido>();
                            list = (ArrayList<Pedido>) peDao.retornaRegistros(vendedor.getEmpresa(), "PED_ID", true);
                            // The new local id is one more than the id of the last record returned
                            // for PED_ID, e.g. 8 when that record has id 7; it is 1 when the
                            // company has no orders.
                            if (list.size() != 0) {
                                cod = list.get(list.size() - 1).getId() + 1;
                            }else {
                                cod = 1;
                            }

                            // Turns the decimal comma into a dot: '150,75' becomes '150,75,', then
                            // '150.75.', and dropping the last character leaves '150.75'.
                            String teste = item[4] + ",";
                            teste = teste.replace(",", ".");
                            double vlrTotal = Double.valueOf((String) teste.subSequence(
                                    0, teste.length() - 1));

                            // Monta o pedido com os valores recebidos para gravar
                            Pedido pd = new Pedido();
                            pd.setEmpresa(vendedor.getEmpresa());
                            pd.setId(cod);
                            pd.setNumPedido(Integer.valueOf(item[1]));
                            pd.setCpfCliente(item[2].toString());
                            pd.setNumVendedor(Integer.valueOf(item[3].toString()));
                            pd.setVlrTotal(vlrTotal);
                            pd.setData(item[5].toString());
                            pd.setObservacao(item[6].toString());
                            pd.setFormaPag(Integer.valueOf(item[7].toString()));
                            // Status 1, a zero discount and a zero IdGold are fixed for every
                            // imported order.
                            pd.setStatus(1);
                            pd.setVlrDesconto(0.0);
                            pd.setIdGold(0);

                            // Chama o pAlteraPedido no WebService antes de gravar o pedido

                            int codEmpresa = vendedor.getEmpresa();
                            Integer IntempID = Integer.valueOf(codEmpresa);
                            // The order is stored only when pAlteraPedido answers OK; otherwise it
                            // is neither inserted nor given items, and no error is reported.
                            if (alteraPedido(IntempID, Integer.valueOf(item[1])) != false) {
                                // Items are keyed by the local id cod, while the service is
                                // queried with the server order number item[1].
                                peDao.inserirRegistro(pd);
                                // chama a importação dos itens do pedido
                                importaItensPedido(vendedor.getEmpresa(), cod,
                                        Integer.valueOf(item[1].toString()),
                                        item[2].toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse or call failure here stops the remaining orders; orders already inserted
            // stay in the database.
            statusConexao = false;
            msg = e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        // Without a URL nothing was opened, so nothing is closed or reloaded.
        if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
            if (progress) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only a failure raises an alert; a successful import just closes the dialog.
                if (!statusConexao) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Importação de Pedidos");
                    // msg holds the exception text from the latest failure; when it is empty, the
                    // generic connection message is used instead.
                    if (!msg.equals("")) {
                        builder.setMessage(msg);
                        builder.setIcon(R.drawable.acao_atencao2);
                        builder.setPositiveButton("Confirmar",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialogAlert.dismiss();
                                    }
                                });
                    } else {
                        builder.setMessage("Problemas na conexão com o WebService");
                        builder.setIcon(R.drawable.acao_atencao2);
                        builder.setPositiveButton("Confirmar",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialogAlert.dismiss();
                                    }
                                });
                    }
                    // Abre um alerta encima da tela interna
                    dialogAlert = builder.create();
                    dialogAlert.show();
                }
            }
            //Recarrega a lista de pedidos
            if(listPed != null)
                listPed.recarregaLista();

            //Desconecta as classes de acesso ao banco
            prDao.desconectar();
            iDao.desconectar();
            peDao.desconectar();
            super.onPostExecute(result);
        }
    }

    //Importa os itens vinculados ao Pedido
    private void importaItensPedido(int codEmpresa, int IDpedido, int NUMpedido, String codCliente){
        // Called once for each inserted order. Failures here set statusConexao and msg but are
        // caught locally, so the order loop in doInBackground carries on with the next order.
        try{
            SOAP_ACTION = "http://tempuri.org/fConsultaPedidoItens";
            METHOD_NAME = "fConsultaPedidoItens";

            //Inicia o objeto passando Login, Senha, Código da Empresa e NUMERO do Pedido

            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(110);

            Request.addProperty(Procedimentos.setProperty("usuario", LOGIN));
            Request.addProperty(Procedimentos.setProperty("senha", SENHA));
            Request.addProperty(Procedimentos.setProperty("empresa", String.valueOf(vendedor.getEmpresa())));
            Request.addProperty(Procedimentos.setProperty("numPedido", String.valueOf(NUMpedido)));

            envelope.dotNet = true;
            envelope.bodyOut = Request;
            envelope.setOutputSoapObject(Request);

            //Atribui a url passada
            HttpTransportSE transport = new HttpTransportSE(URL);
            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transport.debug = true;
            //Chama o web service passado
            transport.call(SOAP_ACTION, envelope);

            String tst = envelope.getResponse().toString();
            // An anyType{} reply inserts nothing and does not call removerItensPedido for the
            // order.
            if(!tst.equals("anyType{}")){
                //Caso a busca dos itens for bem sucedida
                String[] array = tst.split("\\;;");
                // removerItensPedido runs for the local order before any items are inserted, so
                // the items below are written after that clearing step.
                iDao.removerItensPedido(vendedor.getEmpresa(), IDpedido);

                for (int i=0; i <= array.length -1; i++){
                    // Each item splits on '*:'. Field 2 is the product code, 3 the quantity, 4 the
                    // product value, 5 the discount and 8 the total weight.
                    String[] dados = array[i].split("\\*:");

                    //Descarta a parte decimal da quantidade
                    String IntQLD =  dados[3];
                    // For example, '12,000' becomes '12'; a quantity without a comma is parsed as
                    // it is.
                    if(IntQLD.indexOf(",") != -1)
                        IntQLD = IntQLD.substring(0, IntQLD.indexOf(",")).trim();

                    int IQTD = Integer.valueOf((String)IntQLD.subSequence(0, IntQLD.length()));

                    //Converte o valor do produto de String para Double
                    String teste = dados[4] + ",";
                    // Uses the same comma-to-dot conversion as the order total, so '9,90' gives
                    // 9.90.
                    teste = teste.replace(",",".");
                    double vlrProd = Double.valueOf((String)teste.subSequence(0, teste.length()-1));

                    //Converte o DESCONTO de String para Double
                    teste = dados[5] + ",";
                    teste = teste.replace(",",".");

                    double vlrDescProd = Double.valueOf((String)teste.subSequence(0, teste.length()-1));

                    //Converte o PESO TOTAL do produto de String para Double
                    teste = dados[8] + ",";
                    teste = teste.replace(",",".");
                    double pesoTotal = Double.valueOf((String)teste.subSequence(0, teste.length()-1));

                    //Monta o item com os valores recebidos para gravar
                    item = new Item();

                    item.setEmpresa(vendedor.getEmpresa());
                    // Items are linked to the local order id, not to the server order number.
                    item.setNumPedido(IDpedido);
                    item.setCodProduto(dados[2].toString());
                    item.setQuantidade(IQTD);
                    item.setVlrProduto(vlrProd);
                    item.setDescProd(vlrDescProd);
                    item.setPesoTotal(pesoTotal);
                    item.setStatusIt(1);

                    // If any field fails to parse, the items already inserted for this order stay
                    // and the rest are not imported.
                    iDao.inserirRegistro(item);
                }
            }
        }catch(Exception e){
            statusConexao = false;
            msg = e.toString();
        }
    }

    //Chama o pAlteraPedido para o pedido informado; retorna true se a resposta for OK
    private boolean alteraPedido(int Empresa, int numPedido) {
        // Any exception counts as a refusal, so a failed call only skips the order and leaves
        // statusConexao and msg unchanged.
        try {
            SOAP_ACTION = "http://tempuri.org/pAlteraPedido";
            METHOD_NAME = "pAlteraPedido";

            //Inicia o objeto passando Login, Senha, Código da Empresa e NUMERO do Pedido

            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            envelope = new SoapSerializationEnvelope(110);

            Request.addProperty(Procedimentos.setProperty("usuario", LOGIN));
            Request.addProperty(Procedimentos.setProperty("senha", SENHA));
            Request.addProperty(Procedimentos.setProperty("empresa", String.valueOf(vendedor.getEmpresa())));
            Request.addProperty(Procedimentos.setProperty("numPedido", String.valueOf(numPedido)));

            envelope.dotNet = true;
            envelope.bodyOut = Request;
            envelope.setOutputSoapObject(Request);

            // Atribui a url passada
            HttpTransportSE transport = new HttpTransportSE(URL);
            transport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
            transport.debug = true;
            // Chama o web service passado
            transport.call(SOAP_ACTION, envelope);
            String tst = envelope.getResponse().toString();
            // Only the exact text OK counts as acceptance.
            if (tst.equals("OK")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
