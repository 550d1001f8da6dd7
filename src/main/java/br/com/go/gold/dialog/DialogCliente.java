/*
 * Asks before leaving a screen, warning that unsaved data will be lost. Sim finishes the host
 * activity and Não only closes the dialog. Back cannot dismiss it, because it is not cancelable.
 */
package br.com.go.gold.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import br.android.gold.R;

public class DialogCliente {
	private final AlertDialog.Builder	dialogoCliente;
	private final Activity atividade;
	private AlertDialog			alertDialog;

	public DialogCliente(Activity pAtividade) {
		this.atividade 			= pAtividade;
		this.dialogoCliente 	= new AlertDialog.Builder(pAtividade);
	}
	
	public void confirmaSaida() {
		this.dialogoCliente.setTitle(R.string.app_name);

		this.dialogoCliente
				.setMessage("Todos os dados não gravados serão perdidos, deseja continuar?");
		this.dialogoCliente.setIcon(R.drawable.acao_duvida2);
		this.dialogoCliente.setCancelable(false);

		this.dialogoCliente.setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Finishes the activity first, then cancels the dialog, so Sim both leaves
						// the screen and closes the prompt.
						DialogCliente.this.atividade.finish();
						dialog.cancel();
					}
				});

		this.dialogoCliente.setNegativeButton("Não",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Não keeps the user on the current screen with its data intact.
						dialog.cancel();
					}
				});
		
		this.alertDialog = this.dialogoCliente.create();
		this.alertDialog.show();
	}
}
