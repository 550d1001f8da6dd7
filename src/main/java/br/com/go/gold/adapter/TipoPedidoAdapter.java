package br.com.go.gold.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.go.gold.pedido.tipo.TipoPedido;

import java.util.ArrayList;

/**
 * Classe responsável por preencher o spinner de Tipo de Pedido.
 * 
 */
public class TipoPedidoAdapter extends ArrayAdapter<TipoPedido> { 
    
    private Context context; 
    
    // Armazena os tipos de pedido possíveis.
    private ArrayList<TipoPedido> values; 
  
    /**
     * Construtor.
     * 
     * @param context - contexto do spinner.
     * @param textViewResourceId - layout de cada item.
     * @param values - tipos de pedido.
     */
    public TipoPedidoAdapter(Context context, int textViewResourceId, ArrayList<TipoPedido> values) {
    	// The list is shared with the base adapter, so both see the same items and count.
    	super(context, textViewResourceId, values);
        this.context = context; 
        this.values = values; 
    } 

    /**
     * Retorna a quantidade de tipos de pedido.
     */
    @Override 
    public int getCount(){ 
       return values.size(); 
    } 

    /**
     * Retorna o item selecionado.
     * 
     * @param position - posição selecionada no spinner.
     */
    @Override 
    public TipoPedido getItem(int position){ 
       return values.get(position); 
    } 
    
    /**
     * Retorna o id do item selecionado.
     * 
     * @param position - posição selecionada no spinner.
     */
    @Override
    public long getItemId(int position){ 
    	return position; 
    } 

    /**
     * Retorna a view do item selecionado sendo exibida no spinner.
     * 
     * @param position - posição na spinner.
     * @param convertView - view.
     * @param parent - lista.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
    	// The row comes from the layout given to the constructor, whose root must be a TextView
    	// for this cast.
    	TextView txtView = (TextView) super.getView(position, convertView, parent);       
        txtView.setTextColor(Color.BLACK);
        // The description replaces the toString text written by the base adapter. Colour and text
        // are set on every call because views are reused.
        txtView.setText(values.get(position).getDescricao());
        return txtView; 
    } 
    
    /**
     * Retorna a view do item selecionado sendo exibida na lista do spinner.
     * 
     * @param position - posição na spinner.
     * @param convertView - view.
     * @param parent - lista.
     */
    @Override 
    public View getDropDownView(int position, View convertView, ViewGroup parent) { 
        // The drop-down row needs the same TextView root and gets the same black description as
        // the closed spinner.
        TextView txtView = (TextView) super.getDropDownView(position, convertView, parent);
        txtView.setTextColor(Color.BLACK);
        txtView.setText(values.get(position).getDescricao());
        return txtView; 
    } 
}
