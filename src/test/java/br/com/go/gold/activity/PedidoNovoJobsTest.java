/*
 * Drives ActivityPedido and its ListaActivityProdutos picker as a user would. It then checks the
 * totals on screen and the order, items, unit factors and visit that are saved. Each test starts
 * from rows written through Dados and the DAOs, plus static Procedimentos settings reset in
 * dadosDoErp. The picker is started for a result and built by Robolectric from the recorded
 * intent; devolve feeds its result back, so abreSeletor must run before devolve. The main looper
 * is advanced after each step whose work is posted, and money is read as pt-BR text such as R$
 * 28,50.
 */
package br.com.go.gold.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import br.android.gold.R;
import br.com.go.gold.Dados;
import br.com.go.gold.lista.ListaActivityPedidos;
import br.com.go.gold.lista.ListaActivityProdutos;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.fator.Fator;
import br.com.go.gold.pedido.fator.FatorDAO;
import br.com.go.gold.pedido.item.Item;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.unidMed.UnidMed;
import br.com.go.gold.unidMed.UnidMedDAO;
import br.com.go.gold.unidMed.fator.UnidMedFator;
import br.com.go.gold.unidMed.fator.UnidMedFatorDAO;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.visita.Visita;
import br.com.go.gold.visita.VisitaDAO;

