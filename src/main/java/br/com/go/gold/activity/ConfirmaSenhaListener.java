package br.com.go.gold.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Listener do botão que confirma a senha antes de alterar o cliente.
 */
class ConfirmaSenhaListener implements OnClickListener{

	final ActivityCliente activity;
	final EditText edtSenha;
	final Dialog dialogSenha;
	
	/**
	 * Keeps the activity to update and finish, the password field to read, and the dialog to
	 * dismiss once the change is saved.
	 */
	ConfirmaSenhaListener(ActivityCliente activity, EditText edtSenha, Dialog dialogSenha) {
		this.activity = activity;
		this.edtSenha = edtSenha;
		this.dialogSenha = dialogSenha;
	}
	
	@Override
	public void onClick(View v) {
		// Empty text is checked first, so the user is asked to type a password.
		if(edtSenha.getText().toString().equals("")){
			Toast.makeText(activity.getApplicationContext(),"Informe a senha!", Toast.LENGTH_SHORT).show();
		}else if(!edtSenha.getText().toString().equals("")){
			Toast.makeText(activity.getApplicationContext(),"Senha Incorreta!", Toast.LENGTH_SHORT).show();
		}else{
			activity.alterarCliente();
			
			dialogSenha.dismiss();
			activity.finish();
		}

	}
}
