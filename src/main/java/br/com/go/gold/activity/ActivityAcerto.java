/*
 * Screen for settling a client's consignment. The user picks a client from an autocomplete list
 * built from the stored clients, then loads that client's consigned items into a list, and can
 * either save them or generate an order from them. Loading reads the saved settlement items for
 * the client or, when there are none, builds them from the consignment records with counts set to
 * zero. Saving updates or inserts each item; generating does the same, then writes a new order
 * priced from the product table and closes the screen. The CPF is always cut from the text before
 * " - " in the autocomplete field, and the shared produtos list links loading to saving.
 */
package br.com.go.gold.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.adapter.ConsignacaoAdapter;
import br.com.go.gold.adapter.FilterWithSpaceAdapter;
import br.com.go.gold.adapter.ItemConsignacaoAdapter;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.consig.Consignacao;
import br.com.go.gold.consig.ConsignacaoDAO;
import br.com.go.gold.consignacao.item.ItemConsig;
import br.com.go.gold.consignacao.item.ItemConsigDAO;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.PedidoDAO;
import br.com.go.gold.pedido.item.Item;
import br.com.go.gold.pedido.item.ItemDAO;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.produto.ProdutoDAO;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.util.ArrayList;

public class ActivityAcerto extends Activity {

	private Intent intent;
	private ConsignacaoAdapter adapter;
	private ConsignacaoDAO daoConsignacao;
	private ClienteDAO dao;
	private final ArrayList<String> nomes = new ArrayList<String>();
	private ArrayList<Cliente> listaClientes;
	private AutoCompleteTextView autoTxtCliente;
	private String nome, cpf,nomeFant;
	private ListView listaProdutos;
	/**
	 * Holds the items shown in the list and later saved. It is replaced on each load, so saving
	 * before any load finds no products.
	 */
	private ArrayList<ItemConsig> produtos = new ArrayList<ItemConsig>();
	private Consignacao consig;
	private ItemConsig produto;
	private ItemConsigDAO daoItem;
	private ProdutoDAO daoProduto ;
	private Produto prod;
	private Item item;
	private ArrayList<Pedido> listaPedidos;
	private Vendedor vendedor;
	private VendedorDAO daoVendedor;
	private PedidoDAO daoPedido;
	private ItemDAO daoItemPed;
	private Pedido pedido;
	private ItemConsignacaoAdapter itemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_acerto);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		listaProdutos = (ListView) findViewById(R.id.listaProdutosAcerto);
		autoTxtCliente = (AutoCompleteTextView) findViewById(R.id.autoTxtCliente);
		listaClientes = new ArrayList<>();
		daoConsignacao = new ConsignacaoDAO(this);
		daoItem = new ItemConsigDAO(this);
		daoProduto = new ProdutoDAO(this);
		daoPedido = new PedidoDAO(this);
		// The order, seller, order-item and client DAOs stay connected for the screen's whole life
		// and are closed in onDestroy. The other DAOs connect and disconnect around each use.
		daoPedido.conectar();
		 daoVendedor = new VendedorDAO(this);
		 daoVendedor.conectar();
		 
		 daoItemPed = new ItemDAO (this);
		 daoItemPed.conectar();
		 vendedor = new Vendedor();
		 // Seller record 1 supplies the seller number put on generated orders.
		 vendedor = (Vendedor) daoVendedor.retornaVendedor(1);


		 dao = new ClienteDAO(this);
		dao.conectar();

		listaClientes = (ArrayList<Cliente>) dao.retornaRegistros("CLI_NOME", true);

		// A placeholder first entry. It has no " - ", so selecting it never passes the CPF checks
		// below.
		nomes.add("Selecione um cliente cadastrado");

		for (Cliente cliente : listaClientes) {		
			nome = cliente.getNome().toString();
			cpf = cliente.getCPF().toString();
			nomeFant = "";
			if(cliente.getNomeFant()!=null)
				nomeFant = cliente.getNomeFant().toString() ;
			
			// Entries read "CPF - name", with the trade name on a second line when present. The
			// CPF parsing elsewhere relies on the CPF coming before the first " - ".
			if(!nomeFant.equals(""))
				nomes.add(cpf + " - " + nome + "\n| Fantasia: "+nomeFant);
			else
				nomes.add(cpf + " - " + nome);
		}

		FilterWithSpaceAdapter<String> adapter = new FilterWithSpaceAdapter<String>(this, R.layout.custom_item,
				R.id.autoCompleteItem, nomes);
		autoTxtCliente.setAdapter(adapter);

		Button btnLimpar = (Button) findViewById(R.id.btnApagarCli);

		btnLimpar.setOnClickListener(new View.OnClickListener() {
			private ArrayList<Consignacao> listaConsig;
			private ArrayList<ItemConsig> listaItens;

			@Override
			public void onClick(View v) {
				produtos = new ArrayList<ItemConsig>();
				listaItens = new ArrayList<ItemConsig>();
				
				String dados = autoTxtCliente.getText().toString();
				
				// Requires at least 14 characters and a " - ". For example, "123.456.789-00 - ANA"
				// yields cpfCli "123.456.789-00" after trimming and removing spaces.
				if(!(dados.length()< 14) && dados.indexOf(" - ") >= 0){
					// O CPF do cliente vem antes do " - " no texto selecionado
					String cpfCli = dados.substring(0, dados.indexOf(" - ")).trim().replace(" ", "");
				
					daoConsignacao.conectar();
					consig = (Consignacao) daoConsignacao.retornaConsignacao(Procedimentos.empresa, cpfCli);
					daoConsignacao.desconectar();
				
					daoItem.conectar();
					listaItens = (ArrayList<ItemConsig>) daoItem.retornaRegistros(Procedimentos.empresa, cpfCli, true);
					daoItem.desconectar();

					// No saved settlement items yet, so one is built per consignment record. Stock
					// comes from the consigned quantity, counted and remaining quantities are set
					// to 0, and the name comes from the product table.
					if(listaItens.size() ==0){
						daoConsignacao.conectar();
						listaConsig = (ArrayList<Consignacao>) daoConsignacao.retornaRegistros(Procedimentos.empresa, cpfCli, true);
						daoConsignacao.desconectar();
					
						for (Consignacao consignacao : listaConsig) {
							produto = new ItemConsig();
							produto.setEmpresa(consignacao.getEmpresa());
							produto.setCodigo(consignacao.getCodigo());
							produto.setCpfCli(consignacao.getCpfCliente());
							produto.setQtdEstoque(consignacao.getQtdd());
							produto.setQtdContada(0);
							produto.setQtdRestante(0);
							daoProduto.conectar();
							prod = daoProduto.retornaProduto(consignacao.getCodigo(), Procedimentos.empresa);
							daoProduto.desconectar();
							produto.setNome(prod.getDescricao());
							produtos.add(produto);
						}
					}else{
						// Saved items are reused as they are; only their name is refreshed from
						// the product's description.
						for (ItemConsig itemConsig : listaItens) {
							produto = new ItemConsig();
							daoProduto.conectar();
							prod = daoProduto.retornaProduto(itemConsig.getCodigo(), Procedimentos.empresa);
							daoProduto.desconectar();
							itemConsig.setNome(prod.getDescricao());
							
							produtos.add(itemConsig);

						}
					}
					
					// The list shows whatever was found, including an empty list when the client
					// has no items.
					atualizaLista(produtos);
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		daoConsignacao = new ConsignacaoDAO(this);

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Closes the DAOs that have stayed open since onCreate.
		daoPedido.desconectar();
		daoVendedor.desconectar();
		daoItemPed.desconectar();
		dao.desconectar();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_tela_acerto, menu);
		return true;
	}

	/**
	 * Opções de menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_gerar:
			
			String dados = autoTxtCliente.getText().toString();
			// cpfCli is empty when the field has no " - ", which stops the action before anything
			// is written.
			String cpfCli = dados.indexOf(" - ") < 0 ? "" : dados.substring(0, dados.indexOf(" - ")).trim().replace(" ", "");
			
			if(cpfCli.isEmpty()){
				Toast.makeText(this, "Informe o cliente", Toast.LENGTH_LONG).show();
				return true;
			}
			
			if(produtos.size() == 0){
				Toast.makeText(this,"Não há nenhum produto para ser gravado", Toast.LENGTH_LONG).show();
			}else{
					// For each item, the stored row is updated when one exists for this company,
					// CPF and code; otherwise the item is inserted. Each DAO call is wrapped in
					// its own connect and disconnect.
					for (ItemConsig prod : produtos) {
					daoItem.conectar();
					boolean res = daoItem.existeItemPedido(Procedimentos.empresa,cpfCli, prod.getCodigo());
					daoItem.desconectar();
					
					if(res){
						daoItem.conectar();
						daoItem.alterarItemPed(Procedimentos.empresa, cpfCli, prod.getCodigo(),prod);
						daoItem.desconectar();
					}else{
						daoItem.conectar();
						daoItem.inserirRegistro(prod);
						daoItem.desconectar();
					}
					
					
					Toast.makeText(this, "Dados gravados com sucesso!", Toast.LENGTH_LONG).show();
					
				}
			
			// Reached only with a non-empty CPF and at least one item, which gravarPedido depends
			// on.
			gravarPedido();
				
			Toast.makeText(this, "Dados gravados com sucesso!", Toast.LENGTH_LONG).show();
			}
			return true;
		// Performs the same item update-or-insert as menu_gerar, but creates no order and keeps
		// the screen open.
		case R.id.menu_salvar:
			String dados2 = autoTxtCliente.getText().toString();
			String cpfCli2 = dados2.indexOf(" - ") < 0 ? "" : dados2.substring(0, dados2.indexOf(" - ")).trim().replace(" ", "");
			
			if(cpfCli2.isEmpty()){
				Toast.makeText(this, "Informe o cliente", Toast.LENGTH_LONG).show();
				return true;
			}
			
			if(produtos.size() == 0){
				Toast.makeText(this,"Não há nenhum produto para ser gravado", Toast.LENGTH_LONG).show();
			}else{
					for (ItemConsig prod : produtos) {
					daoItem.conectar();
					boolean res = daoItem.existeItemPedido(Procedimentos.empresa,cpfCli2, prod.getCodigo());
					daoItem.desconectar();
					
					if(res){
						daoItem.conectar();
						daoItem.alterarItemPed(Procedimentos.empresa, cpfCli2, prod.getCodigo(),prod);
						daoItem.desconectar();
					}else{
						daoItem.conectar();
						daoItem.inserirRegistro(prod);
						daoItem.desconectar();
					}
					
				}
				
			Toast.makeText(this, "Dados gravados com sucesso!", Toast.LENGTH_LONG).show();
				
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void atualizaLista(ArrayList<ItemConsig> listaLida) {

		// A new adapter is built on each load, and it receives this activity as well as the list.
		itemAdapter = new ItemConsignacaoAdapter(ActivityAcerto.this, listaLida, "",this);

		listaProdutos.setAdapter(itemAdapter);		
	}
	
	/**
	 * Builds an order flagged as a settlement (acerto "S", status 0, payment form 0) for the CPF
	 * in the field and the current date. It adds one item per entry of produtos, inserts the order
	 * and finishes the activity. Callers must make sure the field contains " - ", since the CPF is
	 * cut without a check.
	 */
	public void gravarPedido(){
		
		Double total = 0d;
		pedido = new Pedido();
	
		pedido.setStatus(0);
		
		String dados = autoTxtCliente.getText().toString();
		String cpfCli = dados.substring(0, dados.indexOf(" - ")).trim().replace(" ", "");

		pedido.setCpfCliente(cpfCli);		
		pedido.setObservacao("Acerto referente ao cliente "+cpfCli);
		String data = ManipulaDatas.getDataAtual();
		pedido.setData(data);
		pedido.setFormaPag(0);
		pedido.setEnviaEmail("N");
		pedido.setTipoVenda("VENDA");
		pedido.setAcerto("S");
		// Price mode, as ActivityPedido stores it: the export sends it and fails when it is null.
		pedido.setTipoPreco(String.valueOf(Procedimentos.gradeConfig));
		
		listaPedidos = new ArrayList<Pedido>();
		listaPedidos = (ArrayList<Pedido>) daoPedido.retornaRegistros(Procedimentos.empresa,"PED_ID",true);
		
		// Relies on the returned list ending with the highest id. For example, a last id of 7
		// gives 8, and an empty list gives 1.
		int id = 1;
		
		// Próximo id: o do último pedido gravado mais um
		if(listaPedidos.size() != 0){
			id = listaPedidos.get(listaPedidos.size()-1).getId() + 1 ;				
		}

		pedido.setEmpresa(Procedimentos.empresa);
		pedido.setId(id);
		
		Integer numV = vendedor.getNumero();
		pedido.setNumVendedor(numV);
		
		// Clears any items already stored under the new id for this company, so the inserts below
		// don't mix with leftovers.
		daoItemPed.removerItensPedido(Procedimentos.empresa, id);
		
		for (ItemConsig pedProduto : produtos) {
			
			daoProduto.conectar();
			prod = daoProduto.retornaProduto(pedProduto.getCodigo(), Procedimentos.empresa);
			daoProduto.desconectar();
			
			double peso = prod.getPeso();
			// The remaining quantity is truncated to a whole number. For example, 2.7 becomes 2.0;
			// with a unit weight of 0.5 and a price of 10.0, the item gets a weight of 1.0 and
			// adds 20.0 to the total.
			double qtd = pedProduto.getQtdRestante();
			int quant = (int) qtd;
			qtd = (double) quant;
			
			item = new Item();
			item.setEmpresa(Procedimentos.empresa);
			item.setNumPedido(id);
			item.setCodProduto(pedProduto.getCodigo());
			item.setQuantidade(qtd);
			item.setVlrProduto(prod.getValorUnitario());
			// No discount or bonus quantity is applied to settlement items.
			item.setDescProd(0);
			item.setPesoTotal(peso*qtd);
			item.setQtddBonificacao(0);
			
			daoItemPed.inserirRegistro(item);
			
			total += qtd*prod.getValorUnitario();
			
		}
		
		pedido.setVlrTotal(total);
		
		// The order row is inserted after its items, carrying the total summed over them.
		daoPedido.inserirRegistro(pedido);
		Toast.makeText(getApplicationContext(), "Pedido inserido com sucesso! Pedido: " + String.valueOf(pedido.getId()), Toast.LENGTH_SHORT).show();
		// Finishing the activity leads to onDestroy, which disconnects the long-lived DAOs.
		finish();
		
	}

}
