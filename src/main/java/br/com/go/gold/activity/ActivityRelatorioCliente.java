/*
 * Shows one customer's purchases in a date range, grouped by nota, with quantity and sales totals.
 * onCreate loads the seller and all customers, builds autocomplete entries of the form "key -
 * name", fills a company spinner with "code - name" entries, and sets both date buttons to the
 * current month. Gerar extracts the customer key and the company code from those texts, and
 * atualizaLista reads report rows through rcDao, which is open only between onResume and onPause.
 * Atualizar checks connectivity and starts ImportaRelClientes with the same filters. Both date
 * buttons share one picker listener, and the dataInicial flag set on click decides which button
 * receives the chosen date.
 */
package br.com.go.gold.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.adapter.FilterWithSpaceAdapter;
import br.com.go.gold.adapter.RelClienteAdapter;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.conexaoweb.ImportaRelClientes;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.relatorios.RelClienteDAO;
import br.com.go.gold.relatorios.RelatorioCliente;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.util.VerificarConexao;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ActivityRelatorioCliente extends Activity {
	
	private Spinner spEmpresa;
	private ListView lstRelatorio;
	private TextView txtTotais;
	private ArrayAdapter<String> arrayAdapter;
	
	private ClienteDAO dao;
	private EmpresaDAO eDao;
	private RelClienteDAO rcDao;
	private VendedorDAO daoVendedor;
	
	private Button btnDtIncial, btnDtFinal;
	/**
	 * Customer text reduced to its key by the click handlers before it is passed on.
	 */
	String cliente;
	
	private ArrayList<RelatorioCliente> relatorio;
	private ArrayList<Cliente> listaClientes;
	private VerificarConexao con;
	
	private Vendedor vendedor;
	
	private String nome;
	private String cpf;
	private String nomeFant;
	
	/**
	 * Running state of the grouping loop in atualizaLista: v_NFAnt holds the previous row's nota
	 * number and starts at 0, so the first row opens a header. The totals are reset at the start
	 * of each call.
	 */
	int v_NFAnt;
	int v_NF;
	String v_Data;
	String v_FPag;
	double v_VlNota;	
	double v_TotVendas;
	double v_TotQtdd;
	
	private int dia;
	private int mes;
	private int ano;
	static final int DATE_DIALOG_ID1 = 1;
    static final int DATE_DIALOG_ID2 = 2;
	private boolean dataInicial; // Variavel para indicar qual dos botöes de data foi clicado
	
	/**
	 * Shared by both date dialogs; the button click sets dataInicial first, and that flag picks
	 * the button that gets the text. The month gets 1 added because the picker's months are zero
	 * based, so day 5 and month index 2 give 05/03/ followed by the year.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		 
		// selected date has passed to variables
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			NumberFormat f = new DecimalFormat("00");
			String day = f.format(selectedDay);// acrescenta um 0(zero) nos dias menores que 10
			String month = f.format(selectedMonth+1);// acrescenta um 0(zero) nos meses menores que 10
			String ano = f.format(selectedYear); // acrescenta 0(zeros) nos anos menores que 10
			
			if(dataInicial) btnDtIncial.setText(day+"/"+month+"/"+ano);
			else btnDtFinal.setText(day+"/"+month+"/"+ano);
		}
	};
	
	// autocomplete
	private final ArrayList<String> nomes = new ArrayList<String>();
	private AutoCompleteTextView autoTxtCliente;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.tela_relatorio_cliente);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			getActionBar().setTitle("Últimas Compras(Clientes)");
			
			spEmpresa = (Spinner) findViewById(R.id.spEmpresa);
			btnDtIncial = (Button)findViewById(R.id.btnDtIni);
			btnDtFinal = (Button)findViewById(R.id.btnDtFim);
			lstRelatorio = (ListView) findViewById(R.id.listRelatorio);
			txtTotais = (TextView) findViewById(R.id.txtTotais);
			autoTxtCliente = (AutoCompleteTextView)findViewById(R.id.autoTxtCliente);
		
			daoVendedor = new VendedorDAO(this);
			
			daoVendedor.conectar();
			
			vendedor = (Vendedor) daoVendedor.retornaVendedor(1);
			daoVendedor.desconectar();
												
			dao = new ClienteDAO(this);
			dao.conectar();
		
			// Customers are requested with CLI_NOME as the first argument, and each one becomes
			// one autocomplete entry.
			listaClientes = (ArrayList<Cliente>) dao.retornaRegistros("CLI_NOME", true);
			dao.desconectar();
			
			// This prompt entry contains no " - ", so the click handlers reject it if it is
			// chosen.
			nomes.add("Selecione um cliente cadastrado");
			
			for (Cliente cliente : listaClientes) {
				nome = cliente.getNome().toString();
				cpf  = cliente.getCPF().toString();
				nomeFant = "";
				
				if(cliente.getNomeFant() != null) nomeFant = cliente.getNomeFant().toString();
				
				// Only the text before the first " - " is used as the key, so the extra Fantasia
				// line on an entry does not change what the handlers extract.
				if(!nomeFant.equals("")) nomes.add(cpf+" - "+nome+"\n| Fantasia: "+nomeFant);
				else nomes.add(cpf+" - "+nome);
			}	
			
			FilterWithSpaceAdapter adpC = new FilterWithSpaceAdapter<String>(this, R.layout.custom_item, R.id.autoCompleteItem, nomes);
	        autoTxtCliente.setAdapter(adpC);
			
			if((btnDtIncial != null) && (btnDtFinal != null)) {
				// Replaces the first two characters (the day) of the current date with 01 to start
				// at the first of the month. onCreateDialog later splits these texts on "/", so
				// they must keep the dd/MM/yyyy shape.
				btnDtIncial.setText("01"+ManipulaDatas.getDataAtual().substring(2));
				btnDtFinal.setText(ManipulaDatas.ultimoDiaMes(ManipulaDatas.getDataAtual()));
						
				btnDtIncial.setOnClickListener(new View.OnClickListener() {
						
					public void onClick(View v) {
						dataInicial = true;
						showDialog(DATE_DIALOG_ID1);
					}
				});
					
				btnDtFinal.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						dataInicial = false;
						showDialog(DATE_DIALOG_ID2);
					}
				});
			}
			
			// Spinner entries are "code - name"; the click handlers parse the code back from the
			// text before the first " - ".
			if(spEmpresa != null) {
				eDao = new EmpresaDAO(this);
				eDao.conectar();
				
				ArrayList<Empresa> empresas = new ArrayList<Empresa>();
				empresas = (ArrayList<Empresa>) eDao.retornaRegistros("EMP_CODI", true);
				eDao.desconectar();
				
				ArrayList<String> nomesEmpresas = new ArrayList<String>();
				
				if(empresas != null) {
					for(Empresa empresa : empresas) {
						nomesEmpresas.add(empresa.getCodigo()+" - "+empresa.getNomeFantasia());
					}
					
					arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, nomesEmpresas);
					spEmpresa.setAdapter(arrayAdapter);
				}
			}
		}catch (Exception e) {
			// Any failure during setup is only logged, so the screen can still open with empty
			// lists.
			Log.e("TAG", String.valueOf(e.getMessage()));
		}
	}
	
	@Override
	protected void onResume() {
		// rcDao is opened here and closed in onPause, so atualizaLista can read reports only while
		// the activity is resumed.
		rcDao = new RelClienteDAO(this);
		rcDao.conectar();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		rcDao.desconectar();
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
	
	/** responsável por gerar o relatório */
	public void onClickBtnGerar(View view) {
		// Dates are validated first; the seller is reloaded on each click, reconnecting the DAO
		// that onCreate closed.
		if(ManipulaDatas.validaDatas(btnDtIncial.getText().toString(), btnDtFinal.getText().toString())) {
			daoVendedor.conectar();
			vendedor = (Vendedor) daoVendedor.retornaVendedor(1);
			daoVendedor.desconectar();
			
			cliente = autoTxtCliente.getText().toString();
			
			// Texts shorter than 14 characters or without " - " are rejected. For "0001 2345 -
			// ABC" the part before " - " is "0001 2345", and trimming and removing inner spaces
			// gives the key 00012345.
			if(cliente.length() < 14) {								
			    Toast.makeText(getApplicationContext(), "Informe um cliente", Toast.LENGTH_SHORT).show();
			    return;
			} 
			
			int pos = cliente.indexOf(" - ");
			if(pos < 0) {
			    Toast.makeText(getApplicationContext(), "Informe um cliente", Toast.LENGTH_SHORT).show();
			    return;
			}
			cliente = cliente.substring(0, pos);	
			cliente = cliente.trim(); 				// retira espaços em branco iniciais e finais
			cliente = cliente.replace(" ", "");		// retira espaços em branco intermediários
			
			// The spinner text before the first " - " is parsed. Entries are "codigo -
			// nomeFantasia", so "3 - Loja" gives 3 and "12 - Loja" gives 12.
			atualizaLista(Integer.parseInt(spEmpresa.getSelectedItem().toString().split(" - ")[0]), 
						  vendedor.getNumero(), 
					  	  btnDtIncial.getText().toString(), 
					  	  btnDtFinal.getText().toString(), 
					  	  cliente);
		}else{
			Toast.makeText(getApplicationContext(), "Data inválida", Toast.LENGTH_SHORT).show();
		}		
	}
	
	/** responsável por atualizar dados no smartphone a partir dos registros no servidor */
	public void onClickBtnAtualizar(View view) {
		
		if(ManipulaDatas.validaDatas(btnDtIncial.getText().toString(), 
				btnDtFinal.getText().toString())) {
			
			con = new VerificarConexao(this);
			
			cliente = autoTxtCliente.getText().toString();
				
			if(cliente.length() < 14) {								
			    Toast.makeText(getApplicationContext(), "Informe um cliente", Toast.LENGTH_SHORT).show();
			    return;
		    } 
			if(cliente.indexOf(" - ") < 0) {
			    Toast.makeText(getApplicationContext(), "Informe um cliente", Toast.LENGTH_SHORT).show();
			    return;
			}
			
			int pos = cliente.indexOf(" - ");
			cliente = cliente.substring(0, pos);	
			cliente = cliente.trim(); 				// retira espaços em branco iniciais e finais
			cliente = cliente.replace(" ", "");		// retira espaços em branco intermediários
									
			// The key is extracted before the connectivity check, so a bad selection is reported
			// even when offline.
			if(con.verificaConexao()) {		
				int empresa = Integer.parseInt(spEmpresa.getSelectedItem().toString().split(" - ")[0]);
					
				// The import is started with the company code, both date texts and the customer
				// key.
				new ImportaRelClientes(this, this, empresa, btnDtIncial.getText().toString(), 
					btnDtFinal.getText().toString(), cliente).execute(new ArrayList[] {});		
			}else{
				Toast.makeText(getApplicationContext(), "Sem conexão com a internet", Toast.LENGTH_SHORT).show();
			}	
		}else{
			Toast.makeText(getApplicationContext(), "Data inválida", Toast.LENGTH_SHORT).show();	
		}		
	}
	
	/**
	 * Rebuilds the list and the totals for one customer. The key is extracted again from the text
	 * field with the same 14-character check, and rows are read through rcDao with REL_CLI_NF as
	 * the first argument.
	 */
	public void atualizaLista(int empresa, int vendedor, String dtIni, String dtFim, String cliente) { 
		// preparar e atualizar listview	
		relatorio  = new ArrayList<RelatorioCliente>();
		v_NF 	   = 0;
		v_NFAnt    = 0;
		v_TotVendas  = 0;
		v_TotQtdd = 0;
		
		String cli;
		
		cli = autoTxtCliente.getText().toString();
		
		if(cli.length() < 14) {								
		    Toast.makeText(getApplicationContext(), "Informe um cliente", Toast.LENGTH_SHORT).show();
		    return;
		}else{
			int pos = cli.indexOf(" - ");
			cli = cli.substring(0, pos);
			cli = cli.trim(); 				// retira espaços em branco iniciais e finais
			cli = cli.replace(" ", "");		// retira espaços em branco intermediários
		}
		
		try {
			relatorio = (ArrayList<RelatorioCliente>) rcDao.retornaRegistros(
					"REL_CLI_NF", true, empresa, dtIni, dtFim, cli);
			
			ArrayList<RelatorioCliente> relatorioCli = new ArrayList<RelatorioCliente>();			
			RelatorioCliente objTemp; 
					
			// A header row (date - nota, payment form, nota total) is added whenever the nota
			// number differs from the previous row's, and only then is the nota total added to
			// v_TotVendas. Every row also adds a product line and its quantity. For notas 5, 5, 7
			// the list becomes header 5, item, item, header 7, item, and v_TotVendas is the sum of
			// the two nota totals. Rows of one nota must therefore arrive next to each other.
			for(RelatorioCliente r : relatorio) {
				v_NF = r.getNota();
				if(v_NF != v_NFAnt) {
					objTemp = new RelatorioCliente();	
										
					v_NF = r.getNota();		
					v_Data = r.getData();
					v_FPag = r.getfPag();					
					v_VlNota = r.getTotNF();
					
					objTemp.setData(v_Data+" - "+v_NF);					
					objTemp.setfPag(v_FPag);											
					objTemp.setTotNF(v_VlNota);															
					relatorioCli.add(objTemp);
					
					v_TotVendas += r.getTotNF();
				}				
				
				objTemp = new RelatorioCliente();
				objTemp.setDescProduto(r.getDescProduto());
				objTemp.setQtd(r.getQtd());
				objTemp.setVlUnit(r.getVlUnit());
				objTemp.setValorProduto(r.getValorProduto());
				relatorioCli.add(objTemp);
				
				v_TotQtdd += r.getQtd();
				
				v_NFAnt = v_NF;
			}
					
			RelClienteAdapter adapter = new RelClienteAdapter(relatorioCli, this);		
			lstRelatorio.setAdapter(adapter);			
		}catch (Exception e) {
			// On a failure the list keeps its previous adapter, but the totals below are still
			// written from whatever was accumulated.
			Log.e("TAG", "EXPLODIU: "+e.toString());
		}
		
		// preparar e atualizar labels//
		txtTotais.setText("Qtd: "+Procedimentos.convertDecimal(v_TotQtdd)+
					" | Tot. V.: "+Procedimentos.convertDecimal(v_TotVendas));	
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Parses the button's dd/MM/yyyy text and subtracts 1 from the month for the zero-based
		// picker. Activity-managed dialogs are built on the first showDialog for each id and then
		// reused, so the button text is read only that first time.
		switch (id) {
			case DATE_DIALOG_ID1:
				// create a new DatePickerDialog with values you want to show
				String[] dataI = btnDtIncial.getText().toString().split("/");
				
				dia = Integer.parseInt(dataI[0]);
				mes = Integer.parseInt(dataI[1]) - 1;
				ano = Integer.parseInt(dataI[2]);
				
				return new DatePickerDialog(this, datePickerListener, ano, mes, dia);
			case DATE_DIALOG_ID2:
				// create a new DatePickerDialog with values you want to show
				String[] dataF = btnDtFinal.getText().toString().split("/");
				
				dia = Integer.parseInt(dataF[0]);
				mes = Integer.parseInt(dataF[1]) - 1;
				ano = Integer.parseInt(dataF[2]);
				
				return new DatePickerDialog(this, datePickerListener, ano, mes, dia);
		}
       // Any other id gets no dialog.
       return null;
	}	
}
