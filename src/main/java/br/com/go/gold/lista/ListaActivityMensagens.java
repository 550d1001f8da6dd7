/*
 * Shows the messages of the seller stored as record 1, refreshing them from the local database on
 * a 30-second timer and whenever the search is cleared. Tapping a message opens a dialog that
 * marks it read or unread. The MensagemLida AsyncTask sends the new status to the seller's SOAP
 * endpoint, writes it locally on an "OK" reply and then reloads the list. The timer task, queued
 * handler posts and DAO are released in onPause and rebuilt in onResume; the Timer is cancelled in
 * onDestroy. On finish, the last tapped message is returned to the caller.
 */
package br.com.go.gold.lista;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.adapter.MensagemAdapter;
import br.com.go.gold.mensagem.Mensagem;
import br.com.go.gold.mensagem.MensagemDAO;
import br.com.go.gold.util.FormataSearch;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.util.VerificarConexao;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ListaActivityMensagens extends ListActivity implements SearchView.OnQueryTextListener{
	
	private Intent data;
	private SearchView searchView;
	private VerificarConexao con;
	private MensagemAdapter adapter;
	private ArrayList<Mensagem> listaMensagens;
	private MensagemDAO dao;
	private AlertDialog alertDialog;
	private Mensagem mensagem;
	/**
	 * Created on the main thread, so Timer callbacks, which run on the Timer's own thread, post
	 * the reload through it back to the UI thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * One Timer is reused across pause and resume; after onDestroy cancels it, it can no longer
	 * schedule tasks.
	 */
	private final Timer timerAtual = new Timer();
	private TimerTask task;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_clientes);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getActionBar().setTitle("Mensagens");
		
		dao = new MensagemDAO(this);
		dao.conectar();
		listaMensagens = new ArrayList<Mensagem>();
		
		// The first scheduled reload happens 30 s after creation.
		ativaTimer();
		
		Vendedor v = new Vendedor();
		VendedorDAO vDao = new VendedorDAO(this);
		vDao.conectar();
		v = (Vendedor) vDao.retornaVendedor(1);
		vDao.desconectar();
		
		listaMensagens = (ArrayList<Mensagem>) dao.retornaMensagem(Integer.valueOf(v.getEmpresa()), v.getUsuario(),  "MSG_DATA",  false);
		adapter = new MensagemAdapter(this, listaMensagens);
		setListAdapter(adapter);
		// mensagem stays null until a row is tapped, so finish returns no result otherwise.
		mensagem = null;
		
	}

	// Recarrega a lista a cada 30 segundos na thread principal
	public void ativaTimer() {
		task = new TimerTask()
		{
			@Override
			public void run() {
				handler.post(new Runnable(){
					public void run(){
						recarregaLista();
					}
				});
			}
		};
		// Both the initial delay and the period are 30 000 ms.
		timerAtual.schedule(task,30*1000, 30*1000);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		searchView = new SearchView(this);
		searchView.setQueryHint("Remetente");
		searchView.setOnQueryTextListener(this);
		new FormataSearch(this, searchView);
		MenuItem itemPesquisa = menu.add("Pesquisar");
		itemPesquisa.setIcon(R.drawable.acao_pesquisar);
		itemPesquisa.setActionView(searchView);
		itemPesquisa.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("").setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		data = new Intent();
		mensagem = new Mensagem();
		mensagem = (Mensagem) adapter.getItem(position);
		ArrayList<String> listaZerados = new ArrayList<String>();
		// data becomes the launching intent, which finish fills with the tapped message and
		// returns.
		data = getIntent();
		listaZerados = data.getStringArrayListExtra("listaMensagens");
		// The dialog buttons read this field, so it must be set before the dialog is shown.
		con = new VerificarConexao(this);
		
		if (con.verificaConexao()) {
			alertDialog = (AlertDialog) createDialog(mensagem);
			alertDialog.show();
		}else{
			Toast.makeText(this, "Sem conexão com a internet", Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public boolean onQueryTextChange(String str) {
		try {
			// Searching starts at three characters. One or two characters leave the list unchanged
			// ("ab" does nothing), and an empty query reloads the full list.
			if (str.length() > 2) {
				str = Procedimentos.cortaString(str, 0);
				ArrayList<Mensagem> listaPesquisa = new ArrayList<Mensagem>();
				listaPesquisa = (ArrayList<Mensagem>) dao.pesquisaRegistros(str);
				// With no hits, the current list stays visible.
				if (listaPesquisa.size() != 0) {
					adapter = new MensagemAdapter(this, listaPesquisa);
					setListAdapter(adapter);
				}
			} else if (str.length() == 0) {
				recarregaLista();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public boolean onQueryTextSubmit(String arg0) {
		return false;
	}
	
	public Dialog createDialog(final Mensagem mensagem) {
		Vendedor v = new Vendedor();
		VendedorDAO vDao = new VendedorDAO(this);
		vDao.conectar();
		// Looks up the sender's seller record by username so the title can show the sender's name.
		v = (Vendedor) vDao.retornaVendedorPorUsuario(mensagem.getUsuRemet());
		vDao.desconectar();
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Mensagem de: "+ Procedimentos.trataStr(v.getNome())+ " - "+ mensagem.getDataMsg());
		dialog.setMessage(mensagem.getMensagem());
		dialog.setIcon(R.drawable.mensagem_lida2);
		// Not cancelable, so the dialog closes only through one of the two buttons.
		dialog.setCancelable(false);

		dialog.setPositiveButton("Lida", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Status 1 for read and 0 for unread. This mutates the same object held in the
				// mensagem field, which MensagemLida() sends. Without a connection, the dialog
				// just closes.
				if (con.verificaConexao()) {
					mensagem.setStatusMsg(1);
					MensagemLida();
				}
				dialog.cancel();
			}
		});
		dialog.setNegativeButton("Não lida", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (con.verificaConexao()) {
					mensagem.setStatusMsg(0);
					MensagemLida();
				}
				dialog.cancel();
			}
		});
		return dialog.create();
	}
	
	
	public void recarregaLista(){
		Vendedor v = new Vendedor();
		VendedorDAO vDao = new VendedorDAO(this);
		vDao.conectar();
		v = (Vendedor) vDao.retornaVendedor(1);
		vDao.desconectar();
		
		listaMensagens = (ArrayList<Mensagem>) dao.retornaMensagem(Integer.valueOf(v.getEmpresa()), v.getUsuario(),  "MSG_DATA",  false);
		adapter = new MensagemAdapter(this, listaMensagens);
		setListAdapter(adapter);
		
	}
	
	public void MensagemLida() {
		MensagemLida mLida = new MensagemLida(this,this.mensagem);
		// An empty array is passed because doInBackground does not read its parameters.
		mLida.execute(new ArrayList[]{});
	}
	
	/**
	 * An inner (non-static) class, so onPostExecute can call the activity's recarregaLista.
	 */
	public class MensagemLida extends AsyncTask<ArrayList<Integer>, Integer, Void> {

		private Context context;
		private Mensagem mensagem;
		private VerificarConexao con ;
		
		private String USUARIO;
		private String SENHA;
		private String URL;
		private String NAMESPACE;
		private String SOAP_ACTION;
		private String METHOD_NAME;

		private SoapSerializationEnvelope envelope;
		private Vendedor vendedor;
		private MensagemDAO mDao;
		private boolean falhou;

		public MensagemLida(Context context, Mensagem men) {
			this.context = context;
			this.mensagem = men;
		}

		@Override
		protected void onPreExecute() {
			USUARIO = "system";
			SENHA = "SENHA_PLACEHOLDER";
			NAMESPACE = "http://tempuri.org/";
			SOAP_ACTION = "http://tempuri.org/pAlteraMensagem";
			METHOD_NAME = "pAlteraMensagem";
			con = new VerificarConexao(context);
			VendedorDAO vDao = new VendedorDAO(context);
			vendedor = new Vendedor();
			vDao.conectar();
			vendedor = (Vendedor) vDao.retornaVendedor(1);
			vDao.desconectar();
			try {
				// The URL is built and a separate DAO opened only when a connection exists and the
				// seller has a non-empty URL; a zero company becomes 1 on the loaded object.
				if (con.verificaConexao()) {
					if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
						if (vendedor.getEmpresa()==0) {
							vendedor.setEmpresa(1);
						}
						URL = "http://" + vendedor.getUrl().toString(); 
						mDao = new MensagemDAO(context);
						mDao.conectar();
						super.onPreExecute();
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(ArrayList<Integer>... docArrayLists) {

			SoapObject soapRequest;
			try {
				// Sends the credentials, the new status, the sender and recipient user/company
				// pairs, and the message code as request properties.
				if (vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
					soapRequest = new SoapObject(NAMESPACE, METHOD_NAME);
					envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					soapRequest.addProperty("usuario", USUARIO);
					soapRequest.addProperty("senha", SENHA);
					soapRequest.addProperty("status", this.mensagem.getStatusMsg());
					soapRequest.addProperty("usuarioRemetente", this.mensagem.getUsuRemet());
					soapRequest.addProperty("empresaRementente", this.mensagem.getEmpRemet());
					soapRequest.addProperty("usuarioDestinatario", this.mensagem.getUsuDest());
					soapRequest.addProperty("empresaDestinataria", this.mensagem.getEmpDest());
					soapRequest.addProperty("codigoMensagem", this.mensagem.getCodigoMsg());
					
					envelope.setOutputSoapObject(soapRequest);
					// Switches ksoap2 to .NET-style serialization.
					envelope.dotNet = true;
					envelope.bodyOut = soapRequest;
					
					HttpTransportSE transporte = new HttpTransportSE(URL);
					transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\"?>");
					transporte.call(SOAP_ACTION, envelope);
				
					String res = envelope.getResponse().toString();
					// Only an exact "OK" reply updates the local row, keyed by both companies,
					// both users and the code; any other reply leaves it as it was. An exception
					// sets falhou instead.
					if (res.equals("OK")) {
						mDao.alterarMensagem(this.mensagem.getEmpRemet(), this.mensagem.getUsuRemet(), this.mensagem.getEmpDest(), this.mensagem.getUsuDest(), this.mensagem.getCodigoMsg(), this.mensagem);
					}
					
				}

			} catch (Exception e) {
				e.printStackTrace();
				falhou = true;
			}
			return null;
		
		}

		@Override
		protected void onPostExecute(Void result) {
			if (falhou) {
				Toast.makeText(context, "Falha ao atualizar a mensagem", Toast.LENGTH_LONG).show();
			}
			// Same condition as in onPreExecute: the task's DAO is closed and the list reloaded
			// only if that DAO was opened.
			if (mDao != null && vendedor.getUrl() != null && vendedor.getUrl().length() != 0) {
				mDao.desconectar();
				recarregaLista();
				super.onPostExecute(result);
			}
		}

	}

	@Override
	public void finish() {
		// mensagem is non-null only after a tap, and that tap also assigned data.
		if (mensagem!=null) {
			data.putExtra("mensagem",mensagem);
			setResult(RESULT_OK,data);
		}
		super.finish();
	}
	
	@Override
	protected void onResume() {
		// The first resume finds the DAO and task that onCreate created; after a pause both are
		// null and are recreated here.
		if (dao == null) {
			dao = new MensagemDAO(this);
			dao.conectar();
		}
		if (task == null) {
			ativaTimer();
		}
		super.onResume();
	}
	
	
	@Override
	protected void onPause() {
		dao.desconectar();
		dao = null;
		// The task is cancelled, purge drops cancelled tasks from the Timer queue, and
		// removeCallbacksAndMessages discards reload posts already queued on the handler.
		task.cancel();
		task = null;
		timerAtual.purge();
		handler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the Timer thread for good; onPause only cancels the task.
		timerAtual.cancel();
		super.onDestroy();
	}

	
	
	
}
