package br.com.go.gold.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.go.gold.segmento.Segmento;

import java.util.ArrayList;

/**
 * Responsável por preparar o preenchimento do spinner de Segmentos.
 */
public class SegmentoAdapter extends ArrayAdapter<Segmento> { 
    
    private Context context; 
    
    // Armazena os segmentos.
    private ArrayList<Segmento> values; 
  
    /**
     * Construtor.
     * 
     * @param context - contexto do spinner.
     * @param textViewResourceId - layout de cada item.
     * @param values - lista de segmentos.
     */
    public SegmentoAdapter(Context context, int textViewResourceId, ArrayList<Segmento> values) {
    	// The same list goes to the base adapter and to this field, so counts and items agree
    	// between them.
    	super(context, textViewResourceId, values);
        this.context = context; 
        this.values = values; 
    } 

    /**
     * Retorna a quantidade de itens da lista.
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
    public Segmento getItem(int position){ 
       return values.get(position); 
    } 

    /**
     * Retorna a posição de um item específico.
     */
    @Override
    public int getPosition(Segmento segmento) {
    	if (segmento != null) {
    		for (int i = 0; i < values.size(); i++) {
        		// Items match on getCodigo alone, compared with ==. Two Segmento objects with the
        		// same code count as the same item whatever their descriptions.
        		if (values.get(i).getCodigo() == segmento.getCodigo()) {
        			return i;
        		}	
        	}	
    	}
		// Returned both for a null argument and for a code not in the list.
		return -1;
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
    	// The base adapter inflates or reuses the row from the layout given to the constructor, so
    	// that layout's root must be a TextView or this cast fails.
    	TextView txtView = (TextView) super.getView(position, convertView, parent);       
        txtView.setTextColor(Color.BLACK);
        // The description replaces the toString text the base adapter wrote. Colour and text are
        // set on every call because rows are reused.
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
        TextView txtView = (TextView) super.getDropDownView(position, convertView, parent);
        txtView.setTextColor(Color.BLACK);
        txtView.setText(values.get(position).getDescricao());
        return txtView; 
    } 
}
