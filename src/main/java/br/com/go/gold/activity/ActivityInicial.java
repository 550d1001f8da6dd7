/*
 * Shows a splash layout in portrait, then after a two-second Handler delay opens ActivityDashboard
 * and finishes itself.
 */
package br.com.go.gold.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import br.android.gold.R;

public class ActivityInicial extends Activity implements Runnable {
	
	/**
	 * Milliseconds, as postDelayed expects: 2000 means two seconds.
	 */
	private final int DELAY = 2000;
	
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getActionBar().hide();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_apresentacao);
		
		//trava a orientação da tela na vertical
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		handler = new Handler();
		handler.postDelayed(this, DELAY);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending run so a splash closed early does not still open the dashboard.
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	@Override
	public void run() {
		Intent intent = new Intent(getApplicationContext(), ActivityDashboard.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the dashboard does not
		// return here.
		finish();
	}
}
