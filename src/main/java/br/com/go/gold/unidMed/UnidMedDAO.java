/*
 * Stores and fetches units of measure in the UNID_MED table, keyed by UNMED_CODI, with a name and
 * a UNMED_CALCFAT text value. The lifecycle is the same as in the other DAOs: conectar opens the
 * writable database held in banco, the other calls use it, and desconectar closes both the helper
 * and the handle.
 */
package br.com.go.gold.unidMed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.List;

public class UnidMedDAO implements OperacoesBanco {
	
	private final GerenciadorBanco persistencia;
	private SQLiteDatabase banco;
	
	public UnidMedDAO(Context context){
		persistencia = new GerenciadorBanco(context);
	}
	
	public void limparTabela(){
		// There is no where clause, so every unit is removed.
		this.banco.delete("UNID_MED", null, null);
	}
	
	public void excluir(UnidMed regiao){
		// Only the code of the passed object is used to pick the row.
		this.banco.delete("UNID_MED", "UNMED_CODI=?", new String[] {String.valueOf(regiao.getCodigo())});
	}
	
	public void conectar(){
		this.banco = persistencia.getWritableDatabase();
	}

	public long contaRegistros() {
		SQLiteStatement compiledSt;
		compiledSt = this.banco.compileStatement("select count(*) from UNID_MED");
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
		UnidMed unidMed = (UnidMed)object;
		ContentValues values = new ContentValues();
		values.put("UNMED_CODI", unidMed.getCodigo());
		values.put("UNMED_NOME", unidMed.getNome());
		values.put("UNMED_CALCFAT", unidMed.getCalculaFator());
		// Returns true when SQLite accepted the row and false when insert reports -1.
		return banco.insert("UNID_MED", null, values) != -1;
	}
	
	public Object retornaUnMedida(int codigo) {
		UnidMed unidMed = new UnidMed();
		Cursor cursor = banco.query("UNID_MED", 
		          new String[]{"UNMED_CODI", "UNMED_NOME", "UNMED_CALCFAT"},
		          "UNMED_CODI=?" , 
		          new String[] {String.valueOf(codigo)} , 
		          null, 
		          null, 
		          null, 
		          null);
		// The loop keeps the last row that matches the code; when nothing matches, the empty
		// UnidMed created above is returned instead of null.
		if (cursor.moveToFirst()) {
			do {
				unidMed = new UnidMed();
				unidMed.setCodigo(cursor.getInt(0));
				unidMed.setNome(cursor.getString(1));
				unidMed.setCalculaFator(cursor.getString(2));
				} while(cursor.moveToNext());
			} 
		cursor.close();
		return unidMed;
	}

	@Override
	public List<?> retornaRegistros(String order, boolean isAsc) {
		return null;
	}


}
