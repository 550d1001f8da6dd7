/*
 * Wraps the default Bluetooth adapter to find devices, connect to them and print text over an
 * RFCOMM socket. AtivaBluetooth asks to enable the radio, registers mReceiver and starts
 * discovery, and the receiver fills the devices list. ListaDipositivos adds bonded devices to the
 * same list and returns "name - address" labels, which ConectarDipositivo matches against.
 * Imprimir opens its own socket through InitPrinter, sends the text in chunks and closes the
 * socket, and the default printer name is kept in shared preferences.
 */
package br.com.go.gold.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class Bluetooth {	

    /**
     * The adapter is static, so every instance shares it and each constructor call reassigns it.
     */
    private static BluetoothAdapter bluetoothAdapter;
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    private boolean conectando;
    Activity activity;
    /**
     * Holds the names seen during discovery, without duplicates.
     */
    private ArrayList<String> dipositivos = new ArrayList<String>();
    /**
     * Holds devices from discovery and from ListaDipositivos; ConectarDipositivo searches only
     * this list.
     */
    private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    
    
    BluetoothSocket socket;
    BluetoothDevice bluetoothDevice;

    OutputStream outputStream;
    InputStream inputStream;
    Thread workerThread;

    byte[] readBuffer;
    int readBufferPosition;
    
    volatile boolean stopWorker;
    Button mainBtn;
    byte FONT_TYPE;
    
    /**
     * This request code is sent with the enable request, so the activity can recognise the result
     * in onActivityResult.
     */
    public final int REQUEST_CODE = 70;
    
    
    public Bluetooth(Activity _activity) {
        this.activity = _activity;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();  
        // Only from Build.VERSION_CODES.S onward are the scan and connect permissions passed to
        // Dispositivo.validate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        	String[] permissoes = {Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT};
        	Dispositivo.validate(activity, 0, permissoes);
        }
    }
    
    /**
     * Ativa o bluetooth do dispositivo e procura dispositivos próximos.
     */
    public void AtivaBluetooth(){
    	
    	// Only the name list is reset here; devices keeps entries from earlier scans.
    	dipositivos = new ArrayList<String>();
    	
    	if (!bluetoothAdapter.isEnabled())
    	{
    		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    		// This only asks the user to enable Bluetooth; the answer reaches the activity later
    		// with REQUEST_CODE, and the method carries on without waiting.
    		activity.startActivityForResult(enableBtIntent, REQUEST_CODE);    		
       	}
    	
    	// Verifica se o dispositivo está procurando outros dispositovos
        if(bluetoothAdapter.isDiscovering()){
            // Se sim, cancela a procura
            bluetoothAdapter.cancelDiscovery();
        }
    	
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
    	filter.addAction(BluetoothDevice.ACTION_FOUND);
    	filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registra o BroadcastReceiver
    	activity.registerReceiver(mReceiver, filter); 

        // Discovery runs asynchronously; found devices arrive through mReceiver as ACTION_FOUND
        // broadcasts.
        bluetoothAdapter.startDiscovery();
    }
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Quando encontrar um dispositivo
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                     
                    // Pega o objeto BluetoothDevice da Intent
                	BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        
                    // Guarda o nome e o dispositivo encontrados
                    if(!dipositivos.contains(device.getName())){
                    	dipositivos.add(device.getName());
                        Log.i("LOG", "Device found: " + device.getName() + "; MAC " + device.getAddress());
                    }
                    
                    // Names and device objects are deduplicated separately, so two devices with
                    // the same name both land in devices, but only one name is kept.
                    if(!devices.contains(device)){
                        devices.add(device);
                        Log.i("LOG", "Device found: " + device.getName() + "; MAC " + device.getAddress());
                    }
                     
                }                     
                else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)){
                    Log.d("LOG", "Started discovery");
                }
                else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
                    Log.d("LOG", "Finished discovery");
                }
                 
            }
        };
        
    public void ConectarDipositivo(String MacDevice){
    	

        // O adaptador deve cancelar a procura por novos dispositivos,
        // pois a procura diminui muito a velocidade da conexão
        bluetoothAdapter.cancelDiscovery();
 
        // Procura o dispositivo pelo texto "nome - MAC"
    	for(BluetoothDevice b : devices){
            // The label must equal the "name - address" text that ListaDipositivos builds, and
            // every device whose label matches is tried.
            if((b.getName()+" - "+b.getAddress()).equals(MacDevice)){
                try
                {
                	 // Aqui inicia a conexão com o dispositivo
                	socket = b.createRfcommSocketToServiceRecord(MY_UUID);
                    if(!socket.isConnected()) {
                        // connect blocks until the link is up or fails; on failure the socket is
                        // closed and the exception is rethrown to the log below.
                        try { socket.connect(); } catch (IOException ce) { socket.close(); throw ce; }
                    }
                                         
                }
                catch(IOException e)
                {
                    Log.e("Erro", String.valueOf(e.getMessage()));
                }
            }
        }                                         
    }
    
    /**
     * Turns the adapter off when it is enabled, and unregisters mReceiver.
     */
    public void DesativaBluetooth(){
        if(bluetoothAdapter.isEnabled()){
        	bluetoothAdapter.disable();
        }
        // unregisterReceiver throws IllegalArgumentException when mReceiver is not registered, so
        // this call must follow AtivaBluetooth.
        activity.unregisterReceiver(mReceiver);
    }
    
    public boolean BluetoothAtivo(){
    	return bluetoothAdapter.isEnabled();
    }
    
    public Set<BluetoothDevice> getBondedDevices(){
    	return bluetoothAdapter.getBondedDevices();
    }
    
    public ArrayList<String> ListaDipositivos(){
    
    	Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
    	ArrayList<String> devices = new ArrayList<String>();
    	
    	if(pairedDevices.size() > 0)
    	{
    		for(BluetoothDevice device : pairedDevices)
    		{
    			if(!devices.contains(device.getName()+" - "+device.getAddress())){
    				devices.add(device.getName()+" - "+device.getAddress());
    			}
    			// Bonded devices are also added to the field, so ConectarDipositivo can find them
    			// without a discovery run.
    			if(!this.devices.contains(device)){
                    this.devices.add(device);
                }
    		}
    	}
    	
    	return devices;
    }
    
    
    
    private void InitPrinter(String device){
    	try
    	{			
    		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
    		if(pairedDevices.size() > 0)
    		{
    			for(BluetoothDevice pairedDevice : pairedDevices)
    			{
    				// Seleciona o dispositivo
    				if(pairedDevice.getName().equals(device)) 
    				{
    					bluetoothDevice = pairedDevice;
    					break;
    				}
    			}
		        UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); //Standard SerialPortService ID
		        // Reflection calls BluetoothDevice.createRfcommSocket with channel 1, which opens
		        // the socket on a fixed channel rather than one looked up by UUID.
		        socket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(bluetoothDevice,1);
		        bluetoothAdapter.cancelDiscovery();
		        try { socket.connect(); } catch (IOException ce) { socket.close(); throw ce; }
		        // Imprimir writes to these streams, and they stay open until Imprimir closes them.
		        outputStream = socket.getOutputStream();
		        inputStream = socket.getInputStream();
		    }
			else
			    Toast.makeText(activity, "Nenhum dispositivo conectado", 1).show();    
    	}
    	catch (Exception e)
    	{
    		// Any exception in this block is reported only as a toast, so the caller cannot tell
    		// whether the streams were set.
    		Toast.makeText(activity, "Falha ao realizar a impressão", 1).show();
    	}	    
    }
	       
	public void Imprimir(String texto, String connectedDevice)
	{	  
	  try {
		  // The method waits one second before connecting; an InterruptedException from this or a
		  // later sleep is caught at the end.
		  Thread.sleep(1000);
		  InitPrinter(connectedDevice);
	      try 
	      {
	          outputStream.write(new byte[]{(byte)27, (byte)33, (byte)FONT_TYPE});	
	          // Envia o texto em blocos de 688 caracteres
		  int firLet = 0;
	              int qtdChrs = 688;	
	              // fim is the leftover length and aux is the number of full 688-character blocks;
	              // for 1500 characters, fim = 1500 % 688 = 124 and aux = (1500 - 124) / 688 = 2,
	              // so characters 0-688 and 688-1376 are sent with a 500 ms pause after each, then
	              // 1376-1500.
	              int fim = texto.length() % 688;
	              int aux = (texto.length() - fim) / 688;

	              for(int i=0; i<aux; i++){
	            	  outputStream.write(texto.substring(firLet, (firLet+qtdChrs)).getBytes());
	                  Thread.sleep(500);
	                  firLet += 688;
	              }
	              
	              // This is skipped when the length is an exact multiple of 688, because the loop
	              // has already sent everything.
	              if(fim>0){
	            	  outputStream.write(texto.substring(firLet, fim+firLet).getBytes());
	              }
	          outputStream.write((byte)0x0D);
	          outputStream.write((byte)0x0D);            
	          outputStream.flush();
	          // The stream and socket are closed after every print, so each call reconnects
	          // through InitPrinter.
	          outputStream.close();
	          socket.close();
	      } 
	      catch (Exception e)
	      {
	    	  Toast.makeText(activity, "Não foi possível realizar a impressão", 1).show();
	    	  try { if (outputStream != null) outputStream.close(); } catch (IOException ce) { }
	      }
	  } catch (InterruptedException e) {
		  e.printStackTrace();
		  }
	}
	
	public void SetDipositivoPadrao(String device){

    	// The value is stored in a preferences file and under a key, both named ImpPadrao; commit
    	// writes synchronously before returning.
    	SharedPreferences.Editor prefs = activity.getSharedPreferences("ImpPadrao", 0).edit();
    	prefs.putString("ImpPadrao", device);
   		prefs.commit();
	}
	
	public String GetDipositivoPadrao(){

    	SharedPreferences prefs = activity.getSharedPreferences("ImpPadrao", 0);
   		// Returns an empty string when no default has been saved.
   		return prefs.getString("ImpPadrao", "");
	}

}
