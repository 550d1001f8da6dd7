/*
 * Performs reads and writes on the VENDEDOR table for Vendedor objects through a GerenciadorBanco.
 * conectar must run before any query method, because banco stays null until then; desconectar
 * closes both the helper and the database. Inserts and updates first check for the row by VND_ID
 * through existeVendedorId. The read methods map the same eleven columns back into a Vendedor by
 * position. Several methods leave out the row with VND_ID 1 from deletes and lookups.
 */
package br.com.go.gold.vendedor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import br.com.go.gold.persistencia.GerenciadorBanco;

import java.util.ArrayList;
import java.util.List;

public final class VendedorDAO {

	private final GerenciadorBanco persistencia;
	/**
	 * Set only by conectar; every method except the constructor and conectar dereferences it.
	 */
	private SQLiteDatabase banco;

	public VendedorDAO(final Context context) {
		persistencia = new GerenciadorBanco(context);
	}

	/**
	 * Deletes every row whose VND_ID is not 1, so that single row survives.
	 */
	public void limparTabela(final String valor) {
		banco.delete("VENDEDOR", "VND_ID<>?", new String[]{String.valueOf(1)});
	}

	/**
	 * Writes every column except VND_ID into the row keyed by the id parameter; vendedor.getId()
	 * is not used. obj must be a Vendedor or the cast throws. Returns true whenever the row
	 * existed beforehand, without looking at how many rows update changed.
	 */
	public boolean alterarVendedor(final int id, final Object obj) {
		final Vendedor vendedor = (Vendedor) obj;
		boolean resp = false;
		
		if (existeVendedorId(id)) {
			final ContentValues values = new ContentValues();
			values.put("VND_EMP", vendedor.getEmpresa());
			values.put("VND_NOM", vendedor.getNome());
			values.put("VND_NUM", vendedor.getNumero());
			values.put("VND_URL", vendedor.getUrl());
			values.put("VND_SINCRONIZADO", vendedor.getSincronizado());
			values.put("VND_ROTA", vendedor.getRota());
			values.put("VND_GRADE", vendedor.getGrade());
			values.put("VND_USUARIO", vendedor.getUsuario());
			values.put("VND_SALDO_CFLEX", vendedor.getvlCFlex());
			values.put("VND_HORASINC", vendedor.getHoraSinc());

			final String where = "VND_ID=?";
			final String[] whereArgs = { String.valueOf(id) };
			banco.update("VENDEDOR", values, where, whereArgs);

			resp = true;
		}

		return resp;
	}

	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	/**
	 * The compiled statement is closed in finally, so it is released even if the query throws.
	 */
	public long contaRegistros() {
		final SQLiteStatement sqlConta = banco.compileStatement("select count(*) from VENDEDOR");
		try {
			return sqlConta.simpleQueryForLong();
		} finally {
			sqlConta.close();
		}
	}

	/**
	 * After this, conectar must be called again before the DAO can query.
	 */
	public void desconectar() {
		persistencia.close();
		banco.close();
	}
	
	
	/**
	 * Counts rows with this VND_NUM and VND_EMP other than VND_ID 1; both ints are concatenated
	 * into the SQL text. True when the count is above zero.
	 */
	public boolean existeVendedorNum(final int vendedor, final int emp) {
		boolean resp = false;
		long cont = 0;
			
		final String sql = "select count(*) from VENDEDOR where VND_NUM="+vendedor+" and VND_ID<>1 and VND_EMP="+emp;

		final SQLiteStatement sqlConta = this.banco.compileStatement(sql);
		try {
			cont = sqlConta.simpleQueryForLong();
		} finally {
			sqlConta.close();
		}

		if (cont > 0) {
			resp = true;
		}
		return resp;
	}
	
	/**
	 * True when at least one row has this VND_ID.
	 */
	public boolean existeVendedorId(final int id) {
		boolean resp = false;
		long cont = 0;
			
		final String sql = "select count(*) from VENDEDOR where VND_ID="+id;

		final SQLiteStatement sqlConta = this.banco.compileStatement(sql);
		try {
			cont = sqlConta.simpleQueryForLong();
		} finally {
			sqlConta.close();
		}

		if (cont > 0) {
			resp = true;
		}
		return resp;
	}
	
