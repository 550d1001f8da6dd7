/*
 * Runs the software update and sync flow. It checks for a network through VerificarConexao and
 * lists company names from EmpresaDAO in a multi-choice dialog. It then starts an ImportaDados
 * task with the names, the checked flags and the sync type. confirmaSaida first asks a yes/no
 * question and finishes the activity on refusal or on an empty selection. confirmaSaida2 goes
 * straight to the company choice and keeps the activity open. Each entry point first sets the
 * shared static Procedimentos.somenteMetas, true only in confirmaSaida2.
 */
package br.com.go.gold.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.conexaoweb.ImportaDados;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.util.VerificarConexao;

import java.util.ArrayList;

public class DialogAtualizacao {
	private final AlertDialog.Builder	dialogoAtualizar;
	private final Activity atividade;
    private       AlertDialog			alertDialog;
    private final VerificarConexao      con;
    private final String                tipoSinc;
    /**
     * Filled when the company list opens and read again by the Confirmar handler. The checked
     * array is sized from it, so both keep the same length and index.
     */
    CharSequence[]      listaEmpresas;

	public DialogAtualizacao(Activity pAtividade, String pTipoSinc) {
		this.atividade 			= pAtividade;
		this.dialogoAtualizar 	= new AlertDialog.Builder(pAtividade);
		this.con 				= new VerificarConexao(pAtividade);
		this.tipoSinc 			= pTipoSinc;
	}

	public void confirmaSaida() {
        // Set before the prompt, so the flag is already false even if the user answers Não.
        Procedimentos.somenteMetas = false;

		this.dialogoAtualizar.setTitle(R.string.app_name);
		this.dialogoAtualizar.setMessage("O software deve ser atualizado! Deseja atualizar agora?");
		this.dialogoAtualizar.setIcon(R.drawable.acao_duvida2);
		// Not cancelable, so the back key cannot close the prompt without an answer.
		this.dialogoAtualizar.setCancelable(false);

		this.dialogoAtualizar.setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
                        // Connectivity is checked only when Sim is clicked, not when the prompt
                        // opens.
                        if(DialogAtualizacao.this.con.verificaConexao()) {// TEM REDE
                            final EmpresaDAO   empDao  = new EmpresaDAO(DialogAtualizacao.this.atividade);

                            listaEmpresas = empDao.retornaNomeEmpresas();

                            // One flag per company, all false at first. The listener below keeps
                            // it matching the checkboxes, and the same array is later handed to
                            // ImportaDados.
                            final boolean[] checados = new boolean[listaEmpresas.length];

                            AlertDialog.Builder builderEmpresas = new AlertDialog.Builder(DialogAtualizacao.this.atividade);

                            builderEmpresas.setTitle("Selecione as Empresas");
                            builderEmpresas.setMultiChoiceItems(listaEmpresas, checados, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    checados[which] = isChecked;
                                }
                            });

                            builderEmpresas.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogFormaPgto, int i) {
                                    boolean verifica = false;

                                    // Sets verifica if any flag is true. With three companies and
                                    // only the second checked, iCont = 1 sets it and the sync
                                    // starts.
                                    for (int iCont = 0; iCont <= listaEmpresas.length-1; iCont++) {
                                        if (checados[iCont]) {
                                            verifica = true;
                                        }
                                    }

                                    // With nothing checked, shows a toast, finishes the host
                                    // activity and cancels the outer update prompt.
                                    if (!verifica) {
                                        Toast.makeText(atividade, "Selecione pelo menos uma empresa para sincronizar", Toast.LENGTH_LONG).show();
                                        atividade.finish();
                                        dialog.cancel();
                                    } else {
                                        // ImportaDados receives names and flags that line up by
                                        // index, together with the tipoSinc given to the
                                        // constructor.
                                        ImportaDados importa = new ImportaDados(atividade, listaEmpresas, checados, tipoSinc);
                                        importa.execute();
                                    }
                                }
                            });

                            builderEmpresas.create().show();
                        }else{ // NAO TEM REDE
                            Toast.makeText(DialogAtualizacao.this.atividade, "Sem conexão com a internet", Toast.LENGTH_SHORT).show();
                        }
					}
				});

		// Refusing the update finishes the host activity.
		this.dialogoAtualizar.setNegativeButton("Não",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DialogAtualizacao.this.atividade.finish();
						dialog.cancel();
					}
				});

		this.alertDialog = this.dialogoAtualizar.create();
		this.alertDialog.show();
	}

    public void confirmaSaida2() {
        // Set before the network check, so the flag stays true even when offline.
        Procedimentos.somenteMetas = true;

        if(con.verificaConexao()) {// TEM REDE
            final EmpresaDAO   empDao  = new EmpresaDAO(atividade);
            listaEmpresas = empDao.retornaNomeEmpresas();
            final boolean[] checados = new boolean[listaEmpresas.length];
            AlertDialog.Builder builderEmpresas = new AlertDialog.Builder(atividade);

            builderEmpresas.setTitle("Selecione as Empresas");
            builderEmpresas.setMultiChoiceItems(listaEmpresas, checados, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checados[which] = isChecked;
                }
            });

            builderEmpresas.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogFormaPgto, int i) {
                    boolean verifica = false;

                    for (int iCont = 0; iCont <= listaEmpresas.length-1; iCont++) {
                        if (checados[iCont]) {
                            verifica = true;
                        }
                    }

                    // Unlike confirmaSaida, an empty selection only shows the toast. The activity
                    // stays open and the user can retry.
                    if (!verifica) {
                        Toast.makeText(atividade, "Selecione pelo menos uma empresa para sincronizar", Toast.LENGTH_LONG).show();
                    } else {
                        ImportaDados importa = new ImportaDados(atividade, listaEmpresas, checados, tipoSinc);
                        importa.execute();
                    }
                }
            });

            builderEmpresas.create().show();
        }else{ // NAO TEM REDE
            Toast.makeText(atividade, "Sem conexão com a internet", Toast.LENGTH_SHORT).show();
        }
    }
}
