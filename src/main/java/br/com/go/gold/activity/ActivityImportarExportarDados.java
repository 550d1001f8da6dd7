/*
 * Screen of sync actions: full import, incremental import, order export, database export and image
 * download. Every network action checks connectivity first and shows a toast when offline. For the
 * imports, the user ticks companies in a multi-choice dialog, and the names array and the parallel
 * boolean array checado go to ImportaDados with a mode of IMPORTAR_TODOS or IMPORTAR_SINC. The
 * status TextView is stored in the static Procedimentos.txtImportaDados so code outside this
 * activity can reach it.
 */
package br.com.go.gold.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.conexaoweb.ExportaDados;
import br.com.go.gold.conexaoweb.ImportaDados;
import br.com.go.gold.conexaoweb.ImportaImagens;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.persistencia.ExportaBancoDados;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.util.VerificarConexao;

import java.util.ArrayList;

public class ActivityImportarExportarDados extends Activity {

	private Context contexto;
	private VerificarConexao con;
	CharSequence nomeEmpresas[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.tela_envio_de_dados);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		contexto = this;

		super.onCreate(savedInstanceState);

		// Getting Actionbar
		ActionBar actionBar = getActionBar();

		// Setting Actionbar Title
		actionBar.setTitle("Sincroniza dados");

		// Static reference shared with other classes; it points at this screen's view.
		Procedimentos.txtImportaDados = (TextView) findViewById(R.id.txtDuplicatas);
		
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	/**
	 * Importa dados baixando todos os dados
	 */
	public void btnDownload(View view) {
		con = new VerificarConexao(this);
		
		if (con.verificaConexao()) {
			
			EmpresaDAO empresaDAO = new EmpresaDAO(this);
			
			nomeEmpresas = empresaDAO.retornaNomeEmpresas();
			// checado is parallel to nomeEmpresas by index; the dialog's listener keeps it in step
			// with the ticks.
			final boolean checado[] = new boolean[nomeEmpresas.length];

			if (nomeEmpresas.length > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Selecione as Empresas");
				builder.setMultiChoiceItems(nomeEmpresas, checado,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int indice, boolean isChecado) {
								checado[indice] = isChecado;
							}
						});

				builder.setPositiveButton("Confirmar",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								// At least one company must be ticked; otherwise only a toast is
								// shown and no import starts.
								boolean verifica = false;

								for (int i = 0; i <= nomeEmpresas.length - 1; i++) {

									if (checado[i]) {
										verifica = true;
									}

								}
								if (!verifica) {
									Toast.makeText(
											contexto,
											"Selecione pelo menos uma empresa para sincronizar",
											Toast.LENGTH_SHORT).show();
								} else {
									new ImportaDados(contexto, nomeEmpresas, checado, Procedimentos.IMPORTAR_TODOS).execute(new ArrayList[0]);
								}

							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// With no companies the full import starts at once, with empty arrays and no
				// dialog.
				new ImportaDados(contexto, nomeEmpresas, checado, Procedimentos.IMPORTAR_TODOS).execute(new ArrayList[0]);
			}
		} else {

			Toast.makeText(this, "Sem conexão com a internet", Toast.LENGTH_SHORT)
					.show();
		}
		
	}
	
	/**
	 * Importa dados em sincronização.
	 */
	public void btnSinc(View view) {
		con = new VerificarConexao(this);
		
		if (con.verificaConexao()) {
			
			EmpresaDAO empresaDAO = new EmpresaDAO(this);
			
			nomeEmpresas = empresaDAO.retornaNomeEmpresas();
			final boolean checado[] = new boolean[nomeEmpresas.length];

			if (nomeEmpresas.length > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Selecione as Empresas");
				builder.setMultiChoiceItems(nomeEmpresas, checado,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int indice, boolean isChecado) {
								checado[indice] = isChecado;
							}
						});

				builder.setPositiveButton("Confirmar",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								boolean verifica = false;

								for (int i = 0; i <= nomeEmpresas.length - 1; i++) {

									if (checado[i]) {
										verifica = true;
									}

								}
								if (!verifica) {
									Toast.makeText(
											contexto,
											"Selecione pelo menos uma empresa para sincronizar",
											Toast.LENGTH_SHORT).show();
								} else {
									
									Empresa empresa = null;
									EmpresaDAO empresaDAO = new EmpresaDAO(getBaseContext());
									empresaDAO.conectar();
									
									Boolean importaDadosTotal = false;
									
									// Each ticked company's code is the text before the first '-',
									// trimmed; for example "3 - Loja" gives 3. If any ticked
									// company has a null or empty last-update date, every ticked
									// company gets a full import instead of an incremental one.
									for (int i = 0; i <= nomeEmpresas.length - 1; i++) {

										if (checado[i]) {
											empresa = (Empresa) empresaDAO.retornaEmpresa(Integer
												.parseInt(nomeEmpresas[i].toString()
														.split("\\-")[0].toString()
														.trim()));		
											
											if(empresa.getDataUltAtual() == null || empresa.getDataUltAtual().equals(""))
												importaDadosTotal = true;
										}

										}

									// Closed before the import starts; only the per-company dates
									// were needed from it.
									empresaDAO.desconectar();
									
									if(importaDadosTotal)
										new ImportaDados(contexto, nomeEmpresas, checado, Procedimentos.IMPORTAR_TODOS).execute(new ArrayList[0]);
									else
										new ImportaDados(contexto, nomeEmpresas, checado, Procedimentos.IMPORTAR_SINC).execute(new ArrayList[0]);
								}

							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// With no companies, incremental mode starts directly with empty arrays.
				new ImportaDados(contexto, nomeEmpresas, checado, Procedimentos.IMPORTAR_SINC).execute(new ArrayList[0]);
			}
		} else {

			Toast.makeText(this, "Sem conexão com a internet", Toast.LENGTH_SHORT)
					.show();
		}
		
	}
	

	/**
	 * Exporta os Pedidos para a empresa
	 */
	public void btnUpload(View view) {
		// Verifica conexão na internet
		con = new VerificarConexao(this);

		if (con.verificaConexao()) {

			// Order export needs a connection; the whole job runs inside ExportaDados.
			new ExportaDados(this).execute();

		} else {

			Toast.makeText(this, "Sem conexão com a internet", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Exporta o Banco de Dados
	 * @param view
	 */
	public void ExportaBd(View view) {

		// Only the ExportaBancoDados constructor is called; no connectivity check is made for this
		// action.
		new ExportaBancoDados(this);

	}

	/**
	 * Importa imagens baixando via internet
	 */
	public void onClickImportaImg(View view) {
		con = new VerificarConexao(this);

		if (con.verificaConexao()) {

			// Image download also depends on the connectivity check above.
			new ImportaImagens(this).execute(new ArrayList[0]);

		} else {

			Toast.makeText(this, "Sem conexão com a internet", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
