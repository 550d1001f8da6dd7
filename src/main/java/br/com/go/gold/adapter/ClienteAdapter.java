/*
 * Adapter for client rows whose name line acts as a checkbox. Each getView inflates a new row and
 * colors the send status from getStatus: 0 shows green "Enviado", any other value red. It also
 * asks DuplicataDAO whether the client's CPF has overdue titles and shows "CPF - name", plus the
 * trade name when one is filled in. Tapping the name toggles its check and adds or removes that
 * CPF in listaMarcados, which getListaMarcados returns to the caller.
 */
package br.com.go.gold.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import br.android.gold.R;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.duplicata.DuplicataDAO;
import br.com.go.gold.util.Procedimentos;

import java.util.ArrayList;

public class ClienteAdapter extends ArrayAdapter<Cliente> {
	private final Context contexto;
	private final ArrayList<Cliente> values;
	private ArrayList<String> listaMarcados;
	
	public ClienteAdapter(Context contexto, ArrayList<Cliente> values, ArrayList<String> listaMarcados) {
		super(contexto, R.layout.linha_list_clientes, values);
		this.contexto = contexto;
		this.values = values;
		this.listaMarcados = listaMarcados;
		this.listaMarcados = new ArrayList<String>();
	}

	/**
	 * convertView is ignored, so every call inflates a fresh row and opens and closes its own
	 * DuplicataDAO connection.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rowView = inflater.inflate(R.layout.linha_list_clientes, parent, false);
		Spannable conteudo;
		final TextView status = (TextView) rowView.findViewById(R.id.txtStatusCliente);
		// The span ends 7 and 11 match the full length of each label, so changing a label's text
		// means changing its end index too.
		if(values.get(position).getStatus()==0){
			conteudo = new SpannableString("Enviado");
			conteudo.setSpan(new ForegroundColorSpan(contexto.getResources().getColor(R.color.verdeEscuro)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			status.setText(conteudo);
		}
		else{
			conteudo = new SpannableString("Não Enviado");
			conteudo.setSpan(new ForegroundColorSpan(Color.RED), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			status.setText(conteudo);
		}
		
		final DuplicataDAO daoDuplicata = new DuplicataDAO(contexto);
		daoDuplicata.conectar();
		final TextView duplicatas = (TextView) rowView.findViewById(R.id.txtDuplicatas);
		if(!daoDuplicata.existeTitulosVencidos(values.get(position).getCPF())){
			conteudo = new SpannableString("Não existem pendências");
			// As with the status labels, 22 and 28 are the lengths of these two messages, so the
			// color covers the whole text.
			conteudo.setSpan(new ForegroundColorSpan(contexto.getResources().getColor(R.color.verdeEscuro)), 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			duplicatas.setText(conteudo);
		}
		else{
			conteudo = new SpannableString("Existem duplicatas pendentes");
			conteudo.setSpan(new ForegroundColorSpan(Color.RED), 0, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			duplicatas.setText(conteudo);
		}
		daoDuplicata.desconectar();
		
		final CheckedTextView nome = (CheckedTextView) rowView.findViewById(R.id.item_nome_cliente);
		// For CPF 123 and name X the line reads "123 - X"; a trade name is appended after a line
		// break only when trataStr of it is non-empty.
		String nomeCliente = values.get(position).getCPF()+" - "+values.get(position).getNome();
		// Acrescenta o nome fantasia apenas quando ele estiver preenchido
		nomeCliente = (!Procedimentos.trataStr(values.get(position).getNomeFant()).equals(""))?(nomeCliente+"\n| Fantasia: "+Procedimentos.trataStr(values.get(position).getNomeFant())):(nomeCliente);
		nome.setText(nomeCliente);
		// The check state is rebuilt from listaMarcados by CPF, so it survives rows being
		// re-inflated on scroll.
		nome.setChecked(listaMarcados.contains(values.get(position).getCPF()));
		nome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// toggle runs first, so isChecked reports the new state: the CPF is added on the
				// change to checked, and remove drops one matching entry on the change back.
				nome.toggle();
	            if (nome.isChecked()) {
	            	listaMarcados.add(values.get(position).getCPF());
	            } else {
	            	listaMarcados.remove(values.get(position).getCPF());
	            }

			}
		});
		return rowView;
	}
	public ArrayList<String> getListaMarcados() {
		return listaMarcados;
	}

}
