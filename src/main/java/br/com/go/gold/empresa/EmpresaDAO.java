/*
 * Stores and reads companies in the EMPRESA SQLite table through the banco field that conectar
 * sets, with the same connect, use, disconnect order as the other table classes. Inserts copy an
 * Empresa's getters into columns, retornaEmpresa loads one company by code and retornaRegistros
 * loads all of them into Empresa objects. The two helpers that build the company name list and the
 * comma-joined code list call conectar and desconectar themselves, so afterwards banco refers to a
 * closed database and a caller must call conectar again before using any other method.
 */
package br.com.go.gold.empresa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.ArrayList;
import java.util.List;

public class EmpresaDAO implements OperacoesBanco{

	private final GerenciadorBanco persistencia;
	/**
	 * Null until conectar runs; every query and delete here uses it.
	 */
	private SQLiteDatabase banco;
	
	public EmpresaDAO(Context context) {
		persistencia = new GerenciadorBanco(context);
	}
	
	public void limparTabela(){
		banco.delete("EMPRESA", null, null);
	}
	
	@Override
	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	@Override
	public void desconectar() {
		// Closes the helper and then the handle held in banco.
		persistencia.close();
		banco.close();
	}

	@Override
	public long contaRegistros() {
		return 0;
	}
	
	/**
	 * True when at least one row has this company code, judged by the count query's single value.
	 */
	public boolean existeEmpresa(int codigoEmpresa) {
		String query = "select count(*) from EMPRESA where EMP_CODI=" + codigoEmpresa;
		SQLiteStatement stmt = banco.compileStatement(query);
		
		long confereChaveUsuario = stmt.simpleQueryForLong();
		stmt.close();
		
		if (confereChaveUsuario > 0){
			return true;
		}else{
			return false;
		}
	}

	public void excluir(Empresa empresa) {
		// Deletes every row with this company code, bound as text.
		banco.delete("EMPRESA", "EMP_CODI=?",
		new String[] { String.valueOf(empresa.getCodigo()) });
	}
	
	@Override
	public boolean inserirRegistro(Object objeto){
		
		// A non-Empresa argument throws ClassCastException here.
		Empresa empresa = (Empresa)objeto;
		ContentValues valoresEmpresa = new ContentValues();
			valoresEmpresa.put("EMP_CODI", empresa.getCodigo());				
			valoresEmpresa.put("EMP_NOME", empresa.getNome());		
			valoresEmpresa.put("EMP_NOMEFANT", empresa.getNomeFantasia());	
			valoresEmpresa.put("EMP_CNPJ", empresa.getCnpj());		
			valoresEmpresa.put("EMP_END", empresa.getEndereco());	
			valoresEmpresa.put("EMP_NR", empresa.getNumero());			
			valoresEmpresa.put("EMP_CEP", empresa.getCEP());	
			valoresEmpresa.put("EMP_CIDADE", empresa.getCidade());			
			valoresEmpresa.put("EMP_UF", empresa.getUf());	
			valoresEmpresa.put("EMP_IE", empresa.getIncricaoEstadual());			
			valoresEmpresa.put("EMP_FONE", empresa.getFone());
			valoresEmpresa.put("EMP_DTULTATUAL", empresa.getDataUltAtual());
			valoresEmpresa.put("EMP_HRULTATUAL", empresa.getHoraUltAtual());
			
		banco.insert("EMPRESA", null, valoresEmpresa);
		return true;		
	}
	
	public Object retornaEmpresa(int codEmpresa) {
		
		// Returned unchanged when no row matches, so a missing code yields a blank Empresa rather
		// than null.
		Empresa empresa = new Empresa();
		Cursor c = banco.query("EMPRESA", new String[] { 
			"EMP_CODI",			
			"EMP_NOME",
			"EMP_NOMEFANT",
			"EMP_CNPJ",
			"EMP_END",
			"EMP_NR",
			"EMP_CEP",
			"EMP_CIDADE",
			"EMP_UF",
			"EMP_IE",
			"EMP_FONE",
			"EMP_DTULTATUAL",
			"EMP_HRULTATUAL" },
			"EMP_CODI=?",
			new String[] {String.valueOf(codEmpresa)},
			null,
			null,
			null,
			null);

		if (c.moveToFirst()) {
			do {
				// A new object on each pass means the last matching row wins if the code repeats.
				empresa = new Empresa();
				// The code column is read as text and parsed; non-numeric text throws
				// NumberFormatException.
				empresa.setCodigo(Integer.parseInt(c.getString(0)));
				empresa.setNome(c.getString(1));
				empresa.setNomeFantasia(c.getString(2));
				empresa.setCnpj(c.getString(3));
				empresa.setEndereco(c.getString(4));
				empresa.setNumero(c.getString(5));
				empresa.setCEP(c.getString(6));
				empresa.setCidade(c.getString(7));
				empresa.setUf(c.getString(8));
				empresa.setIncricaoEstadual(c.getString(9));
				empresa.setFone(c.getString(10));
				empresa.setDataUltAtual(c.getString(11));
				empresa.setHoraUltAtual(c.getString(12));
			} while (c.moveToNext());
		}

		c.close();
		return empresa;
	}

