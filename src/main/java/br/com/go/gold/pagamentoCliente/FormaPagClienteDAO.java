package br.com.go.gold.pagamentoCliente;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe para manipular banco de dados para formas de pagamento permitidas para o cliente
 * 
 */
public class FormaPagClienteDAO  
{
    /**
     * Stays null until conectar() runs, so every query below requires conectar() first.
     */
    private SQLiteDatabase banco;
    private final GerenciadorBanco persistencia;
    
    /*COLUNAS*/
    private static final String FILIAL_PAG_CLI = "FILIAL_PAG_CLI";
    private static final String CLIENTE_PAG_CLI = "CLIENTE_PAG_CLI";
    private static final String FORMA_PAG_CLI = "FORMA_PAG_CLI";
    
    public FormaPagClienteDAO(Context context)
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
        String total = "select count(*) from FORMA_PAGAMENTO_CLI";
        SQLiteStatement statement = this.banco.compileStatement(total);
        long count = statement.simpleQueryForLong();
        statement.close();
        return count;
    }
    
    //metodo para fechar a conexao com o banco
    public void desconectar()
    {
            this.persistencia.close();
            this.banco.close();
    }
    
    /*************************************************************************************************************
	* VERIFICA SE A FORMA DE PAGAMENTO ESTÁ NA TABELA FORMA_PAGAMENTO_CLI
	* @param empresa  - filial 
	* @param formaPag - código da Forma de Pagamento
	* @param cliente - código do cliente
	* @return true se a forma de pagamento já está registrada para o cliente ou senão retorna false
	**************************************************************************************************************/
    public boolean existeFormaPagCliente(int empresa, int formaPag, String cliente)
    {	
    	boolean existe = false;
    	// The filial and forma codes are concatenated as ints, and only cliente is bound, so a
    	// text client code is matched as a string parameter.
    	String sql = "select " +
    					"count(*) " +
    					"from " +
    					"FORMA_PAGAMENTO_CLI " +
    					"where " +
    					FILIAL_PAG_CLI + "=" + empresa + " and " +
    					CLIENTE_PAG_CLI + "=? and " +
    					FORMA_PAG_CLI + "=" + formaPag;
        SQLiteStatement statement = this.banco.compileStatement(sql);
        statement.bindString(1, cliente);
        long count = statement.simpleQueryForLong();
        statement.close();
    	if(count > 0)
    		existe = true;
    	return existe;
    }
    
    /*************************************************************************************************************
     * Método para LIMPAR TABELA FORMA_PAGAMENTO_CLI
     *************************************************************************************************************/
    public void limparTabelaFormPagCliente()
    {
    	// Passing a null where clause deletes every row in the table, for all filiais and clients.
    	this.banco.delete("FORMA_PAGAMENTO_CLI", null, null);
    }
    
    /*******************************************************************************************
     * Método para SELECT do registro específico na tabela FORMA_PAGAMENTO_CLI
     * @param empresa = código da empresa
     * @param cliente = código do cliente
     * @return Object formaPagCliente filtrado pelo empresa e cliente
     *******************************************************************************************/
    public Object retornaFormaPagCliente(int empresa,String cliente)
    {
    	// If no row matches, formPagamento is set to -1 and that is what signals "none found".
    	// Empresa stays 0 and cliente stays null.
    	FormaPagCliente formPagCliente = new FormaPagCliente();
    	Cursor cursor =  this.banco.query( //método query para fazer a consulta
								           "FORMA_PAGAMENTO_CLI", //nome da tabela no banco
								           new String[] //colunas que deverão ser retornadas pela consulta
								                       {
								    				   		FILIAL_PAG_CLI,
								    				   		CLIENTE_PAG_CLI,
								    				   		FORMA_PAG_CLI
								                       },
								          "FILIAL_PAG_CLI=? and CLIENTE_PAG_CLI=?",
								          new String[]{String.valueOf(empresa),cliente}, //valores para a cláusula WHERE
								          null, //colunas para a cláusula group by
								          null, //colunas para a cláusula having
								          null, //colunas para a cláusula order by
								          null); //limite para a consulta
    	// Each row replaces the previous object, so with several matches the last row read is
    	// returned. No ORDER BY fixes which row that is.
    	if (cursor.moveToFirst())
    	{
    		 do
    		 {
    			formPagCliente = new FormaPagCliente();
    			formPagCliente.setEmpresa(cursor.getInt(0)); //numérica, por isto o getInt
    			formPagCliente.setCliente(cursor.getString(1)); //String, por isto o getString
    			formPagCliente.setFormPagamento(cursor.getInt(2)); //numérica, por isto o getInt
    		 }while (cursor.moveToNext());
    	}
    	else
    		formPagCliente.setFormPagamento(-1);
    	
    	cursor.close();
    	return formPagCliente;
    } 
  
