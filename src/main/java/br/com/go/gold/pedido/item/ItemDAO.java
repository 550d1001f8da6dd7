/*
 * Persists Item objects in the ITENS_PEDIDOS table and computes two totals from it joined with
 * PEDIDOS. conectar must be called first, since banco is null until it runs, and desconectar
 * closes the helper and the database. Inserts check for an existing empresa/pedido/product row
 * first, reads map the eleven projected columns to Item fields by index, and the two sums add
 * database totals to in-memory values.
 */
package br.com.go.gold.pedido.item;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.util.Procedimentos;

import java.util.ArrayList;
import java.util.List;

public class ItemDAO {

	private final GerenciadorBanco persistencia;
	/**
	 * Kept so saldoContaFlexUtilizado can read SharedPreferences.
	 */
	Context ctx;
	private SQLiteDatabase banco;

	public ItemDAO(Context ctx) {
		this.ctx = ctx;
		persistencia = new GerenciadorBanco(ctx);
	}

	/**
	 * All eleven columns, key columns included, are taken from the Item, so an Item whose empresa,
	 * pedido or product differs from the arguments moves the matched row to those new key values.
	 * The result is true whether or not any row matched.
	 */
	public boolean alterarItemPed(int empresa, int numPedido,
			String codProduto,  Object classeObjeto) {
		Item pedido = (Item) classeObjeto;

		ContentValues itensPedido = new ContentValues();

		itensPedido.put("PEDIT_EMP", pedido.getEmpresa());
		itensPedido.put("PEDIT_ID", pedido.getNumPedido());
		itensPedido.put("PEDIT_CODI", pedido.getCodProduto());
		itensPedido.put("PEDIT_QTD", pedido.getQuantidade());
		itensPedido.put("PEDIT_VLR", pedido.getVlrProduto());
		itensPedido.put("PEDIT_DESC", pedido.getDescProd());
		itensPedido.put("PEDIT_STATUS", pedido.getStatusIt());
		itensPedido.put("PEDIT_PESO", pedido.getPesoTotal());
		itensPedido.put("PEDIT_BONI", pedido.getQtddBonificacao());
		itensPedido.put("PEDIT_VL_CFLEX", pedido.getvlContaFlex());
		itensPedido.put("PEDIT_VL_ORIGINAL", pedido.getValorOriginal());

		this.banco.update("ITENS_PEDIDOS", itensPedido, "PEDIT_EMP=? and PEDIT_ID=? and PEDIT_CODI=?",
				new String[] { String.valueOf(empresa), String.valueOf(numPedido), codProduto });

		return true;
	}
	
	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	public void desconectar() {
		persistencia.close();
		banco.close();
	}
	
	public boolean existePedidoItem (int empresa, int numPedido) {
		SQLiteStatement stmt = this.banco
				.compileStatement("select count(*) from ITENS_PEDIDOS where PEDIT_EMP="
						+ empresa + " and PEDIT_ID=" + numPedido + "");
		try {
			return (stmt.simpleQueryForLong() > 0);
		} finally {
			stmt.close();
		}
	}
	
	/**
	 * codProduto is bound as a parameter; String.valueOf turns a null code into the text null,
	 * which matches no stored code.
	 */
	public boolean existeItemPedido(int empresa, int numPedido, String codProduto) {
		SQLiteStatement stmt = this.banco
				.compileStatement("select count(*) from ITENS_PEDIDOS where PEDIT_EMP="
						+ empresa + " and PEDIT_ID=" + numPedido + " and PEDIT_CODI=?");
		stmt.bindString(1, String.valueOf(codProduto));
		try {
			return (stmt.simpleQueryForLong() > 0);
		} finally {
			stmt.close();
		}
	}

