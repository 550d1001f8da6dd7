/*
 * Asks the user to confirm deleting the orders whose ids are in listaMarcados. On Yes it deletes
 * each order and its items, unless the order was sent fewer than a configured number of days ago.
 * confirmaSaida loads that day limit from the company's preferences into diasExcluirPedido before
 * the Yes button can run excluirPedidos. excluirPedidos opens both DAOs, deletes through them,
 * reloads the company's order list into the calling ListaActivityPedidos and closes both DAOs in
 * its finally block.
 */
package br.com.go.gold.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.lista.ListaActivityPedidos;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.PedidoDAO;
import br.com.go.gold.pedido.item.ItemDAO;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.util.Procedimentos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DialogExcluirPedido {
	private final AlertDialog.Builder dialogoCliente;
	private final Context contexto;
	private final ItemDAO daoItem;
	private PedidoDAO dao;
	private AlertDialog alertDialog;
	private final ListaActivityPedidos atividade;
	private final ArrayList<Integer> listaMarcados;
	private int idRemover;
	private boolean remover;
	/**
	 * Minimum age in days of the send date for an order to be deleted; confirmaSaida replaces it
	 * with the stored setting, which also falls back to 30.
	 */
	int diasExcluirPedido = 30;

	public DialogExcluirPedido(ListaActivityPedidos atividade, Context contexto,
			ArrayList<Integer> listaMarcados, PedidoDAO dao) {
		this.atividade = atividade;
		this.dialogoCliente = new AlertDialog.Builder(atividade);
		this.contexto = contexto;
		this.listaMarcados = listaMarcados;
		this.dao = dao;
		// The DAO kept is a new PedidoDAO on contexto, replacing the one passed in.
		this.dao = new PedidoDAO(this.contexto);
		this.daoItem = new ItemDAO(this.contexto);
	}

	/**
	 * Configura e exibe ao usuário o Dialog de confirmação da exclusão
	 * dos pedidos selecionados.
	 */
	public void confirmaSaida() {
		dialogoCliente.setTitle("Excluir Pedidos");
		dialogoCliente.setMessage("Deseja Excluir os pedidos selecionados?");
		dialogoCliente.setIcon(R.drawable.acao_duvida2);
		dialogoCliente.setCancelable(false);
		SharedPreferences setipd;
		// The preferences file name ends in Procedimentos.empresaPedido, so each company keeps its
		// own day limit.
		setipd = atividade.getSharedPreferences("DiasExcluirPed_"+ Procedimentos.empresaPedido, 0);
		diasExcluirPedido = setipd.getInt("DiasExcluirPed", 30);
		dialogoCliente.setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							SharedPreferences setiConfiguracao;
							setiConfiguracao = atividade
									.getSharedPreferences(
											"Configuracao_"
													+ Procedimentos.empresaPedido,
											0);
							setiConfiguracao.getString("senhaVend", "");
							excluirPedidos();
						} catch (Exception ex) {

						}
					}
				});
		dialogoCliente.setNegativeButton("Não",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		// Cria e exibe o AlertDialog
		alertDialog = dialogoCliente.create();
		alertDialog.show();
	}

	private void excluirPedidos() {
		try {

			boolean removeItens = false;
			Pedido pPedido;
			int dias=0;
			Date d1;
			Date d2;
			Date dataAtual = new Date();
			
			dao.conectar();
			daoItem.conectar();

			// Today is reparsed through the same dd/MM/yyyy pattern as the send date, so both Date
			// values start at midnight before they are compared.
			d1 = new SimpleDateFormat("dd/MM/yyyy").parse(ManipulaDatas
					.getDataAtual());
			for (int i : listaMarcados) {
				idRemover = i;
				remover = false;
				pPedido = (Pedido) dao.retornaPedido(Procedimentos.empresaPedido, idRemover);
				if (pPedido.getData_envio() != null && !pPedido.getData_envio().equals("")) {
					d2 = new SimpleDateFormat("dd/MM/yyyy").parse(pPedido
							.getData_envio());
					// If diasEntreDatas returns 45 while the limit is 30, the check below deletes
					// the order; a result of 10 keeps it and sets removeItens.
					dias = ManipulaDatas.diasEntreDatas(d1, d2);
				}else{
					// Pedido sem data de envio pode ser removido sempre
					remover = true;
				}
				if(dias >= diasExcluirPedido || remover){
					// The order row is removed before its items, and both calls use the same
					// company and id.
					dao.removerPedido(Procedimentos.empresaPedido, idRemover);
					daoItem.removerItensPedido(Procedimentos.empresaPedido, idRemover);
					Toast.makeText(contexto,"Pedido apagado com sucesso!",Toast.LENGTH_LONG).show();
				}else{
					removeItens = true;
				}
				}
			// A single warning is shown after the loop, however many orders were kept.
			if (removeItens) {
				Toast.makeText(
						contexto,
						"Existe(m) pedido(s) com data de envio menor que "+diasExcluirPedido+" dias!",
						Toast.LENGTH_LONG).show();
			}

			ArrayList<Pedido> listaPedido = new ArrayList<Pedido>();
			// Reloads all orders of the company so the screen drops the deleted rows.
			listaPedido = (ArrayList<Pedido>) dao
					.retornaRegistros(Procedimentos.empresaPedido, "PED_ID", false);
			if (listaPedido != null) {
				atividade.atualizaLista(listaPedido);
			}

		} catch (Exception e) {
			// A parse or DAO failure stops the loop, so orders earlier in listaMarcados stay
			// deleted and later ones are not processed.
			Toast.makeText(contexto, "Erro ao excluir pedido(s)!", Toast.LENGTH_LONG).show();
		} finally {
			// Runs on success and on failure, so both connections opened above are closed.
			daoItem.desconectar();
			dao.desconectar();
		}
	}

}
