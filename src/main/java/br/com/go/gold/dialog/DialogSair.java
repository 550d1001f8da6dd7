/*
 * Builds and shows a modal yes/no exit confirmation for the given activity, stopping the given
 * Timer before the activity is finished.
 */
package br.com.go.gold.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import br.android.gold.R;

import java.util.Timer;

/**
 * Confirma a saída do Dashboard. Sim cancela o timer da sincronização de mensagens e fecha a
 * tela; Não apenas fecha o diálogo.
 */
public class DialogSair {
	private final AlertDialog.Builder	dialogoSair;
	private final Activity atividade;
	private final Timer timer;
	private AlertDialog			alertDialog;

	public DialogSair(Activity pAtividade, Timer pTimer) {
		this.atividade 			= pAtividade;
		this.timer 				= pTimer;
		this.dialogoSair 		= new AlertDialog.Builder(pAtividade);
	}

	public void confirmaSaida() {
		this.dialogoSair.setTitle(R.string.app_name);
		this.dialogoSair.setMessage("Deseja realmente sair?");
		this.dialogoSair.setIcon(R.drawable.acao_duvida2);
		// The back key and taps outside cannot dismiss it, so the user has to choose one of the
		// two buttons.
		this.dialogoSair.setCancelable(false);

		this.dialogoSair.setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The timer is cancelled before finish so no further scheduled task starts
						// once the activity is closing.
						DialogSair.this.timer.cancel();
						DialogSair.this.atividade.finish();
					}
				});

		this.dialogoSair.setNegativeButton("Não",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		// Each call reconfigures the same builder and creates a new dialog, replacing the previous
		// reference.
		this.alertDialog = this.dialogoSair.create();
		this.alertDialog.show();
	}
}
