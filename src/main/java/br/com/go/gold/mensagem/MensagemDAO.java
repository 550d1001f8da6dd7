package br.com.go.gold.mensagem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the MENSAGENS table; conectar() must be called before any other method, since banco
 * stays unset until then.
 */
public class MensagemDAO implements OperacoesBanco {
	private final GerenciadorBanco persistencia;
	private SQLiteDatabase banco;

	public MensagemDAO(Context ctx) {
		persistencia = new GerenciadorBanco(ctx);
	}
	
	/**
	 * Inserts only a new message with status 0; returns false, without writing, if the five-column
	 * key already exists or the status is not 0.
	 */
	@Override
	public boolean inserirRegistro(Object objeto){
		Mensagem msg = (Mensagem) objeto;
		boolean resultado = false;
		// Se a mensagem já existir na tabela ou não tiver status 0, a tupla
        // não será inserida
		if((!existeMensagem(msg.getEmpRemet(), msg.getUsuRemet(), msg.getEmpDest(), msg.getUsuDest(),
				msg.getCodigoMsg()))
				&& msg.getStatusMsg() == 0) {
			ContentValues values = new ContentValues();
            values.put("MSG_EMP_REMET", msg.getEmpRemet());
            values.put("MSG_USU_REMET", msg.getUsuRemet());
            values.put("MSG_EMP_DEST", msg.getEmpDest());
            values.put("MSG_USU_DEST", msg.getUsuDest());
            values.put("MSG_DATA", msg.getDataMsg());
            values.put("MSG_STATUS", msg.getStatusMsg());
            values.put("MSG_CODIGO", msg.getCodigoMsg());
            values.put("MSG_MENSAGEM", msg.getMensagem());

			banco.insert("MENSAGENS", null, values);
            resultado = true;
		}
		return resultado;
	}
	
	/**
	 * Returns true only when a row was actually deleted; a missing key gives false without
	 * touching the table.
	 */
	public boolean removerMensagem(int empRemet, int usuRemet, int empDest, int usuDest, int codigoMsg) {
		// Se a mensagem existir, a tupla será deletada da tabela
		int contaLinhaDeletada = 0;
		if(existeMensagem(empRemet, usuRemet, empDest, usuDest, codigoMsg)) {
			contaLinhaDeletada = banco.delete("MENSAGENS", "MSG_EMP_REMET=? and MSG_USU_REMET=? and "+
					"MSG_EMP_DEST=? and MSG_USU_DEST=? and MSG_CODIGO=?",
					new String[]{String.valueOf(empRemet),
		 		   	     		 String.valueOf(usuRemet),
		 		   	     		 String.valueOf(empDest),
		 		   	     		 String.valueOf(usuDest),
		 		   	     		 String.valueOf(codigoMsg)});
		}
		if(contaLinhaDeletada > 0)
			return true;
		else
			return false;
    }
	
	/**
	 * The five key parameters find the row; the new values, key columns included, come from the
	 * object, so the message's key itself can be changed.
	 */
	public boolean alterarMensagem(int empRemet, int usuRemet, int empDest, int usuDest,
			int codigoMsg, Object objeto) {
		Mensagem msgAlterado = (Mensagem) objeto;

		// Se a mensagem já consta na tabela, a tupla poderá ser alterada
		boolean resultado = false;

		if(existeMensagem(empRemet, usuRemet, empDest, usuDest, codigoMsg)) {
           ContentValues values = new ContentValues();
           values.put("MSG_EMP_REMET", msgAlterado.getEmpRemet());
           values.put("MSG_USU_REMET", msgAlterado.getUsuRemet());
           values.put("MSG_EMP_DEST", msgAlterado.getEmpDest());
           values.put("MSG_USU_DEST", msgAlterado.getUsuDest());
           values.put("MSG_DATA", msgAlterado.getDataMsg());
           values.put("MSG_STATUS", msgAlterado.getStatusMsg());
           values.put("MSG_CODIGO", msgAlterado.getCodigoMsg());
           values.put("MSG_MENSAGEM", msgAlterado.getMensagem());

		   banco.update("MENSAGENS",
 		   			    values,
   	     			    "MSG_EMP_REMET=? and MSG_USU_REMET=? and MSG_EMP_DEST=? and MSG_USU_DEST=? and "+
                        "MSG_CODIGO=?",
   	     			    new String[] {String.valueOf(empRemet),
   	     			    		      String.valueOf(usuRemet),
   	     			    		      String.valueOf(empDest),
   	     			    		      String.valueOf(usuDest),
   	     			    		      String.valueOf(codigoMsg)} );
		   resultado = true;
		}
		return resultado;		
    }

