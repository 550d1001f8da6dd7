/*
 * Reads and writes the CFOP_GRUPO SQLite table through a database handle taken from
 * GerenciadorBanco. conectar must run first, because banco stays null until then, and desconectar
 * closes both the helper and the handle. Rows are added one at a time by inserirRegistro. excluir
 * removes rows by key, and limparTabela removes them for a list of companies. retornaIcmsST looks
 * up the row matching a company, cfo, grupo and objetivo.
 */
package br.com.go.gold.cfopGrupo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.List;

public class CfopGrupoDAO implements OperacoesBanco{
	private final GerenciadorBanco persistencia;	
	/**
	 * Null until conectar runs; every method except the constructor dereferences it.
	 */
	private SQLiteDatabase banco;

	public CfopGrupoDAO(Context context) {
		persistencia = new GerenciadorBanco(context);
	}

	/**
	 * The list is concatenated into the SQL rather than bound, so the caller must pass
	 * comma-separated numbers, e.g. "1,4" gives CFOP_GRUPO_EMP IN (1,4).
	 */
	public void limparTabela(String empresas) {
		banco.delete("CFOP_GRUPO","CFOP_GRUPO_EMP IN ("+empresas+")", null);	
	}
	
	/**
	 * objetivo is not in the WHERE clause, so every objetivo variant of this company/cfo/grupo is
	 * removed at once.
	 */
	public void excluir(CfopGrupo valor) {
		String[] whereArgs = new String[] { String.valueOf(valor.getEmpresa())
				,valor.getCfo()
				,valor.getGrupo()};
		banco.delete("CFOP_GRUPO", "CFOP_GRUPO_EMP=? and CFOP_GRUPO_CFO=? and CFOP_GRUPO_GRUPO=?", whereArgs);	
	}
	
	@Override
	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	@Override
	public long contaRegistros() {
		String sql = "select count(*) from CFOP_GRUPO";
		// simpleQueryForLong reads the single count(*) value; the finally block closes the
		// statement even if the query throws.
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
		// Both the helper and the handle are closed, so conectar must run again before further
		// use.
		persistencia.close();
		banco.close();		
	}

	@Override
	public boolean inserirRegistro(Object valor) {
		CfopGrupo pedidoItem = (CfopGrupo) valor;
		ContentValues registro = new ContentValues();
		registro.put("CFOP_GRUPO_EMP", pedidoItem.getEmpresa());
		registro.put("CFOP_GRUPO_CFO", pedidoItem.getCfo());
		registro.put("CFOP_GRUPO_GRUPO", pedidoItem.getGrupo());
		registro.put("CFOP_GRUPO_BASE", pedidoItem.getBase());
		registro.put("CFOP_GRUPO_ALIQ", pedidoItem.getAliquota());
		registro.put("CFOP_GRUPO_OBJ", pedidoItem.getObjetivo());
		banco.insert("CFOP_GRUPO", null, registro);
		
		// Returns true in every case; the row id from insert is not passed back.
		return true;
	}
		
	/**
	 * Matches rows with the given objetivo or with objetivo 3. For objetivo "1" with rows for 1
	 * and 3, both match and whichever the cursor yields last is returned, since no order is given.
	 * With no match, an empty CfopGrupo (0 and nulls) is returned, never null.
	 */
	public Object retornaIcmsST(int empresa, String cfo, String grupo, String objetivo) {		
		CfopGrupo cfopGrupo = new CfopGrupo();

		Cursor c = banco.query("CFOP_GRUPO", new String[] { 
				  "CFOP_GRUPO_EMP"
				, "CFOP_GRUPO_CFO"
				, "CFOP_GRUPO_GRUPO"
				, "CFOP_GRUPO_BASE"
				, "CFOP_GRUPO_ALIQ"
				, "CFOP_GRUPO_OBJ"
		}, "CFOP_GRUPO_EMP=? and CFOP_GRUPO_CFO=? and CFOP_GRUPO_GRUPO=? and (CFOP_GRUPO_OBJ=? or CFOP_GRUPO_OBJ=3)"
		, new String[] {String.valueOf(empresa),cfo,grupo,objetivo}, null, null, null, null);

		if (c.moveToFirst()) {
			do {
				// Each row replaces the previous object, so only the last row survives the loop.
				cfopGrupo = new CfopGrupo();
				cfopGrupo.setEmpresa(c.getInt(0));
				cfopGrupo.setCfo(c.getString(1));
				cfopGrupo.setGrupo(c.getString(2));
				cfopGrupo.setBase(c.getDouble(3));
				cfopGrupo.setAliquota(c.getDouble(4));
				cfopGrupo.setObjetivo(c.getString(5));

			} while (c.moveToNext());
	    }
		c.close();
		return cfopGrupo;
	}

	@Override
	public List<?> retornaRegistros(String condicao, boolean tipoOrdem) {
		// Returns null regardless of arguments, so callers get no list from this class.
		return null;
	}
}
