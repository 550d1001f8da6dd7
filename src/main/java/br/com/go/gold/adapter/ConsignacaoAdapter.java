/*
 * Adapter that shows consignment items from the given list in linha_list_produtos rows with code,
 * name and formatted stock. Each row is inflated fresh on every call. getItemId is the position
 * itself. getListaMarcados returns an Integer list created empty in the constructor.
 */
package br.com.go.gold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.android.gold.R;
import br.com.go.gold.consignacao.item.ItemConsig;
import br.com.go.gold.util.Procedimentos;

import java.util.ArrayList;

public class ConsignacaoAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<ItemConsig> listaProduto;
	private final ArrayList<Integer> listaMarcados;

	public ConsignacaoAdapter(Context context,
			ArrayList<ItemConsig> listaProduto) {
		this.context = context;
		this.listaProduto = listaProduto;
		listaMarcados = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return listaProduto.size();
	}

	@Override
	public Object getItem(int position) {
		return listaProduto.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The item is read by position from the list given to the constructor, so that list must
		// not shrink while the list view is showing it.
		final ItemConsig produto = listaProduto.get(position);

		// Inflating with a null parent means convertView is never reused and the row's root layout
		// params are not taken from the list.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// define o layout
		View view = inflater.inflate(R.layout.linha_list_produtos, null);

		TextView codigo = (TextView) view.findViewById(R.id.txtCodigoInterno);
		codigo.setText("Código: " + produto.getCodigo());

		TextView nome = (TextView) view.findViewById(R.id.txtNomeProduto);
		nome.setText(produto.getNome());

		TextView estoque = (TextView) view.findViewById(R.id.txtEstoqueProduto);
		// Stock is shown through Procedimentos.convertDecimal with the label prepended here, not
		// in the layout.
		estoque.setText("Estoque: "
				+ Procedimentos.convertDecimal(produto.getQtdEstoque()));

		Procedimentos.convertDecimal(produto.getQtdContada());

		TextView preco = (TextView) view.findViewById(R.id.txtValorProduto);
		produto.getQtdRestante();
		return view;
	}

	public ArrayList<Integer> getListaMarcados() {
		return listaMarcados;
	}

}
