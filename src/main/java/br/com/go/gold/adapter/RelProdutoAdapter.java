package br.com.go.gold.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.android.gold.R;
import br.com.go.gold.relatorios.RelatorioProduto;
import br.com.go.gold.util.Procedimentos;

import java.util.ArrayList;

/**
 * Responsável por preparar a lista de produtos que serão exibidos 
 * 	no Relatório.
 */
public class RelProdutoAdapter extends BaseAdapter {

	private final Context context;
	
	// Responsável por recuperar os produtos que compõem o relatório.
	private final ArrayList<RelatorioProduto> relatorio;
	
	/**
	 * Construtor.
	 * 
	 * @param relatorio - relatório montado com os produtos.
	 * @param context - contexto da lista.
	 */
	public RelProdutoAdapter(ArrayList<RelatorioProduto> relatorio, Context context) {
		this.context = context;				
		// The list is kept by reference, not copied. Later changes the caller makes to it change
		// what this adapter counts and shows.
		this.relatorio = relatorio;
	}
	
	/**
	 * Retorna itens contidos no relatório.
	 */	
	@Override
	public int getCount() {
		return relatorio.size();
	}

	/**
	 * Retorna o item selecionado.
	 * 
	 * @param position - posição selecionada na lista do relatório.
	 */
	@Override
	public Object getItem(int position) {
		return relatorio.get(position);
	}

	/**
	 * Retorna o id do item selecionado.
	 * 
	 * @param position - posição selecionada na lista do relatório.
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a row only while the list keeps its
		// order.
		return position;
	}

	/**
	 * Retorna, individualmente, cada item para que a lista possa ser preenchida.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call. The description field must exist in this layout,
		// because it is used below without a null check.
		View view = inflater.inflate(R.layout.linha_list_rel_produto,null);
		
		// Recuperando a posição da lista.
		RelatorioProduto itemRelatorio = relatorio.get(position);
		
		// Recuperando a descrição do produto.
		TextView tv = (TextView) view.findViewById(R.id.txtProduto);		
		
		// Verificando se é produto vendido
		if (itemRelatorio.getTipo().toString().equals("V")) {
			// Deixando descrição em vermelho
		    Spannable descricao = new SpannableString(itemRelatorio.getDescProduto());
		    // The span runs from 0 to the full text length, so every character of a sold item's
		    // description turns red. SPAN_EXCLUSIVE_EXCLUSIVE keeps text added at either end
		    // outside the colour.
		    descricao.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.vermelho)), 0, descricao.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    
		    tv.setText(descricao);
		} else {
			tv.setText(itemRelatorio.getDescProduto());
		}
		
		// Recuperando a quantidade do produto.
		tv = (TextView) view.findViewById(R.id.txtQuantidade);
		// The quantity, value and average-price fields are each filled only when the layout
		// contains them, so a layout without one of them still works.
		if (tv != null) {
			// Verificando se é produto vendido
			if (itemRelatorio.getTipo().toString().equals("V")) {
				// Deixando quantidade em vermelho
			    Spannable descricao = new SpannableString(String.valueOf(itemRelatorio.getQuantidade()));
			    descricao.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.vermelho)), 0, descricao.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    
			    tv.setText(descricao);
			} else {
				tv.setText(String.valueOf(itemRelatorio.getQuantidade()));
			}	
		}
		
		// Recuperando o valor do produto.
		tv = (TextView) view.findViewById(R.id.txtValor);
		if (tv != null) {
			// Verificando se é produto vendido
			if (itemRelatorio.getTipo().toString().equals("V")) {
				// Deixando valor em vermelho
			    Spannable descricao = new SpannableString(String.valueOf(Procedimentos.convertDecimal(itemRelatorio.getValorProduto())));
			    // The value is formatted with Procedimentos.convertDecimal before colouring, the
			    // same formatting the non-sold branch uses, so both kinds of row show the value
			    // alike.
			    descricao.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.vermelho)), 0, descricao.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    
			    tv.setText(descricao);
			} else {
				tv.setText(Procedimentos.convertDecimal(itemRelatorio.getValorProduto()));
			}					
		}
		
		// Recuperando o preço médio do produto.
		tv = (TextView) view.findViewById(R.id.txtVlrMedio);
		if (tv != null) {
			// Verificando se é produto vendido
			if (itemRelatorio.getTipo().toString().equals("V")) {
				// Deixando preço médio em vermelho
			    Spannable descricao = new SpannableString(Procedimentos.convertDecimal(itemRelatorio.getValorMed()));
			    descricao.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.vermelho)), 0, descricao.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    
			    tv.setText(descricao);
			} else {
				tv.setText(Procedimentos.convertDecimal(itemRelatorio.getValorMed()));
			}
		}
				
		return view;
	}

}
