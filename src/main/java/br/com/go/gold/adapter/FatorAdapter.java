/*
 * Adapter for editing a quantity per unit of measure on a private copy of a Fator list. Rows are
 * recycled through ViewHolder, and each holder owns one MutableWatcher on its EditText. That
 * watcher writes typed quantities into tmpListFator at the row's current position. Every edit and
 * every focus change of a quantity field calls the listener's onSum. The unit name comes from a
 * UnidMedDAO lookup on each bind.
 */
package br.com.go.gold.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import br.android.gold.R;
import br.com.go.gold.pedido.fator.Fator;
import br.com.go.gold.pedido.fator.InterfaceFator;
import br.com.go.gold.unidMed.UnidMed;
import br.com.go.gold.unidMed.UnidMedDAO;
import br.com.go.gold.util.Procedimentos;

import java.util.ArrayList;

public class FatorAdapter extends BaseAdapter {
	/**
	 * Public, and it is where MutableWatcher stores every edited quantity.
	 */
	public ArrayList<Fator> tmpListFator;
	private InterfaceFator.InterfaceFatorListener listenerFator;
	private Context context;
	private UnidMedDAO unidMedDAO;

	public FatorAdapter(Context c, ArrayList<Fator> lisFatorAux,
			InterfaceFator.InterfaceFatorListener interListener) {
		this.context = c;

		// Cria um array independente
		// do Adapter para que as alterações
		// não afete a lista passada como parametro
		tmpListFator = new ArrayList<Fator>();
		for (int i = 0; i < lisFatorAux.size(); i++)
			tmpListFator.add(new Fator(lisFatorAux.get(i)));

		listenerFator = interListener;

	}

	public int getCount() {

		return tmpListFator.size();
	}

	public Object getItem(int posicao) {
		return tmpListFator.get(posicao);
	}

	public long getItemId(int posicao) {
		return posicao;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		MutableWatcher mWatcher;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Fator mFator = tmpListFator.get(position);

		if (null == convertView) {

			// define o layout
			convertView = inflater.inflate(R.layout.linha_list_fator, parent,
					false);

			// View Holder Pattern
			holder = new ViewHolder();

			holder.unMedida = (TextView) convertView
					.findViewById(R.id.txtUnidFator);
			mWatcher = new MutableWatcher();
			holder.mWatcher = mWatcher;
			holder.qtddUnMedida = (EditText) convertView
					.findViewById(R.id.edtQtddFator);
			// The watcher is attached once per inflated view and stays with it through recycling,
			// so each bind retargets it rather than adding another.
			holder.qtddUnMedida.addTextChangedListener(holder.mWatcher);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position is swapped while the watcher is off; it is switched back on before setText
		// below, so filling the field also runs afterTextChanged, storing the shown quantity at
		// this position and calling onSum.
		holder.mWatcher.setActive(false);

		holder.mWatcher.setPosition(position);

		holder.mWatcher.setActive(true);

		// A connection is opened and closed on every bind; a unit that is not found shows a red
		// asterisk instead of a name.
		unidMedDAO = new UnidMedDAO(context);
		unidMedDAO.conectar();
		UnidMed mUnid = (UnidMed) unidMedDAO.retornaUnMedida(mFator
				.getUnidade());
		unidMedDAO.desconectar();

		if (mUnid != null) {
			holder.unMedida.setText(mUnid.getNome());
		} else {
			Spannable ch;
			ch = new SpannableString("*");
			ch.setSpan(new ForegroundColorSpan(Color.RED), 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.unMedida.setText(ch);
		}

		// String.valueOf on the double shows a quantity of 2 as "2.0".
		holder.qtddUnMedida.setText(String.valueOf(mFator.getQtdd()),
				TextView.BufferType.EDITABLE);

		// Fires on both gaining and losing focus, so moving from one quantity field to another
		// calls onSum twice.
		holder.qtddUnMedida
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						listenerFator.onSum();

					}
				});

		return convertView;
	}

	static class ViewHolder {
		public TextView unMedida;
		public EditText qtddUnMedida;
		public MutableWatcher mWatcher;
	}

	class MutableWatcher implements TextWatcher {

		private int mPosition;
		private boolean mActive;

		void setPosition(int mPosition) {
			this.mPosition = mPosition;
		}

		void setActive(boolean mActive) {
			this.mActive = mActive;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text that Procedimentos.isDouble accepts is stored as parsed, e.g. "2.5" gives 2.5;
			// anything it rejects is stored as 0.
			if (mActive) {
				if (Procedimentos.isDouble(s.toString())) {
					tmpListFator.get(mPosition).setQtdd(
							Double.parseDouble(s.toString()));
				} else {
					tmpListFator.get(mPosition).setQtdd(0);
				}
				listenerFator.onSum();
			}
		}

	}
}