	/**
	 * Inserts only when no row has the vendedor's id. VND_ID is not in the values, so the new
	 * row's key comes from the table definition, not from getId(). Returns true whenever the
	 * existence check passes.
	 */
	public boolean inserirRegistro(final Object obj) {
		final Vendedor vendedor = (Vendedor) obj;
		boolean resp = false;
		
		if (!existeVendedorId(vendedor.getId())) {
			final ContentValues values = new ContentValues();
			values.put("VND_EMP", vendedor.getEmpresa());
			values.put("VND_NOM", vendedor.getNome());
			values.put("VND_NUM", vendedor.getNumero());
			values.put("VND_URL", vendedor.getUrl());
			values.put("VND_SINCRONIZADO", vendedor.getSincronizado());
			values.put("VND_ROTA", vendedor.getRota());
			values.put("VND_GRADE", vendedor.getGrade());
			values.put("VND_USUARIO", vendedor.getUsuario());
			values.put("VND_SALDO_CFLEX", vendedor.getvlCFlex());
			values.put("VND_HORASINC", vendedor.getHoraSinc());

			banco.insert("VENDEDOR", null, values);
			resp= true;
		}
		return resp;
	}

	/**
	 * Returns true only when delete reports at least one removed row; a missing id skips the
	 * delete and leaves conte at 0. The removed count is logged under the tag "teste".
	 */
	public boolean removerVendedor(final int id) {
		boolean resp = false;
		int conte = 0;
		
		if (existeVendedorId(id)) {
			final String where = "VND_ID=?";
			final String[] whereArgs = { String.valueOf(id) };
			conte = banco.delete("VENDEDOR", where, whereArgs);
			Log.e("teste",String.valueOf(conte));
		}
		
		if (conte > 0)
			resp = true;
		
		return resp;
	}
	
	/**
	 * Removes every row sharing parceiro's numero and empresa, except VND_ID 1.
	 */
	public void excluir(Vendedor parceiro) {

		final String where = "VND_NUM=? and VND_EMP=? and VND_ID<>?";
		final String[] whereArgs = { String.valueOf(parceiro.getNumero()),String.valueOf(parceiro.getEmpresa()),"1"};
		banco.delete("VENDEDOR", where, whereArgs);

	}

	/**
	 * Reads the row with this VND_ID into a Vendedor; if the cursor holds several rows, the loop
	 * keeps only the last. When nothing matches, it returns an empty Vendedor with id -1, which
	 * callers can test. The result is typed Object and must be cast.
	 */
	public Object retornaVendedor(final int id) {
		Vendedor vendedor = new Vendedor();

		final String sql = "VND_ID=?";
		final String[] colunas = { "VND_ID", "VND_EMP", "VND_NOM", "VND_URL","VND_NUM", "VND_SINCRONIZADO", "VND_ROTA", "VND_GRADE", "VND_USUARIO", "VND_SALDO_CFLEX","VND_HORASINC" };
		final String[] args = {String.valueOf(id) };

		final Cursor dados = banco.query("VENDEDOR", colunas, sql, args,	null, null, null, null);
		
		if (dados.moveToFirst()) {
			do {
				vendedor = new Vendedor();

				vendedor.setId(dados.getInt(0));
				vendedor.setEmpresa(dados.getInt(1));
				vendedor.setNome(dados.getString(2));
				vendedor.setUrl(dados.getString(3));
				vendedor.setNumero(dados.getInt(4));
				vendedor.setSincronizado(dados.getString(5));
				vendedor.setRota(dados.getInt(6));
				vendedor.setGrade(dados.getInt(7));
				vendedor.setUsuario(dados.getInt(8));
				vendedor.setvlCFlex(dados.getDouble(9));
				vendedor.setHoraSinc(dados.getString(10));

			} while (dados.moveToNext());

		} else {
			vendedor.setId(-1); // OBJETO EM BRANCO
		}
		dados.close();
		return vendedor;
	}
	
	/**
	 * Same lookup keyed on VND_USUARIO; when several rows share the user, the last one read wins.
	 */
	public Object retornaVendedorPorUsuario(final int usuario) {
		Vendedor vendedor = new Vendedor();

		final String sql = "VND_USUARIO=?";
		final String[] colunas = { "VND_ID", "VND_EMP", "VND_NOM", "VND_URL","VND_NUM", "VND_SINCRONIZADO", "VND_ROTA", "VND_GRADE", "VND_USUARIO", "VND_SALDO_CFLEX","VND_HORASINC" };
		final String[] args = {String.valueOf(usuario) };

		final Cursor dados = banco.query("VENDEDOR", colunas, sql, args, null, null, null, null);
		
		if (dados.moveToFirst()) {
			do {
				vendedor = new Vendedor();

				vendedor.setId(dados.getInt(0));
				vendedor.setEmpresa(dados.getInt(1));
				vendedor.setNome(dados.getString(2));
				vendedor.setUrl(dados.getString(3));
				vendedor.setNumero(dados.getInt(4));
				vendedor.setSincronizado(dados.getString(5));
				vendedor.setRota(dados.getInt(6));
				vendedor.setGrade(dados.getInt(7));
				vendedor.setUsuario(dados.getInt(8));
				vendedor.setvlCFlex(dados.getDouble(9));
				vendedor.setHoraSinc(dados.getString(10));

			} while (dados.moveToNext());

		} else {
			vendedor.setId(-1); // OBJETO EM BRANCO
		}
		dados.close();
		return vendedor;
	}
	
