/*
 * Fills an order list with one row per Pedido, showing order id and client, total value, tracking
 * icon and label, send status, item status and dates. Each row is built from several database
 * lookups: the client by CPF, then the order's items for Procedimentos.empresaPedido, whose summed
 * net value is checked against the order total. Tapping the client name toggles a checkbox whose
 * order id is kept in listaMarcados, so the selection survives row rebuilds and can be read or
 * reset by the screen through getListaMarcados and limparListaMarcados. The flex-per-unit setting
 * is read once, when the adapter is created.
 */
package br.com.go.gold.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import br.android.gold.R;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.item.Item;
import br.com.go.gold.pedido.item.ItemDAO;
import br.com.go.gold.util.Procedimentos;

import java.util.ArrayList;

public class PedidoAdapter extends BaseAdapter{
	private final Context context;
	private final ArrayList<Pedido> listaPedidos;
	/**
	 * Ids of the orders the user has checked; getView reads it to restore each row's checkbox.
	 */
	private ArrayList<Integer> listaMarcados;
	/**
	 * This field and the three after it are scratch values overwritten by every getView call; they
	 * carry nothing between rows.
	 */
	private Cliente cliente;
	private ClienteDAO daoCliente;
	private ItemDAO idao;
	private ArrayList<Item> listaItens;

	private String contaFlexUnit;
	
	public PedidoAdapter(ArrayList<Pedido> listaPedidos, Context context) {
		
		this.context = context;
		this.listaPedidos = listaPedidos;

		listaMarcados = new ArrayList<Integer>();

		// Preferences are named after the company current at construction; "N" is used when no
		// value is stored, and later changes are not seen by this adapter.
		SharedPreferences prefs = context.getSharedPreferences(("FlexUnit_"+Procedimentos.empresaPedido), Context.MODE_PRIVATE);
		contaFlexUnit = prefs.getString("FlexUnit", "N");

	}
	
	@Override
	public int getCount() {
		return listaPedidos.size();
	}
	
