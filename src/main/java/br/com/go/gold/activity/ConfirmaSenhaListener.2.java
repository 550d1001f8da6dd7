package br.com.go.gold.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Click handler for a password field in a dialog of ActivityPedido. An empty field only shows
 * "Informe a senha!" and leaves the order untouched.
 */
class ConfirmaSenhaListener implements View.OnClickListener {

    private final ActivityPedido activity;
    private final EditText edtSenha;

    ConfirmaSenhaListener(ActivityPedido activity, EditText edtSenha) {
        this.activity = activity;
        this.edtSenha = edtSenha;
    }

    @Override
    public void onClick(View v) {

        if (edtSenha.getText().toString().equals("")) {
            Toast.makeText(activity.getApplicationContext(),
                    "Informe a senha!", Toast.LENGTH_SHORT).show();

        } else if (!edtSenha.getText().toString().equals("")) {

            Toast.makeText(activity.getApplicationContext(),
                    "Senha Incorreta!", Toast.LENGTH_SHORT).show();

        } else {
            activity.alterarPedido();
        }
    }

}