	/**
	 * The parameter is matched against VND_NUM, not VND_ID, and row 1 is excluded. Company is not
	 * filtered, so a number present in two companies yields whichever row the cursor returns last.
	 */
	public Object retornaVendedorPorNumero(final int id) {
		Vendedor vendedor = new Vendedor();

		final String sql = "VND_NUM=? and VND_ID<>?";
		final String[] colunas = { "VND_ID", "VND_EMP", "VND_NOM", "VND_URL","VND_NUM", "VND_SINCRONIZADO", "VND_ROTA", "VND_GRADE", "VND_USUARIO", "VND_SALDO_CFLEX","VND_HORASINC" };
		final String[] args = {String.valueOf(id),"1" };

		final Cursor dados = banco.query("VENDEDOR", colunas, sql, args, null, null, null, null);
		
		if (dados.moveToFirst()) {
			do {
				vendedor = new Vendedor();

				vendedor.setId(dados.getInt(0));
				vendedor.setEmpresa(dados.getInt(1));
				vendedor.setNome(dados.getString(2));
				vendedor.setUrl(dados.getString(3));
				vendedor.setNumero(dados.getInt(4));
				vendedor.setSincronizado(dados.getString(5));
				vendedor.setRota(dados.getInt(6));
				vendedor.setGrade(dados.getInt(7));
				vendedor.setUsuario(dados.getInt(8));
				vendedor.setvlCFlex(dados.getDouble(9));
				vendedor.setHoraSinc(dados.getString(10));

			} while (dados.moveToNext());

		} else {
			vendedor.setId(-1); // OBJETO EM BRANCO
		}
		dados.close();
		return vendedor;
	}
	
	/**
	 * Builds a selection list: first "0 - SELECIONE", then one "NUM - NOME" entry per distinct
	 * number/name pair of this empresa, in VND_NUM order. Example: a row with VND_NUM 12 and
	 * VND_NOM "NOME" becomes "12 - NOME".
	 */
	public ArrayList<String> usingDistinct(int empresa){
    	ArrayList<String> vetorDados = new ArrayList<String>();
    	vetorDados.add("0 - SELECIONE");
    	 
        Cursor cursor = this.banco.rawQuery("select DISTINCT VND_NUM, VND_NUM||' - '||VND_NOM from VENDEDOR where VND_EMP = "+empresa+" order by VND_NUM", null);
 
        if (cursor.moveToFirst()) {
        	do {	
        		// Column 0 is read as text, so a number 0 compares as "0" and that row is left
        		// out.
        		if(!cursor.getString(0).equals("0")){
	        		vetorDados.add(cursor.getString(1));
        		}	   		
			} while (cursor.moveToNext());
        }
        cursor.close();
        
        return vetorDados;
    }
	/**
	 * campo goes straight into ORDER BY; azAz true sorts ascending. Example: campo "VND_NOM" with
	 * azAz false gives "VND_NOM DESC". Returns every row as a Vendedor inside a list of Object, or
	 * an empty list when the table is empty.
	 */
	public List<?> retornaRegistros(final String campo, final boolean azAz) {
		String ordem= "";
		ordem = (!azAz) ? " DESC" : " ASC";
		
		final List<Object> vetorDados = new ArrayList<Object>();
		
		final String ordenacao = campo + ordem;
		
		final Cursor dados = this.banco.query("VENDEDOR", new String[] {
				"VND_ID", "VND_EMP", "VND_NOM", "VND_URL","VND_NUM", "VND_SINCRONIZADO", "VND_ROTA", "VND_GRADE", "VND_USUARIO", "VND_SALDO_CFLEX","VND_HORASINC" }, 
				null, 
				null,
				null, 
				null, 
				ordenacao, 
				null);

		if (dados.moveToFirst()) {
			do {
				final Vendedor vendedor = new Vendedor();

				vendedor.setId(dados.getInt(0));
				vendedor.setEmpresa(dados.getInt(1));
				vendedor.setNome(dados.getString(2));
				vendedor.setUrl(dados.getString(3));
				vendedor.setNumero(dados.getInt(4));
				vendedor.setSincronizado(dados.getString(5));
				vendedor.setRota(dados.getInt(6));
				vendedor.setGrade(dados.getInt(7));
				vendedor.setUsuario(dados.getInt(8));
				vendedor.setvlCFlex(dados.getDouble(9));
				vendedor.setHoraSinc(dados.getString(10));
				vetorDados.add(vendedor);
			} while (dados.moveToNext());
		}
		dados.close();
		return vetorDados;
	}

	
}
