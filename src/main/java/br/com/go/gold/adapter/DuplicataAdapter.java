/*
 * Adapter listing Duplicata records one row each. Each row shows a composed document number, the
 * emission and due dates through ManipulaDatas.DDMMYY, and the original and outstanding values
 * prefixed "R$ ". Rows are inflated fresh on every call, and getItemId is the position.
 */
package br.com.go.gold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.android.gold.R;
import br.com.go.gold.duplicata.Duplicata;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.util.Procedimentos;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class DuplicataAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<Duplicata> listaDuplicata;

	public DuplicataAdapter(ArrayList<Duplicata> list, Context c) {
		this.context = c;
		this.listaDuplicata = list;
	}

	public int getCount() {
		return this.listaDuplicata.size();
	}

	public Object getItem(int posicao) {
		return this.listaDuplicata.get(posicao);
	}

	public long getItemId(int posicao) {
		return posicao;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.linha_list_duplicata, null);
		Duplicata duplicatas = listaDuplicata.get(position);

		// define o layout

		TextView duplicataTexto = (TextView) view
				.findViewById(R.id.txtNumDpc);
		// The number is zero-padded to six digits and sequence and count to two each, then joined
		// with no separator: numero 1234, sequencia 2, quantidade 5 gives "0012340205".
		NumberFormat formatParc = new DecimalFormat("00");
		NumberFormat formatDoc = new DecimalFormat("000000");

		duplicataTexto.setText(formatDoc.format(duplicatas.getNumero())
				+ formatParc.format(duplicatas.getSequencia())
				+ formatParc.format(duplicatas.getQuantidade()));

		TextView dataEmisTexto = (TextView) view
				.findViewById(R.id.txtDataDpcEmis);

		// Each field is filled only if its view exists in the inflated layout, so a row layout
		// without that id just omits the value instead of failing.
		if (dataEmisTexto != null) {
			// DDMMYY receives the date object's toString, so its input format follows whatever
			// type getDataEmis returns; the due date below works the same way.
			dataEmisTexto.setText(ManipulaDatas.DDMMYY(duplicatas.getDataEmis()
					.toString()));
		}

		TextView dataVencTexto = (TextView) view
				.findViewById(R.id.txtDataDpcVenc);
		if (dataVencTexto != null) {
			dataVencTexto.setText(ManipulaDatas.DDMMYY(duplicatas
					.getDataVenc().toString()));
		}

		TextView vlrDpcTexto = (TextView) view
				.findViewById(R.id.txtVlrDpc);
		if (vlrDpcTexto != null) {
			vlrDpcTexto.setText("R$ " + Procedimentos.convertDecimal(duplicatas.getValor()));
		}

		TextView vlrRestTexto = (TextView) view
				.findViewById(R.id.txtVlSaldo);
		if (vlrRestTexto != null) {
			vlrRestTexto.setText("R$ "
					+ Procedimentos.convertDecimal(duplicatas.getSaldoDevedor()));
		}

		return view;
	}

}
