/*
 * Moves Cliente objects to and from the CLIENTE SQLite table, keyed by the CLI_CPF column. A
 * caller must call conectar first, because every query and write goes through the banco handle it
 * opens, and desconectar afterwards releases both the helper and that handle. Insert, update and
 * remove all check existeCliente first, so their boolean results depend on whether the CPF is
 * already stored. Reads build a new Cliente for each cursor row and copy columns by position, so
 * the column arrays and the cursor indexes must stay in the same order.
 */
package br.com.go.gold.cliente;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.ArrayList;
import java.util.List;

public final class ClienteDAO implements OperacoesBanco {

	/**
	 * Null until conectar assigns it; every other method dereferences it, so calling one before
	 * conectar throws NullPointerException.
	 */
	private SQLiteDatabase banco;
	/**
	 * Built once in the constructor and reused by each conectar and desconectar pair.
	 */
	private final GerenciadorBanco persistencia;
	
	public ClienteDAO(Context ctx) {
		persistencia = new GerenciadorBanco(ctx);
	}
	
	/**
	 * Returns true only when the CPF was absent and insert gave a row id other than -1; an
	 * existing CPF returns false and leaves the stored row as it was. The argument must be a
	 * Cliente or the cast throws ClassCastException, and each string getter is followed by
	 * toString, so a null field throws before anything is written.
	 */
	@Override
	public boolean inserirRegistro(Object object) 
	{
		Cliente cliente;
		boolean inseriu;
		
		cliente = (Cliente) object;
		inseriu = false;
		
		if(!existeCliente(cliente.getCPF()))
		{
			ContentValues values;
			
			values = new ContentValues();
			values.put("CLI_CPF", 				cliente.getCPF().toString());
			values.put("CLI_NOME", 				cliente.getNome().toString());
			values.put("CLI_EMAIL", 			cliente.getEmail().toString());
			values.put("CLI_TEL", 				cliente.getTelefone().toString());
			values.put("CLI_CEL", 				cliente.getCelular().toString());
			values.put("CLI_LOG", 				cliente.getLogradouro().toString());
			values.put("CLI_NUM", 				cliente.getNumero().toString());
			values.put("CLI_CPL", 				cliente.getComplemento().toString());
			values.put("CLI_BAI", 				cliente.getBairro().toString());
			values.put("CLI_CID", 				cliente.getCidade().toString());
			values.put("CLI_EST", 				cliente.getEstado().toString());
			values.put("CLI_CEP", 				cliente.getCEP().toString());
			values.put("CLI_STATUS", 			cliente.getStatus());
			// Unlike alterarCliente, which copies getDuplicata, a new row never takes the object's
			// value here.
			values.put("CLI_DPC", 				0); // sempre insere como 0.
			values.put("CLI_INSC_EST", 			cliente.getInscricaoEstadual().toString());
			values.put("CLI_TIPO", 				cliente.getTipo().toString());
			values.put("CLI_OBS", 				cliente.getObservacao().toString());	
			values.put("CLI_NOME_FANT", 		cliente.getNomeFant().toString());
			values.put("CLI_GRADE", 			cliente.getGrade());
			values.put("CLI_BLOQ", 				cliente.getBloq());
			values.put("CLI_VLFRETE", 			cliente.getVlFrete());
			values.put("CLI_OBJETIVO", 			cliente.getObjetivo());
			values.put("CLI_CALCST", 			cliente.getCalcularST());
			values.put("CLI_LIMITE", 			cliente.getLimite());
			values.put("CLI_DIV_ATIVA", 		cliente.getDividaAtiva());
			values.put("CLIENTE_SEGMENTO",		cliente.getSegmento());
			// SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so for
			// example a constraint violation ends as false.
			inseriu = banco.insert("CLIENTE", null, values) != -1;
		}
		
		return inseriu;
	}
	
