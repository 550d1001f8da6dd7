package br.com.go.gold.meta_vendedor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe para manipular banco de dados para MetaVendedor
 * 
 */
public class MetaVendedorDAO  
{
    /**
     * Stays null until conectar() runs, so every query method depends on conectar() being called
     * first.
     */
    private SQLiteDatabase banco;
    private final GerenciadorBanco persistencia;
    
    /*COLUNAS*/
	private static final String META_VEND_EMPRESA = "META_VEND_EMPRESA";
	private static final String META_VEND_VENDEDOR = "META_VEND_VENDEDOR";
	private static final String META_VEND_DATA = "META_VEND_DATA";
	private static final String META_VEND_VENDA = "META_VEND_VENDA";
	private static final String META_VEND_META = "META_VEND_META";
    
    /**
     * Opening the database is left to conectar(). Calling any query before that fails on the null
     * banco.
     */
    public MetaVendedorDAO(Context context)
    {
        this.persistencia = new GerenciadorBanco(context);
    }
    
    //metodo para abrir a conexao do banco de dados
    public void conectar()
    {
            this.banco = this.persistencia.getWritableDatabase();
    }
    
    //retorna do total de registros na tabela;
    public long contaRegistros()
    {
        String total = "select count(*) from META_VENDEDOR";
        SQLiteStatement statement = this.banco.compileStatement(total);
        long count = statement.simpleQueryForLong();
        statement.close();
        return count;
    }
    
    //metodo para fechar a conexao com o banco
    public void desconectar()
    {
            // The helper is closed before the database handle. After this, conectar() must be
            // called again before any further query.
            this.persistencia.close();
            this.banco.close();
    }
    
    /*********************************************************************************************
    * VERIFICA SE JÁ EXISTE O REGISTRO
    * @return true se já existe, caso o contrário retorna false
    *********************************************************************************************/
    public boolean existeMeta(int codigoEmpresa, String codigoVendedor, String data)
    {
    	boolean existe = false;
    	// Only the vendedor code and the date pattern are bound. The empresa code is concatenated
    	// as an int, so it can only add digits to the SQL.
    	String sql = "select " +
    					"count(*) " +
    					"from " +
    					"META_VENDEDOR " +
    					"where " +
    					"META_VEND_EMPRESA = " + String.valueOf(codigoEmpresa) + " AND " +
    					"META_VEND_VENDEDOR = ? AND " +
    					"META_VEND_DATA LIKE ?";
        SQLiteStatement statement = this.banco.compileStatement(sql);
        statement.bindString(1, codigoVendedor);
        // This is a suffix match, not an equality test: a stored date matches when it ends with
        // "/" followed by data. For example, data "X" matches "A/X" but not a bare "X". Any '%' or
        // '_' inside data acts as a LIKE wildcard.
        statement.bindString(2, "%/" + data);
        long count = statement.simpleQueryForLong();
        statement.close();
        if(count > 0)
        	existe = true;
    	return existe;
    }   
    
    /*******************************************************************************************
     * MÉTODO PARA LIMPAR TABELA META_VENDEDOR
     * PARAM empresas - códigos das empresas separados por vírgula
     *******************************************************************************************/
    public void limparTabelaMetaVendedor(String empresas)
    {
    	// Each comma-separated code becomes one bound '?'. For example, "1, 2" gives "IN (?,?)"
    	// with the arguments {"1","2"} after trimming. An empty string still yields one
    	// placeholder, bound to an empty code. A null argument throws before the delete.
    	String[] codigos = empresas.split(",");
    	StringBuilder marcadores = new StringBuilder();
    	for (int i = 0; i < codigos.length; i++)
    	{
    		codigos[i] = codigos[i].trim();
    		marcadores.append(i == 0 ? "?" : ",?");
    	}
    	this.banco.delete("META_VENDEDOR", "META_VEND_EMPRESA IN (" + marcadores + ")", codigos);
    }
    
