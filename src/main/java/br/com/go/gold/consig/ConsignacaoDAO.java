/*
 * Reads and writes rows of the CONSIGNACAO table through a SQLiteDatabase taken from
 * GerenciadorBanco. conectar must run before any other method, because they all use the banco
 * field it sets, and desconectar closes it afterwards. Rows are identified by company, the
 * CONSIGNACAO_CPF column and the item code. Lookups build Consignacao objects from cursors,
 * existence checks use compiled COUNT(*) statements, and limparTabelaConsignacao also clears
 * ITENS_CONSIGNACAO.
 */
package br.com.go.gold.consig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import br.com.go.gold.persistencia.GerenciadorBanco;

import java.util.ArrayList;
import java.util.List;

public class ConsignacaoDAO {
	private SQLiteDatabase banco;
	private final GerenciadorBanco persistencia;

	public ConsignacaoDAO(Context context) {
		persistencia = new GerenciadorBanco(context);
	}

	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	/**
	 * Counts every row in the table, across all companies.
	 */
	public long contaRegistros() {
		String sql = "SELECT COUNT(*) FROM CONSIGNACAO";
		SQLiteStatement statement = banco.compileStatement(sql);
		long count = statement.simpleQueryForLong();
		statement.close();

		return count;
	}
	
	/**
	 * Closes the helper first and then the database handle that conectar obtained.
	 */
	public void desconectar() {
		persistencia.close();
		banco.close();
	}
	
