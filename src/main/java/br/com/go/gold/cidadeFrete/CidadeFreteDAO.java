/*
 * Reads and writes the CIDADE_FRETE SQLite table through a database handle taken from
 * GerenciadorBanco. Most methods expect the caller to have called conectar, because banco is null
 * until then. retornaCidade_Frete() and retornaCodigoCidades_Frete open and close the connection
 * themselves, so afterwards the handle is closed and conectar is needed again. Lookups by code or
 * by name and state return a single CidadeFrete. The listing methods return all rows, or only the
 * rows for one state.
 */
package br.com.go.gold.cidadeFrete;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.ArrayList;
import java.util.List;

public class CidadeFreteDAO implements OperacoesBanco{
	private final GerenciadorBanco persistencia;	
	/**
	 * Null until conectar, and closed again by desconectar.
	 */
	private SQLiteDatabase banco;

	public CidadeFreteDAO(Context context) {
		persistencia = new GerenciadorBanco(context);
	}

	public void limparTabela() {
		// A null WHERE clause deletes every row of the table.
		banco.delete("CIDADE_FRETE",null, null);	
	}
	
	public void excluir(CidadeFrete valor) {
		// String.valueOf turns a null code into the text "null", which then matches no ordinary
		// code.
		String[] whereArgs = new String[] { String.valueOf(valor.getCod())};
		banco.delete("CIDADE_FRETE", "CID_FRETE_CODIGO=?", whereArgs);	
	}
	
	@Override
	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	@Override
	public long contaRegistros() {
		String sql = "select count(*) from CIDADE_FRETE";
		SQLiteStatement statement = banco.compileStatement(sql);
		long total = statement.simpleQueryForLong();
		statement.close();
		return total;
	}

	public long contaRegistrosComFrete() {
		// Counts only cities with a freight value above zero; rows with 0 or negative freight are
		// left out.
		String sql = "select count(*) from CIDADE_FRETE where CID_FRETE_VALOR_FRETE > 0.0";
		SQLiteStatement statement = banco.compileStatement(sql);
		long total = statement.simpleQueryForLong();
		statement.close();
		return total;
	}
	
	@Override
	public void desconectar() {
		persistencia.close();
		banco.close();		
	}
	
