package br.com.go.gold.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import br.com.go.gold.util.Procedimentos;

/**
 * Listener do botão que confirma a senha antes de alterar o cliente (ActivityCliente) ou o
 * pedido (ActivityPedido). A senha digitada é comparada com a "senha" de Configuracao_ da
 * empresa; um campo vazio só mostra "Informe a senha!".
 */
class ConfirmaSenhaListener implements OnClickListener{

	final ActivityCliente activity;
	final EditText edtSenha;
	final Dialog dialogSenha;
	private final ActivityPedido activityPedido;
	
	/**
	 * Keeps the activity to update and finish, the password field to read, and the dialog to
	 * dismiss once the change is saved.
	 */
	ConfirmaSenhaListener(ActivityCliente activity, EditText edtSenha, Dialog dialogSenha) {
		this.activity = activity;
		this.edtSenha = edtSenha;
		this.dialogSenha = dialogSenha;
		this.activityPedido = null;
	}

	/**
	 * Variante do ActivityPedido: sem Dialog; o FecharDialogListener fecha o diálogo.
	 */
	ConfirmaSenhaListener(ActivityPedido activity, EditText edtSenha) {
		this.activityPedido = activity;
		this.edtSenha = edtSenha;
		this.activity = null;
		this.dialogSenha = null;
	}
	
	@Override
	public void onClick(View v) {
		Activity tela = activity != null ? activity : activityPedido;
		int empresa = activity != null ? Procedimentos.empresa : Procedimentos.empresaPedido;
		String senha = tela.getSharedPreferences("Configuracao_" + empresa, 0).getString("senha", "");
		// Empty text is checked first, so the user is asked to type a password.
		if(edtSenha.getText().toString().equals("")){
			Toast.makeText(tela.getApplicationContext(),"Informe a senha!", Toast.LENGTH_SHORT).show();
		}else if(!edtSenha.getText().toString().equals(senha)){
			Toast.makeText(tela.getApplicationContext(),"Senha Incorreta!", Toast.LENGTH_SHORT).show();
		}else if (activity != null) {
			activity.alterarCliente();
			
			dialogSenha.dismiss();
			activity.finish();
		} else {
			activityPedido.alterarPedido();
		}

	}
}
