/*
 * Stores and reads per-client sales report rows in the RELCLIENTE SQLite table, one row per
 * company, seller, invoice, product and client. A caller builds the DAO with a Context, calls
 * conectar to open a writable database through GerenciadorBanco, then inserts, looks up, counts or
 * clears rows, and finally calls desconectar. Every method except the constructor and conectar
 * uses the banco field, which stays null until conectar runs. inserirRegistro relies on
 * existeRelProduto to skip duplicates. retornaRegistros turns dd/MM/yyyy text dates into ISO form
 * so they can be filtered by a range.
 */
package br.com.go.gold.relatorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import br.com.go.gold.persistencia.GerenciadorBanco;

import java.util.ArrayList;
import java.util.List;

public class RelClienteDAO {

    /*
     * Declaração de variáveis globais
     */
    private final GerenciadorBanco persistencia;
    /**
     * Set by conectar and shared by all query methods; it is null until then.
     */
    private SQLiteDatabase banco;

    /*
     * Construtor
     */
    public RelClienteDAO(Context context) {
        persistencia = new GerenciadorBanco(context);
    }

    /*
     * Método para inserir o registro, caso ainda não exista
     */
    public boolean inserirRegistro(Object fObject) {
        // Any object that is not a RelatorioCliente throws ClassCastException here.
        RelatorioCliente objeto = (RelatorioCliente) fObject;

        boolean achou = false;

        // A row counts as a duplicate only when all five key values match; then nothing is written
        // and false is returned.
        if (!existeRelProduto(objeto.getEmpresa(), objeto.getVendedor(), objeto.getNota(), objeto.getProduto(), objeto.getCliente())) {
            ContentValues values = new ContentValues();

            values.put("REL_CLI_EMP", objeto.getEmpresa());
            values.put("REL_CLI_DATA", objeto.getData());
            values.put("REL_CLI_CLI", objeto.getCliente());
            values.put("REL_CLI_NOMECLI", objeto.getNomeCliente());
            values.put("REL_CLI_NF", objeto.getNota());
            values.put("REL_CLI_FPAG", objeto.getfPag());
            values.put("REL_CLI_TOTNF", objeto.getTotNF());
            values.put("REL_CLI_VEND", objeto.getVendedor());
            values.put("REL_CLI_PROD", objeto.getProduto());
            values.put("REL_CLI_DESCPROD", objeto.getDescProduto());
            values.put("REL_CLI_VLUNI", objeto.getVlUnit());
            values.put("REL_CLI_QTD", objeto.getQtd());
            values.put("REL_CLI_VALOR", objeto.getValorProduto());

            banco.insert("RELCLIENTE", null, values);
            // true means the insert was issued; the row id or -1 that insert returns is not
            // checked.
            achou = true;
        }
        return achou;
    }

    /*
     * Método para fazer a conexão com  banco
     */
    public void conectar() {
        banco = persistencia.getWritableDatabase();
    }

    /*
     * Método para fechar a conexão com  banco
     */
    public void desconectar() {
        // Closes the helper first, then the handle obtained in conectar; conectar must be called
        // again before any further use.
        persistencia.close();
        banco.close();
    }

    /*
     * Método para limpar a tabela
     */
    public void limparTabela() {
        // A null where clause deletes every row in the table.
        banco.delete("RELCLIENTE", null, null);
    }

    /*
     * Método para TRAZER um objeto específico
     */
    public RelatorioCliente retornaRelCliente(int emp, int vend, int nota, String produto, String cli) {
        RelatorioCliente objeto = new RelatorioCliente();

        // cli and produto are bound in the order of the where clause, not the order of the
        // parameters.
        Cursor cursor = banco.query("RELCLIENTE", new String[]{"REL_CLI_EMP,REL_CLI_DATA,REL_CLI_CLI,REL_CLI_NOMECLI,REL_CLI_NF,REL_CLI_FPAG,REL_CLI_TOTNF,REL_CLI_VEND,REL_CLI_PROD,REL_CLI_DESCPROD,REL_CLI_VLUNI,REL_CLI_QTD,REL_CLI_VALOR"}, "REL_CLI_EMP=? and REL_CLI_VEND=? and REL_CLI_NF=? and REL_CLI_CLI=? and REL_CLI_PROD=?", new String[]{String.valueOf(emp), String.valueOf(vend), String.valueOf(nota), cli, produto}, null, null, null, null);

        // Each row replaces objeto, so when several rows match, the last row read is the one
        // returned.
        if (cursor.moveToFirst()) {
            do {
                objeto = new RelatorioCliente();
                objeto.setEmpresa(cursor.getInt(0));
                objeto.setData(cursor.getString(1));
                objeto.setCliente(cursor.getString(2));
                objeto.setNomeCliente(cursor.getString(3));
                objeto.setNota(cursor.getInt(4));
                objeto.setfPag(cursor.getString(5));
                objeto.setTotNF(cursor.getDouble(6));
                objeto.setVendedor(cursor.getInt(7));
                objeto.setProduto(cursor.getString(8));
                objeto.setDescProduto(cursor.getString(9));
                objeto.setVlUnit(cursor.getDouble(10));
                objeto.setQtd(cursor.getDouble(11));
                objeto.setValorProduto(cursor.getDouble(12));
            } while (cursor.moveToNext());
        }else{
            // With no match, the result is an empty RelatorioCliente carrying only the company, so
            // callers never get null.
            objeto.setEmpresa(emp);
        }
        cursor.close();
        return objeto;
    }

