/*
 * Runs the reports menu's screens under Robolectric against an ErpStandIn server that answers with
 * queued rows and records each request's parameters. Each test queues rows for an ERP function and
 * opens a screen through abreDoMenu. It presses update, waits for the "Atualização completa"
 * toast, then presses generate and checks the totals text, the list rows and the recorded
 * parameters. Setup stores a seller whose URL points at the server's port, plus company 1, before
 * every test, and teardown stops the server. The server is the state that setup, the tests and
 * teardown share.
 */
package br.com.go.gold.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import br.android.gold.R;
import br.com.go.gold.Dados;
import br.com.go.gold.Espera;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;
import erp.ErpStandIn;

/** The reports menu's screens against the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RelatoriosJobsTest {

    /**
     * A new server per test, so one test's queued rows and recorded requests never reach another
     * test.
     */
    private ErpStandIn erp;
    /**
     * Today's date in the app's format, used as the sale date of every queued row; the screens'
     * date fields are left as they open, except where a test changes one.
     */
    private final String hoje = ManipulaDatas.getDataAtual();

    @Before
    public void preparaVendedorEEmpresa() throws Exception {
        // The port comes back through port() and goes into the seller's URL, so the screens'
        // requests reach this server.
        erp = new ErpStandIn(0);
        Context ctx = RuntimeEnvironment.getApplication();
        Vendedor v = Dados.vendedor(1, 12, null, -1, Dados.url(erp.port()));
        // The seller's last sync date and time are set here so that metaAtualizaEMostraPercentual
        // can check that a goals update leaves them unchanged.
        v.setSincronizado("10/05/2024");
        v.setHoraSinc("08:30:00");
        Dados.grava(ctx, v);
        // Company 1 is the company spinner's first entry; tests that pick position 1 store company
        // 12 as a second entry.
        Dados.grava(ctx, Dados.empresa(1, "EMPRESA", "LOJA"));
    }

    @After
    public void para() {
        erp.stop();
    }

    /**
     * Builds the menu, presses one of its buttons through the consumer, and asserts that the
     * started intent targets the expected screen. It then builds that screen from the same intent,
     * so any extras the menu set reach it.
     */
    private <T> T abreDoMenu(java.util.function.Consumer<ActivityRelatorios> botao, Class<T> tela) {
        ActivityRelatorios menu = Robolectric.buildActivity(ActivityRelatorios.class).setup().get();
        botao.accept(menu);
        Intent i = shadowOf(menu).getNextStartedActivity();
        assertEquals(tela.getName(), i.getComponent().getClassName());
        // The raw Class cast is there because buildActivity needs an Activity subclass, while T
        // has no bound.
        return tela.cast(Robolectric.buildActivity((Class) tela, i).setup().get());
    }

    @Test
    public void vendasPorProdutoAtualizaEGera() {
        // Each row has quantity 2: values 100,00 + 200,00 give a total of 300,00, and 300,00 / 4
        // units gives the average of 75,00.
        erp.add("fConsultaVendaPorProdutos", "1*:12*:501*:P001*:PRODUTO UM*:2*:100,00*:0*:0*:0*:0*:" + hoje + "*:0*:N");
        erp.add("fConsultaVendaPorProdutos", "1*:12*:502*:P002*:PRODUTO DOIS*:2*:200,00*:0*:0*:0*:0*:" + hoje + "*:0*:N");
        ActivityRelatorioVenda tela = abreDoMenu(m -> m.telaVendasProduto(null), ActivityRelatorioVenda.class);

        // Update runs off the main thread, so the test polls for its completion toast instead of
        // asserting right away.
        tela.onClickBtnAtualizar(null);
        Espera.ate(() -> "Atualização completa".equals(ShadowToast.getTextOfLatestToast()));
        // The first recorded request carries the parameter "Inicial" as "1".
        assertEquals("1", erp.received("fConsultaVendaPorProdutos").get(0).get("Inicial"));

        tela.onClickBtnGerar(null);
        String totais = ((TextView) tela.findViewById(R.id.txtTotais)).getText().toString();
        assertTrue(totais, totais.contains("Tot. V.: 300,00") && totais.contains("Vl. Médio: 75,00"));
        assertEquals(2, ((ListView) tela.findViewById(R.id.listRelatorio)).getAdapter().getCount());

        ((Button) tela.findViewById(R.id.btnDtIni)).setText("02/01/2099");
        tela.onClickBtnGerar(null);
        assertEquals("Data inválida", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ultimasComprasDoClientePorNota() {
        String doc = "12345678000199";
        // Three item rows: invoice 700 has two of them and invoice 701 has one.
        erp.add("fConsultaVendaPorClientes", "1*:" + hoje + "*:" + doc + "*:CLIENTE UM*:700*:A VISTA*:150,00*:12*:P001*:PRODUTO UM*:50,00*:1*:50,00");
        erp.add("fConsultaVendaPorClientes", "1*:" + hoje + "*:" + doc + "*:CLIENTE UM*:700*:A VISTA*:150,00*:12*:P002*:PRODUTO DOIS*:50,00*:2*:100,00");
        erp.add("fConsultaVendaPorClientes", "1*:" + hoje + "*:" + doc + "*:CLIENTE UM*:701*:PRAZO*:80,00*:12*:P001*:PRODUTO UM*:80,00*:1*:80,00");
        ActivityRelatorioCliente tela = abreDoMenu(m -> m.telaVendasClientes(null), ActivityRelatorioCliente.class);
        AutoCompleteTextView cliente = tela.findViewById(R.id.autoTxtCliente);

        // With the client field empty, update stops at a toast and sends nothing.
        tela.onClickBtnAtualizar(null);
        assertEquals("Informe um cliente", ShadowToast.getTextOfLatestToast());

        // The field holds "document - name"; the recorded cgcpf is only the document part.
        cliente.setText(doc + " - CLIENTE UM");
        tela.onClickBtnAtualizar(null);
        Espera.ate(() -> "Atualização completa".equals(ShadowToast.getTextOfLatestToast()));
        // The count request is the one recorded with the document, so it is read first.
        assertEquals(doc, erp.received("fConsultaQtdVendaPorClientes").get(0).get("cgcpf"));

        tela.onClickBtnGerar(null);
        // Two invoices: two headers and three items.
        assertEquals(5, ((ListView) tela.findViewById(R.id.listRelatorio)).getAdapter().getCount());
        String totais = ((TextView) tela.findViewById(R.id.txtTotais)).getText().toString();
        // The quantities sum to 1 + 2 + 1 = 4. The total of 230,00 equals both the invoice totals
        // 150,00 + 80,00 and the item totals 50,00 + 100,00 + 80,00.
        assertTrue(totais, totais.contains("Qtd: 4,00") && totais.contains("Tot. V.: 230,00"));
    }

    @Test
    public void vendasSoComDevolucaoMostraMedioZero() {
        // The same row shape as a sale, but its last field is V instead of N.
        erp.add("fConsultaVendaPorProdutos", "1*:12*:503*:P001*:PRODUTO UM*:1*:50,00*:0*:0*:0*:0*:" + hoje + "*:0*:V");
        ActivityRelatorioVenda tela = abreDoMenu(m -> m.telaVendasProduto(null), ActivityRelatorioVenda.class);
        tela.onClickBtnAtualizar(null);
        Espera.ate(() -> "Atualização completa".equals(ShadowToast.getTextOfLatestToast()));

        tela.onClickBtnGerar(null);
        String totais = ((TextView) tela.findViewById(R.id.txtTotais)).getText().toString();
        // The 50,00 goes under Dev. and nothing counts as a sale, so the average shows 0,00.
        assertTrue(totais, totais.contains("Dev.:50,00") && totais.contains("Vl. Médio: 0,00"));
    }

    @Test
    public void vendasDaEmpresaDeDoisDigitos() {
        // A second company with a two-digit code becomes position 1 of the spinner.
        Dados.grava(RuntimeEnvironment.getApplication(), Dados.empresa(12, "EMPRESA DOZE", "DOZE"));
        erp.add("fConsultaVendaPorProdutos", "12*:12*:501*:P001*:PRODUTO UM*:2*:100,00*:0*:0*:0*:0*:" + hoje + "*:0*:N");
        ActivityRelatorioVenda tela = abreDoMenu(m -> m.telaVendasProduto(null), ActivityRelatorioVenda.class);
        ((Spinner) tela.findViewById(R.id.spEmpresa)).setSelection(1);
        ListView lista = tela.findViewById(R.id.listRelatorio);

        tela.onClickBtnAtualizar(null);
        Espera.ate(() -> "Atualização completa".equals(ShadowToast.getTextOfLatestToast()));
        // The one row of company 12 is already listed after update, and generate keeps it, so a
        // two-digit company code still matches its rows.
        assertEquals(1, lista.getAdapter().getCount());
        tela.onClickBtnGerar(null);
        assertEquals(1, lista.getAdapter().getCount());
    }

    @Test
    public void ultimasComprasComEntradaDeSelecaoEEmpresaDeDoisDigitos() {
        String doc = "12345678000199";
        Dados.grava(RuntimeEnvironment.getApplication(), Dados.empresa(12, "EMPRESA DOZE", "DOZE"));
        erp.add("fConsultaVendaPorClientes", "12*:" + hoje + "*:" + doc + "*:CLIENTE UM*:700*:A VISTA*:50,00*:12*:P001*:PRODUTO UM*:50,00*:1*:50,00");
        ActivityRelatorioCliente tela = abreDoMenu(m -> m.telaVendasClientes(null), ActivityRelatorioCliente.class);
        AutoCompleteTextView cliente = tela.findViewById(R.id.autoTxtCliente);

        // The second argument, false, sets the adapter's first entry without filtering; both
        // buttons below still answer that no client is given.
        cliente.setText(cliente.getAdapter().getItem(0).toString(), false);
        tela.onClickBtnGerar(null);
        assertEquals("Informe um cliente", ShadowToast.getTextOfLatestToast());
        // The toast is reset so that the next assertion can only pass on a toast shown by update.
        ShadowToast.reset();
        tela.onClickBtnAtualizar(null);
        assertEquals("Informe um cliente", ShadowToast.getTextOfLatestToast());

        ((Spinner) tela.findViewById(R.id.spEmpresa)).setSelection(1);
        cliente.setText(doc + " - CLIENTE UM");
        tela.onClickBtnAtualizar(null);
        Espera.ate(() -> "Atualização completa".equals(ShadowToast.getTextOfLatestToast()));
        // With position 1 selected, the request's empresa parameter is "12".
        assertEquals("12", erp.received("fConsultaVendaPorClientes").get(0).get("empresa"));
        tela.onClickBtnGerar(null);
        // One invoice gives one header plus one item, the same count rule as the 5 rows in
        // ultimasComprasDoClientePorNota.
        assertEquals(2, ((ListView) tela.findViewById(R.id.listRelatorio)).getAdapter().getCount());
    }

    @Test
    public void metaAtualizaEMostraPercentual() {
        erp.add("fConsultaMeta", "1*:30000,00*:" + hoje + "*:50000,00");
        ActivityMetas tela = abreDoMenu(m -> m.metaRelatorios(null), ActivityMetas.class);
        TextView perc = tela.findViewById(R.id.txtPercRealizado);
        // Before any update the percentage starts at zero.
        assertEquals("0,00% Realizado", perc.getText().toString());

        tela.onClickBtnAtualizar(null);
        AlertDialog escolha = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with no company ticked only raises a toast; idling the main looper runs the
        // posted click handling first.
        escolha.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Selecione pelo menos uma empresa para sincronizar", ShadowToast.getTextOfLatestToast());

        tela.onClickBtnAtualizar(null);
        AlertDialog escolha2 = ShadowAlertDialog.getLatestAlertDialog();
        // Ticks the first company, so this update proceeds.
        shadowOf(escolha2).clickOnItem(0);
        escolha2.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Espera.ate(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The wait ends on the first dialog that is neither the company choice nor the
            // progress dialog, which is the result message.
            return d != escolha2 && !(d instanceof ProgressDialog);
        });
        assertEquals("Os dados foram importados com sucesso!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, erp.received("fConsultaMeta").size());
        // The realised 30000,00 against the goal 50000,00 gives 60,00%.
        Espera.ate(() -> perc.getText().toString().equals("60,00% Realizado"));
        VendedorDAO vDao = new VendedorDAO(tela);
        vDao.conectar();
        // The goals update must not move the seller's last sync date set in setup.
        assertEquals("10/05/2024", ((Vendedor) vDao.retornaVendedor(1)).getSincronizado());
        vDao.desconectar();
    }
}
