/*
 * SQLite access for LIMITE_MIN, which holds one minimum value per company. As with the other DAOs,
 * conectar must run first to open banco. desconectar closes the helper and the database
 * afterwards. retorna reads a company's value. When no row exists, it returns a LimiteMin with
 * company 0 and a null limit, so callers can test the company to tell "not found".
 */
package br.com.go.gold.limiteMin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.List;

public class LimiteMinDAO implements OperacoesBanco{

    private final GerenciadorBanco persistencia;
    private SQLiteDatabase banco;

    private static final String TABELA = "LIMITE_MIN";
    private static final String ID = "LIMITE_MIN_EMP";
    private static final String VL = "LIMITE_MIN_VL";

    public LimiteMinDAO(Context ctx) {
        persistencia = new GerenciadorBanco(ctx);
    }

    public void limparTabela(String tabela) {
        // Deletes all LIMITE_MIN rows.
        banco.delete(TABELA, null, null);
    }

    public void excluir(LimiteMin c) {
        // Matches on company alone, so every row for that company is removed.
        banco.delete(TABELA, ID + "=?", new String[]{String.valueOf(c.getEmpresa())});
    }

    @Override
    public void conectar() {
        banco = persistencia.getWritableDatabase();
    }

    @Override
    public long contaRegistros() {
        long numReg = 0;
        String sql = "select count(*) from " + TABELA;
        SQLiteStatement sqLiteStatement = banco.compileStatement(sql);
        // The finally closes the statement even if the count query throws.
        try {
            numReg = sqLiteStatement.simpleQueryForLong();
        } finally {
            sqLiteStatement.close();
        }
        return numReg;
    }

    @Override
    public void desconectar() {
        persistencia.close();
        banco.close();
    }

    @Override
    public boolean inserirRegistro(Object obj) {
        LimiteMin m = (LimiteMin) obj;
        ContentValues values = new ContentValues();
        values.put(ID, m.getEmpresa());
        // A null limit is stored as NULL in the column.
        values.put(VL, m.getLimite());
        banco.insert(TABELA, null, values);
        return true;
    }

    @Override
    public List<?> retornaRegistros(String obj,boolean setOrderBy) {
        return null;
    }

    public Object retorna(int empresa) {
        LimiteMin m = new LimiteMin();
        Cursor c = banco.query(TABELA,
                new String[]{ID, VL},
                ID + "=?",
                new String[]{String.valueOf(empresa)}, null, null, null, null);

        // If one company has several rows, each replaces the previous one and the last row read is
        // returned.
        if (c.moveToFirst()) {
            do {
                m = new LimiteMin();
                m.setEmpresa(c.getInt(0));
                m.setLimite(c.getDouble(1));
            } while (c.moveToNext());
        }
        c.close();
        return m;
    }
}
