/*
 * Reads and writes the CFOP_PRODUTO SQLite table through a database handle taken from
 * GerenciadorBanco. conectar must be called before any other method, because banco is null until
 * then. desconectar closes the helper and the handle. Rows are inserted one by one. They are
 * removed by full key, or for a comma-separated company list. retornaIcmsST fetches the row for a
 * company, product and cfo.
 */
package br.com.go.gold.cfopProduto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.List;

public class CfopProdutoDAO implements OperacoesBanco{
	private final GerenciadorBanco persistencia;	
	/**
	 * Null until conectar; all methods except the constructor use it.
	 */
	private SQLiteDatabase banco;

	public CfopProdutoDAO(Context context) {
		persistencia = new GerenciadorBanco(context);
	}

	/**
	 * empresas goes straight into the SQL text, so it must already be a list such as "2,3", giving
	 * CFOP_PRODUTO_EMPRESA IN (2,3).
	 */
	public void limparTabela(String empresas) {
		banco.delete("CFOP_PRODUTO","CFOP_PRODUTO_EMPRESA IN ("+empresas+")", null);	
	}
	
	public void excluir(CfopProduto valor) {
		String[] whereArgs = new String[] { String.valueOf(valor.getEmpresa())
				,valor.getProduto()
				,valor.getCfo()};
		// Bound arguments follow the placeholder order: company as text, then product code, then
		// cfo.
		banco.delete("CFOP_PRODUTO", "CFOP_PRODUTO_EMPRESA=? and CFOP_PRODUTO_CODI=? and CFOP_PRODUTO_CFO=?", whereArgs);	
	}
	
	@Override
	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	@Override
	public long contaRegistros() {
		String sql = "select count(*) from CFOP_PRODUTO";
		// The finally block releases the compiled statement whether or not the count succeeds.
		SQLiteStatement statement = banco.compileStatement(sql);
		try {
			long total = statement.simpleQueryForLong();
			return total;
		} finally {
			statement.close();
		}
	}

	@Override
	public void desconectar() {
		// After this both the helper and the handle are closed; conectar is needed before reuse.
		persistencia.close();
		banco.close();		
	}

	@Override
	public boolean inserirRegistro(Object valor) {
		CfopProduto cfopProduto = (CfopProduto) valor;
		ContentValues registro = new ContentValues();
		registro.put("CFOP_PRODUTO_EMPRESA", cfopProduto.getEmpresa());
		registro.put("CFOP_PRODUTO_CODI", cfopProduto.getProduto());
		registro.put("CFOP_PRODUTO_CFO", cfopProduto.getCfo());
		registro.put("CFOP_PRODUTO_BASE", cfopProduto.getBase());
		registro.put("CFOP_PRODUTO_ALIQ", cfopProduto.getAliquota());
		banco.insert("CFOP_PRODUTO", null, registro);
		
		// Returns true in every case; the row id from insert is not passed back.
		return true;
	}
		
	/**
	 * Filters on the full three-part key. If several rows match, the loop keeps the last one read.
	 * With none, a new CfopProduto with 0 values and null strings comes back instead of null.
	 */
	public Object retornaIcmsST(int empresa, String produto, String cfo) {		
		CfopProduto cfopProduto = new CfopProduto();

		Cursor c = banco.query("CFOP_PRODUTO", new String[] { 
				  "CFOP_PRODUTO_EMPRESA"
				, "CFOP_PRODUTO_CODI"
				, "CFOP_PRODUTO_CFO"
				, "CFOP_PRODUTO_BASE"
				, "CFOP_PRODUTO_ALIQ"
		}, "CFOP_PRODUTO_EMPRESA=? and CFOP_PRODUTO_CODI=? and CFOP_PRODUTO_CFO=?"
		, new String[] {String.valueOf(empresa),produto,cfo}, null, null, null, null);

		if (c.moveToFirst()) {
			do {
				cfopProduto = new CfopProduto();
				cfopProduto.setEmpresa(c.getInt(0));
				cfopProduto.setProduto(c.getString(1));
				cfopProduto.setCfo(c.getString(2));
				cfopProduto.setBase(c.getDouble(3));
				cfopProduto.setAliquota(c.getDouble(4));
			} while (c.moveToNext());
	    }
		// Closed after reading; the returned object holds copies of the column values, not the
		// cursor.
		c.close();
		return cfopProduto;
	}

	@Override
	public List<?> retornaRegistros(String condicao, boolean tipoOrdem) {
		// Always null; no record listing is offered here.
		return null;
	}
}
