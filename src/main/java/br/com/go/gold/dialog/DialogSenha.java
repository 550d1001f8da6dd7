/*
 * Guards the current activity behind a password dialog for the given company. Confirm compares the
 * typed text with the senha entry in the company's Configuracao_ preferences and closes the dialog
 * only on an exact match. Cancel closes the dialog and finishes the activity. Back and outside
 * touches are disabled, so one of the two buttons must end it.
 */
package br.com.go.gold.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.android.gold.R;

public class DialogSenha {
	
	private final Dialog dialog;
	private final Activity act;
	private final int empresa;

	public DialogSenha(Activity atividade, int empresaCodigo) {
		this.act = atividade;
		this.dialog = new Dialog(atividade);	
		this.empresa = empresaCodigo;
	}

	public void showDialog() {
		try {
			dialog.setContentView(R.layout.dialog_senha);
			dialog.setTitle("Senha de Acesso");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			Button btnConfirmar = (Button) dialog.findViewById(R.id.btn_Confirmar);
			Button btnCancelar= (Button) dialog.findViewById(R.id.btn_Cancelar);
			final EditText edtSenha = (EditText) dialog.findViewById(R.id.edtSenha);
			

			btnCancelar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// Finishing the activity after the dismiss leaves no way to use it without the
					// password.
					act.finish();
				}
			});

			btnConfirmar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					
					String senha = "";
					String digitado = "";
					
					SharedPreferences setiConfiguracao;

                    setiConfiguracao = act
                            .getSharedPreferences(
                                    "Configuracao_"
                                            + empresa, 0);
                    // The stored password is read on each press, so a change in the preferences
                    // takes effect without reopening the dialog.
                    senha = (setiConfiguracao
                            .getString(
                                    "senha",
                                    ""));

                    digitado = edtSenha.getText().toString();


                    // Whole-string, case-sensitive comparison; on a mismatch the dialog stays open
                    // for another try.
                    if (senha.equals(digitado)){
                        dialog.dismiss();
                    } else { 
                        Toast.makeText(act, "Senha Incorreta!", Toast.LENGTH_SHORT).show();
                    }

				}
			});
			
			// Exibe o Dialog
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
