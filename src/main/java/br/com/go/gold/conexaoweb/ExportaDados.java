/*
 * Uploads locally stored clients, orders, order items and sale factors to a SOAP web service on a
 * background thread. Each record is marked as sent in the local database once the service accepts
 * it. onPreExecute loads the salesperson record, checks connectivity and the configured address,
 * and shows a progress dialog. doInBackground first calls a check method and, only on an "OK"
 * reply, runs the client export and then the order export, which in turn exports each order's
 * factors. The fields statusConexao and mensagem collect the outcome across these steps, and
 * onPostExecute turns them into one alert.
 */
package br.com.go.gold.conexaoweb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.PedidoDAO;
import br.com.go.gold.pedido.fator.Fator;
import br.com.go.gold.pedido.fator.FatorDAO;
import br.com.go.gold.pedido.item.Item;
import br.com.go.gold.pedido.item.ItemDAO;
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

/**
 * Takes no parameters, progress or result; all state passes through fields. They are written on
 * the UI thread in onPreExecute, read and written on the worker thread in doInBackground and its
 * helpers, then read on the UI thread in onPostExecute, an order AsyncTask enforces.
 */
public class ExportaDados extends AsyncTask<Void, Void, Void>
{
    /**
     * Created in the constructor so it exists before onPreExecute. It is shown only when there is
     * a connection and an address, which is why onPostExecute checks isShowing before dismissing
     * it.
     */
    private final ProgressDialog dialog;
    private final Context context;
    private String SENHA;
    private String USUARIO;
    private String URL;
    /**
     * Rebuilt for every call, and each reply is read back from this same object right after its
     * call, so nothing may replace it between a call and its getResponse.
     */
    private SoapSerializationEnvelope envelope;
    private String NAMESPACE;
    /**
     * Shared by every export step and overwritten by each of them, so whichever step ran last
     * decides the value.
     */
    private String SOAP_ACTION;
    private String METHOD_NAME;
    private Vendedor vendedor;
    private AlertDialog dialogA;
    private VerificarConexao con;
    private String numPedido;
    /**
     * Collects problem descriptions, and empty means no problem. The order steps append lines that
     * start with a newline, while the client and factor error paths replace the whole text.
     */
    private String mensagem;
    /**
     * True only if the check call answered OK and no later caught error reset it. onPostExecute
     * combines it with mensagem to pick the alert text.
     */
    private boolean statusConexao;

    public ExportaDados(Context context) {
        this.context = context;
        dialog = new ProgressDialog(context);
    }

