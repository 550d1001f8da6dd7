package br.com.go.gold.bonificacao;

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

/**
 * Reads and writes the BONIFICACAO table, where a row is keyed by company, product code and
 * maximum quantity together. conectar must be called before any other method, because banco is
 * only set there.
 */
public final class BonificacaoDAO implements OperacoesBanco {

    private final     GerenciadorBanco persistencia;
    private SQLiteDatabase banco;

    public BonificacaoDAO(Context context) {
        persistencia = new GerenciadorBanco(context);
    }

    /**
     * Método responsável por inserir registros.
     * 
     * @param item - objeto contendo o registro a ser inserido.
     * @return true - caso seja possível inserir o registro.
     * 		    false - caso contrário. 
     */
    @Override
    public boolean inserirRegistro(Object item) {
    	
    	Bonificacao bonificacao = (Bonificacao)item;
    	
    	boolean b = true;
    	
    	// Caso a bonificação ainda não esteja cadastrada.
    	if (!existeBonificacao(bonificacao.getEmpresa(),bonificacao.getCodProduto(),bonificacao.getQtddMaxProd())) {
	        ContentValues valores = new ContentValues();
	        valores.put("BONIF_PROD_EMP", bonificacao.getEmpresa());
	        valores.put("BONIF_PROD_PROD", bonificacao.getCodProduto());
	        valores.put("BONIF_PROD_QTDMAX", bonificacao.getQtddMaxProd());
	        valores.put("BONIF_PROD_QTDBONIF", bonificacao.getQtddBonif());
	        
	        
	        // This runs only when no row shares company, product and maximum quantity. A repeat
	        // insert therefore returns false and leaves the stored bonus untouched.
	        banco.insert("BONIFICACAO", null, valores);
    	} else {
    		b = false;
    	} 
    	
        return b;
    }
    
    public void limparTabelaBonificacao(String tabela) {
    	banco.delete("BONIFICACAO", null, null);
    }
    
    /**
     * Método responsável por remover um registro específico.    
     * 
     * @param id - id da empresa do registro que será removido.
     * @param codProduto - código do produto.
     * @param qtddMaxProd - quantidade máxima do produto.
     * @return true - caso o registro tenha sido removido.
     * 		   false - caso contrário.
     */
    public boolean removerRegistro(String id, String codProduto, String qtddMaxProd) {
    	int removido = 0;
    	boolean b = false;
    	
    	// id and qtddMaxProd must parse as numbers, otherwise an exception is thrown before
    	// anything is deleted.
    	if (existeBonificacao(Integer.parseInt(id),codProduto,Double.parseDouble(qtddMaxProd))) {
    		removido = banco.delete("BONIFICACAO", "BONIF_PROD_EMP=? and BONIF_PROD_PROD=? and BONIF_PROD_QTDMAX=?", new String[]{id, codProduto, qtddMaxProd});
    		Log.e("teste", String.valueOf(removido));
    	}
    	
    	// True only when the delete removed at least one row. If no record exists, the result
    	// stays false.
    	if (removido > 0) {
    		b = true;
    	}
    		
    	return b;
    }

    /**
     * Método responsável por conectar-se ao banco de dados.
     */
    @Override
    public void conectar() {
        // The same writable connection serves both the queries and the changes.
        banco = persistencia.getWritableDatabase();
    }

    /**
     * Método responsável por desconectar-se do banco de dados.
     */
    @Override
    public void desconectar() {
    	persistencia.close();
        banco.close();
    }

    /**
     * Método responsável por retornar um único registro específico.
     * 
     * @param id - id da empresa.
     * @param codProduto - código do produto.
     * @param qtddMaxProd - quantidade máxima do produto.
     */
    public Object retornaRegistro(String id, String codProduto, String qtddMaxProd) {
    	Bonificacao bonificacao = new Bonificacao();
        // If several rows match, the loop keeps only the last. With no match, the result carries
        // the three keys from the arguments and qtddBonif stays 0.
        Cursor cursor = banco.query("BONIFICACAO", new String[] {"BONIF_PROD_EMP","BONIF_PROD_PROD","BONIF_PROD_QTDMAX","BONIF_PROD_QTDBONIF"},  "BONIF_PROD_EMP=? and BONIF_PROD_PROD=? and BONIF_PROD_QTDMAX=?", new String[]{id,codProduto,qtddMaxProd}, null, null, null, null);
        if (cursor.moveToFirst()){
            do {            	
            	bonificacao = new Bonificacao();
            	// Columns are read as text and parsed, so a null or non-numeric value in the table
            	// throws here.
            	bonificacao.setEmpresa(Integer.parseInt(cursor.getString(0).toString()));
            	bonificacao.setCodProduto(cursor.getString(1).toString());
            	bonificacao.setQtddMaxProd(Double.parseDouble(cursor.getString(2).toString()));
            	bonificacao.setQtddBonif(Integer.parseInt(cursor.getString(3).toString()));
            	
            } while (cursor.moveToNext());           
        } else {
        	bonificacao.setEmpresa(Integer.parseInt(id));
        	bonificacao.setCodProduto(codProduto);
        	bonificacao.setQtddMaxProd(Double.parseDouble(qtddMaxProd));
        }
        cursor.close();
        return bonificacao;
    }
    
