/*
 * Reads and writes rows of the SEGMENTO table, mapping each row to a Segmento with a code and a
 * description. Every method uses the banco handle that conectar opens from GerenciadorBanco, so
 * conectar must run first and desconectar last; before conectar, banco is null and any call fails.
 * Reads build fresh Segmento objects from a Cursor, which is closed before returning.
 */
package br.com.go.gold.segmento;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.ArrayList;
import java.util.List;

public class SegmentoDAO implements OperacoesBanco {
	
	private final GerenciadorBanco persistencia;
	private SQLiteDatabase banco;
	
	public SegmentoDAO(Context context){
		persistencia = new GerenciadorBanco(context);
	}
	
	public void limparTabela(){
		// Passing null as the where clause deletes every row in SEGMENTO.
		this.banco.delete("SEGMENTO", null, null);
	}
	
	public void excluir(Segmento segmento){
		this.banco.delete("SEGMENTO", "SEGMENTO_CODIGO=?", new String[] {String.valueOf(segmento.getCodigo())});
	}
	
	public void conectar(){
		this.banco = persistencia.getWritableDatabase();
	}

	public long contaRegistros() {
		SQLiteStatement compiledSt;
		compiledSt = this.banco.compileStatement("select count(*) from SEGMENTO");
		try {
			// The compiled statement is closed in finally, so it is released even when the query
			// throws.
			return compiledSt.simpleQueryForLong();
		} finally {
			compiledSt.close();
		}
	}

	public void desconectar() {
		persistencia.close();
		this.banco.close();
	}

	public List<?> retornaRegistros(String order, boolean isAsc) {
		ArrayList <Segmento> segmentos= new ArrayList<Segmento>();
		// Rows come back sorted by SEGMENTO_DESCRICAO in SQLite's default ascending order.
		Cursor cursor = banco.query("SEGMENTO", 
		          new String[]{"SEGMENTO_CODIGO", "SEGMENTO_DESCRICAO"},
		          null, 
		          null, 
		          null, 
		          null, 
		          "SEGMENTO_DESCRICAO");
		if (cursor.moveToFirst()) {
			Segmento segmento;
			do {
				segmento = new Segmento();
				// The code column is read as text and parsed, so a non-numeric value throws
				// NumberFormatException.
				segmento.setCodigo(Integer.parseInt(cursor.getString(0)));
				segmento.setDescricao(cursor.getString(1));
				segmentos.add(segmento);
				} while(cursor.moveToNext());
			} 
		cursor.close();
		return segmentos;
	}

	@Override
	public boolean inserirRegistro(Object object) {
		Segmento segmento = (Segmento)object;
		ContentValues values = new ContentValues();
		values.put("SEGMENTO_CODIGO", segmento.getCodigo());
		values.put("SEGMENTO_DESCRICAO", segmento.getDescricao());
		// SQLiteDatabase.insert returns -1 when the row cannot be written, for example on a
		// constraint violation, which becomes false here.
		return banco.insert("SEGMENTO", null, values) != -1;
	}
	
	public Object retornaSegmento(int codigo) {
		Segmento segmento = new Segmento();
		Cursor cursor = banco.query("SEGMENTO", 
		          new String[]{"SEGMENTO_CODIGO", "SEGMENTO_DESCRICAO"},
		          "SEGMENTO_CODIGO=?" , 
		          new String[] {String.valueOf(codigo)} , 
		          null, 
		          null, 
		          null, 
		          null);
		// If several rows share the code, the last one wins; with no match, the blank Segmento
		// created above is returned, never null.
		if (cursor.moveToFirst()) {
			do {
				segmento = new Segmento();
				segmento.setCodigo(cursor.getInt(0));
				segmento.setDescricao(cursor.getString(1));
				} while(cursor.moveToNext());
			} 
		cursor.close();
		return segmento;
	}
}