	/**
	 * The insert only runs when existeItemPedido finds no row with the same empresa, pedido and
	 * product code, so a duplicate returns false. A true result means the insert was issued; the
	 * row id returned by insert is not checked.
	 */
	public boolean inserirRegistro(Object obj) {

		Item pedido = (Item) obj;
		boolean inseriu = false;

		ContentValues itensPedido = new ContentValues();

		if (!existeItemPedido(pedido.getEmpresa(), pedido.getNumPedido(),
				pedido.getCodProduto())) {

			itensPedido.put("PEDIT_EMP", pedido.getEmpresa());
			itensPedido.put("PEDIT_ID", pedido.getNumPedido());
			itensPedido.put("PEDIT_CODI", pedido.getCodProduto());
			itensPedido.put("PEDIT_QTD", pedido.getQuantidade());
			itensPedido.put("PEDIT_VLR", pedido.getVlrProduto());
			itensPedido.put("PEDIT_DESC", pedido.getDescProd());
			itensPedido.put("PEDIT_STATUS", pedido.getStatusIt());
			itensPedido.put("PEDIT_PESO", pedido.getPesoTotal());
			itensPedido.put("PEDIT_BONI", pedido.getQtddBonificacao());
			itensPedido.put("PEDIT_VL_CFLEX", pedido.getvlContaFlex());
			itensPedido.put("PEDIT_VL_ORIGINAL", pedido.getValorOriginal());

			this.banco.insert("ITENS_PEDIDOS", null, itensPedido);
			inseriu = true;
		}

		return inseriu;
	}
	
	/**
	 * Deletes every item of the pedido and returns true only when existePedidoItem found at least
	 * one beforehand; otherwise nothing is deleted and false is returned.
	 */
	public boolean removerItensPedido (int empresa, int numPedido){
		boolean removeuPedido = false;
		 
		   if (existePedidoItem(empresa, numPedido) == true) {
		      this.banco.delete("ITENS_PEDIDOS","PEDIT_EMP=? and PEDIT_ID=?",
		    		  new String[] { String.valueOf(empresa), String.valueOf(numPedido) });
		      
		      Log.e("teste", String.valueOf(removeuPedido) );
		      removeuPedido = true;
		   }
		
		return removeuPedido;
	}
	