    /**
     * Método responsável por retornar o Maximo de Bonifiacao que pode ser feito, 
     * de acordo com a quantidade verificada 
     * 
     * @param id - id da empresa que será pesquisado.
     * @param codProduto - codProduto.
     * @param qtddMaxProd - quantidade que se quer bonificar.
     */
    public double retornaMaxBonificacao(String id, String codProduto, String qtddMaxProd) {
    	Bonificacao bonificacao = new Bonificacao();
    	int qtdBonificacao = 0;
        // Picks the smallest bracket whose maximum quantity is at least the requested one. With
        // brackets of maximum 10 and 20, a request of 15 yields the bonus of the 20 row, and a
        // request of 25 finds no row and yields 0.
        Cursor cursor = banco.query("BONIFICACAO", new String[] {"BONIF_PROD_EMP","BONIF_PROD_PROD","BONIF_PROD_QTDMAX","BONIF_PROD_QTDBONIF"},  "BONIF_PROD_EMP=? AND BONIF_PROD_PROD=? AND BONIF_PROD_QTDMAX>=? ", new String[]{id,codProduto,qtddMaxProd}, null, null, "BONIF_PROD_QTDMAX ASC");
        if (cursor.moveToFirst()){            	
        	bonificacao = new Bonificacao();
        	bonificacao.setEmpresa(Integer.parseInt(cursor.getString(0).toString()));
        	bonificacao.setCodProduto(cursor.getString(1).toString());
        	bonificacao.setQtddMaxProd(Double.parseDouble(cursor.getString(2).toString()));
        	bonificacao.setQtddBonif(Integer.parseInt(cursor.getString(3).toString()));
        	qtdBonificacao = bonificacao.getQtddBonif();
        }
        cursor.close();
        return qtdBonificacao;
    }

    /**
     * Método responsável por recuperar os registros da base de dados.
     * 
     * @param campo - campo a ser pesquisado.
     * @param ascendente - indica se a ordenação do resultado será ascendente ou descendente.
     * @return os registros encontrados ou lista vazia se não houver registros.
     */
    @Override
    public List<Bonificacao> retornaRegistros(String campo, boolean ascendente) {
        // The direction is appended to campo, for example "BONIF_PROD_PROD" with false gives
        // "BONIF_PROD_PROD DESC". An empty table yields an empty list.
        String orderby = " ASC";
        if (!ascendente) {
        	orderby = " DESC";
        }
        
        final List<Bonificacao> lista = new ArrayList<Bonificacao>();
        final Cursor cursor = banco.query("BONIFICACAO", new String[] {"BONIF_PROD_EMP","BONIF_PROD_PROD","BONIF_PROD_QTDMAX","BONIF_PROD_QTDBONIF"}, null, null, null, null, campo+orderby, null);
        if(cursor.moveToFirst()) {           
            do {
                Bonificacao bonificacao = new Bonificacao();

                bonificacao.setEmpresa(Integer.parseInt(cursor.getString(0).toString()));
                bonificacao.setCodProduto(cursor.getString(1).toString());                
               	bonificacao.setQtddMaxProd(Double.parseDouble(cursor.getString(2).toString()));
                bonificacao.setQtddBonif(Integer.parseInt(cursor.getString(3).toString()));
                
                lista.add(bonificacao);               
            } while (cursor.moveToNext());
        } 
        cursor.close();
        
        return lista;
    }

    /**
     * Método responsável por recuperar a quantidade de registros na base de dados.
     * 
     * @return quantidade de registros..
     */
    @Override
    public long contaRegistros() {
        final SQLiteStatement query = banco.compileStatement("select count(*) from BONIFICACAO");
        // An empty table gives 0.
        try {
            return query.simpleQueryForLong();
        } finally {
            query.close();
        }
    }

    /**
     * Método responsável por verificar se um registro já existe.    
     * 
     * @param id - id da empresa.
     * @param codProduto - código do produto.
     * @param qtddMaxProd - quantidade máxima do produto.
     * 
     * @return true - caso o registro exista.
     * 		   false - caso contrário.
     */
    public boolean existeBonificacao(int id,String codProduto,double qtddMaxProd) {      
        // Shared by insert and remove, and it matches on all three key columns at once.
        String sql = "select count(*) from BONIFICACAO where BONIF_PROD_EMP=? and BONIF_PROD_PROD=? and BONIF_PROD_QTDMAX=?";
            
        SQLiteStatement query = banco.compileStatement(sql);
        query.bindLong(1, id);
        // String.valueOf turns a null code into the text "null", so the lookup searches for that
        // text instead of failing in bindString.
        query.bindString(2, String.valueOf(codProduto));
        // The maximum quantity is bound as a double, so 10 and 10.0 find the same row.
        query.bindDouble(3, qtddMaxProd);
        
        try {
            boolean b = (query.simpleQueryForLong() > 0);
            return b;
        } finally {
            query.close();
        }
    }

}
