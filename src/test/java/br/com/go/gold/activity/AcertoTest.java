/*
 * Each test starts from the orders list and opens the settlement screen with the intent its
 * consignment menu item starts. From there the screen is driven only through its widgets and menu
 * items, and results are read back from toasts and from the DAOs. Procedimentos' static company
 * fields are set to 1, matching every seeded row, before any screen is built. The helpers below
 * pick a client and count the first consigned item, idling the main looper after each step.
 */
package br.com.go.gold.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import br.android.gold.R;
import br.com.go.gold.Dados;
import br.com.go.gold.consignacao.item.ItemConsig;
import br.com.go.gold.consignacao.item.ItemConsigDAO;
import br.com.go.gold.lista.ListaActivityPedidos;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.PedidoDAO;
import br.com.go.gold.pedido.item.Item;
import br.com.go.gold.pedido.item.ItemDAO;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;

/**
 * Consignment counts and the settlement order, from the orders list's consignment menu.
 * Client 1 holds 10 units of P1 (table price 10,00) on consignment; client 2 holds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AcertoTest {

    private static final String CPF1 = "11111111000111";
    private static final String CPF2 = "22222222000122";

    private ActivityAcerto acerto;

    @Before
    public void abreAcerto() {
        Procedimentos.empresa = 1;
        Procedimentos.empresaPedido = 1;
        Application app = RuntimeEnvironment.getApplication();

        // Seller 7 with grade 1; the settlement order test later expects 7 as the order's seller.
        Vendedor vendedor = Dados.vendedor(1, 7, "JOAO VENDEDOR", 0, Dados.url(1));
        vendedor.setGrade(1);
        Dados.grava(app, vendedor);
        Dados.grava(app, Dados.empresa(1, "DISTRIBUIDORA MODELO LTDA", "MODELO"));
        Dados.grava(app, Dados.cliente(CPF1, "MERCADO BOM PRECO", "CAMPINAS", "SP"),
                Dados.cliente(CPF2, "PADARIA PAO QUENTE", "CAMPINAS", "SP"));
        Dados.grava(app, Dados.produto(1, "P1", "CANETA AZUL", 10));

        Dados.gravaConsignacao(app, CPF1, "P1", 10);

        // The settlement screen is built from the exact intent the menu item started, so any
        // extras the list adds reach it.
        ListaActivityPedidos lista = Robolectric.buildActivity(ListaActivityPedidos.class).setup().get();
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_consignacao));
        Intent intent = shadowOf(lista).getNextStartedActivity();
        acerto = Robolectric.buildActivity(ActivityAcerto.class, intent).setup().get();
    }

    @Test
    public void gravaContagem() {
        carregaCliente(CPF1);
        // Counting 12 of the 10 consigned units would leave 10 - 12 = -2, so the screen refuses it
        // with a toast. The test dismisses the count dialog itself before counting again.
        conta("12");
        assertEquals("Quantidade restante menor que zero!", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        // A count of 4 leaves 10 - 4 = 6 with the client, matching the saved row checked below:
        // stock 10, counted 4, remaining 6.
        conta("4");
        acerto.onOptionsItemSelected(new RoboMenuItem(R.id.menu_salvar));
        assertEquals("Dados gravados com sucesso!", ShadowToast.getTextOfLatestToast());

        ItemConsigDAO dao = new ItemConsigDAO(acerto);
        dao.conectar();
        List<ItemConsig> itens = dao.retornaRegistros(1, CPF1, true);
        dao.desconectar();
        assertEquals(1, itens.size());
        assertEquals("P1", itens.get(0).getCodigo());
        assertEquals(10.0, itens.get(0).getQtdEstoque(), 0.001);
        assertEquals(4.0, itens.get(0).getQtdContada(), 0.001);
        assertEquals(6.0, itens.get(0).getQtdRestante(), 0.001);
    }

    @Test
    public void geraPedidoDeAcerto() {
        // Client 2 has nothing on consignment, so there is nothing to put in a settlement order.
        carregaCliente(CPF2);
        acerto.onOptionsItemSelected(new RoboMenuItem(R.id.menu_gerar));
        assertEquals("Não há nenhum produto para ser gravado", ShadowToast.getTextOfLatestToast());

        carregaCliente(CPF1);
        // After counting 4 of 10, the order holds one item of 6 units at the table price 10,00, so
        // its total is 6 x 10,00 = 60,00. It is order 1 because no order existed before.
        conta("4");
        acerto.onOptionsItemSelected(new RoboMenuItem(R.id.menu_gerar));
        assertTrue(ShadowToast.showedToast("Pedido inserido com sucesso! Pedido: 1"));
        assertTrue(acerto.isFinishing());

        PedidoDAO pdao = new PedidoDAO(acerto);
        pdao.conectar();
        Pedido ped = (Pedido) pdao.retornaPedido(1, 1);
        pdao.desconectar();
        assertEquals(CPF1, ped.getCpfCliente());
        assertEquals(60.0, ped.getVlrTotal(), 0.001);
        // Acerto "S" marks the order as a settlement; seller 7 is the seeded seller.
        assertEquals("S", ped.getAcerto());
        assertEquals("1", ped.getTipoPreco());
        assertEquals(7, ped.getNumVendedor());

        ItemDAO idao = new ItemDAO(acerto);
        idao.conectar();
        List<Item> itens = idao.retornaRegistroPedido(1, 1, true);
        idao.desconectar();
        assertEquals(1, itens.size());
        assertEquals(6.0, itens.get(0).getQuantidade(), 0.001);
        assertEquals(10.0, itens.get(0).getVlrProduto(), 0.001);
    }

    @Test
    public void gravarSemCarregarOuComEntradaDeSelecaoAvisa() {
        // Text that looks like an entry is typed without pressing load, so the product list stays
        // empty and both save and generate report nothing to record.
        AutoCompleteTextView auto = acerto.findViewById(R.id.autoTxtCliente);
        auto.setText(CPF1 + " - MERCADO BOM PRECO", false);
        acerto.onOptionsItemSelected(new RoboMenuItem(R.id.menu_salvar));
        assertEquals("Não há nenhum produto para ser gravado", ShadowToast.getTextOfLatestToast());
        // The toast record is reset so the next assertion cannot pass on the toast already shown.
        ShadowToast.reset();
        acerto.onOptionsItemSelected(new RoboMenuItem(R.id.menu_gerar));
        assertEquals("Não há nenhum produto para ser gravado", ShadowToast.getTextOfLatestToast());

        // The adapter entry that begins with the placeholder text is picked and loaded; both
        // actions then ask for a client.
        carregaCliente("Selecione um cliente cadastrado");
        acerto.onOptionsItemSelected(new RoboMenuItem(R.id.menu_salvar));
        assertEquals("Informe o cliente", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        acerto.onOptionsItemSelected(new RoboMenuItem(R.id.menu_gerar));
        assertEquals("Informe o cliente", ShadowToast.getTextOfLatestToast());
    }

    /** Picks the client's entry of the autocomplete, as the user does, and presses the load button. */
    private void carregaCliente(String cpf) {
        AutoCompleteTextView auto = acerto.findViewById(R.id.autoTxtCliente);
        // Every entry that starts with the given text is set in turn, so the last match wins; with
        // no match, the field keeps its current text.
        for (int i = 0; i < auto.getAdapter().getCount(); i++) {
            String entrada = auto.getAdapter().getItem(i).toString();
            if (entrada.startsWith(cpf)) {
                // Passing false sets the text without filtering, so no dropdown opens.
                auto.setText(entrada, false);
            }
        }
        acerto.findViewById(R.id.btnApagarCli).performClick();
        // Idling runs whatever the load posts to the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the first consigned item and confirms the counted quantity in its dialog. */
    private void conta(String contado) {
        ListView lv = acerto.findViewById(R.id.listaProdutosAcerto);
        // The row view for position 0 comes straight from the adapter and is never attached to the
        // list. The count dialog must therefore open from a long-click listener set on the row
        // view itself.
        lv.getAdapter().getView(0, null, lv).performLongClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.txtQtddContada)).setText(contado);
        dlg.findViewById(R.id.btn_Confirmar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
