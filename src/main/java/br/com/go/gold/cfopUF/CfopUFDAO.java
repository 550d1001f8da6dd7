/*
 * Reads and writes the CFOP_UF SQLite table through GerenciadorBanco. conectar must be called
 * first, because banco stays null until then. desconectar closes both the helper and the handle.
 * Rows are inserted singly and deleted by full key or by a company list. retornaIcmsST finds the
 * cfo recorded for a company and uf.
 */
package br.com.go.gold.cfopUF;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.List;

public class CfopUFDAO implements OperacoesBanco{
	private final GerenciadorBanco persistencia;	
	/**
	 * Set only by conectar; null before it.
	 */
	private SQLiteDatabase banco;

	public CfopUFDAO(Context context) {
		persistencia = new GerenciadorBanco(context);
	}

	public void limparTabela(String empresas) {
		// The company list is concatenated into the SQL, e.g. "1,2" gives CFOP_UF_EMP IN (1,2).
		banco.delete("CFOP_UF","CFOP_UF_EMP IN ("+empresas+")", null);	
	}
	
	public void excluir(CfopUF valor) {
		String[] whereArgs = new String[] { String.valueOf(valor.getEmpresa())
				,valor.getCfo()
				,valor.getUf()};
		banco.delete("CFOP_UF", "CFOP_UF_EMP=? and CFOP_UF_CFO=? and CFOP_UF_UF=?", whereArgs);	
	}
	
	@Override
	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	@Override
	public long contaRegistros() {
		String sql = "select count(*) from CFOP_UF";
		SQLiteStatement statement = banco.compileStatement(sql);
		// Declared outside the try so it can be returned after the finally block has closed the
		// statement.
		long total;
		try {
			total = statement.simpleQueryForLong();
		} finally {
			statement.close();
		}
		return total;
	}

	@Override
	public void desconectar() {
		persistencia.close();
		banco.close();		
	}

	@Override
	public boolean inserirRegistro(Object valor) {
		CfopUF cfopUF = (CfopUF) valor;
		ContentValues registro = new ContentValues();
		registro.put("CFOP_UF_EMP", cfopUF.getEmpresa());
		registro.put("CFOP_UF_CFO", cfopUF.getCfo());
		registro.put("CFOP_UF_UF", cfopUF.getUf());
		
		banco.insert("CFOP_UF", null, registro);
		
		// Returns true in every case; the row id from insert is not passed back.
		return true;
	}
		
	/**
	 * Searches by company and uf only, not by cfo. If a uf has several cfo rows, the one the
	 * cursor yields last is returned. With none, an empty CfopUF (0 and nulls) is returned.
	 */
	public Object retornaIcmsST(int empresa, String uf) {
		CfopUF icmsSt = new CfopUF();

		Cursor c = banco.query("CFOP_UF", new String[] {
				  "CFOP_UF_EMP"
				, "CFOP_UF_CFO"
				, "CFOP_UF_UF"
		}, "CFOP_UF_EMP=? and CFOP_UF_UF=?"
		, new String[] {String.valueOf(empresa),uf}, null, null, null, null);

		if (c.moveToFirst()) {
			do {
				icmsSt = new CfopUF();
				icmsSt.setEmpresa(c.getInt(0));
				icmsSt.setCfo(c.getString(1));
				icmsSt.setUf(c.getString(2));
			} while (c.moveToNext());
	    }
		c.close();
		return icmsSt;
	}

	@Override
	public List<?> retornaRegistros(String condicao, boolean tipoOrdem) {
		// Returns null regardless of the arguments.
		return null;
	}
}
