/*
 * Builds the rows of a list of consignment items, where each row shows the item's name, code,
 * stock, counted quantity and return quantity, with the numbers formatted by
 * Procedimentos.convertDecimal. A long press on a row looks up the matching Produto through
 * ProdutoDAO, using the item's code and Procedimentos.empresaPedido. The adapter then passes that
 * product, the item and the same shared list to DialogListaProdutosConsig and calls confirmaSaida.
 * Because the adapter reads from the list object it hands to the dialog, getCount and getView see
 * whatever that list holds at the time they run.
 */
package br.com.go.gold.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.android.gold.R;
import br.com.go.gold.activity.ActivityAcerto;
import br.com.go.gold.consignacao.item.ItemConsig;
import br.com.go.gold.dialog.DialogListaProdutosConsig;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.produto.ProdutoDAO;
import br.com.go.gold.util.Procedimentos;

import java.util.ArrayList;

public class ItemConsignacaoAdapter extends BaseAdapter {
	
	private final Context context;
	/**
	 * Kept by reference, so positions from getView and getItem index straight into the caller's
	 * list.
	 */
	private final ArrayList<ItemConsig> listaProduto;
	/**
	 * Stays null until the first long press, which creates a new DAO each time.
	 */
	private ProdutoDAO daoProduto;
	private final ActivityAcerto atividadeAcerto;
	
			public ItemConsignacaoAdapter(Context context, ArrayList<ItemConsig> listaProduto,
						  String tab,ActivityAcerto atividadeAcerto) {
				this.context = context;
				this.listaProduto = listaProduto;
				this.atividadeAcerto = atividadeAcerto;
				}

    @Override
    public int getCount() {
    	return listaProduto.size();
    }

    @Override
    public Object getItem(int i) {
    	return listaProduto.get(i);

    }

    @Override
    public long getItemId(int i) {
    	// The id is the position itself, so ids shift when earlier entries leave the list.
    	return i;
    }
    
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
       
    	// Recupera o Produto da posição
    	final ItemConsig consig = listaProduto.get(position);
        // Inflando o layout para escolha dos produtos
        LayoutInflater layoutInflater = (LayoutInflater)
        				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so the listener below always closes over this
        // call's position.
        view = layoutInflater.inflate(R.layout.linha_list_produtos_consignacao, null);
                
        // nome do produto
        TextView txtNomeProduto = (TextView)view.findViewById(R.id.txtNomeProduto);
        // A null name shows a fixed "not found" text instead of an empty field.
        if (consig.getNome() != null)
        	txtNomeProduto.setText(consig.getNome());
        else
        	txtNomeProduto.setText("PRODUTO NÃO ENCONTRADO!");
        
        // Código do produto        
        TextView txtCA = (TextView)view.findViewById(R.id.txtCodigo);
        txtCA.setText("Código do Produto: "+ consig.getCodigo());
        
        // Quantidade em Estoque
        TextView txtEstoque = (TextView)view.findViewById(R.id.txtQtddEstoque);
        txtEstoque.setText("Estoque: "+ Procedimentos.convertDecimal(consig.getQtdEstoque()));
        
        // Quantidade Contada
        TextView txtContado = (TextView)view.findViewById(R.id.txtQtddContada);
        txtContado.setText("Contado: "+ Procedimentos.convertDecimal(consig.getQtdContada()));
        
        // Quantidade para Devolução
        TextView txtQtddResta = (TextView)view.findViewById(R.id.txtQtddRestante);
        txtQtddResta.setText("Devolução: "+ Procedimentos.convertDecimal(consig.getQtdRestante()));
        
        // metodo para excluir o produto
        view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Intent it = new Intent();
				ItemConsig item = new ItemConsig();
				// The item is read from the list again at press time by position, so it reflects
				// the list as it is when pressed.
				item = listaProduto.get(position);
				
				daoProduto = new ProdutoDAO(context);
				daoProduto.conectar();
				
				Produto produto = new Produto();
				// The product comes from whichever company Procedimentos.empresaPedido holds when
				// the press happens.
				produto = daoProduto.retornaProduto(item.getCodigo(), Procedimentos.empresaPedido);
				
				// The connection is closed before the dialog opens, so the dialog gets an already
				// loaded product.
				daoProduto.desconectar();
				
				
				// Alerta para remover o produto
				 
				DialogListaProdutosConsig dialog = new DialogListaProdutosConsig(atividadeAcerto, produto, item, listaProduto);

		      	dialog.confirmaSaida();
				 
				// Returning true consumes the long press.
				return true;
			}
		});
                
        return view;
    }
}
