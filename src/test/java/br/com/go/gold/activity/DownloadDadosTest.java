/*
 * Runs ActivityImportarExportarDados downloads and uploads for company 1 against an ErpStandIn
 * server. Before each test, a seller whose URL points at that server is stored. escolheEmpresas
 * opens the company picker, ticks company 1 or nothing, and confirms. The test then waits for the
 * result dialog and reads each imported table back through its DAO. Message sync runs through
 * SincronizaMensagensTsk instances, each awaited to FINISHED by tickMensagens. The ErpStandIn call
 * log proves that nothing is sent when no company is ticked.
 */
package br.com.go.gold.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import br.com.go.gold.Dados;
import br.com.go.gold.Espera;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.conexaoweb.SincronizaMensagensTsk;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.formaPagamento.FormaPagamentoDAO;
import br.com.go.gold.lista.ListaActivityMensagens;
import br.com.go.gold.mensagem.Mensagem;
import br.com.go.gold.mensagem.MensagemDAO;
import br.com.go.gold.pedido.tipo.TipoPedidoDAO;
import br.com.go.gold.produto.ProdutoDAO;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;
import erp.ErpStandIn;

/**
 * btnDownload for one company against the ERP stand-in: the rows land in the app's tables; what
 * the app wrote to the ERP before (a message read, a client sent) comes back with its next answers.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadDadosTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private ErpStandIn erp;

    @Before
    public void vendedorComUrl() throws Exception {
        erp = new ErpStandIn(0);
        Dados.grava(ctx, Dados.vendedor(1, 12, null, -1, Dados.url(erp.port())));
        Dados.grava(ctx, Dados.empresa(1, "EMPRESA", null));
    }

    @After
    public void para() {
        erp.stop();
    }

    @Test
    public void downloadGravaEmpresaProdutosEFormasDePagamento() throws Exception {
        // One queued answer per table the download fills; products get two rows, which the count
        // of 2 below checks.
        erp.add("fConsultaEmpresa", "1*EMPRESA TESTE*TESTE LTDA*12345678000199*RUA A*10*01000000*SAO PAULO*SP*ISENTO*1133334444*N");
        erp.add("fConsultaProdutos", "P001*:PRODUTO UM*:10,50*:0*:0*:100*:MARCA*:UN*:1,5*:F01*:0*:1*:10,50*:789*:G1*:X*:NCM1*:1*:1*:N");
        erp.add("fConsultaProdutos", "P002*:PRODUTO DOIS*:3,25*:0*:0*:40*:MARCA*:CX*:2*:F02*:0*:1*:3,25*:790*:G1*:X*:NCM1*:1*:1*:N");
        erp.add("fConsultaFormaPagamento", "1*1*A VISTA*0*0*S*N");
        erp.add("fConsultaClientes", "11222333000181*:J*:CLIENTE ERP*:RUA B*:20*:*:CENTRO*:SAO PAULO*:SP*:1133330000*:"
                + "11999990000*:a@b.c*:OBS*:01000000*:ISENTO*:FANT ERP*:1*:0*:0*:1*:N*:1000*:0*:N*:1");
        erp.add("fConsultaTipoPedido", "5*BONIFICACAO*N");
        // Its third and fourth fields become the stored seller's usuario 9 and vlCFlex 150.0;
        // decimals use a comma, as 10,50 becoming 10.5 for P001 also shows.
        erp.add("fConsultaVendedores", "12*:VENDEDOR DOZE*:9*:150,00*:1*:N*:-1");

        AlertDialog escolha = escolheEmpresas(true);
        // Waits until the latest dialog is neither the company picker nor the ProgressDialog shown
        // during the download, which leaves only the result dialog.
        Espera.ate(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != escolha && !(d instanceof ProgressDialog);
        });
        assertEquals("Os dados foram importados com sucesso!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The stored seller has no sync date yet, so the product query sends an empty dataSinc.
        assertEquals("", erp.received("fConsultaProdutos").get(0).get("dataSinc"));
        EmpresaDAO eDao = new EmpresaDAO(ctx);
        eDao.conectar();
        assertEquals("EMPRESA TESTE", ((Empresa) eDao.retornaEmpresa(1)).getNome());
        eDao.desconectar();
        ProdutoDAO pDao = new ProdutoDAO(ctx);
        pDao.conectar();
        assertEquals(2, pDao.contaRegistros());
        assertEquals(10.5, pDao.retornaProduto("P001", 1).getValorUnitario(), 0.001);
        pDao.desconectar();
        FormaPagamentoDAO fDao = new FormaPagamentoDAO(ctx);
        fDao.conectar();
        assertEquals("A VISTA", fDao.consulta(1, 1).getDescricao());
        fDao.desconectar();
        ClienteDAO cDao = new ClienteDAO(ctx);
        cDao.conectar();
        assertEquals("CLIENTE ERP", ((Cliente) cDao.retornaRegistro("11222333000181")).getNome());
        cDao.desconectar();
        TipoPedidoDAO tDao = new TipoPedidoDAO(ctx);
        tDao.conectar();
        assertEquals(1, tDao.contaRegistros());
        assertEquals("BONIFICACAO", tDao.retornaTipoPedido().get(0).getDescricao());
        tDao.desconectar();
        VendedorDAO vDao = new VendedorDAO(ctx);
        vDao.conectar();
        Vendedor v = (Vendedor) vDao.retornaVendedor(1);
        vDao.desconectar();
        // A successful download stamps today's date, in dd/MM/yyyy form, as the seller's last
        // sync.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), v.getSincronizado());
        assertEquals("VENDEDOR DOZE", v.getNome());
        assertEquals(9, v.getUsuario());
        assertEquals(150.0, v.getvlCFlex(), 0.001);
    }

    @Test
    public void mensagemLidaEClienteEnviadoVoltamNasRespostasSeguintes() throws Exception {
        // Message 501 for usuario 9, the same value the queued seller row carries;
        // statusMensagem501 looks it up by these numbers.
        erp.add("fConsultaMensagens", "1*:3*:1*:9*:10/05/2024 09:30*:0*:501*:Visitar o cliente 55");
        erp.add("fConsultaVendedores", "12*:VENDEDOR DOZE*:9*:150,00*:1*:N*:-1");
        // Fetches messages for company "1" before the list screen opens; the tick after it runs
        // one timer round as well.
        SincronizaMensagensTsk.SincronizaMensagens(ctx, "1");
        tickMensagens();
        ListaActivityMensagens lista = Robolectric.buildActivity(ListaActivityMensagens.class).setup().get();
        // Tapping the first message opens a dialog whose positive button marks it read, status 1.
        lista.getListView().performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Lida
        // Marking as read completes asynchronously, so the stored status is polled.
        Espera.ate(() -> statusMensagem501() == 1);
        // A further fetch from ErpStandIn must not undo the read mark: the status is still 1
        // afterwards.
        tickMensagens();
        assertEquals(1, statusMensagem501());

        erp.add("fConsultaClientes", "11222333000181*:J*:CLIENTE ERP*:RUA B*:20*:*:CENTRO*:SAO PAULO*:SP*:1133330000*:"
                + "11999990000*:a@b.c*:OBS*:01000000*:ISENTO*:FANT ERP*:1*:0*:0*:1*:N*:1000*:0*:N*:1");
        Cliente novo = Dados.clienteSaoPaulo("00012345678909", "CLIENTE NOVO");
        novo.setStatus(1);
        Dados.grava(ctx, novo);
        // Upload first, then a download whose queued client answer holds only CLIENTE ERP; the new
        // client is still found under its CPF afterwards.
        Robolectric.buildActivity(ActivityImportarExportarDados.class).setup().get().btnUpload(null);
        Espera.ate(() -> Dados.dialogo("Os dados foram exportados com sucesso!") != null);
        escolheEmpresas(true);
        Espera.ate(() -> Dados.dialogo("Os dados foram importados com sucesso!") != null);
        ClienteDAO cDao = new ClienteDAO(ctx);
        cDao.conectar();
        assertEquals("CLIENTE NOVO", ((Cliente) cDao.retornaRegistro("00012345678909")).getNome());
        cDao.desconectar();
    }

    /** One run of the dashboard timer's task, to its end. */
    private static void tickMensagens() {
        // A new task for every run, because an AsyncTask instance can execute only once; the empty
        // array fills the varargs parameter.
        SincronizaMensagensTsk tick = new SincronizaMensagensTsk();
        tick.execute(new ArrayList[0]);
        Espera.ate(() -> tick.getStatus() == AsyncTask.Status.FINISHED);
    }

    private int statusMensagem501() {
        MensagemDAO mDao = new MensagemDAO(ctx);
        mDao.conectar();
        Mensagem m = (Mensagem) mDao.retornaMensagem(1, 3, 1, 9, 501);
        mDao.desconectar();
        // Throws NullPointerException if message 501 was never stored.
        return m.getStatusMsg();
    }

    @Test
    public void downloadSemEmpresaMarcadaAvisa() throws Exception {
        // Confirms the picker with no company ticked.
        escolheEmpresas(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Selecione pelo menos uma empresa para sincronizar", ShadowToast.getTextOfLatestToast());
        // The warning comes without any call reaching the ERP.
        assertEquals(0, erp.log().size());
    }

    /** Taps btnDownload, ticks company 1 or nothing, and confirms. */
    private AlertDialog escolheEmpresas(boolean marca) {
        ActivityImportarExportarDados tela = Robolectric.buildActivity(ActivityImportarExportarDados.class).setup().get();
        tela.btnDownload(null);
        AlertDialog escolha = ShadowAlertDialog.getLatestAlertDialog();
        if (marca) {
            // Toggles the first item, company 1, the only company stored.
            shadowOf(escolha).clickOnItem(0);
        }
        escolha.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Returned so callers can tell this dialog apart from the ones that follow it.
        return escolha;
    }
}
