/*
 * Reads and writes rows of the ACRESSEGMENTO table and maps them to AcresSegmento objects; each
 * row holds a company, a code and a percentage. Rows can be emptied, deleted or looked up by
 * company and code, listed whole, or appended. conectar must run before any other method, because
 * every query uses the database handle it opens, and desconectar closes that handle again.
 */
package br.com.go.gold.acrescimoSegmento;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.ArrayList;
import java.util.List;

public class AcresSegmentoDAO implements OperacoesBanco{

	/**
	 * Stays null until conectar opens it, and the data methods use it without checking.
	 */
	private SQLiteDatabase banco;
	private final GerenciadorBanco persistencia;

	public AcresSegmentoDAO(Context context) {
		persistencia = new GerenciadorBanco(context);
	}
	
    public void limparTabela(){
        banco.delete("ACRESSEGMENTO", null, null);
    }
    
	public void excluir(AcresSegmento acres) {
		
    	String where = "ACRES_SEGMENTO_EMPRESA=? and ACRES_SEGMENTO_CODIGO=?";
        
    	banco.delete("ACRESSEGMENTO",where,new String[]{String.valueOf(acres.getEmpresa()), String.valueOf(acres.getCodigo())});
		
	}

	@Override
	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	@Override
	public long contaRegistros() {
		SQLiteStatement statement =banco.compileStatement("select count(*) from ACRESSEGMENTO");
		try {
			return statement.simpleQueryForLong();
		} finally {
			statement.close();
		}
	}

	@Override
	public void desconectar() {
		// Closes the helper and then the database handle, so conectar must be called again before
		// any further query.
		persistencia.close();
		banco.close();
	}

	@Override
	public List<?> retornaRegistros(String order_by, boolean asc) {
		List<AcresSegmento> listaAcr = new ArrayList<AcresSegmento>();
		
		// Rows come back sorted by ACRES_SEGMENTO_CODIGO. Each column is read as a string and
		// parsed, so a NULL column makes the parse throw.
		Cursor cursor = banco.query("ACRESSEGMENTO", 
                new String[] { "ACRES_SEGMENTO_EMPRESA",
							   "ACRES_SEGMENTO_CODIGO",
							   "ACRES_SEGMENTO_PERC"},
                null, null, null, null, "ACRES_SEGMENTO_CODIGO");
		
		if (cursor.moveToFirst()){
			do {
				 AcresSegmento acr = new AcresSegmento();
				 acr.setEmpresa(Integer.parseInt(cursor.getString(0)));
				 acr.setCodigo(Integer.parseInt(cursor.getString(1)));
				 acr.setPerc(Double.parseDouble(cursor.getString(2)));
				 listaAcr.add(acr);
			 } while (cursor.moveToNext());
		}
		cursor.close();
		return listaAcr;
	}

	@Override
	public boolean inserirRegistro(Object o) {
		
		AcresSegmento acr = (AcresSegmento) o;
		ContentValues values = new ContentValues();
		values.put("ACRES_SEGMENTO_EMPRESA", acr.getEmpresa());
		values.put("ACRES_SEGMENTO_CODIGO", acr.getCodigo());
		values.put("ACRES_SEGMENTO_PERC", acr.getPerc());
		
		// The row id returned by insert is discarded, and callers always get true.
		banco.insert("ACRESSEGMENTO", null, values);
		
		return true;
	}
	
	public Object retornaSegmento(int empresa, int codigo){
		AcresSegmento acr = new AcresSegmento();
		
		// With no match, the fresh default object is returned (company 0, code 0, percentage 0).
		// With several matches, the last row read wins.
		Cursor cursor = banco.query("ACRESSEGMENTO", 
                new String[] { "ACRES_SEGMENTO_EMPRESA",
							   "ACRES_SEGMENTO_CODIGO",
							   "ACRES_SEGMENTO_PERC"},
								"ACRES_SEGMENTO_EMPRESA=? and ACRES_SEGMENTO_CODIGO =?",
								new String[]{ String.valueOf(empresa),String.valueOf(codigo)}, null, null, null, null); 
	
		if(cursor.moveToFirst()){
			do{
				acr = new AcresSegmento();
				acr.setEmpresa(cursor.getInt(0));
				acr.setCodigo(cursor.getInt(1));
				acr.setPerc(cursor.getDouble(2));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return acr;
	}
}