	@Override
	public Object getItem(int position) {
		return listaPedidos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The connection stays open through the whole row build and is closed just before the row
		// is returned.
		daoCliente = new ClienteDAO(context);
		daoCliente.conectar();

		// Recupera o Pedido da posicao
		Pedido pedido = listaPedidos.get(position);	
		cliente = (Cliente) daoCliente.retornaRegistro(pedido.getCpfCliente());
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View linhaView = inflater.inflate(R.layout.linha_list_pedidos, null);		
		

		//Trata o Nome do Cliente
		final CheckedTextView textNomeCli = (CheckedTextView)linhaView.findViewById(R.id.txtNomeCliente);
		// Restores the checkbox from listaMarcados, since the row is freshly inflated each time.
		textNomeCli.setChecked(listaMarcados.contains(pedido.getId()));
		
		// A client without a name shows as, for example, "12 - Cliente não cadastrado"; otherwise
		// the id, name and CPF, like "12 - Ana | 123".
		if(cliente.getNome() == null){
			textNomeCli.setText(pedido.getId()+" - "+"Cliente n\u00e3o cadastrado");
		}else{
			textNomeCli.setText(pedido.getId()+" - "+cliente.getNome()+" | "+cliente.getCPF().toString());
		}		

		// Trata o valor total do Pedido
		TextView textDescricao = (TextView)linhaView.findViewById(R.id.txtDescricao);
		String vlrTotal = Procedimentos.convertDecimal(pedido.getVlrTotal());
		// Plain text first; it is replaced below by the same text colored by the result of the
		// total check.
		textDescricao.setText("R$ "+vlrTotal);

		//Imagem e texto do acompanhamento
		ImageView imgProduto = (ImageView)linhaView.findViewById(R.id.imgProduto);
		TextView txtStatusPed = (TextView)linhaView.findViewById(R.id.txtStatusAcompanhamento);

		// Each code sets its own icon and label. A code outside these eight leaves the layout's
		// defaults, while a null code shows as not sent.
		if(pedido.getAcomp() != null){
			if (pedido.getAcomp().equals("A")){
				imgProduto.setImageResource(R.drawable.aprovado);
				txtStatusPed.setText("Aprovado");
			}
			if (pedido.getAcomp().equals("S")){
				imgProduto.setImageResource(R.drawable.separacao);
				txtStatusPed.setText("Separa\u00e7\u00e3o");
			}
			if (pedido.getAcomp().equals("F")){
				imgProduto.setImageResource(R.drawable.faturando);
				txtStatusPed.setText("Faturando");
			}
			if (pedido.getAcomp().equals("P")){
				imgProduto.setImageResource(R.drawable.saiu);
				txtStatusPed.setText("Saiu para Entrega");
			}
			if (pedido.getAcomp().equals("E")){
				imgProduto.setImageResource(R.drawable.entregue);
				txtStatusPed.setText("Entregue");
			}
			if (pedido.getAcomp().equals("C")){
				imgProduto.setImageResource(R.drawable.cancelado);
				txtStatusPed.setText("Cancelado");
			}
			if (pedido.getAcomp().equals("N")){
				imgProduto.setImageResource(R.drawable.nenviado);
				txtStatusPed.setText("N\u00e3o Enviado");
			}	
			if (pedido.getAcomp().equals("T")){
				imgProduto.setImageResource(R.drawable.transmitido);
				txtStatusPed.setText("Transmitido");
			}
		} else {
			imgProduto.setImageResource(R.drawable.nenviado);
			txtStatusPed.setText("N\u00e3o Enviado");
		}
		TextView textStatusPedido = (TextView)linhaView.findViewById(R.id.txtStatusPedido);
		int statusPedido = pedido.getStatus();
		// Any nonzero status shows as sent. The span ends 7 and 11 are the lengths of "Enviado"
		// and "Não Enviado".
		if(statusPedido != 0){
			Spannable textoStatusPedido = new SpannableString("Enviado");
			textoStatusPedido.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.verdeEscuro)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textStatusPedido.setText(textoStatusPedido);
		}else{
			Spannable textoStatusPedido = new SpannableString("N\u00e3o Enviado");
			textoStatusPedido.setSpan(new ForegroundColorSpan(Color.RED), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textStatusPedido.setText(textoStatusPedido);
		}


		TextView txtStatusItensPedido = (TextView)linhaView.findViewById(R.id.txtStatusItensPedido);

		idao = new ItemDAO(this.context);

		//Tras os itens 
		idao.conectar();
		// Loads every item of this order for the current company, with a connection opened and
		// closed just for this query.
		listaItens = (ArrayList<Item>) idao.retornaRegistroPedido(Procedimentos.empresaPedido, pedido.getId(), false);
		idao.desconectar();

		//Calcula o valor total dos itens do pedido, para comparar com o valor total gravado no pedido.
		double valorLiq = 0;
		double valorTotal = 0;
		// Each item adds quantity times price, minus a percent discount, minus its flex value. For
		// example, quantity 2, price 10, discount 10 and flex 1 give 20 - 2 = 18, then 16 with
		// per-unit flex and 17 otherwise.
		for (Item iten : listaItens) {
			
			double valor = iten.getVlrProduto(); 
			double desconto = iten.getDescProd(); 
			double quantidade = iten.getQuantidade(); 
			double valorFlex = iten.getvlContaFlex();
			valorLiq = quantidade * valor;
			if (desconto !=0){
				desconto = (desconto /100) * valorLiq;
			}
			// Both branches subtract the discount the same way; only with "S" is the flex value
			// per unit and scaled by quantity.
			if (contaFlexUnit.equals("S")){
				valorLiq = valorLiq - desconto;
				valorFlex = valorFlex * quantidade;
			} else
				valorLiq = valorLiq - desconto;
			valorTotal = valorTotal +(valorLiq - valorFlex);

		}
		String tot = Procedimentos.convertDecimal(valorTotal);
		//-----Checks whether every item of the order was sent------
		boolean statusItensIguais = true;
		// Stays true unless some item has status 0, so an order with no items also counts as fully
		// sent.
		for (Item iten : listaItens) {
			if(iten.getStatusIt() == 0)
				statusItensIguais = false;
		}
		//----The order value is shown in red when it differs from the sum of its items----
		String valorString = Procedimentos.convertDecimal(pedido.getVlrTotal());
		// Both values are compared as strings from convertDecimal, so a sum that formats the same
		// as the stored total counts as equal.
		boolean bnFlag = valorString.equals(tot);
		if(bnFlag){
			Spannable textoValorPedido = new SpannableString("R$ "+vlrTotal);
			textoValorPedido.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.preto)), 0, ("R$ "+vlrTotal).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textDescricao.setText(textoValorPedido);
		}else {
			Spannable textoValorPedido = new SpannableString("R$ "+vlrTotal);
			textoValorPedido.setSpan(new ForegroundColorSpan(Color.RED), 0, ("R$ "+vlrTotal).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textDescricao.setText(textoValorPedido);
		}
		//--------------------------------------------------------------------------------------------
		if(txtStatusItensPedido != null){
			// Only an order status of exactly 1 can show Enviado or Problemas. Status 0 or any
			// other value falls to Não Enviado, even though the order label above shows Enviado
			// for any nonzero status.
			if(statusItensIguais == true && statusPedido == 1){
				Spannable textoStatusItens = new SpannableString("Enviado");
				textoStatusItens.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.verdeEscuro)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				txtStatusItensPedido.setText(textoStatusItens);
			}else if(statusItensIguais == false && statusPedido == 1){
				Spannable textoProblemasItens = new SpannableString("Problemas");
				textoProblemasItens.setSpan(new ForegroundColorSpan(Color.RED), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				txtStatusItensPedido.setText(textoProblemasItens);
			}else{
				Spannable textoStatusItens = new SpannableString("N\u00e3o Enviado");
				textoStatusItens.setSpan(new ForegroundColorSpan(Color.RED), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				txtStatusItensPedido.setText(textoStatusItens);
			}
		}	

		// Trata a data do Pedido
		TextView textNota = (TextView) linhaView.findViewById(R.id.txtDataNota);
		textNota.setText(pedido.getData());		

		// Trata a data de envio
		TextView textDataEnvio = (TextView) linhaView.findViewById(R.id.txtDataEnvio);
		textDataEnvio.setText(pedido.getData_envio());	

		//Marca/desmarca o pedido, adicionando ou removendo seu id da lista de pedidos marcados
		textNomeCli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the checkbox first, so isChecked below already gives the new state.
				textNomeCli.toggle();
				if(textNomeCli.isChecked()){
					listaMarcados.add(listaPedidos.get(position).getId());
				}else{
					// Cast to Integer so remove takes the id as an object to match, not as a list
					// index.
					listaMarcados.remove((Integer)listaPedidos.get(position).getId());
				}

			}
		});
		daoCliente.desconectar();
		return linhaView;
	}

	/**
	 * Returns the live list, so callers see later checks and unchecks until limparListaMarcados
	 * swaps it.
	 */
	public ArrayList<Integer> getListaMarcados() {
		return listaMarcados;
	}
	public void limparListaMarcados(){
		// Replaces the list instead of clearing it, so a list obtained earlier keeps its ids; rows
		// show the cleared checkboxes only once getView runs again.
		listaMarcados = new ArrayList<Integer>();
	}
}
