/*
 * Runs ActivityConfiguracao's jobs against an ErpStandIn server created before each test and
 * stopped after it. Each test builds the screen, fills fields or check boxes, and calls the
 * screen's handlers directly. It then reads the outcome from the latest toast, the ErpStandIn call
 * log and rows read back through the DAOs. Answers that arrive asynchronously are awaited with
 * Espera.ate on a toast or dialog. Work that a confirmation posts to the main looper is run by
 * idling the looper.
 */
package br.com.go.gold.activity;

import static br.com.go.gold.Dados.dialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import br.android.gold.R;
import br.com.go.gold.Dados;
import br.com.go.gold.Espera;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.pedido.PedidoDAO;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;
import erp.ErpStandIn;

/** The settings screen against the ERP stand-in; the licence server is unreachable here. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracaoJobsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private ErpStandIn erp;

    @Before
    public void inicia() throws Exception {
        // A new server for each test, so its call log starts empty; the real port is read back
        // with erp.port().
        erp = new ErpStandIn(0);
        // The answer the connection check turns into company 1; its third '*'-separated field,
        // TESTE LTDA, is what getNomeFantasia returns afterwards.
        erp.add("fConsultaEmpresa", "1*EMPRESA TESTE*TESTE LTDA*12345678000199*RUA A*10*01000000*SAO PAULO*SP*ISENTO*1133334444*N");
    }

    @After
    public void para() {
        erp.stop();
    }

    @Test
    public void testaConexaoComUrlDigitadaPreencheEmpresas() {
        ActivityConfiguracao tela = Robolectric.buildActivity(ActivityConfiguracao.class).setup().get();
        EditText url = tela.findViewById(R.id.edtWsUrl);
        // With the URL field empty, the check stops at a toast before any request is made.
        tela.testaConexao(null);
        assertEquals("Informe a URL", ShadowToast.getTextOfLatestToast());

        // Only host and port are typed; the saved URL asserted in the next test shows the app
        // appends the service path itself.
        url.setText("127.0.0.1:" + erp.port());
        tela.testaConexao(null);
        // The connection check answers asynchronously, so the latest toast is polled instead of
        // asserted at once.
        Espera.ate(() -> "Conexão com WebService OK".equals(ShadowToast.getTextOfLatestToast()));
        // The company query is the second logged call, after whatever the check sends first.
        assertEquals("fConsultaEmpresa", erp.log().get(1).method);
        assertEquals("TESTE LTDA", empresa1().getNomeFantasia());
    }

    @Test
    public void salvaConfiguracoesDeAparelhoSincronizado() {
        // The stored seller points at port 1, so the saved URL below can only come from the typed
        // field.
        aparelhoSincronizado(Dados.url(1));
        ActivityConfiguracao tela = Robolectric.buildActivity(ActivityConfiguracao.class).setup().get();
        ((EditText) tela.findViewById(R.id.edtWsUrl)).setText("127.0.0.1:" + erp.port());
        // Saving before a successful connection check is refused with a toast.
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertEquals("Verifique a conexão com o WebService", ShadowToast.getTextOfLatestToast());

        tela.testaConexao(null);
        Espera.ate(() -> "Conexão com WebService OK".equals(ShadowToast.getTextOfLatestToast()));
        // Once the check has passed, saving writes the typed address plus the service path and
        // closes the screen.
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertEquals("Configurações salvas com sucesso!", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
        Vendedor v = vendedor1();
        assertEquals("127.0.0.1:" + erp.port() + "/webtablet/service.asmx", v.getUrl());
        // Company 1, seller 12 and price mode 1 stored by aparelhoSincronizado are kept through
        // the save.
        assertEquals(1, v.getEmpresa());
        assertEquals(12, v.getNumero());
        assertEquals(1, v.getGrade());
    }

    @Test
    public void consultaConfiguracoesSemLicencaFechaSemAlterar() {
        // The seller already points at the ErpStandIn port, yet the empty call log at the end
        // shows the licence query never reaches it.
        aparelhoSincronizado(Dados.url(erp.port()));
        ActivityConfiguracao tela = Robolectric.buildActivity(ActivityConfiguracao.class).setup().get();
        tela.consultaConfiguracoes(null);

        // The status dialog appears once the licence attempt fails; confirming it closes the
        // screen and leaves URL and seller number as stored.
        Espera.ate(() -> dialogo("Status Dispositivo") != null);
        ((AlertDialog) dialogo("Status Dispositivo")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Espera.ate(tela::isFinishing);
        assertEquals("127.0.0.1:" + erp.port() + "/webtablet/service.asmx", vendedor1().getUrl());
        assertEquals(12, vendedor1().getNumero());
        assertEquals(0, erp.log().size());
    }

    @Test
    public void limpaClientesEPedidosMarcados() {
        // One client and one pending order are stored, so both counts start above zero.
        Dados.clienteEPedidoPendentes(ctx, SincronizacaoJobsTest.CPF);
        ActivityConfiguracao tela = Robolectric.buildActivity(ActivityConfiguracao.class).setup().get();
        ((CheckBox) tela.findViewById(R.id.chkLimparClientes)).setChecked(true);
        ((CheckBox) tela.findViewById(R.id.chkLimparPedidos)).setChecked(true);
        // Only asks for confirmation; nothing is removed until the positive button is pressed.
        tela.limparDadosBanco(null);
        ((AlertDialog) dialogo("Deseja limpar os dados de Clientes e Pedidos?")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The removal and its toast are posted to the main looper, so it is idled before
        // asserting.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Dados de Clientes e Pedidos foram limpos com sucesso!", ShadowToast.getTextOfLatestToast());
        ClienteDAO cDao = new ClienteDAO(ctx);
        cDao.conectar();
        assertEquals(0, cDao.contaRegistros());
        cDao.desconectar();
        PedidoDAO pDao = new PedidoDAO(ctx);
        pDao.conectar();
        assertEquals(0, pDao.contaRegistros());
        pDao.desconectar();
    }

    /** Seller 12 of company 1 with a price mode, as the licence answer and a first sync leave them. */
    private void aparelhoSincronizado(String url) {
        // Seller code 1 with number 12; grade 1 is the price mode the comment above mentions.
        Vendedor v = Dados.vendedor(1, 12, "VENDEDOR DOZE", -1, url);
        v.setGrade(1);
        Dados.grava(ctx, v, v);
        Dados.grava(ctx, Dados.empresa(1, "EMPRESA", "TESTE"));
    }

    /**
     * Opens a VendedorDAO, reads seller 1 and disconnects before returning, so each call sees the
     * table as it is now; empresa1 does the same for company 1.
     */
    private Vendedor vendedor1() {
        VendedorDAO vDao = new VendedorDAO(ctx);
        vDao.conectar();
        Vendedor v = (Vendedor) vDao.retornaVendedor(1);
        vDao.desconectar();
        return v;
    }

    private Empresa empresa1() {
        EmpresaDAO eDao = new EmpresaDAO(ctx);
        eDao.conectar();
        Empresa e = (Empresa) eDao.retornaEmpresa(1);
        eDao.desconectar();
        return e;
    }
}
