/*
 * Shows an information alert with a fixed title and icon, the given message, and a single OK
 * button that only closes it.
 */
package br.com.go.gold.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import br.android.gold.R;

public class DialogNotificacao {
	private final AlertDialog.Builder dialogNotificacao;
	private final Context context;
	private AlertDialog alertDialog;
	private final String notificacao;
	private final boolean cancelavel;
	
	public DialogNotificacao (Context cont, String noti, boolean canc) {
		this.context = cont;
		this.dialogNotificacao = new AlertDialog.Builder(cont);
		this.notificacao = noti;
		this.cancelavel = canc;
	}
	
	/**
	 * Configura e exibe ao usuário o Dialog com a
	 * notificação informada.
	 */
	public void showDialog() {
		try {
			dialogNotificacao.setTitle(R.string.informacao);
			dialogNotificacao.setMessage(this.notificacao);
			dialogNotificacao.setIcon(R.drawable.acao_informacao);
			// When cancelavel is false, Back and outside touches do not close the alert, so OK is
			// the only way out.
			dialogNotificacao.setCancelable(this.cancelavel);
			dialogNotificacao.setPositiveButton("OK", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			// Each call builds a new alert from the same builder and shows it.
			dialogNotificacao.create().show();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
