/*
 * Maps UnidMedFator objects to and from the UNID_MED_FAT table, where rows belong to a company and
 * a product and link one unit to another with a quantity and a sequence. As in the other DAOs,
 * conectar must run before any query or write, because banco is set only there, and desconectar
 * closes the helper and the handle. Reads return either every factor for a company and product as
 * a list, or the single factor for a given unit.
 */
package br.com.go.gold.unidMed.fator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.ArrayList;
import java.util.List;

public class UnidMedFatorDAO implements OperacoesBanco {
	
	private final GerenciadorBanco persistencia;
	private SQLiteDatabase banco;
	
	public UnidMedFatorDAO(Context context){
		persistencia = new GerenciadorBanco(context);
	}
	
	public void limparTabela(String empresas){
		// empresas is pasted into the IN list exactly as written, so it must already be a
		// comma-separated list of company numbers; for example, "1,3" gives UNMED_FAT_EMP IN
		// (1,3), and only those companies' rows are deleted.
		this.banco.delete("UNID_MED_FAT", "UNMED_FAT_EMP IN (" + empresas + ")", null);
	}
	
	public void excluir(UnidMedFator unidMedFator){
		// The filter matches on company, product and unit; quantity, factor unit and sequence are
		// not part of it.
		this.banco.delete("UNID_MED_FAT", "UNMED_FAT_EMP=? and UNMED_FAT_CODI=? and UNMED_FAT_UNMED=?",
				new String[] {String.valueOf(unidMedFator.getEmpresa())
				  , unidMedFator.getProduto()
				  , String.valueOf(unidMedFator.getUnidadeMedida())});
	}
	
	public void conectar(){
		this.banco = persistencia.getWritableDatabase();
	}

	public long contaRegistros() {
		SQLiteStatement compiledSt;
		compiledSt = this.banco.compileStatement("select count(*) from UNID_MED_FAT");
		try {
			return compiledSt.simpleQueryForLong();
		} finally {
			compiledSt.close();
		}
	}

	public void desconectar() {
		persistencia.close();
		this.banco.close();
	}
	
	@Override
	public boolean inserirRegistro(Object object) {
		UnidMedFator unitMedFator = (UnidMedFator)object;
		ContentValues values = new ContentValues();
		values.put("UNMED_FAT_EMP", unitMedFator.getEmpresa());
		values.put("UNMED_FAT_CODI", unitMedFator.getProduto());
		values.put("UNMED_FAT_UNMED", unitMedFator.getUnidadeMedida());
		values.put("UNMED_FAT_QTDD", unitMedFator.getQtdd());
		values.put("UNMED_FAT_UNMEDFATOR", unitMedFator.getUnidadeMedidaFator());
		values.put("UNMED_FAT_SEQ", unitMedFator.getSequencia());
		// Yields true only if the insert did not return -1.
		return banco.insert("UNID_MED_FAT", null, values) != -1;
	}
	
	/**
	 * Returns every factor row of the company and product in the order SQLite yields them, since
	 * no ORDER BY is given; when none match, it returns an empty list, never null.
	 */
	public ArrayList<UnidMedFator> retornaFatorUnMed(int empresa, String produto) {
		ArrayList<UnidMedFator> unidMedFatores = new ArrayList<UnidMedFator>();
		UnidMedFator unitMedFator = new UnidMedFator();
		
		Cursor cursor = banco.query("UNID_MED_FAT", 
		          new String[]{"UNMED_FAT_EMP", "UNMED_FAT_CODI", "UNMED_FAT_UNMED", "UNMED_FAT_QTDD",
					"UNMED_FAT_UNMEDFATOR", "UNMED_FAT_SEQ"},
		          "UNMED_FAT_EMP=? and UNMED_FAT_CODI=?" , 
		          new String[] {String.valueOf(empresa), String.valueOf(produto)} , 
		          null, 
		          null, 
		          null, 
		          null);
		if (cursor.moveToFirst()) {
			do {
				// A new object is made for each row before it is added, so each list entry is a
				// distinct instance.
				unitMedFator = new UnidMedFator();
				unitMedFator.setEmpresa(cursor.getInt(0));
				unitMedFator.setProduto(cursor.getString(1));
				unitMedFator.setUnidadeMedida(cursor.getInt(2));
				unitMedFator.setQtdd(cursor.getDouble(3));
				unitMedFator.setUnidadeMedidaFator(cursor.getInt(4));
				unitMedFator.setSequencia(cursor.getInt(5));
				unidMedFatores.add(unitMedFator);
				} while(cursor.moveToNext());
			} 
		cursor.close();
		return unidMedFatores;
	}
	
	public Object retornaFatorUnMed(int empresa, String produto, int unidadeMedida) {
		UnidMedFator unitMedFator = new UnidMedFator();
		
		Cursor cursor = banco.query("UNID_MED_FAT", 
		          new String[]{"UNMED_FAT_EMP", "UNMED_FAT_CODI", "UNMED_FAT_UNMED", "UNMED_FAT_QTDD",
					"UNMED_FAT_UNMEDFATOR", "UNMED_FAT_SEQ"},
		          "UNMED_FAT_EMP=? and UNMED_FAT_CODI=? and UNMED_FAT_UNMED=?" , 
		          new String[] {String.valueOf(empresa), produto, String.valueOf(unidadeMedida)} , 
		          null, 
		          null, 
		          null, 
		          null);
		// If several rows match, the last one is kept; with none, the blank UnidMedFator created
		// above is returned.
		if (cursor.moveToFirst()) {
			do {
				unitMedFator = new UnidMedFator();
				unitMedFator.setEmpresa(cursor.getInt(0));
				unitMedFator.setProduto(cursor.getString(1));
				unitMedFator.setUnidadeMedida(cursor.getInt(2));
				unitMedFator.setQtdd(cursor.getDouble(3));
				unitMedFator.setUnidadeMedidaFator(cursor.getInt(4));
				unitMedFator.setSequencia(cursor.getInt(5));
				} while(cursor.moveToNext());
			} 
		cursor.close();
		return unitMedFator;
	}

	@Override
	public List<?> retornaRegistros(String order, boolean isAsc) {
		return null;
	}

}
