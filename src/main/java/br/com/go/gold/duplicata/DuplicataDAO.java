/*
 * Reads and writes rows of the DUPLICATA SQLite table through the banco field, which conectar sets
 * and every query, insert and delete here then uses, so conectar must run first and desconectar
 * closes both the helper and the handle. Existence checks compile a count query and read back one
 * value; inserts copy a Duplicata's getters into column values; the list methods build one
 * Duplicata per cursor row in the fixed projection order. Issue and due dates are kept as
 * dd/mm/yyyy text, so date comparison and date sorting rebuild year, month and day from
 * substrings.
 */
package br.com.go.gold.duplicata;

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

public class DuplicataDAO implements OperacoesBanco {

	private final GerenciadorBanco persistencia;
	/**
	 * Null until conectar runs; each method below dereferences it.
	 */
	private SQLiteDatabase banco;
	
	public DuplicataDAO(Context context) {
		persistencia = new GerenciadorBanco(context);
	}

	@Override
	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	@Override
	public void desconectar() {
		persistencia.close();
		banco.close();
	}

	@Override
	public long contaRegistros() {
		return 0;
	}

	/**
	 * True when at least one row has this number, sequence and quantity, taken from the single
	 * count value of the compiled query.
	 */
	public boolean existeDuplicata(int numero, int sequencia, int quantidade) {
		
		String query = "select count(*) from DUPLICATA where DPC_NUM=" + numero + " and DPC_SEQ=" + sequencia + " and DPC_QTD=" + quantidade;
		SQLiteStatement stmt = banco.compileStatement(query);
		
		long confereChaveUsuario;
		try {
			// The finally block closes the statement even when the query throws, and the exception
			// still reaches the caller.
			confereChaveUsuario = stmt.simpleQueryForLong();
		} finally {
			stmt.close();
		}
		
		if (confereChaveUsuario > 0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * True when the client has any row; the client code is bound as a parameter, and a null
	 * argument is bound as the text "null".
	 */
	public boolean existePendencia(String codCliente) {
		
		String query = "select count(*) from DUPLICATA where DPC_CGCPF=?";
		SQLiteStatement stmt = banco.compileStatement(query);
		long confereChaveUsuario;
		try {
			stmt.bindString(1, String.valueOf(codCliente));
			confereChaveUsuario = stmt.simpleQueryForLong();
		} finally {
			stmt.close();
		}
		
		if (confereChaveUsuario > 0){
			return true;
		}else{
			return false;
		}		
	}
	
	/**
	 * The inner select turns each due date into yyyy-mm-dd and groups them into distinct dates;
	 * the outer select counts those before today, so the count is of distinct overdue dates, not
	 * rows. Example: "05/03/2020" becomes 2020, 03 and 05, so "2020-03-05".
	 */
	public boolean existeTitulosVencidos(String codCliente) {
		
		SQLiteStatement stmt = null;
		try{
			// Converte a data de vencimento (dd/mm/aaaa) para o formato do SQLite antes de comparar com hoje
			String query = "select count(*) from " +
					"(select date(substr(DPC_DATA_VENC,7,4) ||'-'|| substr(DPC_DATA_VENC,4,2) ||'-'|| substr(DPC_DATA_VENC,1,2)) AS DPC_DATA_VENC FROM DUPLICATA " +
					"where DPC_CGCPF = ? GROUP BY DPC_DATA_VENC) where DPC_DATA_VENC < date('now')";
			stmt = banco.compileStatement(query);
			stmt.bindString(1, String.valueOf(codCliente));
			// The count is read as text and parsed; blank or unparsable text, or any exception
			// while compiling or querying, makes the result false, the latter after logging it.
			String confereChaveUsuario = stmt.simpleQueryForString();
			
			if(confereChaveUsuario.trim().equals("")){
				return false;
			}else{
				try{
					return Long.parseLong(confereChaveUsuario) > 0;
				}catch(Exception e){
					return false;
				}
			}
		}catch (Exception e) {
			Log.e("TAG", e.toString());
			return false;
		}finally{
			// stmt stays null when compileStatement throws, so only a compiled statement is
			// closed.
			if(stmt != null){
				stmt.close();
			}
		}
	}	

	@Override
	public boolean inserirRegistro(Object objeto){
		
		// A non-Duplicata argument throws ClassCastException here.
		Duplicata bd = (Duplicata)objeto;
		ContentValues valoresCliente = new ContentValues();
			valoresCliente.put("DPC_EMP", bd.getEmpresa());				
			valoresCliente.put("DPC_NUM", bd.getNumero());		
			valoresCliente.put("DPC_SEQ", bd.getSequencia());	
			valoresCliente.put("DPC_QTD", bd.getQuantidade());		
			valoresCliente.put("DPC_CGCPF", bd.getCgcpfCliente());
			valoresCliente.put("DPC_DATA_EMIS", bd.getDataEmis());
			valoresCliente.put("DPC_DATA_VENC", bd.getDataVenc());
			valoresCliente.put("DPC_VLR", bd.getValor());
			valoresCliente.put("DPC_SALDO_DEV", bd.getSaldoDevedor());
			
		banco.insert("DUPLICATA",null, valoresCliente);
		return true;		
	}

	public void limparTabela() {
		// Passing null as the where clause deletes every row.
		banco.delete("DUPLICATA", null,null);
	}

	public void excluir(Duplicata bd) {
		
		// Sequence and quantity both -1 act as a wildcard: every installment of that company and
		// number is deleted; otherwise only the row matching all four keys.
		if(bd.getSequencia() == -1 && bd.getQuantidade() == -1){
			banco.delete("DUPLICATA", "DPC_EMP=? and DPC_NUM=?",
					new String[] { String.valueOf(bd.getEmpresa()), String.valueOf(bd.getNumero()) });
		}else{			
			banco.delete("DUPLICATA", "DPC_EMP=? and DPC_NUM=? and DPC_SEQ=? and DPC_QTD=?",
					new String[] { String.valueOf(bd.getEmpresa()), String.valueOf(bd.getNumero()), String.valueOf(bd.getSequencia()), String.valueOf(bd.getQuantidade()) });
		}
	}

	@Override
	public List<?> retornaRegistros(String ORDER_BY, boolean ASC) {
		String ordem;
		if(!ASC)
			ordem = " DESC";
		else
			ordem = " ASC";
		
		Duplicata duplicata;
		List<Duplicata> lista = new ArrayList<Duplicata>();
		// ORDER_BY is placed in the query as text with the direction appended, e.g. "DPC_NUM
		// DESC".
		Cursor c = banco.query("DUPLICATA", new String[] { 
			"DPC_EMP",
			"DPC_NUM",
			"DPC_SEQ",
			"DPC_QTD",
			"DPC_CGCPF",
			"DPC_DATA_EMIS",
			"DPC_DATA_VENC",
			"DPC_VLR",
			"DPC_SALDO_DEV" },
			 null,
			 null,
			 null,
			 null,
			 ORDER_BY + ordem,
			 null);

		if (c.moveToFirst()) {
			do {
				duplicata = new Duplicata();
				// Column indexes follow the projection order above.
				duplicata.setEmpresa(c.getInt(0));
				duplicata.setNumero(c.getInt(1));
				duplicata.setSequencia(c.getInt(2));
				duplicata.setQuantidade(c.getInt(3));
				duplicata.setCgcpfCliente(c.getString(4));
				duplicata.setDataEmis(c.getString(5));
				duplicata.setDataVenc(c.getString(6));
				duplicata.setValor(c.getDouble(7));
				duplicata.setSaldoDevedor(c.getDouble(8));
				lista.add(duplicata);
			} while (c.moveToNext());
		}

		c.close();
		return lista;
	}
	
	/**
	 * Same mapping as retornaRegistros, limited to the rows whose client code equals
	 * codigoCliente.
	 */
	public List<?> retornaDuplicatas(String codigoCliente, String ORDER_BY, boolean ASC) {
		String ordem;
		if(!ASC)
			ordem = " DESC";
		else
			ordem = " ASC";
		
		// Datas gravadas como dd/mm/aaaa: ordena por ano, mes e dia
		if(ORDER_BY.equals("DPC_DATA_EMIS") || ORDER_BY.equals("DPC_DATA_VENC"))
			ORDER_BY = "SUBSTR(" + ORDER_BY + ", 7, 4)" + ordem + ", " + "SUBSTR(" + ORDER_BY + ", 4, 2)" + ordem + ", " + "SUBSTR(" + ORDER_BY + ", 1, 2)"; 
		
		Duplicata duplicata;
		List<Duplicata> lista = new ArrayList<Duplicata>();
		Cursor c = banco.query("DUPLICATA", new String[] {
			"DPC_EMP",
			"DPC_NUM",
			"DPC_SEQ",
			"DPC_QTD",
			"DPC_CGCPF",
			"DPC_DATA_EMIS",
			"DPC_DATA_VENC",
			"DPC_VLR",
			"DPC_SALDO_DEV" },
			 "DPC_CGCPF=?",
			 new String[] { codigoCliente },
			 null,
			 null,
			 ORDER_BY + ordem,
			 null);

		if (c.moveToFirst()) {
			do {
				duplicata = new Duplicata();
				duplicata.setEmpresa(c.getInt(0));
				duplicata.setNumero(c.getInt(1));
				duplicata.setSequencia(c.getInt(2));
				duplicata.setQuantidade(c.getInt(3));
				duplicata.setCgcpfCliente(c.getString(4));
				duplicata.setDataEmis(c.getString(5));
				duplicata.setDataVenc(c.getString(6));
				duplicata.setValor(c.getDouble(7));
				duplicata.setSaldoDevedor(c.getDouble(8));
				lista.add(duplicata);
			} while (c.moveToNext());
		}

		c.close();
		return lista;
	}
}
