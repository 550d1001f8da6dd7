/*
 * Opens the orders list for company 1 and checks, in one pass, the company spinner, the search box
 * and the three sort menus against four stored orders: three of company 1 and one of company 2.
 * Procedimentos.empresaPedido starts at 0 and the list sets it from the selected company. The
 * qualifiers fix locale and screen size for the run.
 */
package br.com.go.gold.lista;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import br.android.gold.R;
import br.com.go.gold.Dados;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.util.Procedimentos;

/**
 * The orders list (ListaActivityPedidos): company spinner, search by id or client, and the
 * three sort menus. Companies, seller, clients and orders are written through the app's DAOs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR-w800dp-h1280dp")
public class PedidosNavegacaoTest {

    private Context ctx;

    @Before
    public void dados() {
        ctx = RuntimeEnvironment.getApplication();
        Procedimentos.empresa = 1;
        // Starts at 0 so the test can see the list set it to the selected company.
        Procedimentos.empresaPedido = 0;

        Dados.grava(ctx, Dados.vendedor(1, 12, "VENDEDOR", 0, null));
        Dados.grava(ctx, Dados.empresa(1, "LOJA UM LTDA", "LOJA UM"), Dados.empresa(2, "LOJA DOIS LTDA", "LOJA DOIS"));
        Dados.grava(ctx, Dados.clienteSaoPaulo("00000000000191", "BRUNO COSTA"),
                Dados.clienteSaoPaulo("00012345678909", "ANA LIMA"));
        // Company 1 has BRUNO's orders 1 (the only sent one) and 3 and ANA's order 2; company 2
        // has only ANA's order 1, reusing id 1.
        Dados.grava(ctx, pedido(1, 1, "00000000000191", "10/01/2025", 1),
                pedido(1, 2, "00012345678909", "05/02/2025", 0),
                pedido(1, 3, "00000000000191", "20/12/2024", 0),
                pedido(2, 1, "00012345678909", "01/03/2025", 0));
    }

    @Test
    public void empresaBuscaEOrdenacao() {
        ListaActivityPedidos tela = Robolectric.buildActivity(ListaActivityPedidos.class).setup().get();
        // Runs the spinner's posted selection so the list is loaded before it is read.
        idle();
        Spinner empresas = tela.findViewById(R.id.spEmpresa);
        assertEquals("1 - LOJA UM", empresas.getSelectedItem().toString());
        assertEquals(1, Procedimentos.empresaPedido);
        // On opening, orders are listed highest id first.
        assertEquals("3,2,1", ids(tela));
        // A row's client label reads id, name and CPF.
        assertEquals("3 - BRUNO COSTA | 00000000000191",
                ((CheckedTextView) tela.getListView().getChildAt(0).findViewById(R.id.txtNomeCliente)).getText().toString());

        tela.onQueryTextChange("2");
        assertEquals("2", ids(tela));
        tela.onQueryTextChange("Bru");
        // Names match case-insensitively: Bru finds BRUNO's orders 3 and 1.
        assertEquals("3,1", ids(tela));
        // No match leaves the list as it was.
        tela.onQueryTextChange("xyz");
        assertEquals("3,1", ids(tela));
        tela.onQueryTextChange("");
        // Clearing the search reloads in ascending id, not in the opening order.
        assertEquals("1,2,3", ids(tela));

        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ordenar_cliente));
        assertEquals("Ordenado por Cliente", ShadowToast.getTextOfLatestToast());
        assertEquals(2, primeiro(tela).getId());
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ordenar_data));
        assertEquals("Ordenado por Data", ShadowToast.getTextOfLatestToast());
        // Sorted by real date rather than as text: the December order first, then January, then
        // February.
        assertEquals("3,1,2", ids(tela));
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ordenar_status));
        assertEquals("Ordenado por Status", ShadowToast.getTextOfLatestToast());
        // Order 1, the only sent one, goes last.
        assertEquals(1, ((Pedido) tela.getListAdapter().getItem(2)).getId());

        // Choosing the second company switches empresaPedido to 2 and leaves only that company's
        // order.
        empresas.setSelection(1);
        idle();
        assertEquals(2, Procedimentos.empresaPedido);
        assertEquals("1", ids(tela));
        assertEquals("00012345678909", primeiro(tela).getCpfCliente());
    }

    /**
     * Joins the adapter's order ids with commas, in list order, so whole orderings compare as one
     * string.
     */
    private static String ids(ListaActivityPedidos tela) {
        ListAdapter a = tela.getListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(((Pedido) a.getItem(i)).getId());
        }
        return sb.toString();
    }

    private static Pedido primeiro(ListaActivityPedidos tela) {
        return (Pedido) tela.getListAdapter().getItem(0);
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 50 ms, such as the spinner's selection
        // callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static Pedido pedido(int empresa, int id, String cpf, String data, int status) {
        // Total is 10 × id; every order gets tracking N and price type 0.
        Pedido p = Dados.pedido(empresa, id, cpf, 10 * id, data);
        p.setStatus(status);
        p.setAcomp("N");
        p.setTipoPreco("0");
        return p;
    }
}