	/**
	 * A null where clause means no filter, so every client row is deleted.
	 */
	public void limparTabelaCliente(){
		banco.delete("CLIENTE", null, null);
	}

	
	/**
	 * A CPF that is not stored returns false without issuing a delete. Otherwise the result is
	 * whether delete reported at least one affected row, and every row sharing that CPF is
	 * removed.
	 */
	public boolean removerRegistro(String cpf) {		
		Integer dados;
		boolean existe;
		
		existe = existeCliente(cpf);
		dados = 0;		
		if(existe){
				dados = banco.delete("CLIENTE", "CLI_CPF=?", new String[] { cpf } );	
				Log.e("teste", String.valueOf(dados));
		}
		return dados > 0;
	}
	
	/**
	 * Finds the row by cpfAntigo and overwrites every mapped column, CLI_CPF included, so the key
	 * can change. For example, cpfAntigo "111" with a Cliente whose CPF is "222" leaves the row
	 * stored under "222". The result only says whether the old CPF existed, not how many rows
	 * update changed.
	 */
	public boolean alterarCliente(String cpfAntigo, Object object){

		Cliente cliente;
		ContentValues values;
		boolean existe;
		
		cliente = (Cliente)object;
		existe = existeCliente(cpfAntigo);
		if(existe)
		{
			values = new ContentValues();		
			values.put("CLI_CPF", 				cliente.getCPF().toString());
			values.put("CLI_NOME", 				cliente.getNome().toString());
			values.put("CLI_EMAIL", 			cliente.getEmail().toString());
			values.put("CLI_TEL", 				cliente.getTelefone().toString());
			values.put("CLI_CEL", 				cliente.getCelular().toString());
			values.put("CLI_LOG", 				cliente.getLogradouro().toString());
			values.put("CLI_NUM", 				cliente.getNumero().toString());
			values.put("CLI_CPL", 				cliente.getComplemento().toString());
			values.put("CLI_BAI", 				cliente.getBairro().toString());
			values.put("CLI_CID", 				cliente.getCidade().toString());
			values.put("CLI_EST", 				cliente.getEstado().toString());
			values.put("CLI_CEP", 				cliente.getCEP().toString());
			values.put("CLI_STATUS", 			cliente.getStatus());
			values.put("CLI_DPC", 				cliente.getDuplicata());
			values.put("CLI_INSC_EST", 			cliente.getInscricaoEstadual().toString());
			values.put("CLI_TIPO", 				cliente.getTipo().toString());
			values.put("CLI_OBS", 				cliente.getObservacao().toString());	
			values.put("CLI_NOME_FANT", 		cliente.getNomeFant().toString());
			values.put("CLI_GRADE", 			cliente.getGrade());
			values.put("CLI_BLOQ", 				cliente.getBloq());
			values.put("CLI_VLFRETE", 			cliente.getVlFrete());
			values.put("CLI_OBJETIVO", 			cliente.getObjetivo());
			values.put("CLI_CALCST", 			cliente.getCalcularST());
			values.put("CLI_LIMITE", 			cliente.getLimite());
			values.put("CLI_DIV_ATIVA", 		cliente.getDividaAtiva());
			values.put("CLIENTE_SEGMENTO",      cliente.getSegmento());
			
			banco.update("CLIENTE", values, "CLI_CPF=?", new String[] { cpfAntigo });
		}
	    
	    return existe;
	  }

	/**
	 * Stores a writable handle that all other methods use; call it again after desconectar before
	 * further queries.
	 */
	@Override
	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	/**
	 * The helper is closed first, then the handle; banco still refers to the closed database
	 * afterwards.
	 */
	@Override
	public void desconectar() {
		persistencia.close();
		banco.close();
	}

