/*
 * Reads and writes GRADE_PRODUTO rows, each identified by company (GPROD_EMP), grade number
 * (GPROD_NUM) and product code (GPROD_CODPROD), and maps them to GradeProduto objects. The banco
 * handle is null until conectar opens it through GerenciadorBanco, so every other method depends
 * on conectar having run, and desconectar closes it. Existence checks count matching rows. When
 * nothing matches, the lookups return a GradeProduto that was never filled rather than null.
 * Columns are read back by position, so each query's column list and its getter indices must stay
 * aligned.
 */
package br.com.go.gold.gradeProduto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.ArrayList;
import java.util.List;

public class GradeProdutoDAO implements OperacoesBanco {
	private SQLiteDatabase banco;
	private final GerenciadorBanco persistencia;

	public GradeProdutoDAO(Context context) {
		persistencia = new GerenciadorBanco(context);
	}
	
	/**
	 * A null where clause removes every row of GRADE_PRODUTO.
	 */
	public void limparTabela(String sql){
		banco.delete("GRADE_PRODUTO", null, null);
	}

	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	public void desconectar() {
		persistencia.close();
		banco.close();
	}
	
	/**
	 * Company and grade are written into the SQL text, while the product code is bound as
	 * parameter 1. The method returns true when at least one row matches all three.
	 */
	public boolean existeGradeProduto(int empresa, int grade, String produto){
		SQLiteStatement qry;
		String sql = "select count(*) from GRADE_PRODUTO where GPROD_EMP=" + empresa + " " +
				 	 "and GPROD_NUM=" + grade + " " +
					 "and GPROD_CODPROD=?";
		qry = banco.compileStatement(sql);
		try {
			// String.valueOf turns a null produto into the text "null", so bindString always
			// receives a non-null value.
			qry.bindString(1, String.valueOf(produto));
			return (qry.simpleQueryForLong() > 0);
		} finally {
			qry.close();
		}
	}	

	/**
	 * Ignores the product code and reports whether the grade has any product row at all for the
	 * company.
	 */
	public boolean existeGrade(int codigoEmpresa, int codigoGrade){
		SQLiteStatement qry;
		String sql = "select count(*) from GRADE_PRODUTO where GPROD_EMP=" + codigoEmpresa + " " +
				 	 "and GPROD_NUM=" + codigoGrade;
		qry = banco.compileStatement(sql);
		try {
			return (qry.simpleQueryForLong() > 0);
		} finally {
			qry.close();
		}
	}	
	
	/**
	 * The cast fails with ClassCastException for any other type. The row id returned by insert is
	 * discarded, so the method returns true in every case.
	 */
	public boolean inserirRegistro(Object o) {
		
		boolean resultado = true;		
		GradeProduto grade = (GradeProduto) o;
		
		ContentValues valores = new ContentValues();
		valores.put("GPROD_EMP", grade.getEmpresa());
		valores.put("GPROD_NUM", grade.getNumGrade());
		valores.put("GPROD_CODPROD", grade.getCodiProd());
		valores.put("GPROD_VALOR", grade.getValor());
		valores.put("GPROD_VALORBASE", grade.getValorBase());
		valores.put("GPROD_PERMITEDESCONTO", grade.getPermiteDesconto());
		
		banco.insert("GRADE_PRODUTO", null, valores);
		
		return resultado;		
	}
	
	public void excluir(GradeProduto grade){
		String where = "GPROD_EMP=? and GPROD_NUM=? and GPROD_CODPROD=?";
		String[] whereArgs = {String.valueOf(grade.getEmpresa()),
							  String.valueOf(grade.getNumGrade()),
							  grade.getCodiProd()};
		
		// Removes only the row whose three key columns all equal the object's values.
		banco.delete("GRADE_PRODUTO", where, whereArgs);		
	}	