    /*******************************************************************************************
     * Método para retornar um Objeto MetaVendedor
     * @param empresa  - código da empresa
     * @param vendedor - código do vendedor
     * @param data - data da meta
     * @return Object do tipo (MetaVendedor)
     *******************************************************************************************/
    public Object retornaMetaVendedor(int empresa,int vendedor,String data)
    {
    	// If no row matches, the caller gets this default object with zeros and a null data. The
    	// date is compared by exact equality here, not with the suffix LIKE used by existeMeta.
    	MetaVendedor metaVend = new MetaVendedor();
            Cursor cursor =  this.banco.query( //método query para fazer a consulta
                                               "META_VENDEDOR", //nome da tabela no banco
                                               new String[] //colunas que deverão ser retornadas pela consulta
                                                           {
                                                                   META_VEND_EMPRESA,
                                                                   META_VEND_VENDEDOR,
                                   					   				META_VEND_DATA,
                                   					   				META_VEND_VENDA,
                                   					   		  	    META_VEND_META
                                                           },
                                              "META_VEND_EMPRESA=? and META_VEND_VENDEDOR=? and META_VEND_DATA=?", //colunas para a cláusula WHERE
                                              new String[]{String.valueOf(empresa),String.valueOf(vendedor), String.valueOf(data)}, //valores para a cláusula WHERE
                                              null, //colunas para a cláusula group by
                                              null, //colunas para a cláusula having
                                              null, //colunas para a cláusula order by
                                              null); //limite para a consulta
            // Each row replaces metaVend, so when several rows match, the last row read is
            // returned. No ORDER BY is given, so which row comes last is not fixed.
            if (cursor.moveToFirst())
            {
                 do
                 {
                	 metaVend = new MetaVendedor();
                	 metaVend.setEmpresa(cursor.getInt(0)); //numérica, por isto o getInt
                	 metaVend.setVendedor(cursor.getInt(1)); //numérica, por isto o getInt
                	 metaVend.setData(cursor.getString(2)); // TEXT, por isto o getString
                	 metaVend.setVenda(cursor.getDouble(3)); //numérica, por isto o getDouble
                	 metaVend.setMeta(cursor.getDouble(4)); //numérica, por isto o getDouble
                	 
                 }while (cursor.moveToNext());
            }
            cursor.close();
            return metaVend;	
    }
    
   
    /*********************************************************************************************************************
     * Método para INSERIR UM REGISTRO NO BANCO DE DADOS
     * @param object do tipo MetaVendedor para ser inserido no banco
     *********************************************************************************************************************/
    public boolean inserirRegistro(Object obj)
    {
    	// Throws ClassCastException when obj is not a MetaVendedor.
    	MetaVendedor MetaVendedor = (MetaVendedor)obj;
            ContentValues valores = new ContentValues();

            valores.put(META_VEND_EMPRESA, MetaVendedor.getEmpresa()); //passo a chave(título - constante) como primeiro parâmetro e o valor como segundo
            valores.put(META_VEND_VENDEDOR, MetaVendedor.getVendedor());
            valores.put(META_VEND_DATA, MetaVendedor.getData());
            valores.put(META_VEND_VENDA, MetaVendedor.getVenda());
            valores.put(META_VEND_META, MetaVendedor.getMeta());
           
            // The row id, or the -1 that insert returns on failure, is not checked, so this method
            // always returns true.
            this.banco.insert("META_VENDEDOR", null, valores);
            return true;
    }   
    
 
    /****************************************************************************************
     * Método para retornar uma List com todos os registros de metas do vendedor
     * @param empresa - código da empresa
     * @param vendedor - código do vendedor
     * @return List<?>
     ****************************************************************************************/
    public List<?> retornaRegistros(int empresa,int vendedor)
    {
        // Returns an empty list when nothing matches. Row order is not fixed because no ORDER BY
        // is given.
        List<MetaVendedor> lista = new ArrayList<MetaVendedor>();
            Cursor cursor =  this.banco.query( //método query para fazer a consulta
                                              "META_VENDEDOR", //nome da tabela no banco
                                               new String[] //colunas que deverão ser retornadas pela consulta
                                                           {
						                                       META_VEND_EMPRESA,
						                                       META_VEND_VENDEDOR,
						         					   		   META_VEND_DATA,
						        					   		   META_VEND_VENDA,
						        					   		   META_VEND_META
                                                           },
                                              "META_VEND_EMPRESA=? and META_VEND_VENDEDOR=?", //colunas para a cláusula WHERE
                                              new String[]{String.valueOf(empresa),String.valueOf(vendedor)}, //valores para a cláusula WHERE
                                              null, //colunas para a cláusula group by
                                              null, //colunas para a cláusula having
                                              null, //colunas para a cláusula order by
                                              null); //limite para a consulta
            if (cursor.moveToFirst())
            {
                 do
                 {
                	 MetaVendedor metaVend = new MetaVendedor();
                	 metaVend.setEmpresa(cursor.getInt(0)); //numérica, por isto o getInt
                	 metaVend.setVendedor(cursor.getInt(1)); //numérica, por isto o getInt
                	 metaVend.setData(cursor.getString(2)); // TEXT, por isto o getString
                	 metaVend.setVenda(cursor.getDouble(3)); //numérica, por isto o getDouble
                	 metaVend.setMeta(cursor.getDouble(4)); //numérica, por isto o getDouble

                     lista.add(metaVend);//adiciona sempre no final
                 }
                 while (cursor.moveToNext());
            }
            cursor.close();
            return lista;
    }
    
