/*
 * Reads and writes FATOR_PED rows as Fator objects through a SQLiteDatabase obtained from
 * GerenciadorBanco. conectar must run before any other method, because banco stays null until
 * then, and desconectar closes both the helper and the database. Rows are matched by empresa and
 * pedido (and optionally produto), and each result column maps to one Fator field in projection
 * order.
 */
package br.com.go.gold.pedido.fator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.ArrayList;
import java.util.List;

public class FatorDAO implements OperacoesBanco{

	/**
	 * Created once per DAO; banco is only assigned by conectar.
	 */
	private final GerenciadorBanco persistencia;
	private SQLiteDatabase banco;
	   
	public FatorDAO(Context ctx) {
		persistencia = new GerenciadorBanco(ctx);
	}
	
    /**
     * empresas is placed as-is inside IN (...), so the caller must pass a ready comma-separated
     * list; for example "1,3" deletes every row whose FATOR_PED_EMP is 1 or 3.
     */
    public void limparTabela(String empresas) {
      String where = "FATOR_PED_EMP" + " IN (" + empresas + ")";
      this.banco.delete("FATOR_PED", where, null);
    }
	
	@Override
	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	/**
	 * The statement is closed in finally, so it is released even when the query throws.
	 */
	@Override
	public long contaRegistros() {
		  SQLiteStatement stmt = this.banco.compileStatement("select count(*) from FATOR_PED");
		  try {
			  return stmt.simpleQueryForLong();
		  } finally {
			  stmt.close();
		  }
	}

	/**
	 * The values are concatenated into the SQL; a null Integer becomes the text null, and "= null"
	 * matches no row, so the count is 0.
	 */
	public long contaRegistros(Integer empresa, Integer pedido) {
		SQLiteStatement stmt;
		stmt = this.banco.compileStatement("select count(*) from FATOR_PED where FATOR_PED_EMP = " + empresa + " and FATOR_PED_PED = " + pedido);
		  try {
			  return stmt.simpleQueryForLong();
		  } finally {
			  stmt.close();
		  }
	}
	
	@Override
	public void desconectar() {
		persistencia.close();
		banco.close();
	}

	/**
	 * obj must be a Fator or the cast throws ClassCastException; SQLiteDatabase.insert returns -1
	 * on failure, so the result is true only when a row id came back.
	 */
	@Override
	public boolean inserirRegistro(Object obj) {

		Fator fator = (Fator) obj;
		boolean inseriu = false;
		
	    ContentValues itensPedido = new ContentValues();
	    
	    itensPedido.put("FATOR_PED_EMP", fator.getEmpresa());
	    itensPedido.put("FATOR_PED_PED", fator.getPedido());
	    itensPedido.put("FATOR_PED_PROD", fator.getProduto());
	    itensPedido.put("FATOR_PED_UNID", fator.getUnidade());
	    itensPedido.put("FATOR_PED_QTDD", fator.getQtdd());
	    itensPedido.put("FATOR_PED_SEQ", fator.getSequencia());
	   
	       inseriu = this.banco.insert("FATOR_PED",null,itensPedido) != -1;
	    
	    return inseriu;      
	}
	
	
	/**
	 * The declared type is Object but the value is always a List of Fator, so callers must cast;
	 * an empty list means no row matched the three filters.
	 */
	public Object retornaFatorPedidoPorProduto(int empresa, int pedido, String produto) {
		List<Fator> listaFatores = new ArrayList<Fator>();
		Fator fator = new Fator();
		
		Cursor cursor =
				banco.query("FATOR_PED",new String[] { 
							"FATOR_PED_EMP",
						    "FATOR_PED_PED",
						    "FATOR_PED_PROD",
						    "FATOR_PED_UNID",
						    "FATOR_PED_QTDD",
						    "FATOR_PED_SEQ" },"FATOR_PED_EMP=? and FATOR_PED_PED=? and FATOR_PED_PROD=?",new String[]{ String.valueOf(empresa), String.valueOf(pedido), produto }, null, null, null, null);		
		// moveToFirst is false for an empty cursor, which skips the do-while so the empty list is
		// returned.
		if (cursor.moveToFirst()) {
		     do	{
		    	 // A new Fator per row is needed because the list holds references; reusing one
		    	 // object would leave every entry equal to the last row.
		    	 fator = new Fator();
		    	 
		    	 fator.setEmpresa(cursor.getInt(0));
				 fator.setPedido(cursor.getInt(1));
				 fator.setProduto(cursor.getString(2));
				 fator.setUnidade(cursor.getInt(3));
				 fator.setQtdd(cursor.getDouble(4));
				 fator.setSequencia(cursor.getInt(5));
				
		        listaFatores.add(fator);
		         
		     } while (cursor.moveToNext());
		}
			cursor.close();		
		
		return listaFatores;
	}
	
	/**
	 * Same mapping as retornaFatorPedidoPorProduto but without the produto filter, returning every
	 * row of the pedido.
	 */
	public ArrayList<Fator> retornaFatorPedido(int empresa, int pedido) {
		ArrayList<Fator> listaFatores = new ArrayList<Fator>();
		Fator fator = new Fator();
		
		Cursor cursor =
				banco.query("FATOR_PED",new String[] { 
							"FATOR_PED_EMP",
						    "FATOR_PED_PED",
						    "FATOR_PED_PROD",
						    "FATOR_PED_UNID",
						    "FATOR_PED_QTDD",
						    "FATOR_PED_SEQ" },"FATOR_PED_EMP=? and FATOR_PED_PED=?",new String[]{ String.valueOf(empresa), String.valueOf(pedido)}, null, null, null, null);		
		if (cursor.moveToFirst()) {
		     do	{
		    	 fator = new Fator();
		    	 
		    	 fator.setEmpresa(cursor.getInt(0));
				 fator.setPedido(cursor.getInt(1));
				 fator.setProduto(cursor.getString(2));
				 fator.setUnidade(cursor.getInt(3));
				 fator.setQtdd(cursor.getDouble(4));
				 fator.setSequencia(cursor.getInt(5));
				
		        listaFatores.add(fator);
		         
		     } while (cursor.moveToNext());
		}
			cursor.close();		
		
		return listaFatores;
	}
	
	/**
	 * True when at least one FATOR_PED row exists for this empresa and pedido.
	 */
	public boolean existePedido (int empresa, int numPedido) {
		
		SQLiteStatement stmt;
		stmt = this.banco.compileStatement("select count(*) from FATOR_PED where FATOR_PED_EMP=" + empresa + " and FATOR_PED_PED=" + numPedido + "");
		  try {
			  return (stmt.simpleQueryForLong() > 0);
		  } finally {
			  stmt.close();
		  }
	}

	/**
	 * The delete only runs after existePedido confirms rows exist; the result is true only when at
	 * least one row was removed, and false when none existed.
	 */
	public boolean removerFator(int empresa, int pedido) {
	  long linhaDeletada = 0;
	   if (existePedido(empresa, pedido) == true) {
	      linhaDeletada = banco.delete("FATOR_PED","FATOR_PED_EMP=? and FATOR_PED_PED=?",new String[] { String.valueOf(empresa), String.valueOf(pedido) });
	     
	   }
	   return (linhaDeletada > 0);
	}

	@Override
	public List<?> retornaRegistros(String campo, boolean ascendente) {
		return null;
	}

}
