package br.com.go.gold.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.dialog.DialogAtualizacao;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.meta_vendedor.MetaVendedor;
import br.com.go.gold.meta_vendedor.MetaVendedorDAO;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.util.VerificarConexao;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Classe para controle da atividade Meta
 */
public class ActivityMetas extends Activity {
	private Spinner spEmpresaMeta;
	Vendedor vendedor = new Vendedor();
	EmpresaDAO daoEp;
	MetaVendedorDAO daoMetaVendedor;
	String codEmp;
	private ArrayAdapter<String> arrayAdapter;
	
	private TextView txtValorDia;
	private Button btnDia1;
	private Button btnDia2;
	private Button btnDia3;
	private Button btnDia4;
	private Button btnDia5;
	private TextView txtPercRealizado;
	private TextView txtPercMeta;
	private TextView txtVendaAte;
	private TextView txtValorRealizado;
	private TextView txtValorEsperado;
	private TextView txtValorTotalFalta;
	private TextView txtValorPorDiaFalta;
	private ProgressBar prbProgresso;

	VerificarConexao con;
	
	public Boolean exec;

	private Timer tTArefa;

	/**
	 * Método para inciar a tela/atividade
	 * @param savedInstanceState
	 * @return Nenhum
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_meta);

		//trava a orientação da tela na vertical
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//muda nome da ActionBar
		getActionBar().setTitle("Meta");
		
		spEmpresaMeta = (Spinner) findViewById(R.id.spEmpresaMeta);
		txtValorDia = (TextView) findViewById(R.id.txtValorDia);
		btnDia1 = (Button) findViewById(R.id.txtDiaSem1);
		btnDia1.setOnClickListener(clickListener);
		btnDia2 = (Button) findViewById(R.id.txtDiaSem2);
		btnDia2.setOnClickListener(clickListener);
		btnDia3 = (Button) findViewById(R.id.txtDiaSem3);
		btnDia3.setOnClickListener(clickListener);
		btnDia4 = (Button) findViewById(R.id.txtDiaSem4);
		btnDia4.setOnClickListener(clickListener);
		btnDia5 = (Button) findViewById(R.id.txtDiaSem5);
		btnDia5.setOnClickListener(clickListener);
		txtPercRealizado = (TextView) findViewById(R.id.txtPercRealizado);
		txtPercMeta = (TextView) findViewById(R.id.txtPercMeta);
		txtVendaAte = (TextView) findViewById(R.id.txtVendaAte);
		txtValorRealizado = (TextView) findViewById(R.id.txtValorRealizado);
		txtValorEsperado = (TextView) findViewById(R.id.txtValorEsperado);
		txtValorTotalFalta = (TextView) findViewById(R.id.txtValorTotalFalta);
		txtValorPorDiaFalta = (TextView) findViewById(R.id.txtValorPorDiaFalta);
		prbProgresso = (ProgressBar) findViewById(R.id.prbProgressBar);
		// Triples the bar's drawn height without changing its layout size.
		prbProgresso.setScaleY((float) 3.0);
		
		//como no momento é utilizado somente o cod.vendedor=1 (ANDROID)
		//busca o registro pelo método para setar o codigo empresa do vendedor
		VendedorDAO vDAO = new VendedorDAO(this);
		vDAO.conectar();
		vendedor = new Vendedor();
		vendedor = (Vendedor) vDAO.retornaVendedor(1);
		vDAO.desconectar();
		
		//inicia o DAO da Empresa
		daoEp = new EmpresaDAO(this);
    	daoEp.conectar();
    	
    	//cria um novo ArrayList 
    	ArrayList<Empresa> listEmpresas = new ArrayList<Empresa>();
    	
    	//Recebe a lista de empresas
    	listEmpresas = (ArrayList<Empresa>) daoEp.retornaRegistros("EMP_CODI", true);
    	
    	//cria um novo ArrayList 
    	ArrayList<String> listaEmpresas = new ArrayList<String>();
    	
    	if (listEmpresas != null) {
    		Empresa empTemp;
    		Iterator<Empresa> itEmpresas = listEmpresas.iterator();
    		int i = 0;
    		while (itEmpresas.hasNext()) {
    			empTemp = itEmpresas.next();
    			listaEmpresas.add(empTemp.getCodigo() + " - " + empTemp.getNomeFantasia());
    			
    			// The first company listed becomes codEmp before the user selects anything.
    			if (i == 0){
    				codEmp = String.valueOf(empTemp.getCodigo());
    				i++;
    			}
    		}
    		
    		arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, listaEmpresas);
            spEmpresaMeta.setAdapter(arrayAdapter);
        }
    	
    	//add eventos de click
        spEmpresaMeta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
             @Override
             public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
            	 // This value is replaced two lines below by the code parsed from the label.
            	 codEmp = String.valueOf(position);
            	 String item = parent.getItemAtPosition(position).toString();
            	 // Recovers the company code from the "code - name" label. A label without " - "
            	 // makes substring throw.
            	 String result = item.substring(0, item.indexOf(" - ")).trim();

            	 codEmp = result;
            	 pPopulaCampos();
             }

             @Override
             public void onNothingSelected(AdapterView<?> parent) {}
        });
		
		// Must run before daoEp.desconectar, since retornaEmpresa reads through the open
		// connection.
		int pos = arrayAdapter.getPosition(String.valueOf(vendedor.getEmpresa()) + " - " + ((Empresa)daoEp.retornaEmpresa(vendedor.getEmpresa())).getNomeFantasia());
        spEmpresaMeta.setSelection(pos);
        
        daoEp.desconectar();
		
		pPopulaCampos();
	}
	
	public void onClickBtnAtualizar(View v) {
		
		//Verifica se o Android possui ou não acesso a internet
		con = new VerificarConexao(this);
		if(con.verificaConexao()){
			//abre o diálogo de atualização e inicia o timer que recarrega os valores da tela
			new DialogAtualizacao (this,"S").confirmaSaida2();
			pInicioSinc();
			
		}else{
			Toast.makeText(getApplicationContext(), "Sem conexão com a internet", Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	switch (v.getId()) {
	        	case R.id.txtDiaSem1: pAlteraValor(btnDia1);
	        		break;
	        	case R.id.txtDiaSem2: pAlteraValor(btnDia2);
        			break;
	        	case R.id.txtDiaSem3: pAlteraValor(btnDia3);
        			break; 
	        	case R.id.txtDiaSem4: pAlteraValor(btnDia4);
        			break;
	        	case R.id.txtDiaSem5: pAlteraValor(btnDia5);
        			break;
        	}
        }
	};
	
	/**
	 * Muda as dados na tela de acordo com o botão.
	 * @param btnDia
	 * @return
	 */
	public void pAlteraValor(Button btnDia) {
		// Every path through this method closes the connection at the end, including when vendedor
		// or codEmp is null.
		daoMetaVendedor.conectar();
		
		//Recupera dados do MetaVendedor, conforme o codigo da empresa, e o código do vendedor
		if ((vendedor != null) && (codEmp != null)) {
			MetaVendedor meta = (MetaVendedor) daoMetaVendedor.retornaMetaVendedor(Integer.parseInt(codEmp), vendedor.getNumero(), btnDia.getTag().toString());

			//Seta o valor da venda
			if (meta != null) txtValorDia.setText("R$ " + Procedimentos.convertDecimal(meta.getVenda()));
			
			//recupera o valor de venda até o dia informado
			double dVendedorAte = daoMetaVendedor.vendasNoMes(Integer.parseInt(codEmp), String.valueOf(vendedor.getNumero()), btnDia5.getTag().toString().substring(3));
			
			//calcula o valor de meta
			double dVendedorMeta = 0;
			String dPercentual = "0,00";
			// Without a goal for the month, the goal stays 0 and the percentage stays "0,00".
			if(daoMetaVendedor.existeMeta(Integer.parseInt(codEmp), String.valueOf(vendedor.getNumero()), btnDia5.getTag().toString().substring(3)) == true) {
				dVendedorMeta = daoMetaVendedor.metaMes(Integer.parseInt(codEmp), String.valueOf(vendedor.getNumero()), btnDia5.getTag().toString().substring(3));
				// The positive check avoids dividing by zero. For example, 30000 sold against a
				// goal of 50000 gives 60.
				if (dVendedorMeta > 0){
					dPercentual = Procedimentos.convertDecimal((dVendedorAte / dVendedorMeta) * 100, 2);
				}
			}
			
			//Altera os TextViews
			txtPercRealizado.setText(dPercentual + "% Realizado");
			txtPercMeta.setText("Meta mensal: R$ " + Procedimentos.convertDecimal(dVendedorMeta, 2));
			txtVendaAte.setText("Faturamento até " + btnDia5.getTag());
			txtValorRealizado.setText("R$ " + Procedimentos.convertDecimal(dVendedorAte, 2));
			
			//calcula os dias uteis decorridos do mês
			int dias = diasUteis("01/" + btnDia5.getTag().toString().substring(3), btnDia5.getTag().toString());
			
			//Formato da Data
			SimpleDateFormat sdformat = new SimpleDateFormat("dd/MM/yyyy");
			
			//dias uteis até o fim do mês
			int diasRestantes = 0;
			
			//datas
			Date dataIni = new Date();
			Date dataFim = new Date();

			//Coloca data do ultimo dia informado no Calendar
			Calendar d = Calendar.getInstance();
			
			//joga a data do dia informado no formato Date para ser usado na função diasUteis
			try {
				dataIni = sdformat.parse(btnDia5.getTag().toString());
				d.setTime(dataIni);
				d.add(Calendar.DAY_OF_MONTH, 1);//Adiciona 1 dia
				dataIni = d.getTime();//Recebe a data somada em Date
				
				//joga a data do dia 1 do informado no formato Date
				dataFim = sdformat.parse("01/" + btnDia5.getTag().toString().substring(3));
				d.setTime(dataFim);
				d.add(Calendar.MONTH, 1);//Adiciona 1 Mês
				d.add(Calendar.DAY_OF_MONTH, -1);//Remove 1 dia
				dataFim = d.getTime();//Recebe a data em Date
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			//recebe a qtd. dos dias uteis restantes
			diasRestantes = diasUteis(Procedimentos.formataData(dataIni, "dd/MM/yyyy"), Procedimentos.formataData(dataFim, "dd/MM/yyyy"));
			
			//Valor Esperado (Media dos valores do mês até agora * Total dias do úteis)
			txtValorEsperado.setText("R$ " + Procedimentos.convertDecimal((dVendedorAte / (double) ((dias != 0) ? dias : 1)) * (double) (dias + diasRestantes)));
			
			//Valor para vender até o final do mês
			txtValorTotalFalta.setText("R$ " + Procedimentos.convertDecimal((dVendedorMeta - dVendedorAte < 0) ? 0 : dVendedorMeta - dVendedorAte, 2));
			
			//Valor para vender por dia restante até o final do mês
			txtValorPorDiaFalta.setText("R$ " + Procedimentos.convertDecimal(((dVendedorMeta - dVendedorAte < 0) ? 0 : (dVendedorMeta - dVendedorAte)) / (double) ((diasRestantes != 0) ? diasRestantes : 1)));

			//Altera o Progress
			prbProgresso.setProgress(Math.round(Float.parseFloat(dPercentual.replace(",", "."))));
		}
		daoMetaVendedor.desconectar();
		
		//Altera backgrounds dos botões para que o botão da data selecionado seja destacado
		btnDia1.setBackgroundResource(R.drawable.circle2);
		btnDia2.setBackgroundResource(R.drawable.circle2);
		btnDia3.setBackgroundResource(R.drawable.circle2);
		btnDia4.setBackgroundResource(R.drawable.circle2);
		btnDia5.setBackgroundResource(R.drawable.circle2);
		btnDia.setBackgroundResource(R.drawable.circle);
	}

	public void pPopulaCampos() {
		Calendar d = Calendar.getInstance();	//Dados do Calendar para mudar a data
		d.setTime(new Date());	//Pega data atual

		//Preenche data em cada botao
		Date date = d.getTime();
		//Dia 5
		btnDia5.setText(Procedimentos.formataData(date, "E\ndd"));
		btnDia5.setTag(Procedimentos.formataData(date, "dd/MM/yyyy"));
		//Dia 4
		d.add(Calendar.DAY_OF_MONTH, -1);
		date = d.getTime();
		btnDia4.setText(Procedimentos.formataData(date, "E\ndd"));
		btnDia4.setTag(Procedimentos.formataData(date, "dd/MM/yyyy"));
		//Dia 3
		d.add(Calendar.DAY_OF_MONTH, -1);
		date = d.getTime();
		btnDia3.setText(Procedimentos.formataData(date, "E\ndd"));
		btnDia3.setTag(Procedimentos.formataData(date, "dd/MM/yyyy"));
		//Dia 2
		d.add(Calendar.DAY_OF_MONTH, -1);
		date = d.getTime();
		btnDia2.setText(Procedimentos.formataData(date, "E\ndd"));
		btnDia2.setTag(Procedimentos.formataData(date, "dd/MM/yyyy"));
		//Dia 1
		d.add(Calendar.DAY_OF_MONTH, -1);
		date = d.getTime();
		btnDia1.setText(Procedimentos.formataData(date, "E\ndd"));
		btnDia1.setTag(Procedimentos.formataData(date, "dd/MM/yyyy"));
		
		// Must be created before the first pAlteraValor call, which connects through it.
		daoMetaVendedor = new MetaVendedorDAO(this);
		pAlteraValor(btnDia5);//Chama função para alterar o valor do dia selecionado
	}
	
	/**
	 * Counts Monday to Friday with both ends included. A full Monday to Sunday week gives 5,
	 * Saturday to Sunday gives 0, and a start after the end gives 0.
	 */
	public int diasUteis(String DataIni, String DataFim) {
		int rtnFDS = 0;
		Date dataIni = new Date();
		Date dataFim = new Date();
		
		//joga as datas no formato Date para ficar mais facil se manipulálas depois
    	SimpleDateFormat sdformat = new SimpleDateFormat("dd/MM/yyyy");
		try {
			dataIni = sdformat.parse(DataIni);
			dataFim = sdformat.parse(DataFim);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		//Inicio do Calendar para pegar o dia da semana de qualquer data
		Calendar d = Calendar.getInstance();
		
		//adiciona a data inicial no Calendar
		d.setTime(dataIni);
		
		//percorre todos dias entre a data inicial e final
    	while (!(d.getTime().compareTo(dataFim) > 0)) {
    		//Conta somente os dias que não são sábado nem domingo
	    	if ((d.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) && (d.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY))
				rtnFDS += 1;
	    	
	    	d.add(Calendar.DAY_OF_MONTH, 1);
		}
    	
		return rtnFDS;
	}
	
	public void pInicioSinc() {		
        exec = false;  //indica quando os valores da tela devem ser recarregados
		
		if (tTArefa != null) tTArefa.cancel();
		tTArefa = new Timer();
		// The task first fires immediately and then every 500 ms, posting to the UI thread because
		// views may only be touched there.
		tTArefa.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {				
				ActivityMetas.this.runOnUiThread(new TimerTask() {	
					@Override
					public void run() {						 
						// exec is public so another object can ask for a reload. After one
						// successful reload it is cleared, so the values are refreshed once per
						// request.
						if (exec){
							try{  
								pAlteraValor(btnDia5);
								exec = false;
							}catch(Exception e){
								Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
							}
						}
					}						
				});
			}
		}, 0, 500);
	}

	@Override
	protected void onDestroy() {
		if (tTArefa != null) {
			tTArefa.cancel();
			tTArefa = null;
		}
		super.onDestroy();
	}
}
