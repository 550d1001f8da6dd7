/*
 * Drives each menu job of the orders list through Robolectric on real app storage. Orders and
 * items are written with gravaPedido, a row is ticked with marca, a menu item is fed to
 * onOptionsItemSelected, and the outcome is checked in toasts, started intents, list rows, stored
 * records and the calls ErpStandIn received. base() writes the seller, company, client, payment
 * form, order type and the two products every test uses, and points the seller's URL at
 * ErpStandIn's port; fim() stops it. Procedimentos.empresa and empresaPedido are static, so they
 * are set again before each test. Jobs that talk to the ERP are awaited with Espera.ate.
 */
package br.com.go.gold.lista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import br.android.gold.R;
import br.com.go.gold.Dados;
import br.com.go.gold.Espera;
import br.com.go.gold.activity.ActivityPedido;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.fator.Fator;
import br.com.go.gold.pedido.fator.FatorDAO;
import br.com.go.gold.pedido.item.Item;
import br.com.go.gold.pedido.tipo.TipoPedido;
import br.com.go.gold.pedido.tipo.TipoPedidoDAO;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;
import br.com.go.gold.visita.Visita;
import br.com.go.gold.visita.VisitaDAO;
import erp.ErpStandIn;

/**
 * Jobs of the orders list (ListaActivityPedidos): edit, delete, duplicate, send, import, tracking
 * and PDF sharing, on orders written through the app's DAOs and against the ERP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidosListaJobsTest {

    /**
     * CPF of the single client; gravaPedido files every order under it, and the duplicate, export
     * and PDF checks compare against it.
     */
    private static final String CPF = "00012345678901";

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * A new instance per test, made in base() and stopped in fim(), so seeded replies and recorded
     * calls do not carry over.
     */
    private ErpStandIn erp;

    @Before
    public void base() throws Exception {
        // The seller's URL below is built from this instance's port(), so the app's ERP calls
        // reach it.
        erp = new ErpStandIn(0);
        // Static fields outlive a test, so both are reset to company 1 each time.
        Procedimentos.empresa = 1;
        Procedimentos.empresaPedido = 1;

        Vendedor v = Dados.vendedor(1, 12, "VENDEDOR", -1, Dados.url(erp.port()));
        v.setGrade(1);
        Dados.grava(ctx, v);
        Dados.grava(ctx, Dados.empresa(1, "EMPRESA TESTE", "TESTE"));
        Cliente c = Dados.clienteSaoPaulo(CPF, "CLIENTE UM");
        c.setTelefone("");
        c.setCelular("");
        c.setNumero("1");
        c.setGrade(1);
        Dados.grava(ctx, c);
        Dados.grava(ctx, Dados.formaPagamento(1, "A VISTA", "S"));

        TipoPedidoDAO tDao = new TipoPedidoDAO(ctx);
        tDao.conectar();
        tDao.inserirRegistro(new TipoPedido(1, "VENDA"));
        tDao.desconectar();

        // Prices 10 and 5 match what gravaPedido puts on P001 and on any other code, so stored
        // items and products agree.
        Dados.grava(ctx, produto("P001", "PRODUTO UM", 10.0), produto("P002", "PRODUTO DOIS", 5.0));
    }

    @After
    public void fim() {
        // Stopped after every test, including failing ones, since @After always runs.
        erp.stop();
    }

    /** A sent order opened with menu_editar, one item removed, saved: new total, not sent again. */
    @Test
    public void editarPedido() {
        // Sent today (status 1, tracking T, ERP id 501) with P001×2 at 10 and P002×3 at 5, so the
        // total is 20 + 15 = 35.
        gravaPedido(1, 1, ManipulaDatas.getDataAtual(), "T", 501, "P001", 2, "P002", 3);
        ActivityController<ListaActivityPedidos> c = Robolectric.buildActivity(ListaActivityPedidos.class).setup();
        ListaActivityPedidos lista = c.get();

        // With nothing ticked the job only toasts and opens nothing.
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_editar));
        assertEquals("Selecione um Pedido para editar", ShadowToast.getTextOfLatestToast());
        marca(lista, 1);
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_editar));
        // The edit screen is only requested through this intent; it is built from the same intent
        // below.
        Intent abre = shadowOf(lista).getNextStartedActivity();
        assertEquals(ActivityPedido.class.getName(), abre.getComponent().getClassName());
        // Paused as it would be under the edit screen, and resumed at the end before its row is
        // read.
        c.pause();

        ActivityPedido tela = Robolectric.buildActivity(ActivityPedido.class, abre).setup().get();
        TextView total = tela.findViewById(R.id.txtTotalProd);
        assertEquals("R$ 35,00", total.getText().toString());
        ListView itens = tela.findViewById(R.id.listaProdutos);
        for (int i = 0; i < itens.getAdapter().getCount(); i++) {
            if (((Produto) itens.getAdapter().getItem(i)).getCodigo().equals("P002")) {
                // The row view is built fresh from the adapter and tapped, which opens a
                // confirmation dialog for removing P002.
                itens.getAdapter().getView(i, null, itens).performClick();
            }
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the confirmation posted, so the label is updated before it is read: 35 − 3×5 =
        // 20.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("R$ 20,00", total.getText().toString());
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertEquals("Pedido alterado com sucesso!", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());

        Pedido p = Dados.lePedido(ctx, 1);
        assertEquals(20.0, p.getVlrTotal(), 0.001);
        // Saving an edit drops the sent status back to 0, and only P001 is left.
        assertEquals(0, p.getStatus());
        assertEquals(1, Dados.leItens(ctx, 1).size());
        c.resume();
        View linha = lista.getListView().getAdapter().getView(0, null, lista.getListView());
        assertEquals("Não Enviado", ((TextView) linha.findViewById(R.id.txtStatusPedido)).getText().toString());
    }

    /** An unsent order is deleted; one sent today stays, with the age message. */
    @Test
    public void apagarPedidos() {
        // Order 1 is unsent with no send date; order 2 was sent today.
        gravaPedido(1, 0, null, null, 0, "P001", 2);
        gravaPedido(2, 1, ManipulaDatas.getDataAtual(), "T", 501, "P001", 1);
        ListaActivityPedidos lista = abreLista();

        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_apagar));
        assertEquals("Selecione os Pedidos que deseja apagar", ShadowToast.getTextOfLatestToast());

        marca(lista, 1);
        marca(lista, 2);
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_apagar));
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja Excluir os pedidos selecionados?", shadowOf(dlg).getMessage().toString());
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the deletion posted by the dialog's positive button.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the sent order is kept, because its send date is under 30 days old, and the toast
        // names that case.
        assertEquals("Existe(m) pedido(s) com data de envio menor que 30 dias!", ShadowToast.getTextOfLatestToast());
        // lePedido gives id -1 for a missing order, and the deleted order's items are gone too.
        assertEquals(-1, Dados.lePedido(ctx, 1).getId());
        assertEquals(0, Dados.leItens(ctx, 1).size());
        assertEquals(2, Dados.lePedido(ctx, 2).getId());
        assertEquals(1, lista.getListAdapter().getCount());
    }

    /** A ticked order whose row is drawn again and tapped again is unticked: Apagar deletes nothing. */
    @Test
    public void desmarcarPedidoRedesenhado() {
        gravaPedido(1, 0, null, null, 0, "P001", 2);
        ListaActivityPedidos lista = abreLista();

        marca(lista, 1);
        // marca draws a new row view on each call, so this second tap can only untick through the
        // list's own state, not through the first view.
        marca(lista, 1);
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_apagar));
        // The no-selection toast shows nothing is ticked, and order 1 is still stored.
        assertEquals("Selecione os Pedidos que deseja apagar", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Dados.lePedido(ctx, 1).getId());
    }

    /** The ticked order is copied under the next id with the same items. */
    @Test
    public void duplicarPedido() {
        // A past send date and ERP id 501, so the copy visibly resets both.
        gravaPedido(1, 1, "01/01/2020", "T", 501, "P001", 2, "P002", 3);
        ListaActivityPedidos lista = abreLista();

        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_duplicar_pedido));
        assertEquals("Selecione um Pedido para duplicar", ShadowToast.getTextOfLatestToast());

        marca(lista, 1);
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_duplicar_pedido));
        assertEquals("Pedido duplicado com sucesso", ShadowToast.getTextOfLatestToast());

        // The copy takes the next id, 2: unsent, dated today, no ERP id, tracking N and no send
        // date.
        Pedido copia = Dados.lePedido(ctx, 2);
        assertEquals(0, copia.getStatus());
        assertEquals(ManipulaDatas.getDataAtual(), copia.getData());
        assertEquals(CPF, copia.getCpfCliente());
        assertEquals(0, copia.getIdGold());
        assertEquals("N", copia.getAcomp());
        assertNull(copia.getData_envio());
        List<Item> itens = Dados.leItens(ctx, 2);
        // Sorted by code so the check does not depend on the order in which items are read back.
        itens.sort((a, b) -> a.getCodProduto().compareTo(b.getCodProduto()));
        assertEquals(2, itens.size());
        assertEquals("P001", itens.get(0).getCodProduto());
        assertEquals(2, itens.get(0).getQuantidade(), 0.001);
        assertEquals("P002", itens.get(1).getCodProduto());
        assertEquals(3, itens.get(1).getQuantidade(), 0.001);
        assertEquals(2, lista.getListAdapter().getCount());
    }

    /** The ticked order goes to the ERP with its items, factor and visit, and shows as sent. */
    @Test
    public void exportarPedido() {
        erp.add("fConsultaVendedores", "12*:VENDEDOR*:3*:0,00*:1*:N");
        gravaPedido(1, 0, null, null, 0, "P001", 2);
        FatorDAO fDao = new FatorDAO(ctx);
        fDao.conectar();
        // A factor row and a visit row tied to order 1, so the export has them to send with
        // pInserirItensFator and pInserirVisita.
        Fator f = new Fator();
        f.setEmpresa(1);
        f.setPedido(1);
        f.setProduto("P001");
        f.setUnidade(1);
        f.setQtdd(2);
        f.setSequencia(1);
        fDao.inserirRegistro(f);
        fDao.desconectar();
        VisitaDAO vDao = new VisitaDAO(ctx);
        vDao.conectar();
        Visita v = new Visita();
        v.setEmpresa(1);
        v.setVendedor(12);
        v.setCliente(CPF);
        v.setPedido(1);
        v.setData(ManipulaDatas.getDataAtual());
        v.setHora("10:00:00");
        v.setObs("0");
        vDao.inserirRegistro(v);
        vDao.desconectar();
        ListaActivityPedidos lista = abreLista();

        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_exportar));
        assertEquals("Selecione os Pedidos que deseja exportar", ShadowToast.getTextOfLatestToast());
        marca(lista, 1);
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_exportar));
        // Waits until the visit has reached ErpStandIn and the success toast is showing before
        // anything is checked.
        Espera.ate(() -> !erp.received("pInserirVisita").isEmpty()
                && "Exportado(s) com sucesso".equals(ShadowToast.getTextOfLatestToast()));

        // 20.0 is 2 × 10 for the single P001 item.
        assertEquals("20.0", erp.received("pInserirPedidos").get(0).get("valor"));
        assertEquals("P001", erp.received("pInserirItensPedido").get(0).get("codProd"));
        assertEquals("1", erp.received("pInserirItensFator").get(0).get("numPedido"));
        assertEquals("1", erp.received("fConsultaItensPedido").get(0).get("pedido"));
        assertEquals(CPF, erp.received("pInserirVisita").get(0).get("cliente"));
        Pedido p = Dados.lePedido(ctx, 1);
        assertEquals(1, p.getStatus());
        // After the export the order, its item and both row labels all read as sent.
        assertEquals(1, p.getIdGold());
        assertEquals(1, Dados.leItens(ctx, 1).get(0).getStatusIt());
        View linha = lista.getListView().getAdapter().getView(0, null, lista.getListView());
        assertEquals("Enviado", ((TextView) linha.findViewById(R.id.txtStatusPedido)).getText().toString());
        assertEquals("Transmitido", ((TextView) linha.findViewById(R.id.txtStatusAcompanhamento)).getText().toString());
    }

    /**
     * A sent order sends only its pending item; an item the ERP does not list afterwards is marked
     * unsent, though its code begins the code of one that is listed.
     */
    @Test
    public void exportarItemPendente() {
        erp.add("fConsultaVendedores", "12*:VENDEDOR*:3*:0,00*:1*:N");
        // Already sent with ERP id 5; its P001 item gets status 1 like the order.
        gravaPedido(1, 1, ManipulaDatas.getDataAtual(), "T", 5, "P001", 2);
        Dados.grava(ctx, produto("P0011", "PRODUTO ONZE", 5.0));
        // Added after sending, with a code that starts with P001.
        Dados.grava(ctx, Dados.item(1, "P0011", 1, 5.0));
        ListaActivityPedidos lista = abreLista();

        marca(lista, 1);
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_exportar));
        Espera.ate(() -> "Exportado(s) com sucesso".equals(ShadowToast.getTextOfLatestToast()));

        // Only the pending item is posted.
        assertEquals(1, erp.received("pInserirItensPedido").size());
        // The item query goes by the ERP id 5, not by the local id 1.
        assertEquals("5", erp.received("fConsultaItensPedido").get(0).get("pedido"));
        for (Item it : Dados.leItens(ctx, 1)) {
            // P001 is expected back at 0 and P0011 at 1; the code is passed as the message so a
            // failure names the item.
            assertEquals(it.getCodProduto(), it.getCodProduto().equals("P001") ? 0 : 1, it.getStatusIt());
        }
    }

    /** With no URL for the seller, exporting a ticked order asks for the URL and nothing crashes. */
    @Test
    public void exportarPedidoSemUrl() {
        VendedorDAO vDao = new VendedorDAO(ctx);
        vDao.conectar();
        // The seller is rewritten with an empty URL, which the export must catch.
        vDao.alterarVendedor(1, Dados.vendedor(1, 12, "VENDEDOR", -1, ""));
        vDao.desconectar();
        gravaPedido(1, 0, null, null, 0, "P001", 2);
        ListaActivityPedidos lista = abreLista();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the export runs here, so a crash fails the test

        marca(lista, 1);
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_exportar));
        // Flushes main-looper work left by the export before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Informe a URL", ShadowToast.getTextOfLatestToast());
        // The order stays unsent and ErpStandIn gets no order.
        assertEquals(0, Dados.lePedido(ctx, 1).getStatus());
        assertTrue(erp.received("pInserirPedidos").isEmpty());
    }

    /** The ERP's order and its items are brought in once; a second import adds nothing. */
    @Test
    public void importarPedidos() {
        // One ERP order, number 1001, for the client, plus two item rows under keys carrying that
        // number.
        erp.add("fConsultaPedidos", "0*:1001*:" + CPF + "*:12*:25,00*:10/01/2025*:OBS ERP*:1");
        erp.add("fConsultaPedidoItens:1001", "0*:1001*:P001*:2,000*:10,00*:0*:0*:0*:0,5");
        erp.add("fConsultaPedidoItens:1001", "0*:1001*:P002*:1*:5,00*:0*:0*:0*:0");
        ListaActivityPedidos lista = abreLista();

        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_importar));
        // Waits for the first import to fetch the order's items once and list one order.
        Espera.ate(() -> erp.received("fConsultaPedidoItens").size() == 1 && lista.getListAdapter().getCount() == 1);
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_importar));
        // The second import is awaited only up to its order query; the idle that follows runs what
        // it posted to the main thread.
        Espera.ate(() -> erp.received("fConsultaPedidos").size() == 2);
        shadowOf(Looper.getMainLooper()).idle();

        // pAlteraPedido came from the first import only and no order 2 exists, so an order already
        // brought in is skipped.
        assertEquals(1, erp.received("pAlteraPedido").size());
        Pedido p = Dados.lePedido(ctx, 1);
        // The ERP number goes into numPedido while the local id is 1, and the imported order
        // counts as sent.
        assertEquals(1001, p.getNumPedido());
        assertEquals(25.0, p.getVlrTotal(), 0.001);
        assertEquals(1, p.getStatus());
        assertEquals(-1, Dados.lePedido(ctx, 2).getId());
        List<Item> itens = Dados.leItens(ctx, 1);
        assertEquals(2, itens.size());
        assertEquals(1, lista.getListAdapter().getCount());
    }

    /** The ERP's tracking letter for a sent order shows on its row. */
    @Test
    public void atualizarAcompanhamento() {
        // Tracking reply keyed by ERP id 501, which only order 1 carries.
        erp.add("fConsultaAcompanhamentoPedido:501", "E");
        gravaPedido(1, 1, ManipulaDatas.getDataAtual(), "T", 501, "P001", 2);
        gravaPedido(2, 0, null, null, 0, "P002", 1);
        ListaActivityPedidos lista = abreLista();

        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_atualizar));
        // Waits until order 1's row shows Entregue, the label for the letter E.
        Espera.ate(() -> "Entregue".equals(acompanhamento(lista, 1)));

        // Only the sent order is queried; unsent order 2 keeps the Não Enviado label.
        assertEquals(1, erp.received("fConsultaAcompanhamentoPedido").size());
        assertEquals("1", Dados.lePedido(ctx, 1).getTipoVenda());
        assertEquals("N", Dados.lePedido(ctx, 1).getEnviaEmail());
        assertEquals("Não Enviado", acompanhamento(lista, 2));
    }

    /**
     * Finds the row by order id rather than by position, since the list's sort is not assumed;
     * null when the order is not listed, which just fails the equals check inside the wait.
     */
    private static String acompanhamento(ListaActivityPedidos lista, int id) {
        ListView lv = lista.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((Pedido) lv.getAdapter().getItem(i)).getId() == id) {
                View linha = lv.getAdapter().getView(i, null, lv);
                return ((TextView) linha.findViewById(R.id.txtStatusAcompanhamento)).getText().toString();
            }
        }
        return null;
    }

    /** Two ticked orders become PDFs shared together; a saved order's own screen opens its one PDF. */
    @Test
    public void compartilharPedidosEmPdf() throws Exception {
        Dados.limpaRaizesFileProvider();
        // Order 1 is 2 × 10 = 20 and order 2 is 3 × 5 = 15; these totals are looked for in each
        // PDF.
        gravaPedido(1, 0, null, null, 0, "P001", 2);
        gravaPedido(2, 0, null, null, 0, "P002", 3);
        ListaActivityPedidos lista = abreLista();

        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_compartilhar));
        assertEquals("Selecione o(s) pedido(s) para compartilhar", ShadowToast.getTextOfLatestToast());
        marca(lista, 1);
        marca(lista, 2);
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_compartilhar));

        // The share goes through a chooser wrapping one ACTION_SEND_MULTIPLE of both PDFs, served
        // under the app's FileProvider authority.
        Intent escolha = shadowOf(lista).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, envio.getAction());
        assertEquals("application/pdf", envio.getType());
        ArrayList<Uri> uris = envio.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("br.com.go.gold.fileprovider", uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith("/Pedido_1.pdf"));
        assertTrue(uris.get(1).getPath().endsWith("/Pedido_2.pdf"));
        // textoPdf reads the files written into files/pdf, so each PDF's content is checked, not
        // only its URI.
        assertTrue(textoPdf(1).contains("CLIENTE UM"));
        assertTrue(textoPdf(1).contains("Vendedor: 12 - VENDEDOR")); // the seller's number, not its row
        assertTrue(textoPdf(1).contains("20,00"));
        assertTrue(textoPdf(2).contains("15,00"));

        // A single saved order opened on its own screen: its share menu offers a view of
        // Pedido_2.pdf inside a chooser.
        Intent abre = new Intent(ctx, ActivityPedido.class).putExtra("pedido", Dados.lePedido(ctx, 2));
        ActivityPedido tela = Robolectric.buildActivity(ActivityPedido.class, abre).setup().get();
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_compartilhar));
        Intent ver = shadowOf(tela).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertTrue(ver.getData().getPath().endsWith("/Pedido_2.pdf"));
        assertTrue(textoPdf(2).contains("CLIENTE UM"));
    }

    // ---------------------------------------------------------------- helpers

    private ListaActivityPedidos abreLista() {
        // setup() takes the list through its lifecycle to visible, so it shows the orders stored
        // at that moment.
        return Robolectric.buildActivity(ListaActivityPedidos.class).setup().get();
    }

    /** Ticks the order's row as the user does: a tap on the client name of its line. */
    private static void marca(ListaActivityPedidos lista, int id) {
        // Each call draws a fresh row with getView and taps its client name; an id not listed
        // fails the test at once.
        ListView lv = lista.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((Pedido) lv.getAdapter().getItem(i)).getId() == id) {
                View linha = lv.getAdapter().getView(i, null, lv);
                linha.findViewById(R.id.txtNomeCliente).performClick();
                return;
            }
        }
        throw new AssertionError("order " + id + " not listed");
    }

    private static Produto produto(String codigo, String nome, double valor) {
        // Name set again and stock 100 on top of what Dados.produto fills in.
        Produto p = Dados.produto(1, codigo, nome, valor);
        p.setNome(nome);
        p.setEstoque(100);
        return p;
    }

    /** An order of CLIENTE UM, payment form 1, type 1, with (code, quantity) pairs at the stored prices. */
    private void gravaPedido(int id, int status, String dataEnvio, String acomp, int idGold, Object... itens) {
        // Items are written first, each priced 10 for P001 and 5 otherwise, and summed into the
        // order total: P001×2 with P002×3 gives 35.
        double total = 0;
        for (int i = 0; i < itens.length; i += 2) {
            // Quantities are cast to Integer, so they must be passed as int values in code,
            // quantity pairs.
            Item it = Dados.item(id, (String) itens[i], (Integer) itens[i + 1], itens[i].equals("P001") ? 10.0 : 5.0);
            // Items take the order's status, so the items of a sent order count as already sent.
            it.setStatusIt(status);
            Dados.grava(ctx, it);
            total += it.getQuantidade() * it.getVlrProduto();
        }

        Pedido p = Dados.pedido(1, id, CPF, total, ManipulaDatas.getDataAtual());
        p.setStatus(status);
        p.setAcomp(acomp);
        p.setIdGold(idGold);
        p.setData_envio(dataEnvio);
        Dados.grava(ctx, p);
    }

    /** The text of files/pdf/Pedido_<id>.pdf as OpenPDF's reader extracts it. */
    private String textoPdf(int id) throws Exception {
        // The path the share jobs write to: files/pdf under the app's files directory.
        File arquivo = new File(new File(ctx.getFilesDir(), "pdf"), "Pedido_" + id + ".pdf");
        assertTrue(arquivo.exists());
        PdfReader leitor = new PdfReader(arquivo.getPath());
        PdfTextExtractor extrator = new PdfTextExtractor(leitor);
        StringBuilder texto = new StringBuilder();
        // PDF pages are numbered from 1 through getNumberOfPages.
        for (int pagina = 1; pagina <= leitor.getNumberOfPages(); pagina++) {
            texto.append(extrator.getTextFromPage(pagina));
        }
        leitor.close();
        return texto.toString();
    }
}
