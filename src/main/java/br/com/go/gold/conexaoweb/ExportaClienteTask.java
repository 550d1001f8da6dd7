/*
 * Uploads stored clients that are still pending to a SOAP web service, one call per client, and
 * shows the outcome in an alert dialog. onPreExecute reads seller record 1 for the server address,
 * company, seller number and route, and shows a non-cancelable progress dialog only when an
 * address is present. doInBackground and onPostExecute check that same address again and do
 * nothing when it is missing. Each client the service answers with "OK" is saved back with status
 * 0, so a later run skips it. Any other answer or an exception marks the run as failed and keeps
 * the message, which onPostExecute shows before refreshing the client list.
 */
package br.com.go.gold.conexaoweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.lista.ListaActivityClientes;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ExportaClienteTask extends AsyncTask<Void, Void, Void> {

    private Vendedor vendedor;
    /**
     * Set to true when the export starts and cleared by any non-OK answer or exception. Nothing
     * sets it back to true, so one failure makes the whole run report failure even if other
     * clients were accepted.
     */
    private boolean statusConexao;
    /**
     * msg starts empty and ends as the text of the last failure, so an earlier failure in the same
     * run is overwritten.
     */
    private String METHOD_NAME, URL, SOAP_ACTION, NAMESPACE, USUARIO, SENHA, msg;
    private SoapSerializationEnvelope envelope;
    private ArrayList<Cliente> listaCliente;
    private ClienteDAO cDao;
    private final ProgressDialog dialog;
    private final Activity activity;
    private final ListaActivityClientes lac;
    /**
     * Assigned in onPostExecute before the dialog is shown, so the button listeners, which only
     * run after a tap, find it set.
     */
    private AlertDialog dialogAlert;

    /**
     * Only the progress dialog is built here. The connection settings are filled in onPreExecute,
     * which runs on the UI thread before doInBackground.
     */
    public ExportaClienteTask(Activity activity, ListaActivityClientes lac) {
        this.lac = lac;
        this.activity = activity;
        dialog = new ProgressDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        USUARIO = "system";
        SENHA = "SENHA_PLACEHOLDER";
        NAMESPACE = "http://tempuri.org/";
        SOAP_ACTION = "http://tempuri.org/pInserirCliente";
        METHOD_NAME = "pInserirCliente";
        msg = "";

        VendedorDAO dao = new VendedorDAO(activity);
        vendedor = new Vendedor();
        dao.conectar();
        // Record 1 supplies the URL, company, seller number and route used for every request.
        vendedor = (Vendedor) dao.retornaVendedor(1);
        // Without an address, only a toast appears and no progress dialog is shown.
        if (vendedor.getUrl() == null || vendedor.getUrl().length() == 0) {
            Toast.makeText(activity, "Informe a URL", Toast.LENGTH_LONG).show();
            dao.desconectar();
        } else {
            // A company of 0 is sent as 1. This changes only the in-memory copy and is not written
            // back through the DAO here.
            if (vendedor.getEmpresa() == 0) {
                vendedor.setEmpresa(1);
            }
            URL = "http://" + vendedor.getUrl().toString();
            dao.desconectar();

            dialog.setMessage("Por favor aguarde, isso pode levar alguns minutos.");
            dialog.setTitle("Exportando Dados");
            dialog.setIcon(R.drawable.acao_upload2);
            // The user cannot dismiss the dialog while the export runs. onPostExecute closes it.
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }
    }

    @Override
    protected Void doInBackground(Void... args) {
        HttpTransportSE transporte;
        try {
            if (vendedor.getUrl() == null || vendedor.getUrl().length() == 0) {
            } else {
                // If no client has status 1, this stays true and the success message is shown.
                statusConexao = true;
                cDao = new ClienteDAO(activity);
                cDao.conectar();
                // Every stored client is loaded, but only those with status 1 are sent below.
                listaCliente = (ArrayList<Cliente>) cDao.retornaRegistros("CLI_NOME", true);
                for (Cliente linhaCliente : listaCliente) {
                    // Status 1 marks a client the server has not yet accepted. It becomes 0 after
                    // an "OK" answer.
                    if (linhaCliente.getStatus() == 1) {
                        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        request.addProperty(Procedimentos.setProperty("usuario", USUARIO));
                        request.addProperty(Procedimentos.setProperty("senha", SENHA));
                        // The CPF is sent as idCliente and is also the key for the update after
                        // success. Each text field is read with toString, so a null field throws,
                        // and the catch below ends the loop with that exception text.
                        request.addProperty(Procedimentos.setProperty("idCliente", linhaCliente.getCPF().toString()));
                        request.addProperty(Procedimentos.setProperty("nome", linhaCliente.getNome().toString()));
                        request.addProperty(Procedimentos.setProperty("email", linhaCliente.getEmail().toString()));
                        request.addProperty(Procedimentos.setProperty("telefone", linhaCliente.getTelefone().toString()));
                        request.addProperty(Procedimentos.setProperty("celular", linhaCliente.getCelular().toString()));
                        request.addProperty(Procedimentos.setProperty("logradouro", linhaCliente.getLogradouro().toString()));
                        request.addProperty(Procedimentos.setProperty("numero", linhaCliente.getNumero().toString()));
                        request.addProperty(Procedimentos.setProperty("complemento", linhaCliente.getComplemento().toString()));
                        request.addProperty(Procedimentos.setProperty("bairro", linhaCliente.getBairro().toString()));
                        request.addProperty(Procedimentos.setProperty("cidade", linhaCliente.getCidade().toString()));
                        request.addProperty(Procedimentos.setProperty("estado", linhaCliente.getEstado().toString()));
                        request.addProperty(Procedimentos.setProperty("cep", linhaCliente.getCEP().toString()));
                        request.addProperty(Procedimentos.setProperty("tipo", linhaCliente.getTipo().toString()));
                        request.addProperty(Procedimentos.setProperty("inscricao", linhaCliente.getInscricaoEstadual().toString()));
                        request.addProperty(Procedimentos.setProperty("obs", linhaCliente.getObservacao().toString()));
                        // The empresa, vendedor and rota values come from the seller record and
                        // are the same for every client.
                        request.addProperty(Procedimentos.setProperty("empresa", String.valueOf(vendedor.getEmpresa())));
                        request.addProperty(Procedimentos.setProperty("nomeFant", (linhaCliente.getNomeFant().toString())));
                        request.addProperty(Procedimentos.setProperty("grade", String.valueOf(linhaCliente.getGrade())));
                        request.addProperty(Procedimentos.setProperty("vendedor", String.valueOf(vendedor.getNumero())));
                        request.addProperty(Procedimentos.setProperty("rota", String.valueOf(vendedor.getRota())));
                        request.addProperty(Procedimentos.setProperty("segmento", String.valueOf(linhaCliente.getSegmento())));
                        // With dotNet set, ksoap2 serializes the body in the style that .NET
                        // services expect.
                        envelope.dotNet = true;
                        envelope.bodyOut = request;
                        envelope.setOutputSoapObject(request);
                        // A new transport is created for each client, always pointing at the same
                        // URL.
                        transporte = new HttpTransportSE(URL);
                        transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
                        transporte.debug = true;
                        transporte.call(SOAP_ACTION, envelope);

                        // The response's text is compared as is. For example, "ROTA" is turned
                        // into a readable route message in onPostExecute.
                        String res = envelope.getResponse().toString();
                        // Only an exact "OK" counts as success. The client is then rewritten under
                        // its CPF with status 0 so it is not resent.
                        if (res.equals("OK")) {
                            linhaCliente.setStatus(0);
                            cDao.alterarCliente(linhaCliente.getCPF(), linhaCliente);
                        } else {
                            // A rejected client does not stop the loop, so the remaining pending
                            // clients are still sent.
                            statusConexao = false;
                            msg = res;
                        }
                    }
                }
            }
        } catch (Exception erro) {
            // An exception ends the loop early. Clients already saved with status 0 stay that way,
            // and the rest remain pending.
            statusConexao = false;
            msg = erro.toString();
        } finally {
            // cDao is still null when no address was found or the exception came before it was
            // created.
            if (cDao != null) {
                cDao.desconectar();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Same missing-address check as the earlier steps: no dialog, no alert and no list
        // refresh.
        if (vendedor.getUrl() == null || vendedor.getUrl().length() == 0) {
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Exportação de Clientes");
            if (!statusConexao) {
                // Only the "ROTA" answer is translated. Any other service answer or exception text
                // is shown raw.
                if (msg.equals("ROTA")) {
                    msg = "\nExiste(m) cliente(s) vinculado(s) a outra rota";
                }
                builder.setMessage(msg);
                builder.setIcon(R.drawable.acao_atencao2);
                builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogAlert.dismiss();
                    }
                });
            } else {
                builder.setMessage("Exportado com sucesso");
                builder.setIcon(R.drawable.acao_informacao);
                builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogAlert.dismiss();
                    }
                });
            }
            dialogAlert = builder.create();
            dialogAlert.show();
            // The list is refreshed on both success and failure, so clients that changed status
            // show up at once.
            lac.atualizaLista();
            super.onPostExecute(result);
        }
    }
}
