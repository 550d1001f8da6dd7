package br.com.go.gold.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.util.Bluetooth;

import java.io.OutputStream;
import java.util.ArrayList;

public class ActivityImpressaoBluetooth extends Activity {

	private static final int REQUEST_ENABLE_BT = 0x1000; 
	public static final int REQUEST_CONNECT_BT = 0x2300; 
	private static BluetoothSocket mbtSocket;
	private static BluetoothAdapter mBluetoothAdapter;
	private static ArrayAdapter<String> mArrayAdapter;  
	private Button btnImprimir, btnCancelar;
	private ImageView img;
	private OutputStream btoutputstream;
	private BluetoothDevice dispositivoSel;
	private BluetoothSocket btsocket;
	private Bluetooth bluetooth;
	private TextView statusImp;
	private Spinner spBluetooth;
	private ArrayAdapter<String> arrayAdapter;
	private static ArrayAdapter<BluetoothDevice> btDevices;
    private String textoImpressao;
    
    private Activity atividade;

    private int posicao;
    byte FONT_TYPE;
 	
	ArrayList<String> listaDipositivos;
	 
    private boolean passaClick;
    
    @Override
    public void onBackPressed() {
        
        // Bluetooth is switched off on every way out of this screen, whether by Back or by
        // Cancelar.
        bluetooth.DesativaBluetooth();
        finish();
        
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_imprimir);
		
		//trava a orientação da tela na vertical
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//recupera os controles
		btnImprimir = (Button) this.findViewById(R.id.btn_imprimir);
        btnCancelar = (Button) this.findViewById(R.id.btn_Cancelar);
        statusImp = (TextView) findViewById(R.id.txtStatImp);
		spBluetooth = (Spinner) findViewById(R.id.spBluetoothGenerico);
        img = (ImageView) findViewById(R.id.imgImpressora);

		//seta a imagem para o padrão de desconectada
		if(img != null)
              img.setBackgroundResource(R.drawable.acao_fechar);  
          
		//recupera o texto para impressão passado por parâmetro
        textoImpressao = getIntent().getStringExtra("conteudo");
        
        atividade = this;
		
        //cria objeto para iniciar o bluetooth
        bluetooth = new Bluetooth(atividade);
        	bluetooth.AtivaBluetooth();
        
		//recupera a lista de impressoras vinculadas ao dispostivo    
        listaDipositivos = bluetooth.ListaDipositivos();
    	
    	arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, listaDipositivos);
    	arrayAdapter.notifyDataSetChanged();
        
    	//popula o spinner com as impressoras (append)
    	spBluetooth.setAdapter(arrayAdapter);     
        
        //add eventos de click
        spBluetooth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
             @Override
             public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 int i = 0;
                 // The spinner position is matched against the iteration order of
                 // getBondedDevices, so ListaDipositivos must list the devices in that same order
                 // or the wrong printer is picked.
                 for (BluetoothDevice device : bluetooth.getBondedDevices()) {
                 	dispositivoSel = device;
                 	
                 	if(i == position){
                 		//salva o dispositivo selecionado como padrão
                 		bluetooth.SetDipositivoPadrao(dispositivoSel.getName() + " - " + dispositivoSel.getAddress());
                 		bluetooth.ConectarDipositivo(dispositivoSel.getName());
                 		
                 		//Habilita o botão Imprimir quando selecionado um dipositivo.
                 		HabilitaBotao();
                 		// Return at the match so the remaining devices are not walked after a
                 		// connection is made.
                 		return;
                 	}
                 	
                 	i++;
                 }
             }

             @Override
             public void onNothingSelected(AdapterView<?> parent) {}
        });
        
        //Selecionado o dispositivo padrão configurado
        int pos = arrayAdapter.getPosition(bluetooth.GetDipositivoPadrao());
        if (pos != -1) {
        	spBluetooth.setSelection(pos);
        }
        
        btnImprimir.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		
        		bluetooth.AtivaBluetooth();
        		
        		// dispositivoSel stays null until onItemSelected has run for a position that
        		// matched a paired device.
        		if(dispositivoSel == null) {
        			Toast.makeText(getApplicationContext(), "Nenhum dispositivo não foi selecionado", Toast.LENGTH_SHORT).show();
        		} else {
        			// textoImpressao is null when the caller did not pass the "conteudo" extra,
        			// and it is handed to Imprimir as it is.
        			bluetooth.Imprimir(textoImpressao, dispositivoSel.getName());
        		}
        	}
        });
        
        btnCancelar.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		bluetooth.DesativaBluetooth();
        		finish();
        	}
        });
	}
	
	/********  HABILITA BOTÃO IMPRIMIR 
	 * Chamada após a seleção de um dipositivo.
	 ********/
	private void HabilitaBotao(){
		//recupera o botão imprimir da tela
		btnImprimir = (Button) this.findViewById(R.id.btn_imprimir);
        
		//Gera um texto span na cor desejada para colocar em evidencia o texto do botão imprimir
		//e posteriormente habilitá-lo.
		SpannableString texto = new SpannableString("Imprimir");
		// The white span marks the button as active. The refresh menu item sets it back to dark
		// grey and disables it.
		texto.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.branco)), 0, texto.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		btnImprimir.setText(texto);
		btnImprimir.setEnabled(true);
		
		//Coloca a imagem de impressora conectada
		img = (ImageView) findViewById(R.id.imgImpressora);
        img.setBackgroundResource(R.drawable.acao_printer);
        
        //mostra o dispositivo em que está conectado
        String stat = "Conectado a: " + dispositivoSel.getName();
        statusImp = (TextView) findViewById(R.id.txtStatImp);
        texto = new SpannableString(stat);
		texto.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.verdeEscuro)), 0, stat.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        statusImp.setText(texto);        

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Método para criar a estrutura do menu
	 * @param menu
	 * @return boolean
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item id 1 must match case 1 in onOptionsItemSelected.
		menu.add(0, 1, Menu.NONE, "Atualizar")
		.setIcon(R.drawable.acao_atualizar)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true; 
	}

	/**
	 * Método para dar ação aos items do menu
	 * @param item
	 * @return
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		// Refresh puts the screen back to its disconnected look and rebuilds the adapter from a
		// fresh device list.
		case 1:
			//limpa o textview, botão imprimir e imagem conforme tela inicial
	        statusImp = (TextView) findViewById(R.id.txtStatImp);
        	statusImp.setText("");
        	
        	btnImprimir = (Button) this.findViewById(R.id.btn_imprimir);
			Spannable texto = new SpannableString("Imprimir");
			// 8 is the length of "Imprimir", so the span covers the whole label.
			texto.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.cinzaEscuro)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			btnImprimir.setText(texto);
			btnImprimir.setEnabled(false);
			
			//Coloca a imagem de impressora desconectada
			img = (ImageView) findViewById(R.id.imgImpressora);
	        img.setBackgroundResource(R.drawable.acao_fechar);
	        
			//recupera a lista de impressoras vinculadas ao dispostivo    
	        listaDipositivos = bluetooth.ListaDipositivos();
	    	
	    	arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, listaDipositivos);
	        spBluetooth.setAdapter(arrayAdapter);
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