	/**
	 * Only the CPF column is read. When nothing matches, the result is a new Cliente with no CPF
	 * set rather than null; when several rows match, the last one wins.
	 */
	public Object retornaCpf(String cpf) {
	
		Cliente cliente;
		Cursor cursor;
	    cliente = new Cliente();
		cursor = banco.query("CLIENTE", new String[] {"CLI_CPF"}, "CLI_CPF=?", new String[] {cpf}, null, null, null, null);
		
		if (cursor.moveToFirst()){
			do {
				cliente = new Cliente();
				cliente.setCPF(cursor.getString(0).toString());
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		
		return cliente;
	}
	
	
	/**
	 * When no row matches, the result carries only the CPF passed in, so callers get a non-null
	 * object either way; when several rows match, only the last is returned.
	 */
	public Object retornaRegistro(String cpf) {
	
		Cliente cliente;
		Cursor cursor;
	    cliente = new Cliente();
		// CLIENTE_SEGMENTO sits at position 26 because CLI_OBR_LIM takes position 25 in this
		// projection, which is why the segment is read from index 26 below.
		cursor = banco.query("CLIENTE", new String[] {"CLI_CPF", "CLI_NOME", "CLI_EMAIL", "CLI_TEL", "CLI_CEL",
				"CLI_LOG", "CLI_NUM", "CLI_CPL", "CLI_BAI", "CLI_CID", "CLI_EST", "CLI_CEP", "CLI_STATUS", "CLI_DPC",
				"CLI_INSC_EST", "CLI_TIPO", "CLI_OBS", "CLI_NOME_FANT", "CLI_GRADE", "CLI_BLOQ", "CLI_VLFRETE", "CLI_OBJETIVO", "CLI_CALCST", "CLI_LIMITE",
				"CLI_DIV_ATIVA", "CLI_OBR_LIM", "CLIENTE_SEGMENTO"}, "CLI_CPF=?", new String[] {cpf}, null, null, null, null);
	
		if (cursor.moveToFirst()){
			do {
				cliente = new Cliente();
				cliente.setCPF(cursor.getString(0).toString());
				cliente.setNome(cursor.getString(1).toString());
				cliente.setEmail(cursor.getString(2).toString());
				cliente.setTelefone(cursor.getString(3).toString());
				cliente.setCelular(cursor.getString(4).toString());
				cliente.setLogradouro(cursor.getString(5).toString());
				cliente.setNumero(cursor.getString(6).toString());
				cliente.setComplemento(cursor.getString(7).toString());
				cliente.setBairro(cursor.getString(8).toString());
				cliente.setCidade(cursor.getString(9).toString());
				cliente.setEstado(cursor.getString(10).toString());
				cliente.setCEP(cursor.getString(11).toString());
				cliente.setStatus(cursor.getInt(12));
				cliente.setDuplicata(cursor.getInt(13));
				cliente.setInscricaoEstadual(cursor.getString(14).toString());
				cliente.setTipo(cursor.getString(15).toString());
				cliente.setObservacao(cursor.getString(16).toString());
				cliente.setNomeFant(cursor.getString(17).toString());
				cliente.setGrade(cursor.getInt(18));
				cliente.setBloq((cursor.getInt(19)));
				cliente.setVlFrete(cursor.getDouble(20));
				cliente.setObjetivo(cursor.getString(21));
				cliente.setCalcularST(cursor.getString(22));
				cliente.setLimite(cursor.getDouble(23));
				cliente.setDividaAtiva(cursor.getDouble(24));
				cliente.setSegmento(cursor.getInt(26));
				
				//troca valores nulos por texto vazio
				if(cliente.getCalcularST() == null){
					cliente.setCalcularST("");
				}
				if(cliente.getObjetivo() == null)
					cliente.setObjetivo("");
				
			} while (cursor.moveToNext());
		} else {
			//seta cpf caso não tenha nada cadastrado
			cliente.setCPF(cpf);
		}
		
		cursor.close();
		
		return cliente;
	}

	/*retorna lista de clientes*/
	@Override
	public List<Cliente> retornaRegistros(String campo, boolean crescente) {
			
		// The order clause is campo followed by the direction: campo "CLI_NOME" with crescente
		// false becomes "CLI_NOME DESC", and true gives "CLI_NOME ASC".
		String sentenca;
		Cursor cursor;
		List<Cliente> lista;
		Cliente cliente;
		
		sentenca = !crescente ? " DESC" : " ASC";
		lista = new ArrayList<Cliente>();
				
		cursor = banco.query("CLIENTE", new String[] {
				"CLI_CPF", "CLI_NOME", "CLI_EMAIL", "CLI_TEL", "CLI_CEL",
				"CLI_LOG", "CLI_NUM", "CLI_CPL", "CLI_BAI", "CLI_CID", "CLI_EST", "CLI_CEP", "CLI_STATUS", "CLI_DPC",
				"CLI_INSC_EST", "CLI_TIPO", "CLI_OBS", "CLI_NOME_FANT", "CLI_GRADE", "CLI_BLOQ", "CLI_VLFRETE", "CLI_OBJETIVO", "CLI_CALCST", "CLI_LIMITE",
				"CLI_DIV_ATIVA", "CLI_OBR_LIM", "CLIENTE_SEGMENTO" },
				null, null, null, null, campo + sentenca, null);
		
		
		// An empty table skips the loop, so the caller gets an empty list, never null.
		if (cursor.moveToFirst()){
			do {
				cliente = new Cliente();
				cliente.setCPF(cursor.getString(0).toString());
				cliente.setNome(cursor.getString(1).toString());
				cliente.setEmail(cursor.getString(2).toString());
				cliente.setTelefone(cursor.getString(3).toString());
				cliente.setCelular(cursor.getString(4).toString());
				cliente.setLogradouro(cursor.getString(5).toString());
				cliente.setNumero(cursor.getString(6).toString());
				cliente.setComplemento(cursor.getString(7).toString());
				cliente.setBairro(cursor.getString(8).toString());
				cliente.setCidade(cursor.getString(9).toString());
				cliente.setEstado(cursor.getString(10).toString());
				cliente.setCEP(cursor.getString(11).toString());
				cliente.setStatus(cursor.getInt(12));
				cliente.setDuplicata(cursor.getInt(13));
				cliente.setInscricaoEstadual(cursor.getString(14).toString());
				cliente.setTipo(cursor.getString(15).toString());
				cliente.setObservacao(cursor.getString(16).toString());
				cliente.setNomeFant(cursor.getString(17).toString());
				cliente.setGrade(cursor.getInt(18));
				cliente.setBloq(cursor.getInt(19));
				cliente.setVlFrete(cursor.getDouble(20));
				cliente.setObjetivo(cursor.getString(21));
				cliente.setCalcularST(cursor.getString(22));
				cliente.setLimite(cursor.getDouble(23));
				cliente.setDividaAtiva(cursor.getDouble(24));
				// Same index rule as in retornaRegistro: position 25 is selected but the segment
				// comes from 26.
				cliente.setSegmento(cursor.getInt(26));
				
				//troca valores nulos por texto vazio
				if(cliente.getCalcularST() == null){
					cliente.setCalcularST("");
				}
				if(cliente.getObjetivo() == null)
					cliente.setObjetivo("");
				
				lista.add(cliente);
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		
		return lista;
	}

	/**
	 * simpleQueryForLong returns the single value of count(*), which is 0 for an empty table; the
	 * statement is compiled for each call and closed before returning.
	 */
	@Override
	public long contaRegistros() {
		String sql = "select count(*) from CLIENTE";
		SQLiteStatement statement = banco.compileStatement(sql);
		long count = statement.simpleQueryForLong();
		statement.close();
		return count;
	}
	
	/**
	 * Counts the rows with the given CPF and reports whether there is at least one. String.valueOf
	 * turns a null cpf into the text "null", so a null argument is matched against that text
	 * instead of making bindString fail.
	 */
	public boolean existeCliente(String cpf){
		String sql = "select count(*) from CLIENTE where CLI_CPF=?";
		SQLiteStatement statement = banco.compileStatement(sql);
		statement.bindString(1, String.valueOf(cpf));
		long count = statement.simpleQueryForLong();
		statement.close();
		
		return count>0; 
	}
	
}
