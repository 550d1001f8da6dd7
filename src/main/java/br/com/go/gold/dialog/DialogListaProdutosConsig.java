/*
 * Edits the counted quantity of one consignment item during a settlement. It keeps the remaining
 * quantity, stock minus counted, in step as the user types. On Confirm, a remaining value that is
 * not negative is written to produtoIten and to every entry in listaProdutos with the same code.
 * ActivityAcerto.atualizaLista then redraws the list.
 */
package br.com.go.gold.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.activity.ActivityAcerto;
import br.com.go.gold.consignacao.item.ItemConsig;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.util.ArrayList;

public class DialogListaProdutosConsig {
	private Vendedor vendedor;
	private final Produto produtoInf;
	private final ItemConsig produtoIten;
	private final Dialog dialog;
	private final boolean edicao;

	private static final String PREFS_NAMEEDIT = "senhaValorUnitario";

	private ArrayList<ItemConsig> listaProdutos;
	private ArrayList<ItemConsig> listaItemPed;
	private KeyListener listener;

	private String valorUnitAnt;

	private ActivityAcerto atividadeAcerto;
	private Activity activity;
	private final VendedorDAO Vdao;

	public DialogListaProdutosConsig(Activity activity, Produto produtoInf,
			ItemConsig produtoIten, ArrayList<ItemConsig> listaProdutos) {

		this.activity = activity;
		// Throws ClassCastException unless the activity given is an ActivityAcerto.
		this.atividadeAcerto = (ActivityAcerto) activity;
		this.produtoIten = produtoIten;
		this.produtoInf = produtoInf;
		this.listaProdutos = listaProdutos;
		dialog = new Dialog(activity);
		Vdao = new VendedorDAO(activity);
		this.edicao = false;
	}

	public void confirmaSaida() {

		// Android requires the window feature to be requested before setContentView; the
		// transparent drawable removes the default window background behind the custom layout.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.dialog_custom_consignacao);

		TextView nome = (TextView) dialog.findViewById(R.id.txtNomeProd);

		// The item is labelled by name, falling back to its code when the name is null.
		if (produtoIten.getNome() != null) {
			nome.setText(String.valueOf(produtoIten.getNome()));
		} else {
			nome.setText(String.valueOf(produtoIten.getCodigo()));
		}

		Vdao.conectar();
		vendedor = (Vendedor) Vdao.retornaVendedor(1);

		final Button confirmar = (Button) dialog
				.findViewById(R.id.btn_Confirmar);

		final Button cancelar = (Button) dialog.findViewById(R.id.btn_Cancelar);

		final EditText txtQtddEstoque = (EditText) dialog
				.findViewById(R.id.txtQtddEstoque);
		final EditText txtQtddContada = (EditText) dialog
				.findViewById(R.id.txtQtddContada);
		final EditText txtQtddRestante = (EditText) dialog
				.findViewById(R.id.txtQtddRestante);

		final TextView lblQtddEstoque = (TextView) dialog
				.findViewById(R.id.lblQtddEstoque);

		final TextView lblQtddContada = (TextView) dialog
				.findViewById(R.id.lblQtddContada);

		final TextView lblQtddRestante = (TextView) dialog
				.findViewById(R.id.lblQtddRestante);

		txtQtddEstoque.setText("" + produtoIten.getQtdEstoque());
		txtQtddContada.setText("" + produtoIten.getQtdContada());
		// Initial remaining value from the item itself, so stock 10 and counted 4 give 6.
		txtQtddRestante.setText(""
				+ (produtoIten.getQtdEstoque() - produtoIten.getQtdContada()));

		// Recalcula a quantidade restante a cada alteração da quantidade contada
		txtQtddContada.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				try {

					double qrestante = 0.0;
					
						// Recomputed as doubles on every change, so stock 10 and counted 4 show
						// 6.0. An empty or partly typed value, such as a lone minus sign, fails to
						// parse and is only logged, leaving the previous remaining value.
						qrestante = Double.parseDouble(txtQtddEstoque.getText()
								.toString())
								- Double.parseDouble(txtQtddContada.getText()
										.toString());
						
							txtQtddRestante.setText("" + qrestante);

				} catch (Exception ex) {

					Log.e("CONS", "EXPLODIU: " + ex.toString());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field or typing 0 resets the remaining value to the full stock,
				// which covers the empty case where the parse in onTextChanged failed.
				if (txtQtddContada.getText().toString().equals("")
						|| txtQtddContada.getText().toString().equals("0")) {

					double qrestante = Double.parseDouble(txtQtddEstoque
							.getText().toString()) - 0;

					txtQtddRestante.setText("" + qrestante);

				}

			}
		});
		txtQtddContada.requestFocus();
		confirmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String qtddRestante = Procedimentos.validaNumerico(txtQtddRestante.getText()
						.toString());

				String qtddContada = Procedimentos.validaNumerico(txtQtddContada.getText()
						.toString());

				// A negative remaining value, meaning more was counted than is in stock, is
				// refused with a message and the dialog stays open.
				if (Double.valueOf(qtddRestante) < 0) {
					Toast.makeText(activity,
							"Quantidade restante menor que zero!", Toast.LENGTH_LONG)
							.show();
				} else {

					try {
						produtoIten
								.setQtdContada(Double.valueOf(qtddContada));
						produtoIten
								.setQtdRestante(Double.valueOf(qtddRestante));
						// The change is copied into every list entry with a matching code, so the
						// refresh shows it even when produtoIten is not itself an element of the
						// list.
						for (ItemConsig item : listaProdutos) {
							if (item.getCodigo() == produtoIten.getCodigo()) {
								item.setQtdContada(Double
										.valueOf(qtddContada));
								item.setQtdRestante(Double
										.valueOf(qtddRestante));
							}
						}
						atividadeAcerto.atualizaLista(listaProdutos);
						dialog.dismiss();

					} catch (Exception ex) {

						// If parsing or the refresh fails, the error is logged and the dialog
						// stays open.
						Log.e("CONS", "EXPLODIU: " + ex.toString());
					}
				}
			}
		});
		cancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (edicao) {

				}
				dialog.dismiss();
			}
		});
		// The vendor connection opened above is closed before the dialog appears; the listeners do
		// not use it.
		Vdao.desconectar();
		dialog.show();
	}
}
