/*
 * Stores, updates, removes and reads per-product sales report rows in the RELPRODUTO SQLite table,
 * keyed by company, seller, invoice number and product. conectar opens the writable database into
 * banco, the other methods use it, and desconectar closes it. Insert, update and delete each call
 * existeRelProduto first, so insert only adds new keys while update and delete only touch existing
 * ones. retornaRegistros filters by company, seller and an inclusive dd/MM/yyyy date range, and
 * adds a derived average unit value to each row.
 */
package br.com.go.gold.relatorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;

import java.util.ArrayList;
import java.util.List;

public class RelProdutoDAO {

    /*
     * Declaração de variáveis globais
     */
    private final GerenciadorBanco persistencia;
    /**
     * Holds the handle from conectar; every method except the constructor and conectar
     * dereferences it.
     */
    private SQLiteDatabase banco;

    /*
     * Construtor
     */
    public RelProdutoDAO(Context context) {
        persistencia = new GerenciadorBanco(context);
    }

    /*
     * Método para inserir o registro, caso ainda não exista
     */
    public boolean inserirRegistro(Object fObject) {
        RelatorioProduto objeto = (RelatorioProduto) fObject;

        boolean achou = false;

        // The check uses only the four key values, so a second row that differs only in other
        // columns counts as a duplicate and is skipped.
        if (!existeRelProduto(objeto.getEmpresa(), objeto.getVendedor(), objeto.getNota(), objeto.getProduto())) {
            ContentValues values = new ContentValues();

            values.put("REL_PROD_EMP", objeto.getEmpresa());
            values.put("REL_PROD_VEND", objeto.getVendedor());
            values.put("REL_PROD_NF", objeto.getNota());
            values.put("REL_PROD_PROD", objeto.getProduto());
            values.put("REL_PROD_DESCPROD", objeto.getDescProduto());
            values.put("REL_PROD_QTD", objeto.getQuantidade());
            values.put("REL_PROD_VALOR", objeto.getValorProduto());
            values.put("REL_PROD_DESP", objeto.getValorDesp());
            values.put("REL_PROD_FRET", objeto.getValorFret());
            values.put("REL_PROD_SEG", objeto.getValorSeg());
            values.put("REL_PROD_IPI", objeto.getValorIpi());
            values.put("REL_PROD_DATA", objeto.getData());
            values.put("REL_PROD_ICMSST", objeto.getIcmsST());
            values.put("REL_PROD_TIPO", objeto.getTipo());

            banco.insert("RELPRODUTO", null, values);
            // true once insert is called; its return value is not inspected.
            achou = true;
        }
        return achou;
    }

    /**
     * carga is compared with REL_PROD_PROD. Returns true only when the existence check passes and
     * delete reports at least one removed row.
     */
    public boolean removerRelProduto(int emp, int vend, int nota, String carga) {
        int excluidos = 0;
        if (existeRelProduto(emp, vend, nota, carga)) {
            excluidos = banco.delete("RELPRODUTO", "REL_PROD_EMP=? and REL_PROD_VEND=? and REL_PROD_NF=? and REL_PROD_PROD=?", new String[]{String.valueOf(emp), String.valueOf(vend), String.valueOf(nota), carga});
        }
        return excluidos > 0;
    }

