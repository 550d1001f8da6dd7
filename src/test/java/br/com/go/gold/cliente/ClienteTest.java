package br.com.go.gold.cliente;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class ClienteTest {

    /** The client travels between screens as a Parcelable extra: every field must survive it. */
    @Test
    public void sobreviveAoParcelComTodosOsCampos() throws Exception {
        Cliente cliente = new Cliente();
        int n = 0;
        for (Field campo : campos()) {
            n++;
            if (campo.getType() == int.class) campo.setInt(cliente, n);
            else if (campo.getType() == double.class) campo.setDouble(cliente, n + 0.25);
            else campo.set(cliente, "valor" + n);
        }

        Parcel parcel = Parcel.obtain();
        cliente.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Cliente lido = Cliente.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        for (Field campo : campos()) {
            assertEquals(campo.getName(), campo.get(cliente), campo.get(lido));
        }
    }

    private static java.util.List<Field> campos() {
        java.util.List<Field> campos = new java.util.ArrayList<Field>();
        for (Field campo : Cliente.class.getDeclaredFields()) {
            if (!Modifier.isStatic(campo.getModifiers())) {
                campo.setAccessible(true);
                campos.add(campo);
            }
        }
        return campos;
    }
}