/**
 * Jobs on the order screen (ActivityPedido) and its product picker, on a tablet-sized
 * device set to pt-BR. The rows a download
 * would bring (seller, company, client, products, payment form, units) are written through the
 * app's DAOs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR-w800dp-h1280dp")
public class PedidoNovoJobsTest {

    /**
     * CPF of the only client stored; escolheCliente picks its suggestion, and saved orders and
     * visits must carry it.
     */
    private static final String CPF = "00012345678909";
    private Context ctx;
    private ActivityPedido tela;
    /** The picker's launching intent, to hand its result back to the order screen. */
    private Intent pedidoDoSeletor;

    @Before
    public void dadosDoErp() {
        ctx = RuntimeEnvironment.getApplication();
        // Procedimentos fields are static and outlive a single activity, so every test sets
        // company 1 and zeroes the grade and payment-form codes before the screen reads them.
        Procedimentos.empresa = 1;
        Procedimentos.empresaPedido = 1;
        Procedimentos.gradeConfig = 0;
        Procedimentos.codigoFormPag = 0;

        Dados.grava(ctx, Dados.vendedor(1, 12, "VENDEDOR", 0, null));
        Dados.grava(ctx, Dados.empresa(1, "EMPRESA TESTE", "TESTE"));
        Dados.grava(ctx, Dados.clienteSaoPaulo(CPF, "MARIA SILVA"));
        // P001 costs 10.00 with maximum discount 0; P002 costs 50.00 with maximum discount 10,
        // which the discount test goes past.
        Dados.grava(ctx, produto("P001", "PRODUTO UM", 10.00, 0), produto("P002", "PRODUTO DOIS", 50.00, 10));
        // Only payment form 1 exists, so it is the first item of the payment dialog.
        Dados.grava(ctx, Dados.formaPagamento(1, "A VISTA", "S"));
    }

    @Test
    public void criaPedidoComClienteProdutoEFormaDePagamento() {
        // Permission plus a simulated GPS fix let the new order record a visit with latitude
        // -23.5.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-23.5);
        aqui.setLongitude(-46.6);
        aqui.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(aqui);

        ListaActivityPedidos lista = Robolectric.buildActivity(ListaActivityPedidos.class).setup().get();
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_novo));
        // This order screen is built from the intent the order list starts for menu_novo, not
        // through abreTela.
        Intent novo = shadowOf(lista).getNextStartedActivity();
        tela = Robolectric.buildActivity(ActivityPedido.class, novo).setup().get();
        // An order that has not been saved yet shows number 0.
        assertEquals("Pedido: 0", tela.getActionBar().getTitle().toString());

        // Saving without a client is refused first.
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertEquals("Selecione um cliente", ShadowToast.getTextOfLatestToast());

        escolheCliente();
        adicionaPeloDialogo("P001", "3", "5");
        escolheFormaPagamento();
        // 3 × 10.00 = 30.00, less 5% = 28.50.
        assertEquals("R$ 28,50", texto(R.id.txtTotalProd));
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));

        assertEquals("Pedido inserido com sucesso!", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
        // The first order saved in the test gets number 1.
        Pedido gravado = Dados.lePedido(ctx, 1);
        assertEquals(28.50, gravado.getVlrTotal(), 0.001);
        assertEquals(CPF, gravado.getCpfCliente());
        assertEquals(1, gravado.getFormaPag());
        assertEquals(12, gravado.getNumVendedor());
        assertEquals("1", gravado.getTipoVenda());
        assertEquals(0, gravado.getStatus());
        List<Item> itens = Dados.leItens(ctx, 1);
        assertEquals(1, itens.size());
        assertEquals(3, itens.get(0).getQuantidade(), 0.001);
        assertEquals(5, itens.get(0).getDescProd(), 0.001);
        VisitaDAO visitas = new VisitaDAO(ctx);
        visitas.conectar();
        Visita visita = visitas.retornaVisita(1, 1);
        assertEquals(CPF, visita.getCliente());
        // The visit stores the latitude as the text -23.5.
        assertEquals("-23.5", visita.getLatitude());
        visitas.desconectar();
    }

    @Test
    public void seletorRecusaQuantidadeZeroEAceitaMaisMenos() {
        abreTela();
        escolheCliente();
        ListaActivityProdutos seletor = abreSeletor("PRODUTO");
        // Row 0 after searching PRODUTO; the zero quantity is rejected and the dialog cancelled,
        // so nothing is added from it.
        seletor.onListItemClick(0);
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.edtQuantidade)).setText("0");
        dlg.findViewById(R.id.btn_Confirmar).performClick();
        assertEquals("Informe a quantidade!", ShadowToast.getTextOfLatestToast());
        dlg.findViewById(R.id.btn_Cancelar).performClick();

        // Rows sort by description: PRODUTO DOIS (P002), PRODUTO UM (P001).
        ListView linhas = seletor.getListView();
        // Plus button twice on row 1 (P001) and three times on row 0 (P002).
        clica(linhas.getChildAt(1).findViewById(R.id.imgBtnAddQtddProd), 2);
        clica(linhas.getChildAt(0).findViewById(R.id.imgBtnAddQtddProd), 3);
        // The menu item is matched by its title Confirmar; the picker then finishes with the
        // chosen quantities.
        seletor.onOptionsItemSelected(new RoboMenuItem().setTitle("Confirmar"));
        devolve(seletor);

        ListView itens = tela.findViewById(R.id.listaProdutos);
        assertEquals(2, itens.getAdapter().getCount());
        // The order list puts P001 first; 2 × 10.00 + 3 × 50.00 = 170.00.
        assertEquals("P001", ((Produto) itens.getAdapter().getItem(0)).getCodigo());
        assertEquals(2, ((Produto) itens.getAdapter().getItem(0)).getQuantidade(), 0.001);
        assertEquals(3, ((Produto) itens.getAdapter().getItem(1)).getQuantidade(), 0.001);
        assertEquals("R$ 170,00", texto(R.id.txtTotalProd));
    }

    @Test
    public void descontoNoItemMudaUnitLiqEAvisaAcimaDoMaximo() {
        abreTela();
        escolheCliente();
        adicionaPeloDialogo("P002", "1", "0");
        ListView itens = tela.findViewById(R.id.listaProdutos);

        // 10% off 50.00 gives a net unit price of 45.00, which is also the order total.
        editaDesconto(itens, "10");
        assertTrue(linha(itens).contains("Unit.Liq. R$ 45,00"));
        assertEquals("R$ 45,00", texto(R.id.txtTotalProd));

        // 15% is above P002's maximum of 10, so the screen warns.
        editaDesconto(itens, "15");
        assertEquals("Limite de desconto excedido!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quantidadePorFatoresDeUnidade() {
        // Turns on unit factors through the preference file named for company 1; commit writes
        // synchronously, before the screen is opened.
        ctx.getSharedPreferences("FatorUnidadeMed_1", 0).edit().putString("FatorUnidadeMed", "S").commit();
        UnidMedDAO uDao = new UnidMedDAO(ctx);
        uDao.conectar();
        uDao.inserirRegistro(unidade(1, "UN"));
        uDao.inserirRegistro(unidade(2, "CX"));
        uDao.desconectar();
        UnidMedFatorDAO fDao = new UnidMedFatorDAO(ctx);
        fDao.conectar();
        // For P003, unit 2 (CX) counts 12 of unit 1, and unit 1 (UN) counts 1 of itself; the last
        // argument is the row's sequence.
        fDao.inserirRegistro(fator(2, 12, 1, 1));
        fDao.inserirRegistro(fator(1, 1, 1, 2));
        fDao.desconectar();
        Produto p = produto("P003", "PRODUTO TRES", 2.00, 0);
        // P003's own unit is 1, UN.
        p.setUnidMed(1);
        Dados.grava(ctx, p);

        abreTela();
        escolheCliente();
        ListaActivityProdutos seletor = abreSeletor("PRODUTO");
        // Rows sort by description: PRODUTO DOIS, PRODUTO TRES (P003), PRODUTO UM.
        // A product without factors: tapping the quantity opens nothing.
        seletor.onListItemClick(0);
        Dialog semFator = ShadowDialog.getLatestDialog();
        // Clicking the quantity of PRODUTO DOIS, which has no factors, leaves the same dialog on
        // top.
        semFator.findViewById(R.id.edtQuantidade).performClick();
        assertEquals(semFator, ShadowDialog.getLatestDialog());
        semFator.findViewById(R.id.btn_Cancelar).performClick();

        seletor.onListItemClick(1);
        Dialog item = ShadowDialog.getLatestDialog();
        // For PRODUTO TRES the click opens the factor dialog over the item dialog.
        item.findViewById(R.id.edtQuantidade).performClick();
        Dialog fatores = ShadowDialog.getLatestDialog();
        // The factor rows are laid out through the looper, so it is advanced before they are read.
        idle();
        ListView linhas = fatores.findViewById(R.id.listFator);
        // Types 2 for CX and 5 for UN: 2 × 12 + 5 × 1 = 29, shown as 29.00.
        for (int i = 0; i < linhas.getChildCount(); i++) {
            String unidade = ((TextView) linhas.getChildAt(i).findViewById(R.id.txtUnidFator)).getText().toString();
            ((EditText) linhas.getChildAt(i).findViewById(R.id.edtQtddFator)).setText(unidade.equals("CX") ? "2" : "5");
        }
        assertEquals("29.00", ((EditText) fatores.findViewById(R.id.edtQtddTotFator)).getText().toString());
        // Applying copies the 29 into the item dialog's quantity field.
        fatores.findViewById(R.id.btnAplicarFator).performClick();
        assertEquals(29, Double.parseDouble(((EditText) item.findViewById(R.id.edtQuantidade)).getText().toString()), 0.001);
        item.findViewById(R.id.btn_Confirmar).performClick();
        devolve(seletor);
        escolheFormaPagamento();
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));

        assertEquals("Pedido inserido com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals(29, Dados.leItens(ctx, 1).get(0).getQuantidade(), 0.001);
        FatorDAO fpDao = new FatorDAO(ctx);
        fpDao.conectar();
        List<Fator> gravados = fpDao.retornaFatorPedido(1, 1);
        fpDao.desconectar();
        // One saved factor row per unit typed, each keeping its own count.
        assertEquals(2, gravados.size());
        for (Fator f : gravados) {
            assertEquals("P003", f.getProduto());
            assertEquals(f.getUnidade() == 2 ? 2 : 5, f.getQtdd(), 0.001);
        }
    }

    @Test
    public void removeItemELimpaLista() {
        abreTela();
        escolheCliente();
        adicionaPeloDialogo("P001", "1", "0");
        // Clearing asks for confirmation; once confirmed, both the list and the total are empty.
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_limpar));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ListView itens = tela.findViewById(R.id.listaProdutos);
        assertEquals(0, itens.getCount());
        assertEquals("R$ 0,00", texto(R.id.txtTotalProd));
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // With a client but no items, saving is refused.
        assertEquals("Informe o(s) produto(s)", ShadowToast.getTextOfLatestToast());

        adicionaPeloDialogo("P001", "1", "0");
        adicionaPeloDialogo("P002", "1", "0");
        idle();
        // Row 1 is P002, added second; a click offers to delete it by its name.
        itens.getChildAt(1).performClick();
        AlertDialog excluir = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja Excluir o produto: PRODUTO DOIS?", shadowOf(excluir).getMessage().toString());
        excluir.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, itens.getAdapter().getCount());
        escolheFormaPagamento();
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));

        List<Item> gravados = Dados.leItens(ctx, 1);
        assertEquals(1, gravados.size());
        // Only P001 is left after the deletion.
        assertEquals("P001", gravados.get(0).getCodProduto());
    }

    @Test
    public void freteDoPedido() {
        abreTela();
        escolheCliente();
        adicionaPeloDialogo("P001", "1", "0");
        escolheFormaPagamento();

        // An empty freight shows as zero.
        frete("");
        assertEquals("R$ 0,00", texto(R.id.txtVlrFrete));
        frete("12.50");
        assertEquals("R$ 12,50", texto(R.id.txtVlrFrete));
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));

        assertEquals(12.5, Dados.lePedido(ctx, 1).getVlrFrete(), 0.001);
        // The freight is stored apart in getVlrFrete; the total stays at the items' 10.00.
        assertEquals(10.0, Dados.lePedido(ctx, 1).getVlrTotal(), 0.001);
    }

    @Test
    public void freteDigitadoComVirgula() {
        abreTela();
        // A comma as decimal mark is accepted as well and gives the same 12,50.
        frete("12,50");
        assertEquals("R$ 12,50", texto(R.id.txtVlrFrete));
    }

    @Test
    public void seletorConfirmadoAntesDeBuscarPedeQuantidade() {
        abreTela();
        escolheCliente();
        tela.listaSelecionarProdutos(null);
        Intent it = shadowOf(tela).getNextStartedActivityForResult().intent;
        ListaActivityProdutos seletor = Robolectric.buildActivity(ListaActivityProdutos.class, it).setup().get();
        // Confirming before any product is searched or given a quantity is refused.
        seletor.onOptionsItemSelected(new RoboMenuItem().setTitle("Confirmar"));
        assertEquals("Informe a quantidade dos produtos.", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- the screen, as a user drives it

    private void abreTela() {
        Intent it = new Intent(ctx, ActivityPedido.class);
        // An empty Pedido as the extra opens a new order without going through
        // ListaActivityPedidos.
        it.putExtra("pedido", new Pedido());
        tela = Robolectric.buildActivity(ActivityPedido.class, it).setup().get();
    }

    /** Picks the "cpf - nome ..." suggestion of the client, as the autocomplete writes it into the field. */
    private void escolheCliente() {
        AutoCompleteTextView auto = tela.findViewById(R.id.autoTxtCliente);
        String sugestao = null;
        // Scans all suggestions and keeps the last one that starts with the CPF and " - "; if none
        // matches, the field is set to null.
        for (int i = 0; i < auto.getAdapter().getCount(); i++) {
            String s = auto.getAdapter().getItem(i).toString();
            if (s.startsWith(CPF + " - ")) {
                sugestao = s;
            }
        }
        auto.setText(sugestao);
    }

    private void escolheFormaPagamento() {
        tela.btnFormaPag(null);
        AlertDialog formas = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the first payment form, the only one stored, then advances the looper so the
        // screen shows it.
        shadowOf(formas).clickOnItem(0);
        idle();
    }

    /** listaSelecionarProdutos → search → tap the product → item dialog → Confirmar → back. */
    private void adicionaPeloDialogo(String codigo, String quantidade, String desconto) {
        // Searching by code leaves that product as row 0.
        ListaActivityProdutos seletor = abreSeletor(codigo);
        seletor.onListItemClick(0);
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.edtQuantidade)).setText(quantidade);
        ((EditText) dlg.findViewById(R.id.edtDesconto)).setText(desconto);
        dlg.findViewById(R.id.btn_Confirmar).performClick();
        devolve(seletor);
    }

    private ListaActivityProdutos abreSeletor(String busca) {
        tela.listaSelecionarProdutos(null);
        // The recorded intent is kept so devolve can hand the result back to this very request.
        pedidoDoSeletor = shadowOf(tela).getNextStartedActivityForResult().intent;
        ListaActivityProdutos seletor = Robolectric.buildActivity(ListaActivityProdutos.class, pedidoDoSeletor)
                .setup().get();
        // The search text goes straight to the query listener; idling lets the filtered rows load.
        seletor.onQueryTextChange(busca);
        idle();
        return seletor;
    }

    private void devolve(ListaActivityProdutos seletor) {
        // The picker must already be finishing, so its result code and intent are set.
        assertTrue(seletor.isFinishing());
        ShadowActivity s = shadowOf(seletor);
        // Delivers the picker's result code and intent to the order screen's onActivityResult.
        shadowOf(tela).receiveResult(pedidoDoSeletor, s.getResultCode(), s.getResultIntent());
        idle();
    }

    private void editaDesconto(ListView itens, String desconto) {
        idle();
        // A long click on row 0 opens the item editor with its discount field.
        itens.getChildAt(0).performLongClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.edtDesconto)).setText(desconto);
        dlg.findViewById(R.id.btn_Confirmar).performClick();
        idle();
    }

    private static String linha(ListView itens) {
        // Reads the price text of row 0, where the Unit.Liq. value is shown.
        return ((TextView) itens.getChildAt(0).findViewById(R.id.txtValorProduto)).getText().toString();
    }

    private void frete(String valor) {
        // menu_frete opens the freight dialog; the typed value takes effect only through
        // btnAplicarFrete.
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_frete));
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.autoTxtFrete)).setText(valor);
        dlg.findViewById(R.id.btnAplicarFrete).performClick();
    }

    private static void clica(android.view.View botao, int vezes) {
        for (int i = 0; i < vezes; i++) {
            botao.performClick();
        }
    }

    private String texto(int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 50 ms of simulated time, so work posted with
        // a short delay runs too, not only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    // ---------------------------------------------------------------- data

    private static Produto produto(String codigo, String descricao, double preco, double descMax) {
        // Built for company 1 with stock 100 and weight 1; descMax becomes the product's discount
        // limit, which the order screen enforces.
        Produto p = Dados.produto(1, codigo, descricao, preco, "0");
        p.setNome(descricao);
        p.setEstoque(100);
        p.setDescontoAP(descMax);
        p.setPeso(1);
        return p;
    }

    private static UnidMed unidade(int codigo, String nome) {
        UnidMed u = new UnidMed();
        u.setCodigo(codigo);
        u.setNome(nome);
        // Both units are created with calculaFator set to S.
        u.setCalculaFator("S");
        return u;
    }

    private static UnidMedFator fator(int unidade, double qtdd, int unidadeFator, int seq) {
        UnidMedFator f = new UnidMedFator();
        // Every factor row belongs to company 1 and product P003.
        f.setEmpresa(1);
        f.setProduto("P003");
        f.setUnidadeMedida(unidade);
        f.setQtdd(qtdd);
        f.setUnidadeMedidaFator(unidadeFator);
        f.setSequencia(seq);
        return f;
    }
}
