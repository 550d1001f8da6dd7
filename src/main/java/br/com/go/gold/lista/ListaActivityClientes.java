/*
 * Loads the client list from the local database into a list screen, filters it as the user types,
 * and acts through action-bar entries on the clients checked in the adapter. The DAO is opened in
 * onCreate only long enough for the first load, then reopened on every resume and closed on every
 * pause, so menu actions and search run while it is connected. The static atualiza flag decides
 * whether the next resume reloads the list. Checked client codes are kept in listaMarcados and
 * handed to every adapter the screen builds.
 */
package br.com.go.gold.lista;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.activity.ActivityCliente;
import br.com.go.gold.activity.ActivityDuplicatas;
import br.com.go.gold.activity.ActivityVisita;
import br.com.go.gold.adapter.ClienteAdapter;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.conexaoweb.ExportaClienteTask;
import br.com.go.gold.dialog.DialogExcluirCliente;
import br.com.go.gold.util.FormataSearch;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.util.VerificarConexao;

import java.util.ArrayList;

public class ListaActivityClientes extends ListActivity implements SearchView.OnQueryTextListener {

	private ClienteDAO dao;
	private ArrayList<Cliente> listaClientes;
	private ClienteAdapter clienteAdapter;
	private Intent intent;
	private Cliente cliente;
	private SearchView searchView;
	/**
	 * Static, so every instance of this screen shares it and other classes can reach it;
	 * onOptionsItemSelected clears it first and only the "new client" branch sets it back to true.
	 */
	public static boolean atualiza;
	/**
	 * Codes of the checked clients; reread from the current adapter at the start of each menu
	 * selection.
	 */
	private ArrayList<String> listaMarcados;
	private VerificarConexao con;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		con = new VerificarConexao(this);
		setContentView(R.layout.lista_clientes);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The DAO must be connected while atualizaLista runs retornaRegistros; it is closed right
		// after because onResume opens its own.
		dao = new ClienteDAO(this);
		dao.conectar();
		listaMarcados = new ArrayList<String>();
		atualizaLista();
		dao.desconectar();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new DAO on each resume because onPause closed the previous one; it stays open until
		// the next pause so the menu handlers can call retornaRegistro.
		dao = new ClienteDAO(this);
		dao.conectar();
		getActionBar().setTitle("Clientes");
		// A reload clears the checks first, so the rebuilt adapter starts with nothing checked.
		if (atualiza) {
		
			listaMarcados = new ArrayList<String>();
			atualizaLista();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		dao.desconectar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInf = getMenuInflater();
		menuInf.inflate(R.menu.menu_tela_lista_cliente, menu);
		searchView = new SearchView(this);
		searchView.setQueryHint("Digite o Cliente");
		searchView.setOnQueryTextListener(this);
		new FormataSearch(this, searchView);
		MenuItem itemPesquisa = menu.add("Pesquisar");
		itemPesquisa.setIcon(R.drawable.acao_pesquisar);
		itemPesquisa.setActionView(searchView);
		itemPesquisa.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		atualiza = false;
		// clienteAdapter is always set by atualizaLista in onCreate, so it exists before any menu
		// item can be chosen.
		listaMarcados = clienteAdapter.getListaMarcados();
		// Built once and shown by several branches when no client, or more than one, is checked.
		Toast msgSelecione = Toast.makeText(getApplicationContext(),
				"Selecione um cliente", Toast.LENGTH_SHORT);
		switch (item.getItemId()) {
		case R.id.menu_novo:
			intent = new Intent(this, ActivityCliente.class);
			cliente = null;
			// Passes a null client under the same "cliente" key that the edit path fills.
			intent.putExtra("cliente", (Parcelable) cliente);
			startActivity(intent);
			// Set after launching the editor so the onResume on return reloads the list with the
			// new record.
			atualiza = true;
			return true;
		case R.id.menu_editar:
			// Editing needs exactly one checked code, so the loop below runs once; two or more
			// codes give a specific toast.
			if (listaMarcados.size() != 0) {
				if (listaMarcados.size() < 2) {
					for (String cod : listaMarcados) {
						intent = new Intent(this, ActivityCliente.class);
						cliente = (Cliente) dao.retornaRegistro(cod);
						intent.putExtra("cliente", (Parcelable) cliente);
						startActivity(intent);
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Selecione apenas um cliente para editar",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				msgSelecione.show();
			}
			return true;
		case R.id.menu_visita:
			if (listaMarcados.size() != 0) {
				if (listaMarcados.size() < 2) {
					for (String codigo : listaMarcados) {
						// A failed lookup or launch is only logged, and the list is reloaded in
						// either case.
						try {
							cliente = (Cliente) dao.retornaRegistro(codigo);
							intent = new Intent(this, ActivityVisita.class);
							intent.putExtra("cliente", (Parcelable) cliente);
							startActivity(intent);
						} catch (Exception e) {
							Log.e("VISITA", String.valueOf(e.getMessage()));
						}
						atualizaLista();
					}
				} else {
					msgSelecione.show();
				}
			} else {
				msgSelecione.show();
			}
			return true;
		case R.id.menu_duplicatas:
			if (listaMarcados.size() != 0) {
				if (listaMarcados.size() < 2) {
					for (String cod : listaMarcados) {
						cliente = (Cliente) dao.retornaRegistro(cod);
						intent = new Intent(this, ActivityDuplicatas.class);
						intent.putExtra("cliente", (Parcelable) cliente);
						startActivity(intent);
						atualizaLista();
					}
				} else {
					msgSelecione.show();
				}
			} else {
				msgSelecione.show();
			}
			return true;
		case R.id.menu_apagar:
			if (listaMarcados.size() != 0) {
				// The dialog gets the checked codes and the open DAO, and the deletion happens
				// there.
				new DialogExcluirCliente(this, this, listaMarcados, dao)
						.confirmaSaida();
			} else {
				msgSelecione.show();
			}

			return true;
			
		case R.id.menu_exportar:
			// Export runs only when a connection is found; the activity is passed as both
			// constructor arguments.
			if (con.verificaConexao()) {
				new ExportaClienteTask(this,this).execute();
				
				
			}else {
				Toast.makeText(this,"Sem conexão com a internet",Toast.LENGTH_SHORT).show();
			}
			
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onQueryTextChange(String str) {
		try {
			// Clearing the query reloads the full list from the database.
			if (str.length() == 0) {
				atualizaLista();
			} else {
				str = Procedimentos.cortaString(str, 0);
				ArrayList<Cliente> listaProcura = new ArrayList<Cliente>();
				Boolean achou = false;
				// A client is added at most once: the fantasy name is tested first, then the name,
				// then the CPF, and achou skips the later tests. For example, "ana" matching both
				// "Banana Ltda" and "Ana" adds that client once. The name tests ignore case, while
				// the CPF test is a plain substring match.
				for (Cliente c : listaClientes) {
					achou = false;
					String nome = c.getNome().toString();
					if (c.getNomeFant()!=null) {
						if (c.getNomeFant().toUpperCase().contains(str.toUpperCase())) {
							achou = true;
							listaProcura.add(c);
						}
					}
					
					if (!achou) {
						if (nome.toUpperCase().contains(str.toUpperCase())) {
							achou = true;
							listaProcura.add(c);
						}
					}

					if (!achou) {
						if (String.valueOf(c.getCPF()).contains(str)) {
							achou = true;
							listaProcura.add(c);
						}
					}

				}
				// When nothing matches, the previous adapter stays on screen.
				if (listaProcura.size() != 0) {
					clienteAdapter = new ClienteAdapter(this, listaProcura, listaMarcados);
					setListAdapter(clienteAdapter);

				}
			}
		} catch (Exception e) {
			// Any exception during filtering, such as a null name, is only logged together with
			// the query.
			Log.e("TAG", "Erro na Pesquisa de Cliente " + str);
		}
		return false;
	}
	
	@Override
	public boolean onQueryTextSubmit(String arg0) {
		return false;
	}

	public void atualizaLista() {
		// Sorted by CLI_STATUS descending, then by CLI_NOME.
		listaClientes = (ArrayList<Cliente>) dao.retornaRegistros("CLI_STATUS DESC, CLI_NOME", true);
		clienteAdapter = new ClienteAdapter(this, listaClientes, listaMarcados);
		setListAdapter(clienteAdapter);
	}
	
	

	/**
	 * A tap opens the editor for that row whatever is checked; position indexes the current
	 * adapter, which may hold the filtered list.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		intent = new Intent(this, ActivityCliente.class);
		Cliente cliente = clienteAdapter.getItem(position);
		intent.putExtra("cliente", (Parcelable) cliente);
		startActivity(intent);
	}

}
