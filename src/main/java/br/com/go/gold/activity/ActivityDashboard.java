/*
 * Home screen that sets up the session and routes the user to the other screens. On creation it
 * loads the seller record, sets shared static flags in Procedimentos and starts a license sync
 * task, then reads the seller again. If the seller has a last-sync date, it starts a message sync,
 * asks for an import when that date is not today, and starts a repeating timer that posts message
 * syncs to the UI thread. Buttons and menu items open other activities. The products path first
 * picks a company and may ask for a freight city before opening the product list. The single
 * timerAtual is handed to the exit dialogs and the license task, and is cancelled in onDestroy.
 */
package br.com.go.gold.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.cidadeFrete.CidadeFrete;
import br.com.go.gold.cidadeFrete.CidadeFreteDAO;
import br.com.go.gold.conexaoweb.SincronizaLicencaTask;
import br.com.go.gold.conexaoweb.SincronizaMensagensTsk;
import br.com.go.gold.dialog.DialogAtualizacao;
import br.com.go.gold.dialog.DialogCidade;
import br.com.go.gold.dialog.DialogSair;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.lista.ListaActivityClientes;
import br.com.go.gold.lista.ListaActivityMensagens;
import br.com.go.gold.lista.ListaActivityPedidos;
import br.com.go.gold.lista.ListaActivityProdutos;
import br.com.go.gold.util.Arquivo;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.util.VerificarConexao;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityDashboard extends Activity {
	private VerificarConexao con;
	private VendedorDAO vDao;
	private Intent i;
	private Vendedor vendedor;
	private String empresa;
	private Context contexto;
	private TimerTask task;
	private DialogCidade dialogCidade;
	/**
	 * One Timer for the whole screen, shared with DialogSair and SincronizaLicencaTask; once
	 * cancelled it cannot schedule again.
	 */
	private Timer timerAtual = new Timer();
	private CidadeFreteDAO DAOcidadeFrete;
	/**
	 * Built while the activity is being created, so runnables posted to it run on the main thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Filled by telaListaProdutos with the company names from EmpresaDAO.
	 */
	CharSequence nomeEmpresas[];

	/**
	 * Evento do botão voltar
	 */
	@Override
	public void onBackPressed() {
		// Leaving goes through a confirmation dialog that receives the timer, not a direct finish.
		DialogSair sair = new DialogSair(this, timerAtual);
		sair.confirmaSaida();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_dashboard);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Arquivo.createDirImageIfNotExists(this);
		Arquivo.createDirBackUpIfNotExists(this);

		DialogAtualizacao dlg;

		con = new VerificarConexao(this);
		vDao = new VendedorDAO(this);
		vDao.conectar();
		// The seller must be found here, because getEmpresa is called on the result without a null
		// check.
		vendedor = (Vendedor) vDao.retornaVendedor(1);
		vDao.desconectar();
		contexto = this;

		// Static state read by other screens: metas-only mode is switched off and the seller's
		// company becomes the current one.
		Procedimentos.somenteMetas = false;
		Procedimentos.empresa = vendedor.getEmpresa();

		DAOcidadeFrete = new CidadeFreteDAO(this);

		try {
			// The license task runs asynchronously; the 100 ms sleep only pauses this thread
			// briefly, and the finally block re-reads the seller whether or not the sleep was
			// interrupted.
			new SincronizaLicencaTask(this, 0, timerAtual, null).execute();	
			
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		finally {
			// Read again so any change the license task has already written to the seller is seen.
			vDao.conectar();
			vendedor = (Vendedor) vDao.retornaVendedor(1);
			vDao.desconectar();

			// A null sync date means the seller never synced: no message sync, no import prompt
			// and no timer.
			if (vendedor.getSincronizado() != null) {

				SincronizaMensagensTsk.SincronizaMensagens(this, new EmpresaDAO(
						this).retornaCodigoEmpresas());

				Date dataAtual = ManipulaDatas.getDataHoraAtual();
				Date dataUltimaSinc = ManipulaDatas.stringToDate(
						vendedor.getSincronizado(), vendedor.getHoraSinc());

				// Only the day part is compared: a last sync at 23:50 yesterday against 00:05
				// today gives different strings and shows the prompt, while two times on the same
				// day never do.
				String strDataAtual = ManipulaDatas.DDMMYYYY(dataAtual);
				String strDataUltimaSinc = ManipulaDatas.DDMMYYYY(dataUltimaSinc);

				if (!strDataAtual.equals(strDataUltimaSinc)) {
					dlg = new DialogAtualizacao(this, Procedimentos.IMPORTAR_SINC);
					dlg.confirmaSaida();
				}

				// Gate checked on every timer tick; clearing it elsewhere stops the periodic syncs
				// without cancelling the timer.
				Procedimentos.executa = true;

				ativaTimer();
			}
		}
	} 

	/**
	 * Método que ativa o timer para executar a task após 10 segundos e
	 * depois a cada 30 segundos
	 */
	public void ativaTimer() {

		// TimerTask.run executes on the Timer's background thread, so the work is posted through
		// the handler and the connectivity check and task start happen on the main thread.
		task = new TimerTask() {

			@Override
			public void run() {
				
				//roda a tarefa no UI,
				handler.post(new Runnable() {
					
					public void run() {
						
						if (con.verificaConexao() && Procedimentos.executa) {
							new SincronizaMensagensTsk()
									.execute(new ArrayList[0]);
						}
					}
				});
			}
		};

		// agenda a tarefa para execuçao após 10 segundos e depois a cada 30 segundos
		timerAtual.schedule(task, 10000, 30000);
	};

	@Override
	protected void onDestroy() {
		// Stops future ticks and drops runnables already posted, so no sync starts after the
		// activity is gone.
		timerAtual.cancel();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_tela_dashboard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_duplicata:
			i = new Intent(ActivityDashboard.this, ActivityDuplicatas.class);
			startActivity(i);

			return true;
		// The menu_sobre item opens the import/export screen.
		case R.id.menu_sobre:
			i = new Intent(ActivityDashboard.this,
					ActivityImportarExportarDados.class);
			startActivity(i);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Método que confirma a saída da tela
	 */
	public final void sair(View view) {
		DialogSair sair = new DialogSair(this, timerAtual);
		sair.confirmaSaida();
	}

	public final void telaListaCliente(View view) {
		i = new Intent(ActivityDashboard.this, ListaActivityClientes.class);
		startActivity(i);
	}

	public final void telaListaPedidos(View view) {
		i = new Intent(ActivityDashboard.this, ListaActivityPedidos.class);
		startActivity(i);
	}

	public final void telaVendedor(View view) {
		i = new Intent(ActivityDashboard.this, ActivityConfiguracao.class);
		startActivity(i);
	}

	public final void telaListaProdutos(View view) {

		// With more than one company the user picks one from a dialog. A single company is used
		// directly, and with none "0 - " is used, so the code before the first space parses as 0.
		EmpresaDAO empresaDAO = new EmpresaDAO(this);
		int j = 0;
		nomeEmpresas = empresaDAO.retornaNomeEmpresas();
		final String[] nomes = new String[nomeEmpresas.length];

		for (CharSequence empresa : nomeEmpresas) {
			nomes[j] = empresa.toString();
			j++;
		}

		if (nomes.length > 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Selecione a Empresa");
			builder.setItems(nomes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					String empresa = nomes[item];
					abreTelaProdutos(empresa);
				}
			});

			AlertDialog alert = builder.create();
			alert.show();

		} else {

			if (nomes.length > 0) {
				empresa = nomes[0];
			} else {
				empresa = "0 - ";
			}

			abreTelaProdutos(empresa);
		}

	}

	/**
	 * Método que chama a tela para a visualização das mensagens
	 */
	public final void telaListaMensagem(View view) {
		i = new Intent(ActivityDashboard.this, ListaActivityMensagens.class);
		startActivity(i);
	}

	public final void telaRelatorios(View view) {
		i = new Intent(ActivityDashboard.this, ActivityRelatorios.class);
		startActivity(i);
	}

	/**
	 * The company string must have its numeric code before the first space; for example "12 -
	 * Loja" gives 12. If it has no space, substring gets -1 and throws.
	 */
	private void abreTelaProdutos(final String empresa) {

		DAOcidadeFrete.conectar();

		// When any freight record exists, a city must be chosen first; otherwise the product list
		// opens straight away with pedido 0 and no city.
		if (DAOcidadeFrete.contaRegistrosComFrete() > 0) {
			DAOcidadeFrete.desconectar();

			dialogCidade = new DialogCidade(ActivityDashboard.this);
			dialogCidade.showDialog();

			dialogCidade.btnAplicar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String cidade = dialogCidade.edtCidade.getText()
							.toString();
					String empresaP = empresa.substring(0,
							empresa.indexOf(" "));
					String UF;

					// The first seven characters of the typed city are the lookup key, so anything
					// shorter is rejected with the "Informe a cidade" message.
					if (cidade != "" && cidade != " " && cidade != null
							&& cidade.length() >= 7) {

						UF = cidade.substring(0, 7);
						DAOcidadeFrete.conectar();
						CidadeFrete cidade_frete = (CidadeFrete) DAOcidadeFrete
								.retornaCidade_Frete(UF);
						DAOcidadeFrete.desconectar();

						// A null code means no city matched the key, and the user stays on the
						// dialog with a toast.
						if (cidade_frete.getCod() != null) {

							Procedimentos.empresaPedido = Integer
									.valueOf(empresaP);
							Intent intent = new Intent(contexto,
									ListaActivityProdutos.class);
							intent.putExtra("consulta", true);
							// The found city travels to the product list as an extra.
							intent.putExtra("cidadeFrete", cidade_frete);
							contexto.startActivity(intent);
						} else
							Toast.makeText(v.getContext(),
									"Informe uma cidade válida.",
									Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(v.getContext(), "Informe a cidade",
								Toast.LENGTH_LONG).show();
					}
				}
			});

		} else { // Não existe registro com frete na Cidade_frete

			DAOcidadeFrete.desconectar();

			Procedimentos.empresaPedido = Integer.valueOf(empresa.substring(0,
					empresa.indexOf(" ")));

			Intent intent = new Intent(contexto, ListaActivityProdutos.class);
			intent.putExtra("consulta", true);
			intent.putExtra("pedido", 0);
			contexto.startActivity(intent);
		}

	}
}