    @Override
    public void conectar() {
        banco = persistencia.getWritableDatabase();
    }

    @Override
    public void desconectar() {
        // Closing the helper closes the database it opened; banco is closed as well, so conectar()
        // is needed again before further use.
        persistencia.close();
        banco.close();
    }

    public void limparTabela() {
		banco.delete("MENSAGENS", null, null);
    }

    /**
     * If several rows match, the last one read is returned; if none match, the result carries only
     * the destination company and user, with the other ints 0 and strings null.
     */
    public Object retornaMensagem(int empRemet, int usuRemet, int empDest, int usuDest, int codigoMsg) {
		Mensagem mensagem = new Mensagem();
    	
		// mostra os resultados da tabela (em um banco de dados) através da interface
		// Cursor
		Cursor cursor = banco.query("MENSAGENS",
				new String[]{"MSG_EMP_REMET",
						 	 "MSG_USU_REMET",
						 	 "MSG_EMP_DEST",
							 "MSG_USU_DEST",
							 "MSG_DATA",
							 "MSG_STATUS",
							 "MSG_CODIGO",
							 "MSG_MENSAGEM"},
   	     		  "MSG_EMP_REMET=? and MSG_USU_REMET=? and MSG_EMP_DEST=? and MSG_USU_DEST=? and "+
	     		   		"MSG_CODIGO=?",    // colunas para o where (seleção)
				   new String[] {String.valueOf(empRemet),
		   			    		 String.valueOf(usuRemet),
		   			    		 String.valueOf(empDest),
		   			    		 String.valueOf(usuDest),
		   			    		 String.valueOf(codigoMsg)},               // valores para o where (seleção)
				   null,  // colunas para group by
				   null,  // colunas para o having
				   null,  // colunas para order by
				   null); // limite

		// se existir tupla(s)
		if(cursor.moveToFirst()) {
			// faça este loop até que não haja uma tupla mais posterior
			do {
				// objeto do tipo Mensagem para retornar o valor da(s) tupla(s)
				mensagem = new Mensagem();

				// atribui os valores retornados do banco de dados para o objeto
				mensagem.setEmpRemet(cursor.getInt(0));
				mensagem.setUsuRemet(cursor.getInt(1));
				mensagem.setEmpDest(cursor.getInt(2));
				mensagem.setUsuDest(cursor.getInt(3));
				mensagem.setDataMsg(cursor.getString(4));
				mensagem.setStatusMsg(cursor.getInt(5));
				mensagem.setCodigoMsg(cursor.getInt(6));
				mensagem.setMensagem(cursor.getString(7));
			} while(cursor.moveToNext());
		} else {
			// atribui os valores informados ao objeto
			mensagem.setEmpDest(empDest);
			mensagem.setUsuDest(usuDest);
		}
		// fecha o cursor
		cursor.close();
		// retorna a(s) tupla(s)
		return mensagem;
	}

