/*
 * Asks for confirmation and then deletes, one at a time, the clients whose CPF/CNPJ strings are in
 * the given list. It then tells ListaActivityClientes to refresh its list. The constructor ends by
 * assigning a new ClienteDAO built from contexto, and that DAO is the one used for deleting. The
 * dialog is not cancelable.
 */
package br.com.go.gold.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import br.android.gold.R;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.lista.ListaActivityClientes;

import java.util.ArrayList;

public class DialogExcluirCliente {
    private final AlertDialog.Builder	dialogoCliente;
    private final ListaActivityClientes atividade;
    private final Context contexto;
    private AlertDialog			alertDialog;
    /**
     * Held by reference, so entries the caller adds or removes before Sim is pressed are what the
     * loop deletes.
     */
    private final ArrayList<String> listaMarcados;
    private ClienteDAO dao;

    public DialogExcluirCliente(ListaActivityClientes atividade, Context contexto, ArrayList<String> listaMarcados, ClienteDAO dao) {
        this.atividade 			= atividade;
        this.dialogoCliente 	= new AlertDialog.Builder(atividade);
        this.contexto           = contexto;
        this.listaMarcados      = listaMarcados;
        this.dao                = dao;
        // This assignment replaces the DAO from the parameter above, so the instance passed in is
        // never used here.
        this.dao                = new ClienteDAO(contexto);
    }

    public void confirmaSaida() {
        this.dialogoCliente.setTitle("Excluir Cliente");

        this.dialogoCliente
                .setMessage("Deseja Excluir todos os Clientes selecionados?");
        this.dialogoCliente.setIcon(R.drawable.acao_duvida2);
        this.dialogoCliente.setCancelable(false);

        this.dialogoCliente.setPositiveButton("Sim",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Calls conectar before each removal. An empty list deletes nothing, and
                        // the screen still refreshes.
                        for(String CPFCNPJ : listaMarcados) {
                            dao.conectar();
                            dao.removerRegistro(CPFCNPJ);
                        }

                        // Runs after every removal, so the refreshed list no longer shows the
                        // deleted clients.
                        atividade.atualizaLista();
                    }
                });

        this.dialogoCliente.setNegativeButton("Não",
                new DialogInterface.OnClickListener() {
                    // Does nothing beyond the dialog's own dismissal, so nothing is deleted and
                    // the list is not refreshed.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        this.alertDialog = this.dialogoCliente.create();
        this.alertDialog.show();
    }
}