	/**
	 * Each pass of the loop builds a new object, so if several rows share the key, the last row
	 * the cursor yields is returned. With no match, the unfilled object from the first line is
	 * returned.
	 */
	public Object retornaGradeProduto(int gEmpresa, int gGrade, String gCodigoProduto) {
		GradeProduto grade = new GradeProduto();
		Cursor cursor_resultados = banco.query("GRADE_PRODUTO", new String[] {
				"GPROD_EMP","GPROD_NUM", "GPROD_CODPROD","GPROD_VALOR",
				"GPROD_VALORBASE","GPROD_PERMITEDESCONTO"}, 
				"GPROD_EMP=? and GPROD_NUM=? and GPROD_CODPROD=?", 
				new String[] { String.valueOf(gEmpresa), String.valueOf(gGrade), gCodigoProduto },
				null, null, null, null);
		if (cursor_resultados.moveToFirst()) {
			do {
				grade = new GradeProduto();
				grade.setEmpresa(cursor_resultados.getInt(0));
				grade.setNumGrade(cursor_resultados.getInt(1));
				grade.setCodiProd(cursor_resultados.getString(2));
				grade.setValor(cursor_resultados.getDouble(3));
				grade.setValorBase(cursor_resultados.getDouble(4));
				grade.setPermiteDesconto(cursor_resultados.getString(5));
			} while (cursor_resultados.moveToNext());
		}
		cursor_resultados.close();
		return grade;
	}	

	/**
	 * Only valor and valorBase are filled. empresa and numGrade stay 0, and codiProd and
	 * permiteDesconto stay null in the returned object. Indices 0 and 1 refer to this query's two
	 * columns, not to positions in the table.
	 */
	public Object retornaValorGradeProduto(int gEmpresa, int gGrade, String gCodigoProduto) {
		GradeProduto grade = new GradeProduto();
		Cursor cursor_resultados = banco.query("GRADE_PRODUTO", new String[] {
				"GPROD_VALOR", "GPROD_VALORBASE"}, 
				"GPROD_EMP=? and GPROD_NUM=? and GPROD_CODPROD=?", 
				new String[] { String.valueOf(gEmpresa), String.valueOf(gGrade), gCodigoProduto },
				null, null, null, null);
		if (cursor_resultados.moveToFirst()) {
			do {
				grade = new GradeProduto();
				grade.setValor(cursor_resultados.getDouble(0));
				grade.setValorBase(cursor_resultados.getDouble(1));
			} while (cursor_resultados.moveToNext());
		}
		cursor_resultados.close();
		return grade;
	}	
	
	/**
	 * Returns every row of GRADE_PRODUTO for all companies, with no filter and no ORDER BY, so the
	 * row order is whatever SQLite yields.
	 */
	public List<?> retornaRegistros(String campoOrdenacao,
									boolean bTipoOrdenacao) {
		
		ArrayList<GradeProduto> lista = new ArrayList<GradeProduto>();
		Cursor cursor_resultados = banco.query("GRADE_PRODUTO", new String[] {
				"GPROD_EMP","GPROD_NUM", "GPROD_CODPROD","GPROD_VALOR","GPROD_VALORBASE","GPROD_PERMITEDESCONTO"},
				null, null, null, null, null);
		if (cursor_resultados.moveToFirst()) {
			do {
				GradeProduto gradeProduto = new GradeProduto();
				gradeProduto.setEmpresa(cursor_resultados.getInt(0));
				gradeProduto.setNumGrade(cursor_resultados.getInt(1));
				gradeProduto.setCodiProd(cursor_resultados.getString(2));
				gradeProduto.setValor(cursor_resultados.getDouble(3));
				gradeProduto.setValorBase(cursor_resultados.getDouble(4));
				gradeProduto.setPermiteDesconto(cursor_resultados.getString(5));
				lista.add(gradeProduto);
			} while (cursor_resultados.moveToNext());
		}
		cursor_resultados.close();
		return lista;
	}

	public long contaRegistros() {
		return 0;
	}	
}
