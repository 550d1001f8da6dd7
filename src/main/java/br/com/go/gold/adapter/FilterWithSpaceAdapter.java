package br.com.go.gold.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter dos campos de auto completar. O filtro procura o texto digitado inteiro, com espaços,
 * em qualquer parte do item e sem diferenciar maiúsculas ("JOSE DA" encontra
 * "123 - MARIA JOSE DA SILVA"), o que o filtro do ArrayAdapter não faz.
 */
public class FilterWithSpaceAdapter<T> extends ArrayAdapter<T> {

    // Cópia da lista original: apagar caracteres volta a ampliar o resultado.
    private final List<T> original;
    // Itens que passaram pelo filtro, servidos por getItem e getCount.
    private List<T> filtrados;
    private Filter filtro;

    public FilterWithSpaceAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
        this.original = new ArrayList<T>(objects);
        this.filtrados = new ArrayList<T>(objects);
    }

    @Override
    public int getCount() {
        return filtrados.size();
    }

    @Override
    public T getItem(int position) {
        return filtrados.get(position);
    }

    @Override
    public Filter getFilter() {
        if (filtro == null) {
            filtro = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<T> lista = new ArrayList<T>();
                    if (constraint == null || constraint.length() == 0) {
                        lista.addAll(original);
                    } else {
                        String texto = constraint.toString().toLowerCase(Locale.ROOT);
                        for (T item : original) {
                            if (String.valueOf(item).toLowerCase(Locale.ROOT).contains(texto)) {
                                lista.add(item);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = lista;
                    results.count = lista.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filtrados = (List<T>) results.values;
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
        return filtro;
    }
}
