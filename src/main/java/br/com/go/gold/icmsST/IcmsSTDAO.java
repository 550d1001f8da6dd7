/*
 * SQLite access for the ICMSST table, whose rows are keyed by company, NCM, state and client type.
 * conectar must run before any other method, because banco is only assigned there. desconectar
 * then closes the helper and the database. retornaIcmsST is the read path that IcmsST's
 * calculation uses, while inserirRegistro and excluir write and remove single rows.
 */
package br.com.go.gold.icmsST;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.List;

public class IcmsSTDAO implements OperacoesBanco{

    private final GerenciadorBanco persistencia;
    private SQLiteDatabase banco;

    private static final String TABELA = "ICMSST";
    private static final String ID = "ICMSST_EMP";
    private static final String NCM = "ICMSST_NCM";
    private static final String UF = "ICMSST_UF";
    private static final String BASE = "ICMSST_BASE";
    private static final String ALIQUOTA = "ICMSST_ALIQ";
    private static final String IVA = "ICMSST_IVA";
    private static final String TPCLI = "ICMSST_TPCLI";

    public IcmsSTDAO(Context ctx) {
        persistencia = new GerenciadorBanco(ctx);
    }

    /**
     * Deletes all ICMSST rows.
     */
    public void limparTabela(String tabela) {
        banco.delete(TABELA, null, null);
    }

    public void excluir(IcmsST icmsST) {
        // All four key columns must match, so only the row with this exact company, NCM, state and
        // client type is removed.
        banco.delete(TABELA, ID + "=? and "+NCM+"=? and "+UF+"=? and "+TPCLI+"=?", new String[]{String.valueOf(icmsST.getEmpresa()),icmsST.getNcm(),icmsST.getUf(),icmsST.getTipoCliente()});
    }

    @Override
    public void conectar() {
        banco = persistencia.getWritableDatabase();
    }

    @Override
    public long contaRegistros() {
        long numReg = 0;
        String sql = "select count(*) from " + TABELA;
        // The compiled statement is closed after the count; an exception from the query would skip
        // that close.
        SQLiteStatement sqLiteStatement = banco.compileStatement(sql);
        numReg = sqLiteStatement.simpleQueryForLong();
        sqLiteStatement.close();
        return numReg;
    }

    @Override
    public void desconectar() {
        persistencia.close();
        banco.close();
    }

    @Override
    public boolean inserirRegistro(Object obj) {
        IcmsST s = (IcmsST) obj;
        ContentValues values = new ContentValues();
        values.put(ID, s.getEmpresa());
        values.put(NCM, s.getNcm());
        values.put(UF, s.getUf());
        values.put(BASE, s.getBase());
        values.put(ALIQUOTA,s.getAliquota());
        values.put(IVA,s.getIva());
        values.put(TPCLI,s.getTipoCliente());
        // The method returns true whatever insert returns.
        banco.insert(TABELA, null, values);
        return true;
    }

    @Override
    public List<?> retornaRegistros(String obj,boolean setOrderBy) {
        return null;
    }

    public Object retornaIcmsST(int empresa, String ncm, String uf,String tipoCliente) {
        IcmsST s = new IcmsST();
        // Rows whose client type column is 3 match whatever client type is requested, besides rows
        // of that exact type.
        Cursor c = banco.query(TABELA,
                new String[]{ID, NCM, UF, BASE, ALIQUOTA,IVA,TPCLI},
                ID + "=? and "+NCM+"=? and "+UF+"=? and ("+TPCLI+"=? or "+TPCLI+"=3)",
                new String[]{String.valueOf(empresa), ncm, uf,tipoCliente}, null, null, null, null);

        // With no match the empty IcmsST, company 0, is returned. With several matches, such as
        // one row for the exact type and one with type 3, each row replaces the previous one, so
        // the last row read wins. Without ORDER BY, SQLite decides which row that is.
        if (c.moveToFirst()) {
            do {
                s = new IcmsST();
                // Column indexes follow the projection order above.
                s.setEmpresa(c.getInt(0));
                s.setNcm(c.getString(1));
                s.setUf(c.getString(2));
                s.setBase(c.getDouble(3));
                s.setAliquota(c.getDouble(4));
                s.setIva(c.getDouble(5));
                s.setTipoCliente(c.getString(6));
            } while (c.moveToNext());
        }
        c.close();
        return s;
    }
}
