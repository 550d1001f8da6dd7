/*
 * Click handler that only dismisses the password dialog it was given; onClick never uses the
 * stored ActivityCliente.
 */
package br.com.go.gold.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Listener do botão que cancela o dialog de senha.
 */

class CancelaSenhaListener implements OnClickListener{
	
	final ActivityCliente activity;
	final Dialog dialogSenha;

	CancelaSenhaListener(ActivityCliente activity, Dialog dialogSenha) {
		this.activity = activity;
		this.dialogSenha = dialogSenha;
	}

	@Override
	public void onClick(View v) {
		dialogSenha.dismiss();
	}

}
