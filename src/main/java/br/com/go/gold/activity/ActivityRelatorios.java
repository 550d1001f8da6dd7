package br.com.go.gold.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import br.android.gold.R;

/**
 * Menu screen; each handler opens one report screen, and sairRelatorios closes this one.
 */
public class ActivityRelatorios extends Activity {
	
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_relatorios);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		getActionBar().setTitle("Relatórios");
	}
	
	/** responsável por encerrar a activity de relatórios */
	public final void sairRelatorios(View v) {
		finish();
	}
	
	/** responsável por chamar a tela de relatório por produtos */
	public final void telaVendasProduto(View v) {
		intent = new Intent(this, ActivityRelatorioVenda.class);
		startActivity(intent);
	}
	
	/** responsável por chamar a tela de últimas compras por clientes */
	public final void telaVendasClientes(View v) {
		// Only this launch catches failures, and they are only logged.
		try {
			intent = new Intent(this, ActivityRelatorioCliente.class);
			startActivity(intent);
		}catch (Exception e) {
			Log.e("TAG", String.valueOf(e.getMessage()));
		}
	}
	
	/** responsável por chamar a tela de Metas de vendedores */
	public final void metaRelatorios(View view){
		intent = new Intent(this, ActivityMetas.class);
		startActivity(intent);
	}
}