	/**
	 * The filter uses only PEDIT_ID, so items with the same pedido number under different empresas
	 * are all returned. The ORDER BY is campo plus the direction, for example campo PEDIT_CODI
	 * with ascendente false gives "PEDIT_CODI DESC", so campo must be a valid column name.
	 */
	public List<Item> retornaRegistros(int numPedido, String campo,
			boolean ascendente) {
		String ordem = null;

		if (ascendente == true) {

			ordem = " ASC";

		} else {
			ordem = " DESC";
		}
		List<Item> listaItensPedido = new ArrayList<Item>();
		Item itensPedido = new Item();

		Cursor cursor = banco.query("ITENS_PEDIDOS",
				new String[] { "PEDIT_EMP",
						       "PEDIT_ID",
						       "PEDIT_CODI",
						       "PEDIT_QTD",
						       "PEDIT_VLR",
						       "PEDIT_DESC",
						       "PEDIT_STATUS",
						       "PEDIT_PESO",
						       "PEDIT_BONI",
						       "PEDIT_VL_CFLEX",
						       "PEDIT_VL_ORIGINAL" }, "PEDIT_ID=?", new String[] { String.valueOf(numPedido) }, null, null, campo + ordem, null);
		// The getInt and getDouble indexes follow the projection order above, so adding or moving
		// a column means renumbering these calls.
		if (cursor.moveToFirst()) {
			do {
				itensPedido = new Item();

				itensPedido.setEmpresa(cursor.getInt(0));
				itensPedido.setNumPedido(cursor.getInt(1));
				itensPedido.setCodProduto(cursor.getString(2));
				itensPedido.setQuantidade(cursor.getDouble(3));
				itensPedido.setVlrProduto(cursor.getDouble(4));
				itensPedido.setDescProd(cursor.getDouble(5));
				itensPedido.setStatusIt(cursor.getInt(6));
				itensPedido.setPesoTotal(cursor.getDouble(7));
				itensPedido.setQtddBonificacao(cursor.getDouble(8));
				itensPedido.setvlContaFlex(cursor.getDouble(9));
				itensPedido.setValorOriginal(cursor.getDouble(10));

				listaItensPedido.add(itensPedido);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return listaItensPedido;

	}
	
	/**
	 * Joins PRODUTOS only to sort by PRO_DESC. PEDIT_EMP=PRODUTO_EMPRESA sits in the WHERE clause,
	 * so an item with no matching PRODUTOS row is excluded from the result.
	 */
	public List<Item> retornaRegistroPedido(int empresa, int numPedido, boolean ascendente){
		
		String ordem = null;

		if (ascendente == true) {

			ordem = " ASC";

		} else {
			ordem = " DESC";
		}
		List<Item> listaItensPedido = new ArrayList<Item>();
		Item itensPedido = new Item();
		
		Cursor cursor =
				banco.query("ITENS_PEDIDOS LEFT JOIN PRODUTOS ON PEDIT_CODI=PRO_CODI",new String[] { 
							"PEDIT_EMP",
						    "PEDIT_ID",
						    "PEDIT_CODI",
						    "PEDIT_QTD",
						    "PEDIT_VLR",
						    "PEDIT_DESC",
						    "PEDIT_STATUS",
					        "PEDIT_PESO",
						    "PEDIT_BONI",
					        "PEDIT_VL_CFLEX",
						    "PEDIT_VL_ORIGINAL" },
							"PEDIT_EMP=" + empresa + " AND PEDIT_ID=" + numPedido + " AND PEDIT_EMP=PRODUTO_EMPRESA", null, null, null, 
							"PRO_DESC".concat(ordem), null);		
		if (cursor.moveToFirst()) {
		     do	{
		    	 
		    	 itensPedido = new Item();
		       
				 itensPedido.setEmpresa(cursor.getInt(0));
				 itensPedido.setNumPedido(cursor.getInt(1));
				 itensPedido.setCodProduto(cursor.getString(2));
				 itensPedido.setQuantidade(cursor.getDouble(3));
				 itensPedido.setVlrProduto(cursor.getDouble(4));
				 itensPedido.setDescProd(cursor.getDouble(5));
				 itensPedido.setStatusIt(cursor.getInt(6));
				 itensPedido.setPesoTotal(cursor.getDouble(7));
				 itensPedido.setQtddBonificacao(cursor.getDouble(8));
				 itensPedido.setvlContaFlex(cursor.getDouble(9));
				 itensPedido.setValorOriginal(cursor.getDouble(10));
				 
				listaItensPedido.add(itensPedido);
		         
		     } while (cursor.moveToNext());
		}
			cursor.close();		
		
		return listaItensPedido;
		
	}
	
	/**
	 * Returns the first matching row as an Item, or null when no row matches.
	 */
	public Item retornaStatusItem(int empresa, int numPedido, String codProduto) {
		
		
		Item itensPedido = null;

		Cursor cursor = banco.query("ITENS_PEDIDOS",
				new String[] { "PEDIT_EMP",
						       "PEDIT_ID",
						       "PEDIT_CODI",
						       "PEDIT_QTD",
						       "PEDIT_VLR",
						       "PEDIT_DESC",
						       "PEDIT_STATUS",
						       "PEDIT_PESO",
						       "PEDIT_BONI",
						       "PEDIT_VL_CFLEX",
						       "PEDIT_VL_ORIGINAL" }, "PEDIT_EMP=" + empresa + " and PEDIT_ID=" +
				numPedido + " and PEDIT_CODI=?", new String[] { String.valueOf(codProduto) }, null, null, null, null);
		if (cursor.moveToFirst()) {
			
				itensPedido = new Item();

				itensPedido.setEmpresa(cursor.getInt(0));
				itensPedido.setNumPedido(cursor.getInt(1));
				itensPedido.setCodProduto(cursor.getString(2));
				itensPedido.setQuantidade(cursor.getDouble(3));
				itensPedido.setVlrProduto(cursor.getDouble(4));
				itensPedido.setDescProd(cursor.getDouble(5));
				itensPedido.setStatusIt(cursor.getInt(6));
				itensPedido.setPesoTotal(cursor.getDouble(7));
				itensPedido.setQtddBonificacao(cursor.getDouble(8));
				itensPedido.setvlContaFlex(cursor.getDouble(9));
				itensPedido.setValorOriginal(cursor.getDouble(10));

		}
		cursor.close();
		return itensPedido;
		
	}
	
	/**
	 * Adds the stored PEDIT_VL_CFLEX total (multiplied by PEDIT_QTD when multiplicaQtd is true)
	 * over items of PED_STATUS '0' orders in this empresa to the vl_CFlex of every listed product
	 * except codProduto. For example, a stored sum of 12.5 plus listed products with vl_CFlex 2,
	 * quantity 3 and vl_CFlex 1, quantity 1 gives 19.5 when FlexUnit is S, and 15.5 otherwise.
	 */
	public double saldoContaFlexUtilizado(int empresa, int pedido, String codProduto, ArrayList<Produto> listaProdutos, Boolean multiplicaQtd) {
		double valorTotal = 0;
		String acumulado = null;
		// A pedido of 0 excludes no order; any other value leaves that order out of the stored
		// sum.
		String acumulado_pedido = pedido != 0 ? " and PEDIT_ID<>" + pedido : "";
		String valorContaFlex = "";
		double novoValor   = 0;
		
		if (multiplicaQtd) {
			acumulado = "select sum(PEDIT_VL_CFLEX * PEDIT_QTD) as total from ITENS_PEDIDOS,PEDIDOS where PED_EMP = PEDIT_EMP and PED_ID = PEDIT_ID and PED_STATUS = '0' and PEDIT_EMP=" + empresa;
		} else {
			acumulado = "select sum(PEDIT_VL_CFLEX) as total from ITENS_PEDIDOS,PEDIDOS where PED_EMP = PEDIT_EMP and PED_ID = PEDIT_ID and PED_STATUS = '0' and PEDIT_EMP=" + empresa;
		}
		
		String sql = acumulado + acumulado_pedido;
		
		SQLiteStatement stmt = this.banco.compileStatement(sql);
		try {
			// SQL sum over no rows yields NULL, which arrives here as a null string and is
			// replaced by "0.0" below.
			valorContaFlex = stmt.simpleQueryForString();
		} finally {
			stmt.close();
		}
	
		if(valorContaFlex == null) 
			valorContaFlex = "0.0";
									
		// The stored total is only added when Procedimentos.isDouble accepts the string.
		if (Procedimentos.isDouble(valorContaFlex)) 		
			valorTotal += Double.parseDouble(valorContaFlex);	
		
		// The preference file name uses Procedimentos.empresaPedido, not the empresa argument, and
		// the value defaults to N when the key is missing.
		String FLEX = ctx.getSharedPreferences("FlexUnit_" + Procedimentos.empresaPedido, Context.MODE_PRIVATE).getString("FlexUnit", "N");
		
		
		if (listaProdutos != null) { 
			for (int i = 0; i < listaProdutos.size(); i++) {
				// codProduto must not be null when listaProdutos has entries, since equals is
				// called on it.
				if (!codProduto.equals(listaProdutos.get(i).getCodigo())){
					if (FLEX.equals("S")){
						novoValor = listaProdutos.get(i).getvl_CFlex() * listaProdutos.get(i).getQuantidade();
						valorTotal +=	novoValor;	
					} else {
						valorTotal +=	listaProdutos.get(i).getvl_CFlex();
					}				
				}
			}	
		}
		
		return valorTotal;
		
	}
	
	/**
	 * Sums the net value of items in PED_STATUS '0' orders of the given client whose payment form
	 * has FPAG_AVISTA 'N' and whose PED_DEDUZIDO_CRED is -1, excluding pedido when it is non-zero.
	 * An item with PEDIT_VLR 10, PEDIT_QTD 3 and PEDIT_DESC 5 contributes 30 - 30/100*5 = 28.5.
	 */
	public double valorUtilizadoCredito(int empresa,String codCliente, int pedido) {
		double valorTotal = 0;
		
		String acumulado,acumulado_pedido,sql,valorCredito;
		
			
		acumulado = "select sum((PEDIT_VLR*PEDIT_QTD) - ((PEDIT_VLR*PEDIT_QTD) / 100 *PEDIT_DESC)) as total " +
							"from ITENS_PEDIDOS,PEDIDOS,FORMA_PAGAMENTO " +
							"where PED_EMP = PEDIT_EMP and PED_ID = PEDIT_ID and FPAG_EMP = PED_EMP" +
													" and FPAG_CODI = PED_FORMA_PAG and PED_STATUS = '0'" +
													" and FPAG_AVISTA = 'N' and PED_CLI=?" +
													" and PEDIT_EMP=" + empresa + 
													" and PED_DEDUZIDO_CRED = -1";
		acumulado_pedido = pedido != 0 ? " and PEDIT_ID<>" + pedido : "";
		sql = acumulado + acumulado_pedido;
		
		SQLiteStatement stmtCredito = this.banco.compileStatement(sql);
		// Binds codCliente to the only placeholder, PED_CLI=?; the empresa and pedido values are
		// concatenated into the SQL.
		stmtCredito.bindString(1, String.valueOf(codCliente));
		try {
			valorCredito = stmtCredito.simpleQueryForString();
		} finally {
			stmtCredito.close();
		}
	
		// No matching rows makes the SQL sum NULL, so the method then returns 0.
		if(valorCredito == null) 
			valorCredito = "0.0";
				
		if (Procedimentos.isDouble(valorCredito)) 		
			valorTotal += Double.parseDouble(valorCredito);	
		
		return valorTotal;
				
	}

	public long contaRegistros() {
		return 0;
	}
}
