/*
 * Warns that no network is enabled and offers to open the device's network operator settings
 * screen. Each call to chamarConfiguracoes builds and shows a new dialog, which is cancelable.
 * Configurações closes it before launching the settings activity, and Cancelar only closes it.
 */
package br.com.go.gold.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import br.android.gold.R;

public class DialogConfiguracoes {
    private final Context mContext;
    private AlertDialog alertDialog;
    private AlertDialog.Builder dialogoConfiguracoes;

    public DialogConfiguracoes(Context context){
        this.mContext = context;
    }

    public void chamarConfiguracoes() {
        // A new builder on every call, so a second call does not carry over the earlier title,
        // message or listeners.
        dialogoConfiguracoes = new AlertDialog.Builder(mContext);
        dialogoConfiguracoes.setTitle("Configurações de Rede");
        dialogoConfiguracoes.setMessage("Nenhuma rede habilitada. Você deseja ir para o menu de configurações?");
        dialogoConfiguracoes.setIcon(R.drawable.acao_duvida2);

        dialogoConfiguracoes.setPositiveButton("Configurações", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Settings.ACTION_NETWORK_OPERATOR_SETTINGS opens the system screen for choosing a
                // mobile network operator.
                Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                // Launched from the stored context, after this dialog has been dismissed.
                mContext.startActivity(intent);
            }
        });

        dialogoConfiguracoes.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog = dialogoConfiguracoes.create();
        alertDialog.show();
    }
}