    /****************************************************************************************
     * Método para trazer o valor de vendas do vendedor no mês
     * @param empresa - código da empresa
     * @param vendedor - código do vendedor
     * @param date - final da data (mês/ano)
     * @return double
     ****************************************************************************************/
    public double vendasNoMes(int empresa, String vendedor, String date)
    {
    	// COALESCE turns the NULL that SUM returns over zero rows into 0. Because of that,
    	// parseDouble always gets a number here. For example, rows with venda 100 and 50.5 give
    	// "150.5", which becomes 150.5.
    	String sql = "select " +
    					"coalesce(sum(" + META_VEND_VENDA + "),0) " + //coalesce  Transforma o resultado de SUM em 0 quando ele for null
    					"from " +
    					"META_VENDEDOR " +
    					"WHERE " +
    					META_VEND_EMPRESA + " = " + empresa + " AND " +
    					META_VEND_VENDEDOR + " = ? AND " +
    					META_VEND_DATA + " LIKE ?";
    	SQLiteStatement statement = this.banco.compileStatement(sql);
        statement.bindString(1, vendedor);
        // Uses the same suffix LIKE as existeMeta, so every row whose data ends in "/" plus date
        // is summed.
        statement.bindString(2, "%/" + date);
        String result = statement.simpleQueryForString();
        statement.close();
    	return Double.parseDouble(result);
    }
    
    /**********************************************************************************************
     * Método para trazer a meta de vendas para aquele vendedor para o mês
     * @param empresa - código da empresa
     * @param vendedor - código do vendedor
     * @param date - final da data (mês/ano)
     * @return double
     ***********************************************************************************************/
    public double metaMes(int empresa, String vendedor, String date)
    {
    	// This is a single-value query. If several rows match, only the first row's meta is used,
    	// and no ORDER BY decides which one that is.
    	String sql = "select " +
    					META_VEND_META + " " +
    					"from " +
    					"META_VENDEDOR " +
    					"WHERE " +
    					META_VEND_EMPRESA + " = " + empresa + " AND " + 
    					META_VEND_VENDEDOR  + " = ? AND " + 
    					META_VEND_DATA  + " LIKE ?";
    	SQLiteStatement statement = this.banco.compileStatement(sql);
        statement.bindString(1, vendedor);
        statement.bindString(2, "%/" + date);
        // With no matching row, simpleQueryForString throws SQLiteDoneException. Unlike
        // vendasNoMes, no COALESCE supplies a default.
        String result = statement.simpleQueryForString();
        statement.close();
        return Double.parseDouble(result);
    }
}