    /*
     * Método para trazer um conjunto de objetos com base num filtro
     */
    public List<?> retornaRegistros(String campoOrdenacao, boolean isOrdemAsc, int emp, String datIni, String datFim, String cli) {
        String ordem;
        if (!isOrdemAsc) {
            ordem = " DESC";
        } else {
            ordem = " ASC";
        }

        // Dates are expected as dd/MM/yyyy; an input with fewer than two slashes throws
        // ArrayIndexOutOfBoundsException here, outside the try block.
        String[] data = datIni.split("/");
        String[] data2 = datFim.split("/");

        // The parts are reordered so that [dd, MM, yyyy] becomes yyyy-MM-dd, the form SQLite DATE
        // produces, so string BETWEEN follows calendar order.
        String dataIni = data[2] + "-" + data[1] + "-" + data[0];
        String dataFim = data2[2] + "-" + data2[1] + "-" + data2[0];

        List<RelatorioCliente> listaObjeto = new ArrayList<>();

        try {
            // The SUBSTR calls read the stored dd/MM/yyyy text (chars 7-10 year, 4-5 month, 1-2
            // day) to build the DATA alias; BETWEEN includes both ends. campoOrdenacao is pasted
            // in as SQL text, so it must name a selected column or DATA.
            Cursor cursor = banco.rawQuery("select REL_CLI_EMP,REL_CLI_DATA,REL_CLI_CLI,REL_CLI_NOMECLI,REL_CLI_NF,REL_CLI_FPAG,REL_CLI_TOTNF,REL_CLI_VEND,REL_CLI_PROD,REL_CLI_DESCPROD,REL_CLI_VLUNI,REL_CLI_QTD,REL_CLI_VALOR,DATE(SUBSTR(REL_CLI_DATA,7,4) || '-' || SUBSTR(REL_CLI_DATA,4,2) || '-' || SUBSTR(REL_CLI_DATA,1,2)) AS DATA from RELCLIENTE where REL_CLI_EMP=" + String.valueOf(emp) + " and REL_CLI_CLI=? and STRFTIME('%Y-%m-%d', DATA) BETWEEN ? AND ? ORDER BY " + campoOrdenacao + " " + ordem, new String[]{String.valueOf(cli), dataIni, dataFim});

            if (cursor.moveToFirst()) {
                do {
                    RelatorioCliente objeto = new RelatorioCliente();
                    objeto.setEmpresa(cursor.getInt(0));
                    objeto.setData(cursor.getString(1));
                    objeto.setCliente(cursor.getString(2));
                    objeto.setNomeCliente(cursor.getString(3));
                    objeto.setNota(cursor.getInt(4));
                    objeto.setfPag(cursor.getString(5));
                    objeto.setTotNF(cursor.getDouble(6));
                    objeto.setVendedor(cursor.getInt(7));
                    objeto.setProduto(cursor.getString(8));
                    objeto.setDescProduto(cursor.getString(9));
                    objeto.setVlUnit(cursor.getDouble(10));
                    objeto.setQtd(cursor.getDouble(11));
                    objeto.setValorProduto(cursor.getDouble(12));
                    listaObjeto.add(objeto);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            // Any failure inside the try is only logged; the list built so far, possibly empty, is
            // still returned.
            Log.e("TAG", "EXPLODIU: " + e.toString());
        }

        return listaObjeto;
    }

    /*
     * Método para trazer a quantidade de registros
     */
    public long contaRegistros() {
        long count;
        String sql = "select count(*) from RELCLIENTE";

        SQLiteStatement sqls = banco.compileStatement(sql);
        // count(*) yields exactly one row, which simpleQueryForLong reads as a long.
        count = sqls.simpleQueryForLong();
        sqls.close();

        return count;

    }

    /*
     * Método para ver se já existe o objeto no banco. Também considera o cliente.
     */
    public boolean existeRelProduto(int emp, int vend, int nota, String prod, String cli) {
        long total;
        // The three int keys are concatenated into the SQL; only product and client are bound as
        // parameters.
        String sql = "select count(*) from RELCLIENTE where REL_CLI_EMP=" + emp + " and REL_CLI_VEND=" + vend + " and REL_CLI_NF=" + nota + " and REL_CLI_PROD=? and REL_CLI_CLI=?";

        SQLiteStatement sqls = banco.compileStatement(sql);
        // String.valueOf turns a null into the text "null", so bindString never receives null.
        sqls.bindString(1, String.valueOf(prod));
        sqls.bindString(2, String.valueOf(cli));
        total = sqls.simpleQueryForLong();
        sqls.close();

        return total > 0;
    }

}
