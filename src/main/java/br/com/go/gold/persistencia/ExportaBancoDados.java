/*
 * Builds and shows a confirmation dialog as soon as it is constructed. Choosing yes copies the
 * app's SQLite file from the databases folder beside the files directory into a BackUpBd folder
 * under the files directory, then mails that copy in the background. The mail step, enviandoEmail,
 * is an AsyncTask: doInBackground looks up seller 1 and that seller's company, builds the subject
 * and body, and sends the copy as an attachment, and onPostExecute reports the outcome with a
 * toast. Both steps share the backupDb and erroMensagem fields, so the copy must finish before
 * enviaEmail starts.
 */
package br.com.go.gold.persistencia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.mail.MailSender;
import br.com.go.gold.util.Dispositivo;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ExportaBancoDados {

    private final Context context;
    private Empresa empresa;
    private Vendedor vendedor;
    /**
     * Empty after a successful send and holding the failure text otherwise; doInBackground writes
     * it and onPostExecute reads it.
     */
    private String erroMensagem;
    private String versaoGoldAndroid;

    /**
     * Set by the yes handler before enviaEmail runs: currentDb is the live database file read
     * from, and backupDb is the copy that is attached to the mail.
     */
    private File currentDb;
    private File backupDb;

    public ExportaBancoDados(final Context context) {
        this.context = context;


        AlertDialog.Builder confirmaExporta = new AlertDialog.Builder(context);
        confirmaExporta.setTitle("Exportar Banco de Dados");
        confirmaExporta.setIcon(R.drawable.acao_duvida2);
        confirmaExporta.setMessage("Esta ação irá enviar um e-mail a Empresa Exemplo, utilize apenas sob orientação da mesma. Deseja realmente continuar?");

        confirmaExporta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File sd = context.getFilesDir();

                String currentDBPath = "/GoldAndroid/BackUpBd/" + GerenciadorBanco.NOME_BD;
                // The live database sits in the databases folder, a sibling of the files directory
                // under the app's data directory.
                String backupDBPath = context.getFilesDir().getParent() + "/databases/" + GerenciadorBanco.NOME_BD;

                currentDb = new File(backupDBPath);
                backupDb = new File(sd, currentDBPath);

                try {
                    FileChannel src = new FileInputStream(currentDb).getChannel();
                    try {
                        // FileOutputStream creates or truncates the target. If the BackUpBd
                        // folders do not exist it throws an IOException, which reaches the catch
                        // below and shows a toast.
                        FileChannel dst = new FileOutputStream(backupDb).getChannel();
                        try {
                            // Copies the whole source from position 0. The nested finally blocks
                            // close dst and then src even when the transfer throws.
                            dst.transferFrom(src, 0, src.size());
                        } finally {
                            dst.close();
                        }
                    } finally {
                        src.close();
                    }

                    // enviando o db por e-mail
                    enviaEmail(context);
                } catch (IOException e) {

                    // The mail is attempted only after a successful copy; on failure the user sees
                    // the exception text instead.
                    Toast.makeText(context, "Problemas ao Exportar DB. Detalhes: " + e.toString(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

        });
        confirmaExporta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });
        AlertDialog alerta = confirmaExporta.create();
        alerta.show();
    }

    /**
     * Each call creates a new task, because an AsyncTask instance can be executed only once.
     */
    public void enviaEmail(Context context) {
        enviandoEmail enviandoEmail = new enviandoEmail();
        enviandoEmail.execute();
    }

    /**
     * An inner class, so both callbacks can reach the outer context, the looked-up entities and
     * the shared fields.
     */
    public class enviandoEmail extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Reset at the start so that a failure from an earlier send is not reported again.
                erroMensagem = "";

                String versaoAndroid = Build.VERSION.RELEASE;

                VendedorDAO vendedorDAO = new VendedorDAO(context);
                vendedorDAO.conectar();
                // Always reads the seller with code 1. That seller's empresa code then selects the
                // company below.
                vendedor = (Vendedor) vendedorDAO.retornaVendedor(1);
                vendedorDAO.desconectar();

                EmpresaDAO empresaDAO = new EmpresaDAO(context);
                empresaDAO.conectar();
                Integer codigo;

                // A null seller or a null code would throw here. Like any other exception in this
                // block, it is caught below and reported as a send failure.
                codigo = vendedor.getEmpresa();

                empresa = (Empresa) empresaDAO.retornaEmpresa(codigo);
                empresaDAO.desconectar();

                // remover caracteres especiais do nome da empresa
                String nomeEmpresa = Procedimentos.retiraCaracteres(empresa.getNome());

                versaoGoldAndroid = context.getString(R.string.versaoGold); // pega a v da versão gold utilizada

                // The sender is the cleaned company name followed by a fixed address in angle
                // brackets.
                String emailCliente = nomeEmpresa + "<remetente@fornecedor.example>";

                String assuntoEmail = "Enviando arquivo de " + versaoGoldAndroid;

                // mensagem inicial - nao apagar
                String mensagemEmail = "*Mensagem enviada a: destino1@fornecedor.example, destino2@fornecedor.example, destino3@fornecedor.example" + "\n\n*Dispositivo: " + Dispositivo.dispositivo(context) + "\n\n";

                mensagemEmail += "*Sistema Operacional: " + "Android " + versaoAndroid + "\n\n";

                mensagemEmail += "*Cliente Gold Android: " + empresa.getCnpj() + " - " + nomeEmpresa + "\n";

                // The seller line is added only when the seller number is not zero.
                if (vendedor.getNumero() != 0) {
                    mensagemEmail += "*Vendedor: " + vendedor.getNumero() + " - " + vendedor.getNome() + " - Rota: " + vendedor.getRota() + "\n\n";
                }

                mensagemEmail += "*Obs: O arquivo anexado refere-se ao backup do banco do cliente";

                final MailSender sender = new MailSender("remetente@fornecedor.example", "SENHA_PLACEHOLDER");

                // Attaches the file at backupDb under the database name, so this depends on the
                // copy made in the dialog handler.
                sender.addAttachment(GerenciadorBanco.NOME_BD, backupDb.toString(), mensagemEmail);
                sender.sendMail(assuntoEmail, mensagemEmail, emailCliente, "destino1@fornecedor.example, destino2@fornecedor.example, destino3@fornecedor.example");

            } catch (Exception e) {

                // The exception becomes text here rather than escaping the task; onPostExecute
                // shows it afterwards.
                erroMensagem = "Problemas ao enviar: " + e.toString();

            }
            return null;
        }

        protected void onPostExecute(Void avoid) {
            // Runs on the main thread once doInBackground returns; an empty erroMensagem means the
            // send succeeded.
            if (!erroMensagem.equals("")) {
                Toast.makeText(context, erroMensagem, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "DB enviado com sucesso!", Toast.LENGTH_LONG).show();
            }
        }

    }
}
