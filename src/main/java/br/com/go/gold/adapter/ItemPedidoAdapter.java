/*
 * Builds the rows of the order's product list, where each row shows the description, a coloured
 * asterisk for the item's status in this order, stock, price text, codes, branch stock and bonus
 * quantity. The price text depends on the quantity. With no quantity it shows the unit price.
 * Otherwise it works out the net unit price and total from the discount percentage and the conta
 * flex value, taking the flex per unit or once according to the FlexUnit preference read in the
 * constructor. A long press reloads the product, reprices it with the client's freight percentage
 * and opens DialogListaProdutos, while a plain click opens DialogItemPedido for the row's product.
 */
package br.com.go.gold.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.android.gold.R;
import br.com.go.gold.activity.ActivityPedido;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.dialog.DialogItemPedido;
import br.com.go.gold.dialog.DialogListaProdutos;
import br.com.go.gold.pedido.fator.Fator;
import br.com.go.gold.pedido.item.Item;
import br.com.go.gold.pedido.item.ItemDAO;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.produto.ProdutoDAO;
import br.com.go.gold.util.Procedimentos;

import java.util.ArrayList;

public class ItemPedidoAdapter extends BaseAdapter {
	
	private final Context context;
	private final ArrayList<Produto> listaProduto;
	private ProdutoDAO daoProduto;
	/**
	 * The order number used to look up each row's item status and passed to the long-press dialog.
	 */
	private final int pedido;
	private final int formaPag;
	private final ActivityPedido atividadePedido;
	private ItemDAO idao;
	private ArrayList<Fator> listFator;
	private String contaFlexUnit;
	/**
	 * May be null, and then the long press uses no freight.
	 */
	private Cliente cliente;
	
			public ItemPedidoAdapter(Context context, ArrayList<Produto> listaProduto, int pedido,
						  ActivityPedido atividadePedido,int formaPag, Cliente cliente,ArrayList<Fator> listFator) {
				this.context = context;
				this.listaProduto = listaProduto;
				this.pedido = pedido;
				this.atividadePedido = atividadePedido;
				this.formaPag = formaPag;
				this.listFator = listFator;
				

				// Verifica se o conta flex é calculado por unidade
			       SharedPreferences settings = atividadePedido.getSharedPreferences("FlexUnit_"+Procedimentos.empresaPedido, 0);
			       // The preference file name is "FlexUnit_" plus the current company, and mode 0
			       // is private. Only the exact value "S" turns on per-unit flex, and the default
			       // is "N". It is read once, so a later change takes effect only in a new
			       // adapter.
			       this.contaFlexUnit = settings.getString("FlexUnit","N");
				
				// Para trabalhar com os dados do cliente na pesquisa de produtos
				this.cliente = cliente;
				}

    @Override
    public int getCount() {
    	return listaProduto.size();
    }

    @Override
    public Object getItem(int i) {
    	return listaProduto.get(i);

    }

    @Override
    public long getItemId(int i) {
    	return i;
    }
    
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
       
