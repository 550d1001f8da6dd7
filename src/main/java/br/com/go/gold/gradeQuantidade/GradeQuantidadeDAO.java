/*
 * Reads and writes GRADE_QUANTIDADE rows and maps them to GradeQuantidade objects; each row ties a
 * valor to a quantity range (QTDINI to QTDFIM) for one product of one company. The banco handle is
 * null until conectar opens it through GerenciadorBanco, so callers must connect before any query
 * and call desconectar afterwards. The main lookup finds the range that contains a given quantity.
 * Other methods list a product's ranges, check whether rows exist, insert a row, or delete one by
 * matching all five columns. Columns are read by position, so each query's column array and its
 * getter indices must stay in step.
 */
package br.com.go.gold.gradeQuantidade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.ArrayList;
import java.util.List;

public class GradeQuantidadeDAO implements OperacoesBanco {
	private SQLiteDatabase banco;
	private final GerenciadorBanco persistencia;

	public GradeQuantidadeDAO(Context context) {
		persistencia = new GerenciadorBanco(context);
	}
	
	/**
	 * A null where clause removes every row of GRADE_QUANTIDADE.
	 */
	public void limparTabela(String sql){
		banco.delete("GRADE_QUANTIDADE", null, null);
	}

	/**
	 * With no single key column, the delete matches all five stored values. The doubles become
	 * text through String.valueOf, so 10 becomes "10.0", and a row is removed only when each
	 * stored value compares equal to its argument.
	 */
	public void excluir(GradeQuantidade grade){
		String where = "GRADE_QUANTIDADE_EMP=? and GRADE_QUANTIDADE_PROD=? and GRADE_QUANTIDADE_QTDINI=? and GRADE_QUANTIDADE_QTDFIM=? and GRADE_QUANTIDADE_VALOR=?";
		String[] whereArgs = {String.valueOf(grade.getEmpresa()),
							  grade.getCodiProd(),
							  String.valueOf(grade.getqtdIni()),
							  String.valueOf(grade.getqtdFim()),
							  String.valueOf(grade.getValor())};
		
		banco.delete("GRADE_QUANTIDADE", where, whereArgs);		
	}
	
	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	public void desconectar() {
		persistencia.close();
		banco.close();
	}
	
	/**
	 * The company is written into the SQL text and the product is bound as parameter 1. The method
	 * returns true when the company has at least one range for that product.
	 */
	public boolean existeGradeProduto(int empresa, String produto){
		SQLiteStatement qry;
		String sql = "select count(*) from GRADE_QUANTIDADE where GRADE_QUANTIDADE_EMP=" + empresa + " " +
				 	 "and GRADE_QUANTIDADE_PROD=?";
		qry = banco.compileStatement(sql);
		qry.bindString(1, String.valueOf(produto));
		try {
			return (qry.simpleQueryForLong() > 0);
		} finally {
			qry.close();
		}
	}	

	/**
	 * Looks across all products and returns true when the company has any row at all.
	 */
	public boolean existeGrade(int codigoEmpresa){
		SQLiteStatement qry;
		String sql = "select count(*) from GRADE_QUANTIDADE where GRADE_QUANTIDADE_EMP=" + codigoEmpresa ;
		qry = banco.compileStatement(sql);
		try {
			return (qry.simpleQueryForLong() > 0);
		} finally {
			qry.close();
		}
	}	
	
	/**
	 * The result of banco.insert is not checked, so the method returns true for every call that
	 * does not throw.
	 */
	public boolean inserirRegistro(Object o) {
		
		boolean resultado = true;		
		GradeQuantidade grade = (GradeQuantidade) o;
		
		ContentValues valores = new ContentValues();
		valores.put("GRADE_QUANTIDADE_EMP", grade.getEmpresa());
		valores.put("GRADE_QUANTIDADE_PROD", grade.getCodiProd());
		valores.put("GRADE_QUANTIDADE_QTDINI", grade.getqtdIni());
		valores.put("GRADE_QUANTIDADE_QTDFIM", grade.getqtdFim());
		valores.put("GRADE_QUANTIDADE_VALOR", grade.getValor());
		
		banco.insert("GRADE_QUANTIDADE", null, valores);
		
		return resultado;		
	}
	