	/**
	 * Runs the same count as contaRegistros and returns true when at least one row exists.
	 */
	public boolean existeCidade_Frete() {		
		String sql = "select count(*) from CIDADE_FRETE";
		SQLiteStatement statement = banco.compileStatement(sql);
		long total = statement.simpleQueryForLong();
		statement.close();
		if (total > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean inserirRegistro(Object valor) {
		CidadeFrete cidadeFrete = (CidadeFrete) valor;
		ContentValues registro = new ContentValues();
		registro.put("CID_FRETE_COD_UF", cidadeFrete.getCodUf());
		registro.put("CID_FRETE_CODIGO", cidadeFrete.getCod());
		registro.put("CID_FRETE_NOME", cidadeFrete.getNome());
		registro.put("CID_FRETE_VALOR_FRETE", cidadeFrete.getValorFrete());
		
		banco.insert("CIDADE_FRETE", null, registro);
		
		// Returns true in every case; the row id from insert is not passed back.
		return true;
	}
		
	/**
	 * If several rows share the code, the last one read is kept. With none, an empty CidadeFrete
	 * (nulls and 0.0) is returned, never null.
	 */
	public Object retornaCidade_Frete(String codigo) {
		CidadeFrete cidadeFrete = new CidadeFrete();

		Cursor c = banco.query("CIDADE_FRETE", new String[] { 
				"CID_FRETE_COD_UF"
				,"CID_FRETE_CODIGO"
				,"CID_FRETE_NOME"
				,"CID_FRETE_VALOR_FRETE"
		}, "CID_FRETE_CODIGO = ?", new String[] {String.valueOf(codigo)}, null, null, null);

		if (c.moveToFirst()) {
			do {
				cidadeFrete = new CidadeFrete();
				cidadeFrete.setCodUf(c.getString(0));
				cidadeFrete.setCod(c.getString(1));
				cidadeFrete.setNome(c.getString(2));
				cidadeFrete.setValorFrete(c.getDouble(3));
			} while (c.moveToNext());
	    }
		c.close();
		return cidadeFrete;
	}

	/**
	 * Matches name and state code exactly, so the case must agree. A null argument becomes the
	 * text "null" through String.valueOf. Like the code lookup, it returns the last match or an
	 * empty object.
	 */
	public Object retornaCidadeFretePorNome(String nome, String codUf) {
		CidadeFrete cidadeFrete = new CidadeFrete();

		Cursor c = banco.query("CIDADE_FRETE", new String[] { 
				"CID_FRETE_COD_UF"
				,"CID_FRETE_CODIGO"
				,"CID_FRETE_NOME"
				,"CID_FRETE_VALOR_FRETE"
		}, "CID_FRETE_NOME = ? and CID_FRETE_COD_UF = ?", new String[] {String.valueOf(nome), String.valueOf(codUf)}, null, null, null);

		if (c.moveToFirst()) {
			do {
				cidadeFrete = new CidadeFrete();
				cidadeFrete.setCodUf(c.getString(0));
				cidadeFrete.setCod(c.getString(1));
				cidadeFrete.setNome(c.getString(2));
				cidadeFrete.setValorFrete(c.getDouble(3));
			} while (c.moveToNext());
	    }
		c.close();
		return cidadeFrete;
	}

	/**
	 * condicao and tipoOrdem are not used. Every row is returned in the cursor's order, and an
	 * empty list (never null) comes back when the table is empty.
	 */
	@Override
	public List<?> retornaRegistros(String condicao, boolean tipoOrdem) {
		List<CidadeFrete> itens = new ArrayList<CidadeFrete>();
		Cursor c = banco.query("CIDADE_FRETE", new String[] { 
				"CID_FRETE_COD_UF"
				,"CID_FRETE_CODIGO"
				,"CID_FRETE_NOME"
				,"CID_FRETE_VALOR_FRETE"
		}, null,null, null, null, null);

		if (c.moveToFirst()) {
			do {
				CidadeFrete cidadeFrete = new CidadeFrete();
				cidadeFrete.setCodUf(c.getString(0));
				cidadeFrete.setCod(c.getString(1));
				cidadeFrete.setNome(c.getString(2));
				cidadeFrete.setValorFrete(c.getDouble(3));
				itens.add(cidadeFrete);
			} while (c.moveToNext());
	    }
		c.close();
		return itens;
	}
	
	/**
	 * condicao and tipoOrdem are not used. Only rows whose state code equals codUf are returned,
	 * in the cursor's order.
	 */
	public List<?> retornaRegistrosPorUf(String condicao, boolean tipoOrdem, String codUf) {
		List<CidadeFrete> itens = new ArrayList<CidadeFrete>();
		Cursor c = banco.query("CIDADE_FRETE", new String[] { 
				"CID_FRETE_COD_UF"
				,"CID_FRETE_CODIGO"
				,"CID_FRETE_NOME"
				,"CID_FRETE_VALOR_FRETE"
		}, "CID_FRETE_COD_UF = ?", new String[] {String.valueOf(codUf)}, null, null, null);

		if (c.moveToFirst()) {
			do {
				CidadeFrete cidadeFrete = new CidadeFrete();
				cidadeFrete.setCodUf(c.getString(0));
				cidadeFrete.setCod(c.getString(1));
				cidadeFrete.setNome(c.getString(2));
				cidadeFrete.setValorFrete(c.getDouble(3));
				itens.add(cidadeFrete);
			} while (c.moveToNext());
	    }
		c.close();
		return itens;
	}
	
	/**
	 * Connects and disconnects on its own, so on return banco is closed. Each label joins column 0
	 * (the state code) and column 1 (the city code). For example, "GO" and "5208707" give "GO -
	 * 5208707". The city name is not part of the label.
	 */
	public CharSequence[] retornaCidade_Frete() {
		ArrayList<CharSequence> itens = new ArrayList<CharSequence>();
		conectar();

		Cursor c = banco.query("CIDADE_FRETE", new String[] { 
				"CID_FRETE_COD_UF"
				,"CID_FRETE_CODIGO"
				,"CID_FRETE_NOME"
				,"CID_FRETE_VALOR_FRETE"
		}, null,null, null, null, null);

		if (c.moveToFirst()) {
			do {
				itens.add(c.getString(0) + " - " + c.getString(1));
			} while (c.moveToNext());
	    }

		c.close();
		desconectar();
		return itens.toArray(new CharSequence[itens.size()]);
	}

	/**
	 * Connects and disconnects on its own. It returns the city codes joined by commas, such as
	 * "10,20,30". When the table is empty it returns "".
	 */
	public String retornaCodigoCidades_Frete() {
		String codigo = "";
		conectar();

		Cursor c = banco.query("CIDADE_FRETE", new String[] { 
				"CID_FRETE_COD_UF"
				,"CID_FRETE_CODIGO"
				,"CID_FRETE_NOME"
				,"CID_FRETE_VALOR_FRETE"
		}, null,null, null, null, null);

		if (c.moveToFirst()) {
			do {
				// The reference comparison holds only while codigo is still the initial literal,
				// so the first code is taken alone. Each later code is then appended after a
				// comma.
				codigo = (codigo == "") ? c.getString(1) : codigo + "," + c.getString(1) ;
			} while (c.moveToNext());
	    }

		c.close();
		desconectar();
		return codigo;
	}
}
