/*
 * Confirms removal of one product from the order being edited. On Yes it removes the product from
 * the product list, and every Fator whose product equals the product's code from the factor list.
 * It then passes the list to ActivityPedido.atualizaLista with the remove flag set. Both lists are
 * the references given to the constructor, so the removals show up wherever those lists are held.
 */
package br.com.go.gold.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import br.android.gold.R;
import br.com.go.gold.activity.ActivityPedido;
import br.com.go.gold.pedido.fator.Fator;
import br.com.go.gold.produto.Produto;

import java.util.ArrayList;

public class DialogItemPedido {

	private final Produto produto;
	private ArrayList<Produto> listaProduto;
	private ArrayList<Fator> listaFator;
	private final AlertDialog.Builder dialogItemPedido;
	private final ActivityPedido atividadePedido;
	private AlertDialog alertDialog;

	public DialogItemPedido(ActivityPedido atividade,
			ArrayList<Produto> listaProduto, Produto produto,
			ArrayList<Fator> listaFator) {
		this.dialogItemPedido = new AlertDialog.Builder(atividade);
		this.atividadePedido = atividade;
		this.produto = produto;
		this.listaProduto = listaProduto;
		this.listaFator = listaFator;
	}

	/**
	 * Configura e exibe ao usuário o Dialog de confirmação da exclusão
	 * do produto do pedido.
	 */
	public void confirmaSaida() {
		
		dialogItemPedido.setTitle("Excluir Produto");
		// The message names the product by its description and falls back to its code when the
		// description is null.
		if(produto.getDescricao()!= null){
		dialogItemPedido.setMessage("Deseja Excluir o produto: "+produto.getDescricao().toString()+"?");
		}else {
			dialogItemPedido.setMessage("Deseja Excluir o produto: "+produto.getCodigo().toString()+"?");
		}
		dialogItemPedido.setIcon(R.drawable.acao_duvida2);
		dialogItemPedido.setCancelable(false);
		
		dialogItemPedido.setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// Removes the first element equal to produto; the list is unchanged if
						// none matches.
						listaProduto.remove(produto);
						
						Boolean remove = true;
						
						int Ref = listaFator.size();
						
						
						// Remove os fatores ligados ao produto excluído
						for (int i = Ref - 1; i >= 0; i--) {
							if(listaFator.get(i).getProduto().equals(produto.getCodigo())){
								listaFator.remove(i);
							}
						}
						
						if (listaProduto.size() != 0) {
							atividadePedido.atualizaLista(listaProduto, remove);

						} else {
							// An empty list is replaced with a new one before the refresh; both
							// branches pass remove as true.
							listaProduto = new ArrayList<Produto>();
							atividadePedido.atualizaLista(listaProduto, remove);

						}
						dialog.cancel();
					}
				});
		dialogItemPedido.setNegativeButton("Não",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// Cria e exibe o AlertDialog
		alertDialog = dialogItemPedido.create();
		alertDialog.show();
	}

}
