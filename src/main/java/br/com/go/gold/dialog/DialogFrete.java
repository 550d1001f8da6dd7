/*
 * Shows a freight entry dialog for the order screen. On Apply it writes the typed value into the
 * activity's txtVlrFrete, formatted by Procedimentos.convertDecimal and prefixed with R$. The
 * Clear button empties the field, and Cancel closes the dialog without touching the order. Back
 * and outside touches are disabled, so one of the buttons must close it.
 */
package br.com.go.gold.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.android.gold.R;
import br.com.go.gold.activity.ActivityPedido;
import br.com.go.gold.cidadeFrete.CidadeFreteDAO;
import br.com.go.gold.util.Procedimentos;

import java.util.ArrayList;

public class DialogFrete {
	
	private final Dialog dialog;
	private final ActivityPedido act;
	private Button btnAplicarFrete;
	private final ArrayList<String> nomes;
	private final CidadeFreteDAO dao;
	private EditText edtFrete;
	public Button btnAplicar;
	private Button btnLimpar;
	private Button btnCancelar;
	private String freteDigitado;

	public DialogFrete(ActivityPedido atividade) {
		this.act = atividade;
		this.dialog = new Dialog(this.act);

		this.nomes = new ArrayList<String>();
		this.dao = new CidadeFreteDAO(this.act);
	}

	public void showDialog() {
		try {
			dialog.setContentView(R.layout.dialog_frete);
			dialog.setTitle("Frete");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			btnAplicar = (Button) dialog.findViewById(R.id.btnAplicarFrete);
			btnLimpar = (Button) dialog.findViewById(R.id.btnApagarFrete);
			btnCancelar= (Button) dialog.findViewById(R.id.btnCancelarFrete);
			edtFrete = (EditText) dialog.findViewById(R.id.autoTxtFrete);
			dao.conectar();
			dao.desconectar();
			btnLimpar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					edtFrete.setText("");
				}
			});
			btnCancelar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			btnAplicar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Aplica o frete digitado no pedido.
					freteDigitado = edtFrete.getText().toString();
					// Blank or whitespace-only input leaves txtVlrFrete as it was; only
					// freteDigitado is set.
					if (freteDigitado != null && !freteDigitado.trim().equals("")){
						// Double.parseDouble needs a dot as the decimal separator, as in 12.50;
						// a comma typed as the separator, as in 12,50, is turned into a dot.
						act.txtVlrFrete.setText("R$ "+Procedimentos.convertDecimal(Double.parseDouble(freteDigitado.toString().trim().replace(',', '.'))));
						
					}else{
						freteDigitado = "R$ 0,00";
					}
					dialog.cancel();
				}
			});
			// Exibe o Dialog
			dialog.show();
		} catch (Exception e) {
			// A failure while inflating the layout or wiring the buttons is only printed, and
			// dialog.show() below it is then never reached.
			e.printStackTrace();
		}
	}
}