	/**
	 * Returns messages whose sender maps to a company (EMP_CODI) and to a vendor user whose name
	 * contains the search text; a sender with no matching company or vendor row is left out.
	 */
	public List<Mensagem> pesquisaRegistros(String pesquisa) {
		// cria uma List
		List<Mensagem> lista = new ArrayList<Mensagem>();
		// mostra os resultados da tabela (em um banco de dados) através da interface
		// cursor
		Cursor cursor = banco.query("MENSAGENS, EMPRESA, VENDEDOR",
				new String[] {"MSG_EMP_REMET",
						 	 "MSG_USU_REMET",
						 	 "MSG_EMP_DEST",
							 "MSG_USU_DEST",
							 "MSG_DATA",
							 "MSG_STATUS",
							 "MSG_CODIGO",
							 "MSG_MENSAGEM"},
      	     		  	"MSG_EMP_REMET=EMP_CODI and MSG_USU_REMET=VND_USUARIO and "+
      	     		  			 "VND_NOM LIKE ?",    			   	// colunas para o where (seleção)
   	              		new String[] {"%" + pesquisa + "%"},	// valores para o where (seleção)
   	              		null,               // colunas para group by
   	              		null,               // colunas para o having
   	              		null,               // colunas para order by
   	              		null);              // limite
		// se existir tupla(s)
		if(cursor.moveToFirst()) {
			// faça este loop até que não haja uma tupla mais posterior
			do{
				// objeto do tipo Mensagem para retornar o valor da(s) tupla(s)
				Mensagem mensagem = new Mensagem();
				
				// atribui os valores retornados do banco de dados para o objeto
				mensagem.setEmpRemet(cursor.getInt(0));
				mensagem.setUsuRemet(cursor.getInt(1));
				mensagem.setEmpDest(cursor.getInt(2));
				mensagem.setUsuDest(cursor.getInt(3));
				mensagem.setDataMsg(cursor.getString(4));
				mensagem.setStatusMsg(cursor.getInt(5));
				mensagem.setCodigoMsg(cursor.getInt(6));
				mensagem.setMensagem(cursor.getString(7));

				// adiciona a Mensagem à lista
				lista.add(mensagem);
			} while(cursor.moveToNext());
		}
		// fecha o cursor
		cursor.close();
		// retorna a(s) tupla(s)
		return lista;
   	}	
	
	/**
	 * Messages for one recipient company and user. campoOrdenar is placed in ORDER BY as raw text,
	 * so it must be a column name of MENSAGENS.
	 */
	public List<Mensagem> retornaMensagem(int empDest, int usuDest, String campoOrdenar, boolean crescente) {
		String ord;
		if (crescente == false)
			ord = " DESC";
		else
			ord = " ASC";
		// cria um objeto do tipo List
        List<Mensagem> lista = new ArrayList<Mensagem>();

        // mostra os resultados da tabela (em um banco de dados) através da interface
        // cursor
		Cursor cursor = banco.query("MENSAGENS", 	  	// tabela
                new String[] { "MSG_EMP_REMET",
                               "MSG_USU_REMET",
                               "MSG_EMP_DEST",
                               "MSG_USU_DEST",
                               "MSG_DATA",
                               "MSG_STATUS",
                               "MSG_CODIGO",
                               "MSG_MENSAGEM" },
     	     		// colunas para o where (seleção)
				"MSG_EMP_DEST=? and MSG_USU_DEST=?",
     	     		// valores para o where (seleção)
				new String[] { String.valueOf(empDest),
                               String.valueOf(usuDest) },
     	     		null,  // colunas para group by
     	     		null,  // colunas para o having
				campoOrdenar + ord, // colunas para order by
     	     		null); // limite

		// se existir tupla(s)
		if (cursor.moveToFirst()) {
			// faça este loop até que não haja uma tupla mais posterior
			do{
				// objeto do tipo Mensagem para retornar o valor da(s) tupla(s)
                Mensagem mensagem = new Mensagem();

                // atribui os valores retornados do banco de dados para o objeto
                mensagem.setEmpRemet(cursor.getInt(0));
                mensagem.setUsuRemet(cursor.getInt(1));
                mensagem.setEmpDest(cursor.getInt(2));
                mensagem.setUsuDest(cursor.getInt(3));
                mensagem.setDataMsg(cursor.getString(4));
                mensagem.setStatusMsg(cursor.getInt(5));
                mensagem.setCodigoMsg(cursor.getInt(6));
                mensagem.setMensagem(cursor.getString(7));
                // adiciona o objeto à lista
				lista.add(mensagem);
			} while(cursor.moveToNext());
		}
		
		// fecha o cursor
		cursor.close();
		// retorna a(s) tupla(s)
		return lista;
	}
	