    protected void onPreExecute() {
        USUARIO = "system";
        SENHA = "SENHA_PLACEHOLDER";
        NAMESPACE = "http://tempuri.org/";
        //verificação de conexão com a internet
        con = new VerificarConexao(context);
        //Pegando o Vendedor
        VendedorDAO vendDao = new VendedorDAO(context);
        vendedor = new Vendedor();
        vendDao.conectar();
        // Always reads the salesperson stored under key 1; its address, company, number and rota
        // feed every request below.
        vendedor = (Vendedor) vendDao.retornaVendedor(1);
        vendDao.desconectar();
        // With no connection or no address only a toast appears, the progress dialog is never
        // shown, and URL stays unassigned because it is set only in the branch below.
        if (con.verificaConexao()) {
            if (vendedor.getUrl() == null || vendedor.getUrl().length() == 0) {
                Toast toast = Toast.makeText(context, "Informe a URL", Toast.LENGTH_LONG);
                toast.show();
            } else {
                //Caso a empresa não esteja informada seta a empresa padrao
                if (vendedor.getEmpresa() == 0)
                    vendedor.setEmpresa(1);
                URL = "http://" + vendedor.getUrl().toString();
                dialog.setTitle("Exportando Dados");
                dialog.setMessage("Por favor aguarde, isso pode levar alguns minutos.");
                dialog.setIcon(R.drawable.acao_upload2);
                // Not cancelable, so the user cannot close it while the upload runs; only
                // onPostExecute dismisses it.
                dialog.setCancelable(false);
                dialog.show();
                super.onPreExecute();
            }
        } else {
            Toast toast = Toast.makeText(context, "Sem conex\u00e3o com a internet", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    protected Void doInBackground(Void... paramsX) {
        try {
            // Repeats the address test from onPreExecute so that nothing is sent when the toast
            // path was taken. In that case mensagem stays null, but onPostExecute applies the same
            // test and never reads it.
            if (vendedor.getUrl() == null || vendedor.getUrl().length() == 0) {
            } else {
                METHOD_NAME = "fVerificaConexaoWs";
                SOAP_ACTION = NAMESPACE + METHOD_NAME;
                // mensagem vazia indica sucesso
                mensagem = "";
                //PARAMETROS DE ENTRADA DO METODO NO WEBSERVICE
                SoapObject request = null;
                // Credential check: sends user and password to fVerificaConexaoWs, and only an
                // exact OK reply lets clients and orders be sent.
                request = new SoapObject(NAMESPACE, METHOD_NAME);
                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                request.addProperty("usuario", USUARIO);
                request.addProperty("senha", SENHA);
                // montando todo o corpo da transacao por SOAP para o web service
                envelope.setOutputSoapObject(request);
                // dotNet makes ksoap2 encode the body in the form .NET services expect; bodyOut is
                // set to the same request object.
                envelope.dotNet = true;
                envelope.bodyOut = request;
                HttpTransportSE ht = new HttpTransportSE(URL);
                ht.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
                // realizando a chamada do web service
                ht.call(SOAP_ACTION, envelope);
                //resposta do web service
                String resultado = envelope.getResponse().toString();
                // Set true before the exports so a run with no caught failure counts as connected.
                // Any other reply sets it false while mensagem is still empty, which leads to the
                // connection-problem alert.
                statusConexao = true;
                if (resultado.equals("OK")) {
                    // Clients go first, then orders. exportaCliente catches its own errors, so a
                    // failed client export still lets exportaPedido run.
                    exportaCliente();
                    exportaPedido();
                } else {
                    statusConexao = false;
                }
             }
        } catch (Exception e) {
            // Reached by any exception from the check call and by anything exportaPedido lets
            // through, i.e. everything except the EOFException it catches. The run ends with
            // statusConexao false and mensagem as the steps that ran left it.
            statusConexao = false;
        }
        return null;
    }

    /**
     * Picks one of three texts. statusConexao true with an empty mensagem gives the success text.
     * Any nonempty mensagem, whatever the status, gives the problem text with mensagem appended.
     * False with an empty mensagem gives the connection-problem text. For example, a rota
     * rejection leaves the status true and mensagem nonempty, so the problem text is shown.
     */
    protected void onPostExecute(Void result) {
        //SE A URL FOR ENVAZIA NAO FAZ NADA, POIS JA TEM A MENSAGEM DE ERRO SENDO EXIBIDA
        if (vendedor.getUrl() == null || vendedor.getUrl().length() == 0) {
        } else {
            // close the progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Exportação de Dados");
            //SE FOI EXPORTADOS OK
            if (statusConexao == true) {
                //Se a mensagem estiver vazia entao mostrar a mensagem de sucesso
                if (mensagem.equals("")) {
                    builder.setIcon(R.drawable.acao_informacao);
                    builder.setMessage("Os dados foram exportados com sucesso!");
                } else {
                    builder.setIcon(R.drawable.acao_atencao2);
                    builder.setMessage("Houve problemas na exportação para o WebService ao exportar: " + mensagem);
                }
                // Each button closes the alert through dialogA, which is assigned below before the
                // alert is shown, so it is set by the time a click arrives.
                builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialogA.dismiss();
                    }
                });
            } else {
                //Se a mensagem for diferente de vazio significa que houve problemas
                if (!mensagem.equals("")) {
                    builder.setIcon(R.drawable.acao_atencao2);
                    builder.setMessage("Houve problemas na exportação para o WebService ao exportar: " + mensagem);
                    builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialogA.dismiss();
                        }
                    });
                } else {
                    builder.setIcon(R.drawable.acao_atencao2);
                    builder.setMessage("Problemas na conex\u00e3o com o WebService");
                    builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialogA.dismiss();
                        }
                    });
                }
            }
            dialogA = builder.create();
            //show it
            dialogA.show();
            super.onPostExecute(result);
        }
    }

    /**
     * Sends every client whose status is 1 to pInserirCliente, one call per client. On an OK reply
     * it sets status 0 and saves the client, so later runs skip it. A ROTA reply leaves the client
     * at 1, so it is tried again next time. Any exception stops the loop, marks the run as failed
     * and replaces mensagem with the CLIENTE marker; clients already confirmed keep status 0.
     */
    private void exportaCliente() {
        ClienteDAO clDao = new ClienteDAO(context);
        try {
            // nome do método dentro da web service
            SOAP_ACTION = "http://tempuri.org/pInserirCliente";
            // nome do método dentro da web service
            METHOD_NAME = "pInserirCliente";
            //BANCO DE DADOS
            clDao.conectar();
            ArrayList<Cliente> lista = new ArrayList<Cliente>();
            // Loaded ordered by CLI_NOME; the double cast only converts the list type returned by
            // the DAO.
            lista = (ArrayList<Cliente>) (ArrayList) clDao.retornaRegistros("CLI_NOME", true);
            for (Cliente cliente : lista) {
                if (cliente.getStatus() == 1) {
                    // PARAMETROS DE ENTRADA DO METODO NO WEB SERVICE
                    SoapObject envio = null;
                    envio = new SoapObject(NAMESPACE, METHOD_NAME);
                    envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    // PARAMETROS
                    envio.addProperty("usuario", USUARIO);
                    envio.addProperty("senha", SENHA);
                    // The CPF is both the idCliente sent and the key used to save the status
                    // below. A null value in any of these getters throws on toString and ends the
                    // loop through the catch.
                    envio.addProperty("idCliente", cliente.getCPF().toString());
                    envio.addProperty("nome", cliente.getNome().toString());
                    envio.addProperty("email", cliente.getEmail().toString());
                    envio.addProperty("telefone", cliente.getTelefone().toString());
                    envio.addProperty("celular", cliente.getCelular().toString());
                    envio.addProperty("logradouro", cliente.getLogradouro().toString());
                    envio.addProperty("numero", cliente.getNumero().toString());
                    envio.addProperty("complemento", cliente.getComplemento().toString());
                    envio.addProperty("bairro", cliente.getBairro().toString());
                    envio.addProperty("cidade", cliente.getCidade().toString());
                    envio.addProperty("estado", cliente.getEstado().toString());
                    envio.addProperty("cep", cliente.getCEP().toString());
                    envio.addProperty("tipo", cliente.getTipo().toString());
                    envio.addProperty("inscricao", cliente.getInscricaoEstadual().toString());
                    envio.addProperty("obs", cliente.getObservacao().toString());
                    // Company, salesperson number and rota come from the salesperson record, not
                    // from the client.
                    envio.addProperty("empresa", String.valueOf(vendedor.getEmpresa()));
                    envio.addProperty("nomeFant", cliente.getNomeFant().toString());
                    envio.addProperty("grade", String.valueOf(cliente.getGrade()));
                    envio.addProperty("vendedor", String.valueOf(vendedor.getNumero()));
                    envio.addProperty("rota", vendedor.getRota());
                    // Adiciona novo Campo Segmento
                    envio.addProperty("segmento", String.valueOf(cliente.getSegmento()));
                    // montando todo o corpo da transacao por SOAP para o web service
                    envelope.setOutputSoapObject(envio);
                    envelope.dotNet = true;
                    envelope.bodyOut = envio;
                    HttpTransportSE ht = new HttpTransportSE(URL);
                    ht.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
                    // realizando a chamada do web service
                    ht.call(SOAP_ACTION, envelope);
                    String resultado = envelope.getResponse().toString();
                    if (resultado.equals("OK")) {
                        //SETA O CLIENTE COMO EXPORTADO
                        cliente.setStatus(0);
                        //ALTERA O STATUS DO CLIENTE EXPORTADO
                        clDao.alterarCliente(cliente.getCPF(), cliente);
                    } else if (resultado.equals("ROTA")) {
                        // Replaces rather than appends, so several rota rejections still leave a
                        // single line.
                        mensagem = "\nExiste(m) cliente(s) vinculado(s) a outra rota";
                    }
                }
            }
        } catch (Exception e) {
            statusConexao = false;
            mensagem = "\nCLIENTE";
        } finally {
            clDao.desconectar();
        }
    }

    /**
     * Sends the orders of the salesperson's company, then their items and factors. An order is
     * sent when its status is 0, or resent when its status is 1 and at least one item is still at
     * 0; a resend skips pInserirPedidos and reuses the stored server number. Example: an order at
     * 0 gets reply 1234, so it becomes status 1 with idGold 1234 and all items go out under 1234.
     * If item B then stays at 0, the next run sends only B under 1234.
     */
    private void exportaPedido() throws HttpResponseException, IOException, XmlPullParserException {
        ClienteDAO clDao = new ClienteDAO(context);
        //BANCO DE DADOS
        PedidoDAO pedDao = new PedidoDAO(context);
        ItemDAO it = new ItemDAO(context);
        try {
            // nome do método dentro da web service
            SOAP_ACTION = "http://tempuri.org/pInserirPedidos";
            METHOD_NAME = "pInserirPedidos";
            clDao.conectar();
            pedDao.conectar();
            it.conectar();
            ArrayList<Pedido> lista = new ArrayList<Pedido>();
            // Set when any order is skipped for a missing segment; reported once, after the loop.
            boolean existeClienteSemSegmento = false;
            //BUSCANDO OS PEDIDOS DA EMPRESA
            lista = (ArrayList<Pedido>) (ArrayList) pedDao.
                    retornaRegistros(vendedor.getEmpresa(), "PED_ID", true);
            //SE CONFIGURADO, PEDIDOS DE CLIENTES SEM SEGMENTO NAO SAO ENVIADOS
            boolean deveObrigarSegmentoPreferencias;
            // The preferences file name depends on the company, e.g. company 1 reads
            // ObrigSegTablet_1, and mode 0 is private mode. Only the value S turns the rule on;
            // the default is N.
            SharedPreferences settings = context.getSharedPreferences
                    ("ObrigSegTablet" + "_" + vendedor.getEmpresa(), 0);
            deveObrigarSegmentoPreferencias = settings.getString
                    ("ObrigSegTablet", "N").equals("S");
            for (Pedido pedido : lista) {
                if (deveObrigarSegmentoPreferencias) {
                    // With the rule on, an order whose client has segment 0 is skipped and stays
                    // unsent. The client is looked up by CPF for every order.
                    if (((Cliente) clDao.retornaRegistro(pedido.getCpfCliente())).getSegmento() == 0) {
                        existeClienteSemSegmento = true;
                        continue;
                    }
                }
                // um pedido exportado com item que o ERP nao aceitou volta so para reenviar esses itens
                boolean reenvio = false;
                // The OR keeps reenvio true once any pending item is found. An order with status 0
                // never sets it, since its status test is false.
                for (Item item : (ArrayList<Item>) (ArrayList) it.retornaRegistroPedido(vendedor.getEmpresa(), pedido.getId(), false)) {
                    reenvio = reenvio || (pedido.getStatus() == 1 && item.getStatusIt() == 0);
                }
                // Orders with any other status and no pending item are left untouched.
                if (pedido.getStatus() == 0 || reenvio) {
                    String data = pedido.getData();
                    // PARAMETROS DE ENTRADA DO METODO NO WEB SERVICE
                    SoapObject envio = null;
                    envio = new SoapObject(NAMESPACE, METHOD_NAME);
                    envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    // PARAMETROS
                    envio.addProperty(Procedimentos.setProperty("usuario", USUARIO));
                    envio.addProperty(Procedimentos.setProperty("senha", SENHA));
                    envio.addProperty(Procedimentos.setProperty("empresa", String.valueOf(vendedor.getEmpresa())));
                    envio.addProperty(Procedimentos.setProperty("idPed", String.valueOf(pedido.getId())));
                    envio.addProperty(Procedimentos.setProperty("idCliente", pedido.getCpfCliente().toString()));
                    envio.addProperty(Procedimentos.setProperty("idVendedor", String.valueOf(vendedor.getNumero())));
                    envio.addProperty(Procedimentos.setProperty("numero", String.valueOf(pedido.getNumPedido())));
                    envio.addProperty(Procedimentos.setProperty("valor", String.valueOf(pedido.getVlrTotal())));
                    envio.addProperty(Procedimentos.setProperty("valorDesconto", String.valueOf(pedido.getVlrDesconto())));
                    envio.addProperty(Procedimentos.setProperty("data", String.valueOf(data)));
                    // Apostrophes are stripped from the note, so it's becomes its.
                    envio.addProperty(Procedimentos.setProperty("obs", pedido.getObservacao().toString().replace("'", "")));
                    envio.addProperty(Procedimentos.setProperty("formaPag", String.valueOf(pedido.getFormaPag())));
                    envio.addProperty(Procedimentos.setProperty("envEmail", pedido.getEnviaEmail().toString()));
                    envio.addProperty(Procedimentos.setProperty("tipo", pedido.getTipoVenda().toString()));
                    // A null settlement flag is sent as N.
                    if (pedido.getAcerto() == null) {
                        envio.addProperty(Procedimentos.setProperty("acerto", "N"));
                    } else {
                        envio.addProperty(Procedimentos.setProperty("acerto", pedido.getAcerto().toString()));
                    }
                    // Tipo de Preço
                    envio.addProperty(Procedimentos.setProperty("tipoPreco", pedido.getTipoPreco().toString()));
                    // Quantidade de Fatores de Venda
                    FatorDAO fdao = new FatorDAO(context);
                    fdao.conectar();
                    // Counts the order's factors through a separate FatorDAO connection, opened
                    // and closed around this one query.
                    envio.addProperty(Procedimentos.setProperty("qtddFator", String.valueOf(
                            fdao.contaRegistros(Procedimentos.empresaPedido, pedido.getId()))));
                    fdao.desconectar();
                    envio.addProperty(Procedimentos.setProperty("frete", String.valueOf(pedido.getVlrFrete())));
                    envio.addProperty(Procedimentos.setProperty("rota", String.valueOf(vendedor.getRota())));
                    // montando todo o corpo da transacao por SOAP para o web service
                    envelope.setOutputSoapObject(envio);
                    envelope.dotNet = true;
                    envelope.bodyOut = envio;
                    HttpTransportSE ht = new HttpTransportSE(URL);
                    ht.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
                    // On resend the order itself is not posted again, and the number saved by the
                    // first export is used for the items.
                    if (reenvio) {
                        numPedido = String.valueOf(pedido.getIdGold());
                    } else {
                        // realizando a chamada do web service
                        ht.call(SOAP_ACTION, envelope);
                        // resposta numerica indica o numero do pedido gerado no web service
                        numPedido = envelope.getResponse().toString();
                    }
                    // Only a fresh numeric reply is saved, as status 1, the server number in
                    // idGold and the current send date; a resend already has these.
                    if (!reenvio && Procedimentos.isNumeric(numPedido)) {
                        //SETA O PEDIDO COMO EXPORTADO
                        pedido.setStatus(1);
                        pedido.setIdGold(Integer.valueOf(numPedido));
                        pedido.setData_envio(ManipulaDatas.getDataAtual());
                        //ALTERA O STATUS DO PEDIDO EXPORTADO
                        pedDao.alterarPedido(vendedor.getEmpresa(), pedido.getId(), pedido);
                    }
                    // Items and factors go out only when a number is known. A non-numeric reply
                    // such as ROTA leaves the order at status 0 for the next run.
                    if (Procedimentos.isNumeric(numPedido)) {
                        ArrayList<Item> listaItem = new ArrayList<Item>();
                        listaItem = (ArrayList<Item>) (ArrayList) it.retornaRegistroPedido(vendedor.getEmpresa(), pedido.getId(), false);
                        for (Item item : listaItem) {
                            // During a resend, items already confirmed are skipped, so only items
                            // still at 0 go out again.
                            if (reenvio && item.getStatusIt() == 1) {
                                continue;
                            }
                            // PARAMETROS DE ENTRADA DO METODO NO WEB SERVICE
                            SoapObject envioItem = null;
                            // Uses its own literal method name, so it does not depend on the
                            // shared METHOD_NAME field.
                            envioItem = new SoapObject(NAMESPACE, "pInserirItensPedido");
                            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                            // PARAMETROS
                            envioItem.addProperty(Procedimentos.setProperty("usuario", USUARIO));
                            envioItem.addProperty(Procedimentos.setProperty("senha", SENHA));
                            envioItem.addProperty(Procedimentos.setProperty("empresa", String.valueOf(vendedor.getEmpresa())));
                            envioItem.addProperty(Procedimentos.setProperty("numPedido", numPedido));
                            envioItem.addProperty(Procedimentos.setProperty("codProd", item.getCodProduto().toString()));
                            envioItem.addProperty(Procedimentos.setProperty("quantidade", String.valueOf(item.getQuantidade())));
                            envioItem.addProperty(Procedimentos.setProperty("valorProduto", String.valueOf(item.getVlrProduto())));
                            envioItem.addProperty(Procedimentos.setProperty("desconto", String.valueOf(item.getDescProd())));
                            envioItem.addProperty(Procedimentos.setProperty("idCliente", pedido.getCpfCliente().toString()));
                            envioItem.addProperty(Procedimentos.setProperty("pesoTotal", String.valueOf(item.getPesoTotal())));
                            envioItem.addProperty(Procedimentos.setProperty("qtddBonif", String.valueOf(item.getQtddBonificacao())));
                            envioItem.addProperty(Procedimentos.setProperty("vlCflex", String.valueOf(item.getvlContaFlex())));
                            envioItem.addProperty(Procedimentos.setProperty("vlOriginal", String.valueOf(item.getValorOriginal())));
                            // montando todo o corpo da transacao por SOAP para o web service
                            envelope.setOutputSoapObject(envioItem);
                            envelope.dotNet = true;
                            envelope.bodyOut = envioItem;
                            HttpTransportSE ht2 = new HttpTransportSE(URL);
                            ht2.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
                            // realizando a chamada do web service
                            ht2.call("http://tempuri.org/pInserirItensPedido", envelope);
                            String resultado = envelope.getResponse().toString();
                            // An OK sets the item to 1 and saves it, keyed by company, order id
                            // and product code. Any other reply leaves it at 0, which makes the
                            // order a resend on the next run, and appends an ITEM line.
                            if (resultado.equals("OK")) {
                                //SETA O ITEM COMO EXPORTADO
                                item.setStatusIt(1);
                                //ALTERA O STATUS DO ITEM EXPORTADO
                                it.alterarItemPed(vendedor.getEmpresa(), pedido.getId(), item.getCodProduto(), item);
                            } else {
                                mensagem = mensagem + "\nITEM";
                            }
                        }
                        //chamando o método de exportar fatores do pedido
                        exportaFatorVenda(vendedor.getEmpresa(), pedido.getId(), numPedido);
                        // a exportacao de fatores altera o metodo; restaura o de pedidos
                        SOAP_ACTION = "http://tempuri.org/pInserirPedidos";
                        METHOD_NAME = "pInserirPedidos";
                    } else {
                        if (numPedido.equals("ROTA")) {
                            mensagem = mensagem + "\nExiste(m) pedido(s) com cliente vinculado(s) a outra rota";
                        }
                    }
                }
            }
            if (existeClienteSemSegmento) {
                mensagem = mensagem + "\nExiste(m) pedido(s) com cliente sem segmento e não foram exportados";
            }
        } catch (EOFException e) {
            // Only EOFException is caught here. Other exceptions leave the method after the
            // finally block closes the three DAOs, and they reach doInBackground's catch.
            statusConexao = false;
            mensagem = mensagem + "\nPEDIDO";
        } finally {
            it.desconectar();
            pedDao.desconectar();
            clDao.desconectar();
        }
    }

    /**
     * Sends each factor of one order to pInserirItensFator under the server order number, one call
     * per factor. No reply changes any local record. It overwrites the shared SOAP_ACTION and
     * METHOD_NAME, which the caller then restores.
     */
    private void exportaFatorVenda(int empresa, int idPedido, String numPedido)
            throws HttpResponseException, IOException, XmlPullParserException {
        FatorDAO it = new FatorDAO(context);
        try {
            // nome do método dentro da web service
            SOAP_ACTION = "http://tempuri.org/pInserirItensFator";
            METHOD_NAME = "pInserirItensFator";
            it.conectar();
            ArrayList<Fator> listaItem = it.retornaFatorPedido(empresa, idPedido);
            for (Fator item : listaItem) {
                // PARAMETROS DE ENTRADA DO METODO NO WEB SERVICE
                SoapObject envioItem = null;
                envioItem = new SoapObject(NAMESPACE, METHOD_NAME);
                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // PARAMETROS
                envioItem.addProperty("usuario", USUARIO);
                envioItem.addProperty("senha", SENHA);
                // Company comes from the factor record itself, while the order and item requests
                // use the salesperson's company.
                envioItem.addProperty("empresa", String.valueOf(item.getEmpresa()));
                envioItem.addProperty("numPedido", numPedido);
                envioItem.addProperty("codProd", item.getProduto());
                envioItem.addProperty("unidadeConversao", item.getUnidade());
                envioItem.addProperty("quantidade", String.valueOf(item.getQtdd()));
                envioItem.addProperty("seq", String.valueOf(item.getSequencia()));
                // montando todo o corpo da transacao por SOAP para o web service
                envelope.setOutputSoapObject(envioItem);
                envelope.dotNet = true;
                envelope.bodyOut = envioItem;
                HttpTransportSE ht2 = new HttpTransportSE(URL);
                ht2.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
                // realizando a chamada do web service
                ht2.call(SOAP_ACTION, envelope);
                envelope.getResponse().toString();
            }
        } catch (EOFException e) {
            statusConexao = false;
            // Replaces mensagem with the FATOR marker. Because the error is caught here, the
            // caller goes on to the next order.
            mensagem = "\nFATOR";
        } finally {
            it.desconectar();
        }
    }
}
