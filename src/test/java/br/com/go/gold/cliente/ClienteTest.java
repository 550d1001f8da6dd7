/*
 * Checks two things about clients. First, a Cliente with a distinct value in every instance field
 * comes back unchanged through writeToParcel and CREATOR. Second, after a database upgrade, an
 * order still finds its client through the padded key.
 */
package br.com.go.gold.cliente;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import br.com.go.gold.Dados;
import br.com.go.gold.persistencia.GerenciadorBanco;

@RunWith(RobolectricTestRunner.class)
public class ClienteTest {

    /** The client travels between screens as a Parcelable extra: every field must survive it. */
    @Test
    public void sobreviveAoParcelComTodosOsCampos() throws Exception {
        Cliente cliente = new Cliente();
        int n = 0;
        // Each field gets a value from its position n: ints get n, doubles get n + 0.25 and every
        // other field gets the string "valor" + n. Any other field type must therefore accept a
        // String.
        for (Field campo : campos()) {
            n++;
            if (campo.getType() == int.class) campo.setInt(cliente, n);
            else if (campo.getType() == double.class) campo.setDouble(cliente, n + 0.25);
            else campo.set(cliente, "valor" + n);
        }

        Parcel parcel = Parcel.obtain();
        cliente.writeToParcel(parcel, 0);
        // Reading starts where writing ended unless the position is rewound.
        parcel.setDataPosition(0);
        Cliente lido = Cliente.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        for (Field campo : campos()) {
            // The field name is the assertion message, so a failure names the field that was lost.
            assertEquals(campo.getName(), campo.get(cliente), campo.get(lido));
        }
    }

    /** An upgrade pads the client keys as it pads the orders' keys, even when two stored keys pad alike. */
    @Test
    public void atualizacaoDoBancoMantemPedidoLigadoAoCliente() {
        Context ctx = RuntimeEnvironment.getApplication();
        // "987" and "0987" pad to the same 14-digit key; the order belongs to "555".
        Dados.grava(ctx, Dados.cliente("987", "Ana", "", ""), Dados.cliente("0987", "Bia", "", ""), Dados.cliente("555", "Caio", "", ""));
        Dados.grava(ctx, Dados.pedido(1, 1, "555", 10.0, "01/12/2026"));
        SQLiteDatabase db = new GerenciadorBanco(ctx).getWritableDatabase();
        // Lowering the stored version makes the next open of the database run the upgrade.
        db.setVersion(GerenciadorBanco.VERSAO_BD - 1);
        db.close();

        ClienteDAO dao = new ClienteDAO(ctx);
        // Opening through the DAO is what triggers the upgrade.
        dao.conectar();
        String chave = Dados.lePedido(ctx, 1).getCpfCliente();
        Cliente cliente = (Cliente) dao.retornaRegistro(chave);
        dao.desconectar();
        // "555" padded with zeros to 14 characters.
        assertEquals("00000000000555", chave);
        assertEquals("Caio", cliente.getNome());
    }

    private static java.util.List<Field> campos() {
        java.util.List<Field> campos = new java.util.ArrayList<Field>();
        for (Field campo : Cliente.class.getDeclaredFields()) {
            // Static fields such as CREATOR are skipped; only instance state travels in the
            // parcel.
            if (!Modifier.isStatic(campo.getModifiers())) {
                campo.setAccessible(true);
                campos.add(campo);
            }
        }
        return campos;
    }
}
