/*
 * Records a visit that ended without a sale for the client passed in the starting Intent under
 * "cliente". onCreate opens VisitaDAO and shows the client's last visit date in the title.
 * onResume opens VendedorDAO and loads seller record 1, and onPause closes it again. Choosing the
 * finish menu item builds a Visita from the seller, the client, the current date and time, the
 * last known location and the typed note. It hands that visit to ExportaVisitaTask only when
 * VerificarConexao reports a connection. The activity is also its own LocationListener.
 */
package br.com.go.gold.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.conexaoweb.ExportaVisitaTask;
import br.com.go.gold.dialog.DialogCliente;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.util.VerificarConexao;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;
import br.com.go.gold.visita.Visita;
import br.com.go.gold.visita.VisitaDAO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActivityVisita extends Activity implements LocationListener{
//	Var de vendedor
	private Vendedor vendedor;
	/**
	 * Set from the "cliente" Parcelable extra and may be null when the extra is absent; onCreate
	 * then skips the last-visit lookup, but the finish action still reads its CPF.
	 */
	private Cliente cliente;
	private VendedorDAO daoVendedor;
//	Lista de objeto visita que é enviarda ao servidor
	private ArrayList<Visita> listaMarcados;
//	Var para verificar a conexao
	private VerificarConexao con;

	/**
	 * Opened in onCreate and closed in onDestroy, so it spans the whole activity lifetime, unlike
	 * daoVendedor, which is reopened in each onResume.
	 */
	private VisitaDAO daoVisita;
	

//	var para localizacao
	double latitude, longitude;
	/**
	 * Kept in a field so onDestroy can remove the updates that buscaLocalizacao registered with
	 * this activity as listener.
	 */
	LocationManager locationManager;
	String provider;
	
//	var para toast
	Toast toast;
//	var do titulo que mostra a ultima data da visita 
	private TextView txtVisita;
	/**
	 * Whatever its view id, this field supplies the observation text saved on the visit.
	 */
	private TextView txtObs;
	String texto;
	
//	objeto visita
	private Visita visita;
//	objeto da visita passada
	private Visita ultVisita;
//	objeto para receber parcelable da classe cliente e recuperar o objeto
	private Intent intent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_visita);
		
		daoVisita = new VisitaDAO(this);
		daoVisita.conectar();
		
