/*
 * Closes the dialog passed to the constructor when the view this listener is attached to is
 * clicked.
 */
package br.com.go.gold.activity;

import android.app.Dialog;
import android.view.View;

class FecharDialogListener implements View.OnClickListener{

    private final ActivityPedido activity;
    private final Dialog dialogSenha;

    FecharDialogListener(ActivityPedido activity, Dialog dialog) {
        this.activity = activity;
        dialogSenha = dialog;
    }

    @Override
    public void onClick(View view) {

        // The clicked view is ignored, so every view given this listener closes the same dialog.
        dialogSenha.dismiss();
    }
}