	/**
	 * The parameter codigo is compared with CONSIGNACAO_CPF, not with the item code column; any
	 * count above zero gives true.
	 */
	public boolean existeConsignacao(int empresa, String codigo) {
		String sql = "SELECT COUNT(*) FROM CONSIGNACAO WHERE CONSIGNACAO_EMP="+empresa+" AND CONSIGNACAO_CPF=?";
		SQLiteStatement statement = banco.compileStatement(sql);
		statement.bindString(1, String.valueOf(codigo));
		long count = statement.simpleQueryForLong();
		statement.close();
		if (count > 0) {
			return true;
		}
		return false;
	}
	/**
	 * Here codigo again matches CONSIGNACAO_CPF, while item matches CONSIGNACAO_CODIGO.
	 */
	public boolean existeConsignacaoImpDados(int empresa, String codigo, String item) {
		String sql = "SELECT COUNT(*) FROM CONSIGNACAO WHERE CONSIGNACAO_EMP="+empresa+" AND CONSIGNACAO_CPF=? AND CONSIGNACAO_CODIGO=?";
		SQLiteStatement statement = banco.compileStatement(sql);
		statement.bindString(1, String.valueOf(codigo));
		statement.bindString(2, String.valueOf(item));
		long count = statement.simpleQueryForLong();
		statement.close();
		if (count > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * empresas is placed as written inside IN (...), so a value such as "1,2" deletes the rows of
	 * companies 1 and 2 from both tables.
	 */
	public void limparTabelaConsignacao(String empresas) {
		banco.delete("CONSIGNACAO", "CONSIGNACAO_EMP IN (" + empresas + ")",
				null);
		banco.delete("ITENS_CONSIGNACAO", "ITENS_CONSIGNACAO_EMP IN (" + empresas + ")",
				null);
	}

	/**
	 * Deletes every row of that company and CPF value; it returns false both when the existence
	 * check finds none and when the delete affects no row.
	 */
	public boolean removerConsignacao(int empresa, String codigo) {
		int registrosAfetados = 0;
		if (existeConsignacao(empresa, codigo)) {
			registrosAfetados = banco.delete(
					"CONSIGNACAO",
					"CONSIGNACAO_EMP=? and CONSIGNACAO_CPF=?",
					new String[] { String.valueOf(empresa),
							String.valueOf(codigo) });
			return (registrosAfetados > 0);
		}
		return false;
	}
	
	/**
	 * Deletes only the row matching all three keys, and the affected count is discarded.
	 */
	public void excluir(Consignacao consignacao) {
		banco.delete(
				"CONSIGNACAO",
				"CONSIGNACAO_EMP=? and CONSIGNACAO_CPF=? and CONSIGNACAO_CODIGO=?",
				new String[] { String.valueOf(consignacao.getEmpresa()), 
						consignacao.getCpfCliente(), consignacao.getCodigo() });
	}
	
	/**
	 * Starts from an empty Consignacao, so no match returns an object with default fields instead
	 * of null; if several rows match, the last one read wins. On an exception the error is logged
	 * and the empty object is returned.
	 */
	public Consignacao retornaConsignacao(int empresa, String cpf, String codigo) {
		Consignacao consignacao = null;
		try {
			consignacao = new Consignacao();
			Cursor cursor = banco.query("CONSIGNACAO", new String[] {
					"CONSIGNACAO_EMP", "CONSIGNACAO_CPF", "CONSIGNACAO_CODIGO",
					"CONSIGNACAO_QTDD" },
					"CONSIGNACAO_EMP=? and CONSIGNACAO_CPF=? and CONSIGNACAO_CODIGO=?", new String[] {
							String.valueOf(empresa), cpf, codigo }, null, null,
					null, null);
			if (cursor.moveToFirst()) {
				do {
					consignacao = new Consignacao();
					consignacao.setEmpresa(cursor.getInt(0));
					consignacao.setCpfCliente(cursor.getString(1));
					consignacao.setCodigo(cursor.getString(2));
					consignacao.setQtdd(cursor.getDouble(3));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("CONS", "EXPLODIU: " + e.toString());
		}
		return consignacao;
	}

	/**
	 * Same as the three-key lookup, but matches only company and CPF value, so with several items
	 * the object holds the last row read.
	 */
	public Object retornaConsignacao(int empresa, String cpf) {
		Consignacao consignacao = null;
		try {
			consignacao = new Consignacao();
			Cursor cursor = banco.query("CONSIGNACAO", new String[] {
					"CONSIGNACAO_EMP", "CONSIGNACAO_CPF", "CONSIGNACAO_CODIGO",
					"CONSIGNACAO_QTDD" },
					"CONSIGNACAO_EMP=? and CONSIGNACAO_CPF=?", new String[] {
							String.valueOf(empresa), cpf }, null, null,
					null, null);
			if (cursor.moveToFirst()) {
				do {
					consignacao = new Consignacao();
					consignacao.setEmpresa(cursor.getInt(0));
					consignacao.setCpfCliente(cursor.getString(1));
					consignacao.setCodigo(cursor.getString(2));
					consignacao.setQtdd(cursor.getDouble(3));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("CONS", "EXPLODIU: " + e.toString());
		}
		return consignacao;
	}

	/**
	 * Returns one object per matching row, or an empty list when none match; unlike the lookups,
	 * errors here are not caught and propagate to the caller.
	 */
	public List<Consignacao> retornaRegistros(int empresa, String cpf, boolean verificarSync) {
		List<Consignacao> list = new ArrayList<Consignacao>();
		Consignacao consignacao = null;
			Cursor cursor = banco.query("CONSIGNACAO", new String[] {
					"CONSIGNACAO_EMP", "CONSIGNACAO_CPF", "CONSIGNACAO_CODIGO",
					"CONSIGNACAO_QTDD" }, 
					"CONSIGNACAO_EMP="+empresa+" and CONSIGNACAO_CPF=?",
					new String[] { String.valueOf(cpf) }, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					consignacao = new Consignacao();
					consignacao.setEmpresa(cursor.getInt(0));
					consignacao.setCpfCliente(cursor.getString(1));
					consignacao.setCodigo(cursor.getString(2));
					consignacao.setQtdd(cursor.getDouble(3));
					list.add(consignacao);
				} while (cursor.moveToNext());
			}
			cursor.close();
		return list;
	}

	/**
	 * obj must be a Consignacao or the cast throws; SQLiteDatabase.insert returns -1 on failure,
	 * which becomes false.
	 */
	public boolean inserirRegistro(Object obj) {
		Consignacao consignacao = (Consignacao) obj;
		ContentValues values = new ContentValues();
		values.put("CONSIGNACAO_EMP", consignacao.getEmpresa());
		values.put("CONSIGNACAO_CPF", consignacao.getCpfCliente());
		values.put("CONSIGNACAO_CODIGO", consignacao.getCodigo());
		values.put("CONSIGNACAO_QTDD", consignacao.getQtdd());
		return banco.insert("CONSIGNACAO", null, values) != -1;
	}

}
