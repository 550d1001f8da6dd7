/*
 * Reads and writes consignment item rows in the SQLite table ITENS_CONSIGNACAO. Each row is keyed
 * by company, client document and product code. The database handle exists only after conectar, so
 * conectar must come before inserirRegistro, alterarItemPed, existeItemPedido or retornaRegistros.
 * desconectar closes both the helper and the handle when the caller is done. Row columns map one
 * to one onto ItemConsig fields, except the product name, which no column here reads or writes.
 */
package br.com.go.gold.consignacao.item;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import br.com.go.gold.persistencia.GerenciadorBanco;

import java.util.ArrayList;
import java.util.List;

public class ItemConsigDAO {
    private final GerenciadorBanco persistencia;
    /**
     * Null until conectar runs, and every query method dereferences it.
     */
    private SQLiteDatabase banco;

    public ItemConsigDAO(Context ctx) {
        this.persistencia = new GerenciadorBanco(ctx);
    }

    public long contaRegistros() {

        return 0;
    }

    /**
     * Casts record to ItemConsig, so any other type throws ClassCastException. Writes the three
     * key columns and the three quantities. Returns true without looking at the row id that insert
     * returns.
     */
    public boolean inserirRegistro(Object record) {
        ItemConsig registro = (ItemConsig) record;
        ContentValues dadosInsert = new ContentValues();

        dadosInsert.put("ITENS_CONSIGNACAO_EMP", registro.getEmpresa());
        dadosInsert.put("ITENS_CONSIGNACAO_CPF", registro.getCpfCli());
        dadosInsert.put("ITENS_CONSIGNACAO_CODIGO", registro.getCodigo());
        dadosInsert.put("ITENS_CONSIGNACAO_QTDDESTOQ", registro.getQtdEstoque());
        dadosInsert.put("ITENS_CONSIGNACAO_QTDDCONT", registro.getQtdContada());
        dadosInsert.put("ITENS_CONSIGNACAO_QTDDREST", registro.getQtdRestante());

        // inserir os dados na tabela
        banco.insert("ITENS_CONSIGNACAO", null, dadosInsert);

        return true;
    }

    /**
     * Changes only the three quantity columns, on rows matching all three key values; the key
     * columns stay untouched. Returns true whatever number of rows was affected, including zero.
     */
    public boolean alterarItemPed(int iEmpresa, String sCpfCli, String sCodigoProduto, Object record) {
        ItemConsig registro = (ItemConsig) record;
        ContentValues dadosUpdate = new ContentValues();

        dadosUpdate.put("ITENS_CONSIGNACAO_QTDDESTOQ", registro.getQtdEstoque());
        dadosUpdate.put("ITENS_CONSIGNACAO_QTDDCONT", registro.getQtdContada());
        dadosUpdate.put("ITENS_CONSIGNACAO_QTDDREST", registro.getQtdRestante());

        String[] valores = new String[3];
        valores[0] = String.valueOf(iEmpresa);
        // String.valueOf turns a null document into the literal text "null", so the query compares
        // against that text instead of receiving a null argument.
        valores[1] = String.valueOf(sCpfCli);
        valores[2] = sCodigoProduto;

        this.banco.update("ITENS_CONSIGNACAO",
                dadosUpdate,
                "ITENS_CONSIGNACAO_EMP=? and ITENS_CONSIGNACAO_CPF=? and ITENS_CONSIGNACAO_CODIGO=?",
                valores);

        return true;
    }

    public void conectar() {
        this.banco = this.persistencia.getWritableDatabase();
    }

    public void desconectar() {
        this.persistencia.close();
        this.banco.close();
    }

    /**
     * Compiles a count query with the three keys bound as parameters. simpleQueryForLong returns
     * the single count, so a result of 1 or more yields true.
     */
    public boolean existeItemPedido(int iEmpresa, String sCpfCli, String codigoProduto){
        String SQL = "select count(*) from ITENS_CONSIGNACAO " +
                "where " +
                "ITENS_CONSIGNACAO_EMP=? and " +
                "ITENS_CONSIGNACAO_CPF=? and " +
                "ITENS_CONSIGNACAO_CODIGO=?";

        SQLiteStatement stmt = this.banco.compileStatement(SQL);
        stmt.bindLong(1, iEmpresa);
        // As in alterarItemPed, a null document is bound as the text "null".
        stmt.bindString(2, String.valueOf(sCpfCli));
        stmt.bindString(3, String.valueOf(codigoProduto));
        long count;
        try {
            count = stmt.simpleQueryForLong();
        } finally {
            // Runs in finally, so the compiled statement is released even when the query throws.
            stmt.close();
        }

        return count > 0;
    }

    /**
     * Builds one ItemConsig per row matching the company and document. ordenado does not reach the
     * query, so rows arrive in the order SQLite returns them. Returns an empty list when nothing
     * matches.
     */
    public List<ItemConsig> retornaRegistros(int iEmpresa, String sCpfCli, boolean ordenado) {

        List<ItemConsig> registros = new ArrayList<ItemConsig>();

        String[] parametros = new String[2];
        parametros[0] =  String.valueOf(iEmpresa);
        parametros[1] =  sCpfCli;

        try {

            // The order of this array sets the cursor indexes 0 to 5 read below; a column added in
            // the middle shifts every later index.
            String[] colunas = { "ITENS_CONSIGNACAO_EMP", "ITENS_CONSIGNACAO_CPF", "ITENS_CONSIGNACAO_CODIGO",
                    "ITENS_CONSIGNACAO_QTDDESTOQ", "ITENS_CONSIGNACAO_QTDDCONT", "ITENS_CONSIGNACAO_QTDDREST"};

            Cursor cursor = this.banco.query("ITENS_CONSIGNACAO",
                    colunas,
                    "ITENS_CONSIGNACAO_EMP=? and ITENS_CONSIGNACAO_CPF=?",
                    parametros, null, null, null, null);

            // moveToFirst is false on an empty result, which skips the loop and leaves the list
            // empty.
            if(cursor.moveToFirst()) {
                do {
                    ItemConsig registro = new ItemConsig();
                    registro.setEmpresa(cursor.getInt(0));
                    registro.setCpfCli(cursor.getString(1));
                    registro.setCodigo(cursor.getString(2));
                    registro.setQtdEstoque(cursor.getDouble(3));
                    registro.setQtdContada(cursor.getDouble(4));
                    registro.setQtdRestante(cursor.getDouble(5));

                    registros.add(registro);
                } while(cursor.moveToNext());
            }
            cursor.close();
        } catch(Exception e){
            // Any exception, such as a missing table or a null handle, is only logged. The method
            // then returns whatever rows were already added, possibly none.
            Log.e("CONS", "EXPLODIU: " + e.toString());
        }

        return registros;
    }
}