    	// Recupera o Produto da posição
    	final Produto produto = listaProduto.get(position);
        // Inflando o layout para escolha dos produtos
        LayoutInflater layoutInflater = (LayoutInflater)
        				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.linha_list_produtos_pedido, null);
                
        // nome do produto
        TextView txtNomeProduto = (TextView)view.findViewById(R.id.txtNomeProduto);
        if (produto.getDescricao() != null)
        	txtNomeProduto.setText(produto.getDescricao());
        else
        	txtNomeProduto.setText("PRODUTO NÃO ENCONTRADO!");
        
        // status do ítem incluso no pedido
        TextView txtVstatusIt = (TextView)view.findViewById(R.id.txtStatusIt);
        
        // coloca o status do ítem incluso no pedido
        idao = new ItemDAO(context);
        idao.conectar();
        
        // Each row runs its own status query by company, order and product code, with the
        // connection opened and closed around it.
        Item item = idao.retornaStatusItem(Procedimentos.empresaPedido, pedido, produto.getCodigo());

        idao.desconectar();
        
        // The asterisk is green only when the item exists and its statusIt is nonzero. A missing
        // item or a zero status gives red.
        if (item != null)
        {
        	if (item.getStatusIt() != 0)
        	{
        		  Spannable spanRichText = new SpannableString("*");
       	          // The span covers just the single character at index 0 to 1.
       	          spanRichText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.verdeEscuro)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
       	          txtVstatusIt.setText(spanRichText);
        	}
        	else
        	{
        		  Spannable spanRichText = new SpannableString("*");
        	      spanRichText.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        	      txtVstatusIt.setText(spanRichText);
        	}
        }
        else
        {
      	  Spannable spanRichText = new SpannableString("*");
    	  spanRichText.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
    	  txtVstatusIt.setText(spanRichText);
        }
        
        
        // estoque do produto        
        TextView txtEstoque = (TextView)view.findViewById(R.id.txtEstoqueProduto);
        txtEstoque.setText("Estoque: "+ Procedimentos.convertDecimal(produto.getEstoque()));
        
        // valor do produto
        TextView txtVlProduto = (TextView)view.findViewById(R.id.txtValorProduto);
        // A nonzero quantity selects the computed price text, and zero keeps the plain unit price.
        double qtdd = produto.getQuantidade();
        double desc = 0;
        double valUnitDesconto = 0; 
        double valorTotal = 0;
        double vlFlexUnit = 0;
        double vlDesconto = 0;
        String pesoTotal;
        String valor = Procedimentos.convertDecimal(produto.getValorUnitario());
        
        // Verifica se há quantidade informada
        if (qtdd != 0)
        {
        	desc =  produto.getDesconto(); 
        	vlFlexUnit = produto.getvl_CFlex();
        	
        	if (desc != 0)
    		{
        		vlFlexUnit = produto.getvl_CFlex();
        		
    			//pega o valor do desconto
    			valUnitDesconto = produto.getValorUnitario() * (desc / 100);
    			
    			// valor unitário - desconto liquido
    			valUnitDesconto =  produto.getValorUnitario() - valUnitDesconto; 
    		       			
    			// Valor calculando o desconto
    			vlDesconto = (produto.getValorUnitario() * qtdd) * (produto.getDesconto()/100);
    			
    			// valor total real
    			if (contaFlexUnit.equals("S"))
    			{
    				// With price 10, quantity 3, discount 10 and flex 0.5 under "S", the discount
    				// is 3 and the total is 30 - 3 - 1.5 = 25.5.
    				valorTotal = produto.getValorUnitario() * qtdd -  vlDesconto - (qtdd * vlFlexUnit);
    			}
    			else
    			{
    				// Under "N" the flex is subtracted once, so the same numbers give a total of
    				// 26.5.
    				valorTotal = produto.getValorUnitario() * qtdd -  vlDesconto - (vlFlexUnit);
    			}
    			
    			// verifica se é unitário o vL flex    			
    			if (contaFlexUnit.equals("S"))
    			{
    				// Under "S" the net unit price also loses the flex, so 9 becomes 8.5.
    				valUnitDesconto = valUnitDesconto - vlFlexUnit;
    			}
    		}
        	else
        	{
        		// Without a discount, price 10, quantity 3 and flex 0.5 give a total of 28.5 and a
        		// unit price of 9.5 under "S". Under "N" they give a total of 29.5 and a unit
        		// price of 10.
        		if(contaFlexUnit.equals("S"))
        		{
                    // Valor total real
        			valorTotal = produto.getValorUnitario() * qtdd -  (qtdd * vlFlexUnit);
        			
        			// valor unitário real
    				valUnitDesconto = produto.getValorUnitario();
        			// verifica se é unitário o vL flex
        				valUnitDesconto = valUnitDesconto - vlFlexUnit;
    			}
        		else
        		{
                    // Valor total real
        			valorTotal = produto.getValorUnitario() * qtdd -  (vlFlexUnit);
        			
        			// valor unitário real
    				valUnitDesconto = produto.getValorUnitario();
        		}
        	}
        	// valor do flex
       	    vlFlexUnit = contaFlexUnit.equals("S") ? (vlFlexUnit * produto.getQuantidade()) : vlFlexUnit;
        	
			// pegar o valor do peso total
			pesoTotal = Procedimentos.convertDecimal(produto.getPeso() * qtdd);
			// By now vlFlexUnit holds the flex total, which is quantity times the unit flex under
			// "S" (1.5 in the example). Quantity and discount are concatenated as raw doubles, for
			// example "3.0" and "10.0%".
			valor = "Qtd.: "+ qtdd +"/ Peso Total: "+pesoTotal+"/ "+"Desc.: "+ desc + "%"+
					"\nUnit.Liq. R$ "+Procedimentos.convertDecimal(valUnitDesconto) + "/ " + "Total R$ "
					+ Procedimentos.convertDecimal(valorTotal)+ "\n Vl. Conta Flex R$ "+Procedimentos.convertDecimal(vlFlexUnit);
        }
        else
        {
        	// With zero quantity only the formatted unit price is shown, prefixed with the
        	// currency.
        	valor = "R$ " + valor;
        }
                
        txtVlProduto.setText(valor);
        
        // código do produto interno
        TextView txtCA = (TextView)view.findViewById(R.id.txtCodigoInterno);
        txtCA.setText("Código: "+ produto.getCodigo());
        
        // código do produto do fabricante
        TextView txtCAFabricante = (TextView)view.findViewById(R.id.txtcodigoFabricante);
        // A maker code of "0" is treated like a missing one and leaves only the label.
        if (produto.getCodigoFabricante() != null && !produto.getCodigoFabricante().equals("0"))
        	txtCAFabricante.setText("Código Fabric.: "+ produto.getCodigoFabricante());
        else
        	txtCAFabricante.setText("Código Fabric.: ");
        
        // seta a filial de estoque dos produtos
        TextView txtEstoqueFilial = (TextView)view.findViewById(R.id.txtEstoqueFilial);
        // An empty or "0" branch value clears the field.
        if (produto.getEstoqueFilial() != null && !produto.getEstoqueFilial().equals("0"))
        	txtEstoqueFilial.setText(produto.getEstoqueFilial());
        else
        	txtEstoqueFilial.setText("");
        
        // seta a qtdd de bonificacao dos ítens do pedido
        TextView txtEstoqueQtdBonificacao = (TextView)view.findViewById(R.id.txtQtddBonificacao);
        // Only a string form of exactly "0" takes the first branch. Any other value is printed as
        // its string form.
        if (String.valueOf(produto.getQtddBonificacao()).toString().equals("0"))
        	txtEstoqueQtdBonificacao.setText("Qtdd. Bonific.: 0");
        else
        	txtEstoqueQtdBonificacao.setText("Qtdd. Bonific.: " + String.valueOf(produto.getQtddBonificacao()));
        
        // metodo para excluir o produto
        view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Intent it = new Intent();
				Produto item = new Produto();
				// The product is read from the list again at press time by position.
				item = listaProduto.get(position);
				
				daoProduto = new ProdutoDAO(context);
				daoProduto.conectar();
				
				Produto produtoPesquisado = new Produto();
				produtoPesquisado = daoProduto.retornaProduto(item.getCodigo(), Procedimentos.empresaPedido);
				
				daoProduto.desconectar();
				
				double perc = 0;
				
				// Without a client the freight percentage stays 0, so the price below equals the
				// original value.
				if (cliente != null)
				{
					// Percentual de frete do cliente
					perc = cliente.getVlFrete();					
				}
				
				// Seta o valor conforme grade de preço
				if (Procedimentos.gradeConfig != 2)
				{
					// Pega o valor original do produto
					// Formula = valor do produto+ formula(perc.frete/100)
					double pVal = Procedimentos.Arredondar(produtoPesquisado.getValorOriginal() + ((produtoPesquisado.getValorOriginal()*perc)/100)); 
					
					// Unless gradeConfig is 2, the unit price becomes the original price plus the
					// freight percentage, rounded by Arredondar. For example, 20 with 5% gives 21.
					produtoPesquisado.setValorUnitario(pVal);
				}
				
				
				// Alerta para remover o produto
				 
				DialogListaProdutos dialog = new DialogListaProdutos(atividadePedido, produtoPesquisado, 
						item, listaProduto, pedido,listaProduto, Procedimentos.codigoFormPag,cliente,listFator);

		      	dialog.confirmaSaida();
				 
				// Returning true consumes the long press.
				return true;
			}
		});
        
        // evento para mostrar produto do pedido
        //evento click
        view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
								
				// The product passed here is the one captured when the row was drawn, not one read
				// again by position.
				DialogItemPedido dialog = new DialogItemPedido(atividadePedido, listaProduto,
						produto, listFator);
		      	dialog.confirmaSaida();
				

			}
		});
        
        return view;
    }
}
