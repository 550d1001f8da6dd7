/*
 * Lists a client's duplicatas together with the summed value and the summed outstanding balance.
 * When the intent carries a "cliente" extra, the client field is locked, Buscar is disabled and
 * the list loads at once. Otherwise the autocomplete is filled with every client as "cpf - nome",
 * with an optional fantasia line, and onClickBtnBuscar parses the CPF back out of the chosen text.
 * Both DAOs are connected in onCreate and stay connected for the later button clicks.
 */
package br.com.go.gold.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.adapter.DuplicataAdapter;
import br.com.go.gold.adapter.FilterWithSpaceAdapter;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.duplicata.Duplicata;
import br.com.go.gold.duplicata.DuplicataDAO;
import br.com.go.gold.util.Procedimentos;

import java.util.ArrayList;

public class ActivityDuplicatas extends Activity {

	private ClienteDAO daoCliente;
	private DuplicataDAO daoDuplicata;
	private AutoCompleteTextView autoTxtCliente;

	private Intent i;
	private Cliente clienteCad;
	private ArrayList<Cliente> listaClientes;
	private ArrayList<Duplicata> listaDuplicata;
	private String nome;
	private String nomeFant;
	private String cpf;

	private Button btnBuscar;
	private TextView txtVlrTotal;
	private TextView txtVlrSaldo;
	private ListView lstDuplicatas;

	/**
	 * Autocomplete entries; each must start with the CPF followed by " - ", because
	 * onClickBtnBuscar cuts the CPF at that separator.
	 */
	private final ArrayList<String> nomes = new ArrayList<String>();

	/**
	 * Running sums, reset to zero before every load so repeated searches do not add up.
	 */
	double valorTotal;
	double valorSaldo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_duplicatas);

		// Forçar a Orientação da Tela para Retrato (portrait)
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Getting Actionbar
		ActionBar actionBar = getActionBar();

		// Setting Actionbar Title
		actionBar.setTitle("Duplicatas");

		autoTxtCliente = (AutoCompleteTextView) findViewById(R.id.txtCliente);
		lstDuplicatas = (ListView) findViewById(R.id.listDuplicatas);

		txtVlrTotal = (TextView) findViewById(R.id.txtTotalProd);
		txtVlrSaldo = (TextView) findViewById(R.id.txtTotalSaldo);
		btnBuscar = (Button) findViewById(R.id.btnBuscar);

		daoCliente = new ClienteDAO(this);
		// Connections opened here are reused by onClickBtnBuscar, so they have to stay open for
		// the activity's lifetime.
		daoCliente.conectar();

		this.daoDuplicata = new DuplicataDAO(this);
		daoDuplicata.conectar();

		i = getIntent();
		// Null when the screen was opened without a client, which selects the search mode below.
		clienteCad = (Cliente) i.getParcelableExtra("cliente");

		if (clienteCad != null) {

			valorTotal = 0;
			valorSaldo = 0;

			nome = clienteCad.getNome().toString();
			cpf = clienteCad.getCPF().toString();
			nomeFant = "";

			// The fantasy name is trimmed, so a name made only of spaces counts as absent and the
			// shorter format is used.
			if (clienteCad.getNomeFant() != null)
				nomeFant = clienteCad.getNomeFant().trim().toString();

			if (!nomeFant.equals(""))
				autoTxtCliente.setText(cpf + " - " + nome + "\n| Fantasia: "
						+ nomeFant);
			else
				autoTxtCliente.setText(cpf + " - " + nome);
			
			// Keeps the preset client from being edited, since no search is offered in this mode.
			autoTxtCliente.setFocusable(false);

			// Selecionou um cliente por isto nao ativamos o botao buscar
			if (btnBuscar != null) {
				btnBuscar.setEnabled(false);
			}
			

			listaDuplicata = (ArrayList<Duplicata>) daoDuplicata
					.retornaDuplicatas(cpf, "DPC_DATA_VENC", false);
			DuplicataAdapter adapterProd = new DuplicataAdapter(listaDuplicata,
			 this);
			lstDuplicatas.setAdapter(adapterProd);

			// Example: two duplicatas of 100.00 and 50.00 with balances 0 and 50.00 give a total
			// of 150.00 and a balance of 50.00, each formatted by convertDecimal.
			for (Duplicata duplicata : listaDuplicata) {

				valorTotal += duplicata.getValor();
				valorSaldo += duplicata.getSaldoDevedor();
			}

			String vlrTotal = Procedimentos.convertDecimal(valorTotal);
			String vlrSaldoDev = Procedimentos.convertDecimal(valorSaldo);

			if (txtVlrTotal != null)
				txtVlrTotal.setText("R$ " + vlrTotal);
			
			if (txtVlrSaldo != null)
				txtVlrSaldo.setText("R$ " + vlrSaldoDev);

		} else {

			// Every client is loaded once to build the autocomplete list.
			listaClientes = (ArrayList<Cliente>) daoCliente.retornaRegistros(
					"CLI_CPF", true);

			for (Cliente cliente : listaClientes) {

				nome = cliente.getNome().toString();
				cpf = cliente.getCPF().toString();
				nomeFant = "";

				if (cliente.getNomeFant() != null)
					nomeFant = cliente.getNomeFant().trim().toString();

				if (!nomeFant.equals(""))
					nomes.add(cpf + " - " + nome + "\n| Fantasia: " + nomeFant);
				else
					nomes.add(cpf + " - " + nome);

			}

			FilterWithSpaceAdapter<String> adapterAuto = new FilterWithSpaceAdapter<String>(
					this, R.layout.custom_item, R.id.autoCompleteItem, nomes);

			autoTxtCliente.setAdapter(adapterAuto);
		}
	}

	public void onClickBtnBuscar(View view) {

		valorTotal = 0;
		valorSaldo = 0;

		if (autoTxtCliente.getText().toString().trim().equals("")) {
			Toast.makeText(this, "Selecione um Cliente", Toast.LENGTH_SHORT)
					.show();

		} else {
			try {
				String cliente = autoTxtCliente.getText().toString();
				// The CPF is the text before the first " - " with spaces removed; for example "123
				// 456 - Ana" gives "123456". Text without " - " makes substring throw, and the
				// catch shows the same message as an unknown client.
				String cpf = cliente.substring(0, cliente.indexOf(" - ")).trim()
						.replace(" ", "");

				Cliente cli = (Cliente) daoCliente.retornaRegistro(cpf);

				// A returned client with an empty name is treated as not found.
				if (cli.getNome().toString().trim().equals("")) {

					Toast.makeText(getApplicationContext(),
							"Selecione um cliente válido", Toast.LENGTH_SHORT)
							.show();
				} else {

					listaDuplicata = (ArrayList<Duplicata>) daoDuplicata
							.retornaDuplicatas(cpf, "DPC_DATA_VENC", false);
					DuplicataAdapter adapterProd = new DuplicataAdapter(
							listaDuplicata, this);
					lstDuplicatas.setAdapter(adapterProd);

					for (Duplicata duplicata : listaDuplicata) {

						valorTotal += duplicata.getValor();
						valorSaldo += duplicata.getSaldoDevedor();
					}

					String vlrTotal = Procedimentos.convertDecimal(valorTotal);
					String vlrSaldoDev = Procedimentos
							.convertDecimal(valorSaldo);

					txtVlrTotal.setText("R$ " + vlrTotal);
					txtVlrSaldo.setText("R$ " + vlrSaldoDev);
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"Selecione um cliente válido", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}
}