	@Override
	public List<?> retornaRegistros(String ORDER_BY, boolean ASC) {
		
		List<Empresa> lista = new ArrayList<Empresa>();
		Cursor c = banco.query("EMPRESA", new String[] { 
			"EMP_CODI",			
			"EMP_NOME",
			"EMP_NOMEFANT",
			"EMP_CNPJ",
			"EMP_END",
			"EMP_NR",
			"EMP_CEP",
			"EMP_CIDADE",
			"EMP_UF",
			"EMP_IE",
			"EMP_FONE",
			"EMP_DTULTATUAL",
			"EMP_HRULTATUAL"  },
			 null,
			 null,
			 null,
			 null,
			 null);

		if (c.moveToFirst()) {
			do {
				Empresa empresa = new Empresa();				
				empresa.setCodigo(Integer.parseInt(c.getString(0)));
				empresa.setNome(c.getString(1));
				empresa.setNomeFantasia(c.getString(2));
				empresa.setCnpj(c.getString(3));
				empresa.setEndereco(c.getString(4));
				empresa.setNumero(c.getString(5));
				empresa.setCEP(c.getString(6));
				empresa.setCidade(c.getString(7));
				empresa.setUf(c.getString(8));
				empresa.setIncricaoEstadual(c.getString(9));
				empresa.setFone(c.getString(10));
				empresa.setDataUltAtual(c.getString(11));
				empresa.setHoraUltAtual(c.getString(12));
				
				lista.add(empresa);
			} while (c.moveToNext());
		}

		c.close();
		return lista;
	}	
	
	/**
	 * Builds one "code - name" entry per company, e.g. code 3 with name Alfa gives "3 - Alfa", for
	 * use as a CharSequence array.
	 */
	public CharSequence[] retornaNomeEmpresas() {
		
		List<String> lista = new ArrayList<String>();
		
		conectar();
		
		Cursor c = banco.query("EMPRESA", new String[] { 
			"EMP_CODI",			
			"EMP_NOME",
			"EMP_NOMEFANT",
			"EMP_CNPJ",
			"EMP_END",
			"EMP_NR",
			"EMP_CEP",
			"EMP_CIDADE",
			"EMP_UF",
			"EMP_IE",
			"EMP_FONE",
			"EMP_DTULTATUAL",
			"EMP_HRULTATUAL"  },
			 null,
			 null,
			 null,
			 null,
			 null);

		if (c.moveToFirst()) {
			do {			
				lista.add(c.getString(0) + " - " + c.getString(1));
			} while (c.moveToNext());
		}
		c.close();
		desconectar();

		// The array is sized to the list, so no companies gives an empty array.
		return lista.toArray(new CharSequence[lista.size()]);
	}	
	
	/**
	 * Joins every company code with commas, e.g. codes 1, 4 and 7 give "1,4,7"; with no rows the
	 * result stays empty.
	 */
	public String retornaCodigoEmpresas() {
		
		String codigos = "";
		
		conectar();
		
		Cursor c = banco.query("EMPRESA", new String[] { 
			"EMP_CODI",			
			"EMP_NOME",
			"EMP_NOMEFANT",
			"EMP_CNPJ" },
			 null,
			 null,
			 null,
			 null,
			 null);

		if (c.moveToFirst()) {
			do {			
				if (codigos=="")
					codigos = c.getString(0); 
				else
					codigos = codigos + "," + c.getString(0);
			} while (c.moveToNext());
		}
		c.close();
		desconectar();

		return codigos;
	}
}
