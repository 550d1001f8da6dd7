package br.com.go.gold.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.util.Log;

import br.android.gold.R;

/**
 * classe do sistema para verificar se o dispositivo está conectado à
 * Internet. Acesso ao WI-FI e/ou rede móvel 3G.
 *  
 */
public final class VerificarConexao {
	private final Context contexto;
	// constantes que identificam se o dispositivo está conectado à Internet
	private final int conectado3G = 1;
	private final int conectadoWIFI = 2;
	private final int NULL = 0;
	private static ConnectivityManager cm;
	private static String TAG;
	private AlertDialog dialog;

	/**
	 * contrutor: salva o contexto da aplicação, inicia componentes
	 * relacionados à caixa de dialógo
	 * 
	 * @param contexto
	 */
	public VerificarConexao(Context contexto) {
		this.contexto = contexto;
		dialog = new ProgressDialog(contexto);
	}

	/**
	 * métodp utilizado para verificar se o dispositivo possui uma conecção de
	 * dados ativa. Acesso ao WI-FI e/ou rede móvel 3G.
	 * 
	 * //2 = conecção wifi, 1 = conecção 3G, 0 = Não conectado
	 */
	public int Conectado() {
		try {
			// instanicando ConnectivityManager
			cm = (ConnectivityManager) contexto
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// 0 = getNetworkInfo (dados móveis 3G)
			if (cm.getNetworkInfo(0) != null && cm.getNetworkInfo(0).isConnected()) {
				Log.d(TAG, "Status de conexão 3G: "
						+ cm.getNetworkInfo(0).isConnected());

				return conectado3G; // retorna o código resultante
			}
			// 1 = Wi-Fi
			else if (cm.getNetworkInfo(1).isConnected()) {
				Log.d(TAG, "Status de conexão Wifi: "
						+ cm.getNetworkInfo(1).isConnected());

				return conectadoWIFI; // retorna o código resultante
			}
			Log.e(TAG, "Status de conexão Wifi: "
					+ cm.getNetworkInfo(1).isConnected());
			Log.e(TAG, "Status de conexão 3G: "
					+ cm.getNetworkInfo(0).isConnected());

		} catch (Exception e) {
			// Showing this alert needs a context that can host a dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
			builder.setTitle("PROBLEMAS");
			builder.setMessage(e.toString());
			builder.setIcon(R.drawable.acao_atencao2);
			builder.setPositiveButton("Confirmar",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface di, int whichButton) {
							VerificarConexao.this.dialog.dismiss();
						}
					});
			// The button listener reads this field when clicked, so reassigning it here is what
			// makes the button dismiss this alert.
			dialog = builder.create();
			dialog.show();
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
		// se não conectado
		return NULL;
	}
	


	
	/**
	 * Looks at the active network of any type and shows no dialog. It is true only when that
	 * network exists, is available and is connected.
	 */
	public boolean verificaConexao() {
	        boolean conectado;
	        ConnectivityManager conectivtyManager = (ConnectivityManager) contexto
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (conectivtyManager.getActiveNetworkInfo() != null
	                && conectivtyManager.getActiveNetworkInfo().isAvailable()
	                && conectivtyManager.getActiveNetworkInfo().isConnected()) {

	            conectado = true;
	        } else 
	            conectado = false;

	        return conectado;
	 }
}