//		forçando que a activity fique em portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		

		
		txtObs=(TextView) findViewById(R.id.autoTxtCliente);
		txtVisita=(TextView) findViewById(R.id.txtVisita);
		
		intent = getIntent();
		cliente = intent.getParcelableExtra("cliente");
			
		if(cliente != null){
			// Fetches the latest stored visit for this company and CPF; the title is replaced only
			// when both the visit and its date are non-null, otherwise the layout's own text
			// stays.
			ultVisita = daoVisita.retornaUltimaVisita(Procedimentos.empresa, cliente.getCPF());
			if(ultVisita != null){
				if(ultVisita.getData() != null){
					texto = "Motivo da não venda " + " " + "||" + "   " + "Última visita:" + ultVisita.getData();
					txtVisita.setText(texto);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_tela_nao_venda, menu);
		return true;
	}
	/**
	 * Closes the VendedorDAO opened in onResume, so the connection is only held while the activity
	 * is in the foreground.
	 */
	protected void onPause() {
		daoVendedor.desconectar();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(locationManager != null){
			locationManager.removeUpdates(this);
		}
		daoVisita.desconectar();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
// VendedorDAO verifica o numero do vendedor cadastrado		
		daoVendedor = new VendedorDAO(this);
		daoVendedor.conectar();

		vendedor = new Vendedor();
		// Replaces the blank Vendedor made above with record 1 from the DAO; the finish action
		// takes company and seller number from it.
		vendedor = (Vendedor) daoVendedor.retornaVendedor(1);
		
		con = new VerificarConexao(this);
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case R.id.menu_finalizar:
			// A new Visita is built on every tap, with pedido 0, and it is fully filled before the
			// connection check.
			visita = new Visita();
			visita.setEmpresa(vendedor.getEmpresa());
			visita.setVendedor(vendedor.getNumero());
			visita.setCliente(cliente.getCPF());
			visita.setPedido(0);
			buscaHora(visita);
			buscaLocalizacao(visita);
			visita.setObs(txtObs.getText().toString());
			visita.getLatitude();

			// Without a connection only a toast is shown and the handler returns; nothing is
			// exported or stored by this method.
			if(con.verificaConexao()){
 			// The export task takes a list, so the single visit is wrapped in a new one-element
 			// list.
 			listaMarcados = new ArrayList<Visita>();
			listaMarcados.add(visita);

			new ExportaVisitaTask(this, listaMarcados).execute();
			
			} else {
				Toast.makeText(this, "Sem conexão com a internet", Toast.LENGTH_SHORT).show();
				return true;
			}
			
			// Shown as soon as execute returns; this method does not wait on any result from the
			// task.
			toast = Toast.makeText(ActivityVisita.this, "Dados gravados com sucesso!", Toast.LENGTH_LONG);
			toast.show();
			
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
//	No click de finalizar a visita, o objeto visitas não deve ser nuulo
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onLocationChanged(Location location) {
		// Writes the fix into the visita field as strings via String.valueOf, e.g. -23.5 becomes
		// "-23.5"; later updates from requestLocationUpdates also land on that same field.
		latitude = location.getLatitude();
		  longitude = location.getLongitude();

		  visita.setLatitude(String.valueOf(latitude));
		  visita.setLongitude(String.valueOf(longitude));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so leaving the screen is left to the confirmation
		// dialog.
		DialogCliente dlgcliente = new DialogCliente(this);
		
		dlgcliente.confirmaSaida();

	}

	
	
	/**
	 * Formats one moment twice so date and time on the visit agree: date as dd/MM/yyyy and time as
	 * 24-hour HH:mm:ss in the default time zone, e.g. 9:05:03 pm becomes "21:05:03".
	 */
	private void buscaHora(Visita visita) {
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfHora = new SimpleDateFormat("HH:mm:ss");
		
		Date agora = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(agora);
		Date data_atual = cal.getTime();
		String data_completa = sdfDate.format(data_atual);
		String hora_atual = sdfHora.format(data_atual);
		
		Log.i("data_completa",data_completa);
		visita.setData(data_completa);
		Log.i("data_atual",data_atual.toString());
		Log.i("hora_atual",hora_atual);
		visita.setHora(hora_atual);
	}
	
	private void buscaLocalizacao(Visita visita) {

		// Any exception here, such as a missing location permission, is caught and dropped, so the
		// finish action carries on without coordinates.
		try{
			  locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			     Criteria criteria = new Criteria();
			      
			     // Empty Criteria sets no requirements, and passing false lets getBestProvider
			     // return a provider even if it is disabled.
			     provider = locationManager.getBestProvider(criteria, false);

			     if(provider!=null && !provider.equals(""))
			     {

			    	 locationManager.getLastKnownLocation(provider);

			           // Registers this activity for updates with a 5000 ms minimum interval and 1
			           // m minimum distance; they keep arriving until onDestroy removes them.
			           locationManager.requestLocationUpdates(provider, 5000, 1, this);

			           // Only the cached last known fix is used for this visit; when it is null
			           // the user gets a toast and the coordinates are left untouched.
			           Location loc = locationManager.getLastKnownLocation(provider);

			            if(loc!= null)

			            {

			                 onLocationChanged(loc);

			            }

			            else{

			                 Toast.makeText(getBaseContext(), "Não foi possivel buscar a localização", Toast.LENGTH_SHORT).show();

			            }

			     }else{

			           Toast.makeText(getBaseContext(), "Nenhum serviço de localização disponivel", Toast.LENGTH_SHORT).show();

			            }
		}catch(Exception e){
			
		}
	}
	   

}
