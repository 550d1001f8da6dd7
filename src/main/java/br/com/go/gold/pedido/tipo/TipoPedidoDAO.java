/*
 * Reads and writes the TP_PED table, which pairs an integer code with a description, through a
 * writable SQLite database obtained from GerenciadorBanco. conectar must run first, because every
 * table method uses the banco field that only conectar assigns. desconectar closes both the helper
 * and that database. retornaTipoPedido seeds the table with two fixed rows when contaRegistros
 * reports it empty, then reads every row back sorted by description.
 */
package br.com.go.gold.pedido.tipo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.ArrayList;
import java.util.List;

public class TipoPedidoDAO implements OperacoesBanco {
    private final GerenciadorBanco persistencia;
    /**
     * Null until conectar runs; every method that touches TP_PED goes through it.
     */
    private SQLiteDatabase banco;

    public TipoPedidoDAO(Context context) {
        persistencia = new GerenciadorBanco(context);
    }

    public void limparTabela() {

        // A null where clause and null arguments match every row, so the table is emptied but not
        // dropped.
        banco.delete("TP_PED", null, null);

    }

    public void excluir(TipoPedido tipo) {

        String where = "CODIGO_TPPED=?";

        // The code is bound to the placeholder, so only rows whose CODIGO_TPPED matches the type's
        // code are removed; a code with no matching row deletes nothing.
        banco.delete("TP_PED", where, new String[]{String.valueOf(tipo.getCodigo())});

    }

    @Override
    public void conectar() {
//      quando falamos.getWritebleDatabase, ele ja chama o onCreate() e o onUpgrade()
        banco = persistencia.getWritableDatabase();
    }

    @Override
    public long contaRegistros() {
        // The single count(*) column is read as a long, and the statement is closed before the
        // value is returned.
        SQLiteStatement sqLiteStatement = banco.compileStatement("select count(*) from TP_PED");
        long total = sqLiteStatement.simpleQueryForLong();
        sqLiteStatement.close();
        return total;
    }

    @Override
    public void desconectar() {
        persistencia.close();
        banco.close();
    }

    @Override
    public boolean inserirRegistro(Object ojt) {

        TipoPedido tipoPedido = (TipoPedido) ojt;

        ContentValues valores = new ContentValues();
        valores.put("CODIGO_TPPED", tipoPedido.getCodigo());
        valores.put("DESCRICAO_TPPED", tipoPedido.getDescricao());

        banco.insert("TP_PED", null, valores);

        return true;
    }

    @Override
    public List<?> retornaRegistros(String campoOrdem, boolean crescente) {

        return null;
    }

    public ArrayList<TipoPedido> retornaTipoPedido() {

        ArrayList<TipoPedido> galeria = new ArrayList<>();
        Cursor cursor;
        TipoPedido tipoPedido = new TipoPedido();
        String colunas[] = new String[]{
                "CODIGO_TPPED",
                "DESCRICAO_TPPED",
        };

        // Seeding happens only on an empty table, so repeated calls do not add the two fixed types
        // again.
        if (contaRegistros() == 0) {
            //CRIAR UM TIPOPEDIDO E ALIMENTAR O BANCO
            tipoPedido = new TipoPedido(1, "VENDA");
            inserirRegistro(tipoPedido);
            tipoPedido = new TipoPedido(2, "CONSIGNAÇÃO");
            inserirRegistro(tipoPedido);
        }

        // Ordering by DESCRICAO_TPPED with no direction sorts ascending, so the seeded rows come
        // back as 2 CONSIGNAÇÃO before 1 VENDA.
        cursor = banco.query("TP_PED",
                colunas,
                null,
                null,
                null,
                null,
                "DESCRICAO_TPPED",
                null);

        if (cursor.moveToFirst()) {
            do {
                // A new object for each row keeps the list elements distinct; getInt(0) and
                // getString(1) follow the order of colunas.
                tipoPedido = new TipoPedido();
                tipoPedido.setCodigo(cursor.getInt(0));
                tipoPedido.setDescricao(cursor.getString(1));

                galeria.add(tipoPedido);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return galeria;
    }
}
