/*
 * Asks a Yes/No question with the given message. Yes stops the timer passed in and then calls
 * listener.onOk, while No only closes the dialog. Back cannot dismiss the dialog, so the user must
 * choose one of the two.
 */
package br.com.go.gold.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import br.android.gold.R;
import br.com.go.gold.interfaces.DialogListerner;

import java.util.Timer;

public class DialogOpcao {
	private final AlertDialog.Builder dialogoOpcao;
	private final Activity atividade;
	private AlertDialog alertDialog;
	private final Timer timer;

	private final DialogListerner listener;
	
	public DialogOpcao(Activity atividade, Timer timer, DialogListerner listener) {
		this.atividade = atividade;
		this.timer = timer;
		this.dialogoOpcao = new AlertDialog.Builder(atividade);
		this.listener = listener;
	}
	
	/**
	 * Método que recebe como parâmetro uma mensagem a 
	 * ser exibida, configura e exibe o Dialog
	 * ao usuário.
	 * 
	 * @param msg
	 */
	public void confirmaSaida(String msg) {
		dialogoOpcao.setTitle(R.string.app_name);
		dialogoOpcao.setMessage(msg);
		dialogoOpcao.setIcon(R.drawable.acao_duvida2);
		dialogoOpcao.setCancelable(false);
		dialogoOpcao.setPositiveButton("Sim", 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The timer is cancelled before onOk runs, so its pending tasks are dropped
				// whatever onOk does; a cancelled Timer also refuses new tasks.
				timer.cancel();
				listener.onOk();
				dialog.cancel();
			}
		});
		dialogoOpcao.setNegativeButton("Não", 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		// Cria e exibe o AlertDialog
		alertDialog = dialogoOpcao.create();
		alertDialog.show();
	}

}
