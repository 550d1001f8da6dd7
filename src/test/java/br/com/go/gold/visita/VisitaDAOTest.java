/*
 * Writes visits through VisitaDAO into Robolectric's database and checks that a repeated visit is
 * refused, that retornaVisita finds a visit by its order, and that retornaUltimaVisita picks a
 * client's latest visit by date and time rather than as text.
 */
package br.com.go.gold.visita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VisitaDAOTest {

    private static final String CPF = "00012345678901";

    @Test
    public void gravaVisitaSemDuplicarERetornaAUltimaDoCliente() {
        VisitaDAO dao = new VisitaDAO(RuntimeEnvironment.getApplication());
        dao.conectar();

        // The order's visit (ActivityPedido), then the same visit again after export (ExportaVisitaTask).
        Visita doPedido = visita(7, "15/01/2025", "09:30:00", "-23.5");
        assertTrue(dao.inserirRegistro(doPedido));
        // An identical visit returns false and is not stored a second time.
        assertFalse(dao.inserirRegistro(visita(7, "15/01/2025", "09:30:00", "-23.5")));
        assertEquals(1, dao.contaRegistros());
        // A visit without a sale and without a position, and an older one that sorts later as text.
        assertTrue(dao.inserirRegistro(visita(0, "15/01/2025", "16:45:10", null)));
        assertTrue(dao.inserirRegistro(visita(0, "31/12/2024", "18:00:00", null)));

        // Found by order 7, the only visit tied to a sale.
        Visita lida = dao.retornaVisita(1, 7);
        assertEquals(CPF, lida.getCliente());
        assertEquals("09:30:00", lida.getHora());
        assertEquals("-23.5", lida.getLatitude());
        // A missing visit comes back as an empty Visita, not as null.
        assertNull(dao.retornaVisita(1, 99).getCliente());

        Visita ultima = dao.retornaUltimaVisita(1, CPF);
        // The later visit of the same day wins; the older visit is not taken even though its date
        // is larger as text.
        assertEquals("15/01/2025", ultima.getData());
        assertEquals("16:45:10", ultima.getHora());
        // An unknown client also gets an empty Visita rather than null.
        assertNull(dao.retornaUltimaVisita(1, "00000000000000").getData());
        dao.desconectar();
    }

    private static Visita visita(int pedido, String data, String hora, String latitude) {
        Visita visita = new Visita();
        visita.setEmpresa(1);
        visita.setVendedor(5);
        visita.setCliente(CPF);
        visita.setPedido(pedido);
        visita.setData(data);
        visita.setHora(hora);
        visita.setLatitude(latitude);
        // Longitude is set only alongside a latitude, so a visit without a position has neither.
        visita.setLongitude(latitude == null ? null : "-46.6");
        visita.setObs("obs");
        return visita;
    }
}