	@Override
	public List<Mensagem> retornaRegistros(String campoOrdenar, boolean crescente) {
		String ord;
		if(crescente == false)
			ord = " DESC";
		else
			ord = " ASC";
		// cria um objeto do tipo List
		List<Mensagem> lista = new ArrayList<Mensagem>();
		
		// mostra os resultados da tabela (em um banco de dados) através da interface
		// cursor
		Cursor cursor = banco.query("MENSAGENS", 	  	// tabela
   	     		  					new String[] { "MSG_EMP_REMET",
			                                       "MSG_USU_REMET",
			                                       "MSG_EMP_DEST",
		                                           "MSG_USU_DEST",
		                                           "MSG_DATA",
		                                           "MSG_STATUS",
		                                           "MSG_CODIGO",
		                                           "MSG_MENSAGEM" },
				                	// colunas para o where (seleção)
   	     		  					null,
			                        // valores para o where (seleção)
		      	                    null,
   	     		  					null,   		// colunas para group by
   	     		  					null,   		// colunas para o having
				                    campoOrdenar + ord, // colunas para order by
				                    null);          // limite
		
		// se existir tupla(s)
		if(cursor.moveToFirst()) {
			// faça este loop até que não haja uma tupla mais posterior
			do{
				// objeto do tipo Mensagem para retornar o valor da(s) tupla(s)
                Mensagem mensagem = new Mensagem();

                // atribui os valores retornados do banco de dados para o objeto
                mensagem.setEmpRemet(cursor.getInt(0));
                mensagem.setUsuRemet(cursor.getInt(1));
                mensagem.setEmpDest(cursor.getInt(2));
                mensagem.setUsuDest(cursor.getInt(3));
                mensagem.setDataMsg(cursor.getString(4));
                mensagem.setStatusMsg(cursor.getInt(5));
                mensagem.setCodigoMsg(cursor.getInt(6));
                mensagem.setMensagem(cursor.getString(7));

                // adiciona a Mensagem à lista
				lista.add(mensagem);
			} while(cursor.moveToNext());
		}
		
		// fecha o cursor
		cursor.close();
		// retorna a(s) tupla(s)
		return lista;	
	}
	
	@Override
	public long contaRegistros() {
		String sqlQuery = "select count(*) from MENSAGENS";
		SQLiteStatement statement = banco.compileStatement(sqlQuery);
		long registros = statement.simpleQueryForLong();
		statement.close();
		return registros;
	}
	
	/**
	 * Uses the same five-column key as insert, update and delete. The values are ints, so they are
	 * placed straight in the SQL text; for example empRemet 3 becomes MSG_EMP_REMET=3.
	 */
	public boolean existeMensagem(int empRemet, int usuRemet, int empDest, int usuDest, int codigoMsg) {
		String sqlExistir = "select count(*) from MENSAGENS where MSG_EMP_REMET="+empRemet+
				" and MSG_USU_REMET="+usuRemet+" and MSG_EMP_DEST="+empDest+" and MSG_USU_DEST="+usuDest+
				" and MSG_CODIGO="+codigoMsg+" order by MSG_DATA desc";
		SQLiteStatement statement = banco.compileStatement(sqlExistir);
		long total = statement.simpleQueryForLong();
		statement.close();
		// se a quantidade de registros for maior que 0 (zero), então já existe uma tupla com esta chave
		if(total > 0)
			return true;
		else
			return false;
	}

}