/*********************************************************************************************************************
 * Método para EXCLUIR UM REGISTRO DA TABELA FORMA_PAGAMENTO_CLI
 * @param FormaPagCliente a ser excluído
 *********************************************************************************************************************/
    public void excluir(FormaPagCliente FormaPagCliente)
    {
    	// A row is removed only when all three of filial, forma and cliente match. String.valueOf
    	// turns a null cliente into the text "null".
    	this.banco.delete("FORMA_PAGAMENTO_CLI",FILIAL_PAG_CLI+"=? and "+FORMA_PAG_CLI+"=? and "+CLIENTE_PAG_CLI+"=?",
    						new String[]{String.valueOf(FormaPagCliente.getEmpresa()),String.valueOf(FormaPagCliente.getFormPagamento()),String.valueOf(FormaPagCliente.getCliente())});
    }
    
  /*********************************************************************************************************************
   * Método para INSERIR UM REGISTRO NO BANCO DE DADOS
   * @param object do tipo FormaPagCliente para ser inserido no banco
   *********************************************************************************************************************/
    public boolean inserirRegistro(Object obj)
    {
    	// Throws ClassCastException when obj is not a FormaPagCliente.
    	FormaPagCliente FormaPagCliente = (FormaPagCliente)obj;
        ContentValues valores = new ContentValues();
        // These literal column names must stay equal to the FILIAL_PAG_CLI, CLIENTE_PAG_CLI and
        // FORMA_PAG_CLI constants used by the queries.
        valores.put("FILIAL_PAG_CLI", FormaPagCliente.getEmpresa()); 
        valores.put("CLIENTE_PAG_CLI", FormaPagCliente.getCliente());
        valores.put("FORMA_PAG_CLI", FormaPagCliente.getFormPagamento()); 
        
        // The result of insert, which is -1 on failure, is not checked, so this method always
        // returns true.
        this.banco.insert("FORMA_PAGAMENTO_CLI", null, valores);
        return true;
    }   
    
 /****************************************************************************************************************************
  * MÉTODO PARA RETORNO DE UMA LISTA DE FORMA_PAGAMENTO_CLI POR EMPRESA E CODIGO DO CLIENTE AOS QUAIS A FPG É RELACIONADA
  * @param empresa - código da empresa
  * @param cliente - código do cliente
  * @return List<?> de formaPagCliente
  ****************************************************************************************************************************/
   public List<?> retornaRegistros(int empresa,String cliente)
   {   
       // Returns an empty list when nothing matches. Otherwise the rows are sorted by forma code
       // in ascending order.
       List<FormaPagCliente> lista = new ArrayList<FormaPagCliente>();
       Cursor cursor =  this.banco.query( //método query para fazer a consulta
                                          "FORMA_PAGAMENTO_CLI", //nome da tabela no banco
                                           new String[] //colunas que deverão ser retornadas pela consulta
                                                       {
                				                   		   FILIAL_PAG_CLI,
                				                   		   CLIENTE_PAG_CLI,
                				                   		   FORMA_PAG_CLI
                                                       },
                                          "FILIAL_PAG_CLI=? AND CLIENTE_PAG_CLI=?", //colunas para a cláusula WHERE
                                          new String[]{String.valueOf(empresa),cliente}, //valores para a cláusula WHERE
                                          null, //colunas para a cláusula group by
                                          null, //colunas para a cláusula having
                                          "FORMA_PAG_CLI ASC", //colunas para a cláusula order by
                                          null); //limite para a consulta
       if (cursor.moveToFirst())
       {
            do
            {
           	     FormaPagCliente formPagCliente = new FormaPagCliente();
           	     formPagCliente.setEmpresa(cursor.getInt(0)); //numérica, por isto o getInt
           	     formPagCliente.setCliente(cursor.getString(1)); //String
           	     formPagCliente.setFormPagamento(cursor.getInt(2)); //numérica, por isto o getInt
                 lista.add(formPagCliente);//adiciona sempre no final
            }while (cursor.moveToNext()); 
       }  
       cursor.close();
       return lista;
       
   }
   
}