    /**
     * Updates only the non-key columns of an existing row, so the four key columns passed in are
     * never changed. When no row matches, it returns false without writing.
     */
    public boolean alterarRelProduto(int emp, int vend, int nota, String carga, Object fObject) {
        RelatorioProduto objeto = (RelatorioProduto) fObject;

        boolean achou = false;

        if (existeRelProduto(emp, vend, nota, carga)) {
            ContentValues values = new ContentValues();

            values.put("REL_PROD_DESCPROD", objeto.getDescProduto());
            values.put("REL_PROD_QTD", objeto.getQuantidade());
            values.put("REL_PROD_VALOR", objeto.getValorProduto());
            values.put("REL_PROD_DESP", objeto.getValorDesp());
            values.put("REL_PROD_FRET", objeto.getValorFret());
            values.put("REL_PROD_SEG", objeto.getValorSeg());
            values.put("REL_PROD_IPI", objeto.getValorIpi());
            values.put("REL_PROD_DATA", objeto.getData());
            values.put("REL_PROD_ICMSST", objeto.getIcmsST());
            values.put("REL_PROD_TIPO", objeto.getTipo());

            // Every row that shares the key is updated; the count returned by update is not used.
            banco.update("RELPRODUTO", values, "REL_PROD_EMP=? and REL_PROD_VEND=? and REL_PROD_NF=? and REL_PROD_PROD=?", new String[]{String.valueOf(emp), String.valueOf(vend), String.valueOf(nota), carga});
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
        // Closes the helper and then the handle; a later call needs conectar again.
        persistencia.close();
        banco.close();
    }

    /*
     * Método para limpar a tabela
     */
    public void limparTabela() {
        // Passing null as the where clause empties the whole table.
        banco.delete("RELPRODUTO", null, null);
    }

    /*
     * Método para TRAZER um objeto específico
     */
    public RelatorioProduto retornaRelProduto(int emp, int vend, int carga, String filial) {

        // With no match, this default object is returned with only the company set, so callers
        // never get null. carga is matched against REL_PROD_NF and filial against REL_PROD_PROD.
        RelatorioProduto objeto = new RelatorioProduto();

        String[] colunas = new String[]{
                "REL_PROD_EMP", "REL_PROD_VEND", "REL_PROD_NF", "REL_PROD_PROD", "REL_PROD_DESCPROD", "REL_PROD_QTD",
                "REL_PROD_VALOR", "REL_PROD_DESP", "REL_PROD_FRET", "REL_PROD_SEG", "REL_PROD_IPI", "REL_PROD_DATA", "REL_PROD_ICMSST",
                "REL_PROD_TIPO"};

        Cursor cursor = banco.query("RELPRODUTO", colunas, "REL_PROD_EMP=? and REL_PROD_VEND=? and REL_PROD_NF=? and REL_PROD_PROD=?",
                new String[]{String.valueOf(emp), String.valueOf(vend), String.valueOf(carga), filial}, null, null, null, null);

        // Later rows overwrite earlier ones, so the last matching row is the one returned.
        if (cursor.moveToFirst()) {
            do {
                objeto = new RelatorioProduto();

                objeto.setEmpresa(cursor.getInt(0));
                objeto.setVendedor(cursor.getInt(1));
                objeto.setNota(cursor.getInt(2));
                objeto.setProduto(cursor.getString(3));
                objeto.setDescProduto(cursor.getString(4));
                objeto.setQuantidade(cursor.getDouble(5));
                objeto.setValorProduto(cursor.getDouble(6));
                objeto.setValorDesp(cursor.getDouble(7));
                objeto.setValorFret(cursor.getDouble(8));
                objeto.setValorSeg(cursor.getDouble(9));
                objeto.setValorIpi(cursor.getDouble(10));
                objeto.setData(cursor.getString(11));
                objeto.setIcmsST(cursor.getDouble(12));
                objeto.setTipo(cursor.getString(13));

            } while (cursor.moveToNext());
        } else {
            objeto.setEmpresa(emp);
        }
        cursor.close();

        return objeto;
    }

    /*
     * Método para trazer um conjunto de objetos com base num filtro
     */
    public List<?> retornaRegistros(String campoOrdenacao, boolean isOrdemAsc, int emp, int doc, String datIni, String datFim) {
        String ordem;
        if (!isOrdemAsc) {
            ordem = " DESC";
        } else {
            ordem = " ASC";
        }


        // Both dates must be dd/MM/yyyy; an input with fewer than two slashes throws
        // ArrayIndexOutOfBoundsException, and no try block here catches it.
        String[] data = datIni.split("/");
        String[] data2 = datFim.split("/");

        // The dates are rebuilt as yyyy-MM-dd, so parts [dd, MM, yyyy] become yyyy-MM-dd and plain
        // string comparison in BETWEEN follows calendar order.
        String dataIni = data[2] + "-" + data[1] + "-" + data[0];
        String dataFim = data2[2] + "-" + data2[1] + "-" + data2[0];

        List<RelatorioProduto> lista = new ArrayList<>();
        List<RelatorioProduto> listaObjeto = new ArrayList<>();

        // doc filters REL_PROD_VEND. SUBSTR positions 7-10, 4-5 and 1-2 pick year, month and day
        // from the stored dd/MM/yyyy text to form the DATA alias, and both range ends are
        // inclusive. campoOrdenacao is inserted as raw SQL, so it must name a selected column or
        // DATA; ordem already carries a leading space.
        Cursor cursor = banco.rawQuery("select REL_PROD_EMP,REL_PROD_VEND,REL_PROD_NF,REL_PROD_PROD,REL_PROD_DESCPROD,REL_PROD_QTD,REL_PROD_VALOR,REL_PROD_DESP,REL_PROD_FRET,REL_PROD_SEG,REL_PROD_IPI,REL_PROD_DATA,REL_PROD_ICMSST,REL_PROD_TIPO,DATE(SUBSTR(REL_PROD_DATA,7,4) || '-' || SUBSTR(REL_PROD_DATA,4,2) || '-' || SUBSTR(REL_PROD_DATA,1,2)) AS DATA from RELPRODUTO where REL_PROD_EMP=" + String.valueOf(emp) + " and REL_PROD_VEND=" + String.valueOf(doc) + " and STRFTIME('%Y-%m-%d', DATA) BETWEEN ? AND ? ORDER BY " + campoOrdenacao + " " + ordem, new String[]{dataIni, dataFim});

        if (cursor.moveToFirst()) {
            do {
                RelatorioProduto objeto = new RelatorioProduto();
                objeto.setEmpresa(cursor.getInt(0));
                objeto.setVendedor(cursor.getInt(1));
                objeto.setNota(cursor.getInt(2));
                objeto.setProduto(cursor.getString(3));
                objeto.setDescProduto(cursor.getString(4));
                objeto.setQuantidade(cursor.getDouble(5));
                objeto.setValorProduto(cursor.getDouble(6));
                objeto.setValorDesp(cursor.getDouble(7));
                objeto.setValorFret(cursor.getDouble(8));
                objeto.setValorSeg(cursor.getDouble(9));
                objeto.setValorIpi(cursor.getDouble(10));
                objeto.setData(cursor.getString(11));
                objeto.setIcmsST(cursor.getDouble(12));
                objeto.setTipo(cursor.getString(13));

                // Valor médio por unidade
                objeto.setValorMed(objeto.getValorProduto() / objeto.getQuantidade());

                // The average set above is a double division: a value of 30 over a quantity of 4
                // gives 7.5. A quantity of 0 gives Infinity, or NaN when the value is also 0,
                // rather than an exception.
                listaObjeto.add(objeto);
            } while (cursor.moveToNext());

        }
        cursor.close();

        return listaObjeto;
    }

    /**
     * Método para trazer a quantidade de registros
     */
    public long contaRegistros() {
        long count;
        String sql = "select count(*) from RELPRODUTO";

        SQLiteStatement sqls = banco.compileStatement(sql);
        // count(*) always yields one row, which is read directly as a long.
        count = sqls.simpleQueryForLong();
        sqls.close();

        return count;

    }

    /**
     * Método para ver se já existe o objeto no banco
     */
    public boolean existeRelProduto(int emp, int vend, int carga, String filial) {
        long total;
        // emp, vend and carga are concatenated as ints; only filial, which is compared with
        // REL_PROD_PROD, is bound.
        String sql = "select count(*) from RELPRODUTO where REL_PROD_EMP=" + emp + " and REL_PROD_VEND=" + vend + " and REL_PROD_NF=" + carga + " and REL_PROD_PROD=?";

        SQLiteStatement sqls = banco.compileStatement(sql);
        // String.valueOf maps a null filial to the text "null", so bindString never receives null.
        sqls.bindString(1, String.valueOf(filial));
        total = sqls.simpleQueryForLong();
        sqls.close();

        return total > 0;
    }

}
