/*
 * Shows a confirmation dialog as soon as it is constructed. Choosing yes overwrites the app's live
 * SQLite database with the copy kept in a BackUpBd folder under the files directory, which is the
 * same place ExportaBancoDados writes its copy. The outcome, either success or the exception text,
 * is reported with a toast, and choosing no only dismisses the dialog.
 */
package br.com.go.gold.persistencia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import br.android.gold.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class ImportaBancoDados {

    private final Context context;

    public ImportaBancoDados(final Context context) {
        this.context = context;

        AlertDialog.Builder confirmaExporta = new AlertDialog.Builder(context);
        confirmaExporta.setTitle("Importar Banco de Dados");
        confirmaExporta.setIcon(R.drawable.acao_duvida2);
        confirmaExporta.setMessage("Esta ação irá subscrever sua base de dados, podendo perder informações já gravadas. Deseja realmente prosseguir?");

        confirmaExporta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File sd = context.getFilesDir();
                // The live database, wherever the app's data dir is.
                String backupDBPath = "/GoldAndroid/BackUpBd/" + GerenciadorBanco.NOME_BD;
                File currentDB = context.getDatabasePath(GerenciadorBanco.NOME_BD);
                // With the files directory as parent, the leading-slash path is appended to it
                // rather than treated as absolute.
                File backupDB = new File(sd, backupDBPath);

                try {
                    // If the backup file is missing, this throws before the live file is opened,
                    // so the database is left untouched.
                    FileChannel src = new FileInputStream(backupDB).getChannel();
                    try {
                        // Opening the target truncates the live file, so after the transfer it
                        // holds exactly the backup's bytes and nothing from a larger old database.
                        FileChannel dst = new FileOutputStream(currentDB).getChannel();
                        try {
                            dst.transferFrom(src, 0, src.size());
                        } finally {
                            dst.close();
                        }
                    } finally {
                        src.close();
                    }

                    Toast.makeText(context, "DB Importado com sucesso!", Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                    // Any exception ends here, and its text is shown in the toast.
                    Toast.makeText(context, "Problemas ao Importar DB. Detalhes: " + e.toString(), Toast.LENGTH_LONG).show();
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
}
