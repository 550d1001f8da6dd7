/*
 * Reads and writes the FORMA_PAGAMENTO_MAX table and converts its rows to and from FormaPagMax.
 * conectar must run first, because it opens the writable database that every query method uses.
 * desconectar closes both the helper and that database. Range lookups include both ends, so a
 * value equal to a row's minimum or maximum matches.
 */
package br.com.go.gold.pagamentoValor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;

import java.util.ArrayList;
import java.util.List;

public class FormaPagMaxDAO {
	private SQLiteDatabase banco;
	private final GerenciadorBanco persistencia;

	public FormaPagMaxDAO(Context context) {
		persistencia = new GerenciadorBanco(context);
	}

	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	/**
	 * The finally block closes the compiled statement even when the query throws.
	 */
	public long contaRegistros() {
		SQLiteStatement stmt = banco
				.compileStatement("select count(*) from FORMA_PAGAMENTO_MAX");
		try {
			return stmt.simpleQueryForLong();
		} finally {
			stmt.close();
		}
	}
	
	public void desconectar() {
		persistencia.close();
		banco.close();
	}
	
	/**
	 * Returns true when at least one row for this company and payment form covers vlPedido. For a
	 * row from 100 to 500, both 100 and 500 match, but 500.01 does not.
	 */
	public boolean existeFormaPagMax(int empresa, int formPagamento, double vlPedido) {
		boolean linhaEncontrada=false;
		SQLiteStatement stmt = banco.compileStatement(
				"select count(*) from FORMA_PAGAMENTO_MAX "+
		        "where FILIAL_PAG_MAX="+empresa+
		        " and FORMA_PAG_MAX="+formPagamento+
		        " and VLMIN_PAG_MAX<="+vlPedido+
		        " and VLMAX_PAG_MAX>="+vlPedido);
		long linhas=stmt.simpleQueryForLong();
		stmt.close();
		if (linhas>0)
			linhaEncontrada=true;
		return linhaEncontrada;
	}
	
	/**
	 * empresas goes inside the IN list exactly as given, so it must be comma-separated company
	 * codes. For example, "1,2" removes every row of companies 1 and 2.
	 */
	public void limparTabelaFormPagMax(String empresas)
	{
		banco.delete("FORMA_PAGAMENTO_MAX", 
				"FILIAL_PAG_MAX IN ("+empresas+")", null);
	}
	
	/**
	 * Removes only rows where all four columns equal the object's values.
	 */
	public void excluir(FormaPagMax formPag) 
	{
		String[] args = {String.valueOf(formPag.getEmpresa()),
				String.valueOf(formPag.getFormPagamento()),
				String.valueOf(formPag.getVlMin()),
				String.valueOf(formPag.getVlMax())};
		
		banco.delete("FORMA_PAGAMENTO_MAX", "FILIAL_PAG_MAX=?"+
				" and FORMA_PAG_MAX=?"+
				" and VLMIN_PAG_MAX=?"+
				" and VLMAX_PAG_MAX=?", args);
	}
	
	/**
	 * Matches rows whose range contains both vlMin and vlMax. Each matching row overwrites
	 * formPagRet, so the last row the cursor returns wins. With no match, the result has payment
	 * form -1 and zero in the other fields.
	 */
	public Object retornaFormaPagMax(int empresa, double vlMin,
			double vlMax)
	{
		String[] campos = {"FILIAL_PAG_MAX",
				"FORMA_PAG_MAX",
				"VLMIN_PAG_MAX",
				"VLMAX_PAG_MAX"};
		
		String[] args = {String.valueOf(empresa),
				String.valueOf(vlMin),
				String.valueOf(vlMax)};
		
		FormaPagMax formPagRet= new FormaPagMax();
		Cursor cursor = banco.query("FORMA_PAGAMENTO_MAX", campos, 
				"FILIAL_PAG_MAX=?"+
				" and VLMIN_PAG_MAX<=?"+
				" and VLMAX_PAG_MAX>=?", args, null, null, null,null);
		if (cursor.moveToFirst())
		{
			do 
			{
				formPagRet= new FormaPagMax();
				formPagRet.setEmpresa(cursor.getInt(0));
				formPagRet.setFormPagamento(cursor.getInt(1));
				formPagRet.setVlMin(cursor.getDouble(2));
				formPagRet.setVlMax(cursor.getDouble(3));
			} while (cursor.moveToNext());
		}
		else
		{
			formPagRet.setFormPagamento(-1);
		}
		cursor.close();
		return formPagRet;
	}
	
	/**
	 * obj must be a FormaPagMax, or the cast throws ClassCastException. The row id from insert is
	 * not used, so the method returns true in every case.
	 */
	public boolean inserirRegistro(Object obj)
	{
		FormaPagMax formPag = (FormaPagMax) obj;
		ContentValues values = new ContentValues();
		values.put("FILIAL_PAG_MAX", formPag.getEmpresa());
		values.put("FORMA_PAG_MAX", formPag.getFormPagamento());
		values.put("VLMIN_PAG_MAX", formPag.getVlMin());
		values.put("VLMAX_PAG_MAX", formPag.getVlMax());
		banco.insert("FORMA_PAGAMENTO_MAX", null, values);
		return true;
	}
	
	/**
	 * vlPedido fills both bound placeholders. The result is sorted by payment form code, and the
	 * list is empty when nothing matches.
	 */
	public List<?> retornaRegistros(int empresa, double vlPedido)
	{
		String[] campos = {"FILIAL_PAG_MAX",
				"FORMA_PAG_MAX",
				"VLMIN_PAG_MAX",
				"VLMAX_PAG_MAX"};
		String[] args = {String.valueOf(empresa),
				String.valueOf(vlPedido),
				String.valueOf(vlPedido)};
		String order = "FORMA_PAG_MAX ASC";

		List<FormaPagMax> lista = new ArrayList<FormaPagMax>();
		Cursor cursor = banco.query("FORMA_PAGAMENTO_MAX", campos, 
				"FILIAL_PAG_MAX=? AND VLMIN_PAG_MAX<=?"+
				" AND VLMAX_PAG_MAX>=?", args, null, null, order, null);
		if (cursor.moveToFirst()) {
			do {
				FormaPagMax min = new FormaPagMax();
				min.setEmpresa(cursor.getInt(0));
				min.setFormPagamento(cursor.getInt(1));
				min.setVlMin(cursor.getDouble(2));
				min.setVlMax(cursor.getDouble(3));
				lista.add(min);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return lista;
	}
	
}
