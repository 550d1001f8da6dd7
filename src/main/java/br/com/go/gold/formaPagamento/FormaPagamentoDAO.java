/*
 * Reads and writes rows of the FORMA_PAGAMENTO table in the app's SQLite database and maps them to
 * and from FormaPagamento objects. Every query method uses the banco field, which stays null until
 * conectar opens a writable handle through GerenciadorBanco, so callers must call conectar first
 * and desconectar when done. Rows are identified by the pair FPAG_EMP and FPAG_CODI, and lookups,
 * deletes and existence checks all filter on those two columns. Reads copy six columns by
 * position, so each column array and its getX indices must change together.
 */
package br.com.go.gold.formaPagamento;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;

import java.util.ArrayList;
import java.util.List;

public class FormaPagamentoDAO {
	/**
	 * Null until conectar runs; every method below dereferences it.
	 */
	private SQLiteDatabase banco;
	private final GerenciadorBanco persistencia;
	
	
	public FormaPagamentoDAO(Context context) {
		persistencia = new GerenciadorBanco(context);
	}
	 
	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}
	
	/**
	 * Closes the helper and then the handle, so conectar must run again before any further query.
	 */
	public void desconectar() {
		persistencia.close();
		banco.close();		
	}
	
	/**
	 * Counts rows matching both the company and the code and returns true when the count is above
	 * zero. For example, company 1 and code 3 with one stored row give a count of 1 and true.
	 */
	public boolean existeFormPag(int empresa, int condigoPagamento){
		SQLiteStatement qry;
		String sql = "select count(*) from FORMA_PAGAMENTO" +
		                " where FPAG_EMP="+empresa+" and FPAG_CODI="+condigoPagamento;
			qry =  banco.compileStatement(sql);
	   try {
	      return (qry.simpleQueryForLong()>0);
	   } finally {
	      qry.close();
	   }
	}
	
	/**
	 * Runs the same count on FPAG_EMP and FPAG_CODI as existeFormPag, comparing the second
	 * argument against FPAG_CODI.
	 */
	public boolean existeFormaPag(int empresa, int formaPagamento){
		SQLiteStatement qry;
		String sql = "select count(*) from FORMA_PAGAMENTO" +
		                " where FPAG_EMP="+empresa+" and FPAG_CODI="+formaPagamento;
			qry =  banco.compileStatement(sql);
	   try {
	      return (qry.simpleQueryForLong()>0);
	   } finally {
	      qry.close();
	   }
	}

	/**
	 * A null where clause makes SQLite delete every row of the table, for all companies at once.
	 */
	public void limparTabela(){
		banco.delete("FORMA_PAGAMENTO", null, null);		
	} 
	
	/**
	 * Matches on the key pair only, so the other fields of f do not affect which row is removed.
	 */
	public void excluir(FormaPagamento f){
		String where = "FPAG_EMP=? and FPAG_CODI=?";
		String[] whereArgs = {String.valueOf(f.getEmpresa()), String.valueOf(f.getCodigo())};
		banco.delete("FORMA_PAGAMENTO", where, whereArgs);
	}
	
	/**
	 * The cast throws ClassCastException when o is not a FormaPagamento. The result of
	 * banco.insert is discarded and resultado is never reassigned, so the method returns true
	 * whatever the insert did.
	 */
	public boolean inserirRegistro(Object o) {
		boolean resultado = true;		
		FormaPagamento f = (FormaPagamento) o;
		
		ContentValues valores = new ContentValues();
		
		valores.put("FPAG_EMP", f.getEmpresa());
		valores.put("FPAG_CODI", f.getCodigo());
		valores.put("FPAG_DESC", f.getDescricao());
		valores.put("FPAG_ACRES", f.getAcrescimo());
		valores.put("FPAG_DESCONTO", f.getDesconto());
		valores.put("FPAG_AVISTA", f.getaVista());
		
		
		banco.insert("FORMA_PAGAMENTO", null, valores);
		
		return resultado;
		
	}

	/**
	 * Returns every form for one company, ordered by the column the caller names. bTipoOrdenacao
	 * true appends " ASC" and false appends " DESC", so ("FPAG_DESC", false) orders by "FPAG_DESC
	 * DESC". The column name goes into the ORDER BY text as given.
	 */
	public List<?> retornaRegistros(int empresa, String campoOrdenacao, boolean bTipoOrdenacao) {
		
		String tipoOrd = (bTipoOrdenacao ? " ASC" : " DESC");
		
		ArrayList<FormaPagamento> lista = new ArrayList<FormaPagamento>();
		Cursor cursor_resultados = banco.query("FORMA_PAGAMENTO", new String[] {
				"FPAG_EMP","FPAG_CODI", "FPAG_DESC", "FPAG_ACRES","FPAG_DESCONTO","FPAG_AVISTA"}, "FPAG_EMP=?",
				 new String[] { String.valueOf(empresa) }, null, null, campoOrdenacao+tipoOrd, null);
		
		
		// moveToFirst returns false on an empty result, so the loop is skipped and an empty list
		// is returned.
		if (cursor_resultados.moveToFirst()) {
			do {
				FormaPagamento formaPag = new FormaPagamento();
				formaPag.setEmpresa(cursor_resultados.getInt(0));	
				formaPag.setCodigo(cursor_resultados.getInt(1));
				formaPag.setDescricao(cursor_resultados.getString(2).toString());
				formaPag.setAcrescimo(cursor_resultados.getDouble(3));
				formaPag.setDesconto(cursor_resultados.getDouble(4));
				formaPag.setaVista(cursor_resultados.getString(5));
						
				lista.add(formaPag);
			} while (cursor_resultados.moveToNext());
		}
		
		// After the cursor is closed, the list holds only plain objects that no longer depend on
		// it.
		cursor_resultados.close();
		return lista;
	}

	public long contaRegistros() {
		return 0;
	}	

	/**
	 * When no row matches, the method returns the FormaPagamento built on the first line, which
	 * was never filled from the database, so callers cannot detect a miss by testing for null.
	 */
	public FormaPagamento consulta(int empresa, int codigo) {
		FormaPagamento formaPag = new FormaPagamento();
		Cursor cursor_resultados = banco.query("FORMA_PAGAMENTO", 
		            new String[] {"FPAG_EMP", "FPAG_CODI", "FPAG_DESC", "FPAG_ACRES", "FPAG_DESCONTO","FPAG_AVISTA"},
				    "FPAG_EMP=? AND " +
		    		"FPAG_CODI=?",					
					new String[] { String.valueOf(empresa),
		    
					String.valueOf(codigo) },
					null, null, "FPAG_CODI ASC", null);
		
		if (cursor_resultados.moveToFirst()) {
			formaPag = new FormaPagamento();
			formaPag.setEmpresa(cursor_resultados.getInt(0));
			formaPag.setCodigo(cursor_resultados.getInt(1));
			formaPag.setDescricao(cursor_resultados.getString(2).toString());
			formaPag.setAcrescimo(cursor_resultados.getDouble(3));
			formaPag.setDesconto(cursor_resultados.getDouble(4));
			formaPag.setaVista(cursor_resultados.getString(5));
				
		}			
		
		cursor_resultados.close();
		
		return formaPag;
	} 
}
