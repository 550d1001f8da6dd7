/*
 * Lists a customer report in which each RelatorioCliente is either a note line or a product line,
 * chosen by whether getData() is null. A note line shows date, payment form and note total; a
 * product line shows description, quantity and two values. Both layouts sit in one inflated row,
 * and the TableRow not in use is collapsed by giving it zero height.
 */
package br.com.go.gold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import br.android.gold.R;
import br.com.go.gold.relatorios.RelatorioCliente;
import br.com.go.gold.util.Procedimentos;

import java.util.ArrayList;

public class RelClienteAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<RelatorioCliente> relatorio;

    public RelClienteAdapter(ArrayList<RelatorioCliente> relatorio, Context context) {
        this.context = context;
        this.relatorio = relatorio;
    }

    @Override
    public int getCount() {
        return relatorio.size();
    }

    @Override
    public Object getItem(int posicao) {
        return relatorio.get(posicao);
    }

    @Override
    public long getItemId(int posicao) {
        return posicao;
    }

    @Override
    public View getView(int posicao, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is never reused.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View linha = inflater.inflate(R.layout.linha_list_rel_cliente, null);

        RelatorioCliente item = relatorio.get(posicao);

        // A non-null date marks a note line.
        if(!(item.getData() == null)) {
            TableRow row = linha.findViewById(R.id.rowNota);
            row.setBackgroundResource(R.color.startColorGradiente);

            TextView txtDataNota = (TextView) linha.findViewById(R.id.txtDataNota);
            txtDataNota.setBackgroundColor(9);
            txtDataNota.setText(item.getData());

            TextView txtFpag = (TextView) linha.findViewById(R.id.txtFpag);
            // The optional widgets are null-checked, so a layout without them still binds.
            if (txtFpag != null) {
                txtFpag.setText(String.valueOf(item.getfPag()));
            }

            TextView txtVlNF = (TextView) linha.findViewById(R.id.txtVlNF);
            if (txtVlNF != null) {
                txtVlNF.setText(Procedimentos.convertDecimal((item.getTotNF())));
            }

            // linha de nota: oculta a linha de produto
            row = linha.findViewById(R.id.rowProduto);
            TableRow.LayoutParams params = new TableRow.LayoutParams();
            params.height = 0;
            row.setLayoutParams(params);
        }

        if(item.getData() == null){
            // linha de produto: oculta a linha de nota
            TableRow row = linha.findViewById(R.id.rowNota);
            TableRow.LayoutParams params = new TableRow.LayoutParams();
            params.height = 0;
            row.setLayoutParams(params);

            TextView txtProduto = (TextView) linha.findViewById(R.id.txtProduto);
            txtProduto.setText(item.getDescProduto());

            // Product lines show getValorProduto under txtVlrMedio and getVlUnit under txtValor.
            TextView txtQuantidade = (TextView) linha.findViewById(R.id.txtQuantidade);
            if (txtQuantidade != null) {
                txtQuantidade.setText(String.valueOf(item.getQtd()));
            }

            TextView txtVlrMedio = (TextView) linha.findViewById(R.id.txtVlrMedio);
            if (txtVlrMedio != null) {
                txtVlrMedio.setText(Procedimentos.convertDecimal(item.getValorProduto()));
            }

            TextView txtValor = (TextView) linha.findViewById(R.id.txtValor);
            if (txtValor != null) {
                txtValor.setText(Procedimentos.convertDecimal(item.getVlUnit()));
            }
        }


        return linha;
    }
}
