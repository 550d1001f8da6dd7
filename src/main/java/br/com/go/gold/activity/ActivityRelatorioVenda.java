/*
 * Shows sales per product for a company and date range, with totals for quantity, sales, returns,
 * net amount and average value. onCreate sets both date buttons to the current month and fills the
 * company spinner with "code - name" entries. vDao and rpDao are opened in onResume and closed
 * together with eDao in onPause, so Gerar works only while the activity is resumed. Gerar loads
 * the seller, and atualizaLista then reads the product rows and computes the totals. Atualizar
 * checks connectivity and starts ImportaRelProdutos with the company and dates.
 */
package br.com.go.gold.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.adapter.RelProdutoAdapter;
import br.com.go.gold.conexaoweb.ImportaRelProdutos;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.relatorios.RelProdutoDAO;
import br.com.go.gold.relatorios.RelatorioProduto;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.util.VerificarConexao;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ActivityRelatorioVenda extends Activity {
	
	private Spinner spEmpresa;
	private ListView lstRelatorio;
	private TextView txtTotais;
	private ArrayAdapter<String> arrayAdapter;
	
	private EmpresaDAO eDao;
	private RelProdutoDAO rpDao;
	private VendedorDAO vDao;
	
	private Button btnDtIncial, btnDtFinal;	
	
	private ArrayList<RelatorioProduto> relatorio; 
	private VerificarConexao con;
	
	private Vendedor vendedor;
	
	private int dia;
	private int mes;
	private int ano;
	static final int DATE_DIALOG_ID1 = 1;
    static final int DATE_DIALOG_ID2 = 2;
	private boolean dataInicial; // Variavel para indicar qual dos botöes de data foi clicado
	
	/**
	 * The clicked button sets dataInicial before calling showDialog, and this listener writes
	 * dd/MM/yyyy back to that button, adding 1 to the zero-based month.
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
	
	/**
	 * Totals rebuilt by each atualizaLista call; they are reset before the loop so repeated
	 * reports do not add up.
	 */
	double valorProdTotal;
	double valorMedTotal;
	double quantidade;
	double valorDevolucao;
	double valorOutrasDesp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_relatorio_venda);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		getActionBar().setTitle("Vendas Por Produto");
		
		spEmpresa = (Spinner) findViewById(R.id.spEmpresa);
		btnDtIncial = (Button) findViewById(R.id.btnDtIni);
		btnDtFinal = (Button) findViewById(R.id.btnDtFim);
		lstRelatorio = (ListView) findViewById(R.id.listRelatorio);
		txtTotais = (TextView) findViewById(R.id.txtTotais);
				
		if ((btnDtIncial != null) && (btnDtFinal != null)) {
			// The day part is replaced with 01 to start at the first of the current month.
			// onCreateDialog splits this dd/MM/yyyy text on "/".
			btnDtIncial.setText("01" + ManipulaDatas.getDataAtual().substring(2));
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
		
		if(spEmpresa != null) {
			eDao = new EmpresaDAO(this);
			// eDao stays open after the companies are loaded and is closed only in onPause.
			eDao.conectar();
			
			ArrayList<Empresa> empresas = new ArrayList<Empresa>();
			empresas = (ArrayList<Empresa>) eDao.retornaRegistros("EMP_CODI", true);
			
			ArrayList<String> nomesEmpresas = new ArrayList<String>();
			
			if(empresas != null) {
				for(Empresa empresa : empresas) {
					nomesEmpresas.add(empresa.getCodigo()+" - "+empresa.getNomeFantasia());
				}
				
				arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, nomesEmpresas);
				spEmpresa.setAdapter(arrayAdapter);
			}
		}
	}
	
	@Override
	protected void onResume() {
		vDao = new VendedorDAO(this);
		vDao.conectar();
		 
		rpDao = new RelProdutoDAO(this);
		rpDao.conectar();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Closes eDao, opened in onCreate, and vDao and rpDao, opened in onResume.
		eDao.desconectar();
		vDao.desconectar();
		rpDao.desconectar();
		super.onPause();
	}

	/** responsável por gerar o relatório */
	public void onClickBtnGerar(View view) {
		if(ManipulaDatas.validaDatas(btnDtIncial.getText().toString(), btnDtFinal.getText().toString())) {
			// vDao must be open here, which holds between onResume and onPause.
			vendedor = (Vendedor) vDao.retornaVendedor(1);		
			
			// The text before the first " - " of "codigo - nomeFantasia" is parsed as the
			// company code.
			atualizaLista(Integer.parseInt(spEmpresa.getSelectedItem().toString().split(" - ")[0]), 
						  	vendedor.getNumero(), btnDtIncial.getText().toString(), 
						  	btnDtFinal.getText().toString());
		}else{
			Toast.makeText(getApplicationContext(), "Data inválida", Toast.LENGTH_SHORT).show();
		}		
	}
	
	/** responsável por atualizar dados no smartphone a partir dos registros no servidor */
	public void onClickBtnAtualizar(View view) {
		if(ManipulaDatas.validaDatas(btnDtIncial.getText().toString(), btnDtFinal.getText().toString())) {
			con = new VerificarConexao(this);
				
			// Only the import needs the network; Gerar reads local data.
			if(con.verificaConexao()) {		
				int empresa = Integer.parseInt(spEmpresa.getSelectedItem().toString().split(" - ")[0]);		
				new ImportaRelProdutos(this, this, empresa, btnDtIncial.getText().toString(), 
					btnDtFinal.getText().toString()).execute(new ArrayList[] {});		
			}else{
				Toast.makeText(getApplicationContext(), "Sem conexão com a internet", Toast.LENGTH_SHORT).show();
			}	
		}else{
			Toast.makeText(getApplicationContext(), "Data inválida", Toast.LENGTH_SHORT).show();	
		}		
	}
	
	public void atualizaLista(int empresa, int vendedor, String dtIni, String dtFim) { 
		// preparar e atualizar listview	
		relatorio  = new ArrayList<RelatorioProduto>();
		
		// A seller number of 0 shows a message and leaves relatorio empty, so every total below
		// comes out as zero.
		if(vendedor != 0) {
			relatorio = (ArrayList<RelatorioProduto>) rpDao.retornaRegistros(
					"REL_PROD_DESCPROD", true, empresa, vendedor, dtIni, dtFim);						
			RelProdutoAdapter adapter = new RelProdutoAdapter(relatorio, this);	
			lstRelatorio.setAdapter(adapter);
		}else{				
			Toast.makeText(getApplicationContext(), "Informe o vendedor", Toast.LENGTH_SHORT).show();
		}
				
		valorProdTotal = 0;
		valorMedTotal = 0;
		quantidade = 0;
		valorDevolucao = 0;
		valorOutrasDesp = 0;
		
		String totVendas = Procedimentos.convertDecimal(0);
		String valMedio = Procedimentos.convertDecimal(0);		
		double totGeral = 0;
			
		if (relatorio.size() > 0) {
			for(RelatorioProduto r : relatorio) {
				// Rows whose tipo is not "V" count as sales and add value and quantity; rows with
				// tipo "V" add to the returns total. For sales of 100 (quantity 2) and 50
				// (quantity 3) plus a "V" row of 20, sales are 150, quantity 5, average 30 and the
				// net total 130.
				if(!r.getTipo().toString().equals("V")) {
					valorProdTotal += r.getValorProduto();
					valorMedTotal += r.getValorProduto();
					quantidade += r.getQuantidade();
					valorOutrasDesp = r.getIcmsST() + r.getValorDesp() + r.getValorFret() 
										+ r.getValorIpi() + r.getValorSeg();
				}else valorDevolucao += r.getValorProduto();
			}
		
			totVendas = Procedimentos.convertDecimal(valorProdTotal);
			// A zero quantity gives an average of 0 instead of dividing by zero.
			valMedio = Procedimentos.convertDecimal(quantidade != 0 ? valorProdTotal / quantidade : 0);
		}
		
		// The formatted sales text is parsed back to a number by dropping dots and turning the
		// comma into the decimal point, so a text like 1.234,50 gives 1234.50. This relies on
		// convertDecimal producing that format.
		totGeral = Double.parseDouble(totVendas.toString().replace(".", "").replace(",", "."));
		
		// preparar e atualizar labels
		txtTotais.setText("Qtd: " + Procedimentos.convertDecimal(quantidade) + " | Tot. V.: " + totVendas 
				+ " | Dev.:" + Procedimentos.convertDecimal(valorDevolucao)
				+ "\n| Tot. Ger.: "
				+ Procedimentos.convertDecimal(totGeral - valorDevolucao)
				+ " | Vl. Médio: " + valMedio);		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Parses the button's dd/MM/yyyy text and subtracts 1 from the month for the zero-based
		// picker; each dialog is built on the first showDialog for its id and then reused.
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
       // Unknown ids create no dialog.
       return null;
	}
}