	/**
	 * Finds the range whose inclusive limits hold quantidade, using QTDINI <= q and QTDFIM >= q.
	 * With ranges 1–9 and 10–49, a quantity of 10 matches only the second. If ranges overlap, the
	 * last row the cursor yields wins. With no match, the unfilled object is returned and its
	 * valor is 0.0.
	 */
	public Object retornaGradeProduto(int gEmpresa, String gCodigoProduto, double quantidade) {
		GradeQuantidade grade = new GradeQuantidade();
		Cursor cursor_resultados = banco.query("GRADE_QUANTIDADE", new String[] {
				"GRADE_QUANTIDADE_EMP", "GRADE_QUANTIDADE_PROD", "GRADE_QUANTIDADE_QTDINI","GRADE_QUANTIDADE_QTDFIM",
				"GRADE_QUANTIDADE_VALOR"}, 
				"GRADE_QUANTIDADE_EMP=? and GRADE_QUANTIDADE_PROD=? and GRADE_QUANTIDADE_QTDINI<=? and GRADE_QUANTIDADE_QTDFIM>=?", 
				new String[] { String.valueOf(gEmpresa), gCodigoProduto, String.valueOf(quantidade), String.valueOf(quantidade) },
				null, null, null, null);
		if (cursor_resultados.moveToFirst()) {
			do {
				grade = new GradeQuantidade();
				grade.setEmpresa(cursor_resultados.getInt(0));
				grade.setCodiProd(cursor_resultados.getString(1));
				grade.setqtdIni(cursor_resultados.getDouble(2));
				grade.setqtdFim(cursor_resultados.getDouble(3));
				grade.setValor(cursor_resultados.getDouble(4));
			} while (cursor_resultados.moveToNext());
		}
		cursor_resultados.close();
		return grade;
	}
	
	/**
	 * Returns every range for the product, one new object per row, in cursor order. An empty list
	 * means the product has no ranges for that company.
	 */
	public ArrayList<GradeQuantidade> retornaGradeProduto(int gEmpresa, String gCodigoProduto) {
		GradeQuantidade grade = new GradeQuantidade();
		ArrayList<GradeQuantidade> lista = new ArrayList<GradeQuantidade>();
		
		Cursor cursor_resultados = banco.query("GRADE_QUANTIDADE", new String[] {
				"GRADE_QUANTIDADE_EMP", "GRADE_QUANTIDADE_PROD", "GRADE_QUANTIDADE_QTDINI","GRADE_QUANTIDADE_QTDFIM",
				"GRADE_QUANTIDADE_VALOR"}, 
				"GRADE_QUANTIDADE_EMP=? and GRADE_QUANTIDADE_PROD=?", 
				new String[] { String.valueOf(gEmpresa), gCodigoProduto },
				null, null, null, null);
		if (cursor_resultados.moveToFirst()) {
			do {
				grade = new GradeQuantidade();
				grade.setEmpresa(cursor_resultados.getInt(0));
				grade.setCodiProd(cursor_resultados.getString(1));
				grade.setqtdIni(cursor_resultados.getDouble(2));
				grade.setqtdFim(cursor_resultados.getDouble(3));
				grade.setValor(cursor_resultados.getDouble(4));
				
				lista.add(grade);
			} while (cursor_resultados.moveToNext());
		}
		cursor_resultados.close();
		return lista;
	}	

	/**
	 * Reads only the valor column across all of the product's ranges. The loop keeps the last
	 * row's value, so with several ranges the result depends on cursor order. The other fields
	 * stay at their defaults of 0, null and 0.0.
	 */
	public Object retornaValorGradeProduto(int gEmpresa, String gCodigoProduto) {
		GradeQuantidade grade = new GradeQuantidade();
		Cursor cursor_resultados = banco.query("GRADE_QUANTIDADE", new String[] {
				"GRADE_QUANTIDADE_VALOR"}, 
				"GRADE_QUANTIDADE_EMP=? and GRADE_QUANTIDADE_PROD=?", 
				new String[] { String.valueOf(gEmpresa), gCodigoProduto },
				null, null, null, null);
		if (cursor_resultados.moveToFirst()) {
			do {
				grade = new GradeQuantidade();
				grade.setValor(cursor_resultados.getDouble(0));
			} while (cursor_resultados.moveToNext());
		}
		cursor_resultados.close();
		return grade;
	}	
	
	/**
	 * Returns every row for all companies and products, with no filter and no ORDER BY.
	 */
	public List<?> retornaRegistros(String campoOrdenacao,
									boolean bTipoOrdenacao) {
		
		ArrayList<GradeQuantidade> lista = new ArrayList<GradeQuantidade>();
		Cursor cursor_resultados = banco.query("GRADE_QUANTIDADE", new String[] {
				"GRADE_QUANTIDADE_EMP", "GRADE_QUANTIDADE_PROD", "GRADE_QUANTIDADE_QTDINI","GRADE_QUANTIDADE_QTDFIM",
				"GRADE_QUANTIDADE_VALOR"},
				null, null, null, null, null);
		if (cursor_resultados.moveToFirst()) {
			do {
				GradeQuantidade gradeProduto = new GradeQuantidade();
				gradeProduto.setEmpresa(cursor_resultados.getInt(0));
				gradeProduto.setCodiProd(cursor_resultados.getString(1));
				gradeProduto.setqtdIni(cursor_resultados.getDouble(2));
				gradeProduto.setqtdFim(cursor_resultados.getDouble(3));
				gradeProduto.setValor(cursor_resultados.getDouble(4));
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
