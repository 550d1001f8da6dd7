/*
 * Runs the sync screen's jobs, and the dashboard's start-up prompt that leads into a sync, against
 * an ErpStandIn server. Setup stores a seller and company 1, each with a last sync date and time,
 * sets the "ExecSinc" preference to "S" and stores two payment forms. Each test starts a job,
 * answers the company choice through marcaEConfirma when the job asks for one, and waits for the
 * success dialog. It then checks the requests the server recorded and the rows the DAOs read back.
 * Teardown stops the server.
 */
package br.com.go.gold.activity;

import static br.com.go.gold.Dados.dialogo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import br.com.go.gold.Dados;
import br.com.go.gold.Espera;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.consig.ConsignacaoDAO;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.formaPagamento.FormaPagamentoDAO;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.PedidoDAO;
import br.com.go.gold.pedido.item.Item;
import br.com.go.gold.util.Arquivo;
import br.com.go.gold.vendedor.Vendedor;
import erp.ErpStandIn;

/** The sync screen's other jobs against the ERP stand-in: sync, upload, images. */
@RunWith(RobolectricTestRunner.class)
public class SincronizacaoJobsTest {

    /**
     * Already 14 characters, the width to which ClienteTest shows client keys being zero-padded.
     */
    static final String CPF = "00012345678909";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ErpStandIn erp;
    private ActivityImportarExportarDados tela;

    @Before
    public void vendedorSincronizadoEm10deMaio() throws Exception {
        erp = new ErpStandIn(0);
        Vendedor v = Dados.vendedor(1, 12, null, -1, Dados.url(erp.port()));
        v.setSincronizado("10/05/2024");
        v.setHoraSinc("08:30:00");
        Dados.grava(ctx, v);
        Empresa e = Dados.empresa(1, "EMPRESA", null);
        e.setDataUltAtual("10/05/2024");
        e.setHoraUltAtual("08:30:00");
        Dados.grava(ctx, e);
        // commit writes synchronously, so the value is stored before any activity built later
        // reads it.
        ctx.getSharedPreferences("ExecSincDados", Context.MODE_PRIVATE).edit().putString("ExecSinc", "S").commit();
        // Two forms, so the sync can be seen both updating one and removing the other.
        Dados.grava(ctx, Dados.formaPagamento(1, "FORMA 1", "S"), Dados.formaPagamento(2, "FORMA 2", "S"));
    }

    @After
    public void para() {
        erp.stop();
    }

    @Test
    public void sincronizacaoEnviaUltimaDataAtualizaEExclui() {
        // One answer holding two records separated by ';'. After the sync, form 1 has the new
        // description and form 2 is gone.
        erp.add("fConsultaFormaPagamento", "1*1*A VISTA NOVA*0*0*S*N;1*2*FORMA 2*0*0*N*S");
        tela = Robolectric.buildActivity(ActivityImportarExportarDados.class).setup().get();
        tela.btnSinc(null);
        marcaEConfirma();

        Espera.ate(() -> dialogo("Os dados foram importados com sucesso!") != null);
        Map<String, String> pedido = erp.received("fConsultaFormaPagamento").get(0);
        // The request carries the seller's last sync date and time from setup.
        assertEquals("10/05/2024", pedido.get("dataSinc"));
        assertEquals("08:30:00", pedido.get("horaSinc"));
        FormaPagamentoDAO fDao = new FormaPagamentoDAO(ctx);
        fDao.conectar();
        assertEquals("A VISTA NOVA", fDao.consulta(1, 1).getDescricao());
        assertFalse(fDao.existeFormaPag(1, 2));
        fDao.desconectar();
    }

    @Test
    public void sincronizacaoAtualizaConsignacaoReenviada() {
        // Stored quantity 10; the server answers 6 for the same client and product.
        Dados.gravaConsignacao(ctx, CPF, "P1", 10);
        erp.add("fConsultaConsignacao", CPF + "*:x*:P1*:6");
        tela = Robolectric.buildActivity(ActivityImportarExportarDados.class).setup().get();
        tela.btnSinc(null);
        marcaEConfirma();

        Espera.ate(() -> dialogo("Os dados foram importados com sucesso!") != null);
        ConsignacaoDAO cDao = new ConsignacaoDAO(ctx);
        cDao.conectar();
        // The stored quantity becomes 6, so the answer replaces the quantity rather than adding to
        // it.
        assertEquals(6.0, cDao.retornaConsignacao(1, CPF, "P1").getQtdd(), 0.001);
        cDao.desconectar();
    }

    @Test
    public void avisoDiarioDoDashboardSincronizaDesdeAUltimaVez() {
        // The dashboard asks on start to update. Confirming leads to the same company choice and
        // sync as the sync screen's button.
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        ((AlertDialog) dialogo("O software deve ser atualizado! Deseja atualizar agora?"))
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        marcaEConfirma();

        Espera.ate(() -> dialogo("Os dados foram importados com sucesso!") != null);
        // The dashboard's sync also sends the last sync date from setup.
        assertEquals("10/05/2024", erp.received("fConsultaProdutos").get(0).get("dataSinc"));
        // The licence check (its server is unreachable) then closes the dashboard and its message timer.
        Espera.ate(() -> dialogo("Status Dispositivo") != null);
        ((AlertDialog) dialogo("Status Dispositivo")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for isFinishing proves that confirming the licence message closes the dashboard.
        Espera.ate(dashboard::isFinishing);
    }

    @Test
    public void envioDeClientesEPedidosPendentes() {
        // Stores a pending client and a pending order for that client.
        Dados.clienteEPedidoPendentes(ctx, CPF);
        tela = Robolectric.buildActivity(ActivityImportarExportarDados.class).setup().get();
        tela.btnUpload(null);

        Espera.ate(() -> dialogo("Os dados foram exportados com sucesso!") != null);
        assertEquals(CPF, erp.received("pInserirCliente").get(0).get("idCliente"));
        assertEquals("1", erp.received("pInserirPedidos").get(0).get("idPed"));
        assertEquals("P001", erp.received("pInserirItensPedido").get(0).get("codProd"));
        ClienteDAO cDao = new ClienteDAO(ctx);
        cDao.conectar();
        // After export the client's status reads 0.
        assertEquals(0, ((Cliente) cDao.retornaRegistro(CPF)).getStatus());
        cDao.desconectar();
        PedidoDAO pDao = new PedidoDAO(ctx);
        pDao.conectar();
        Pedido p = (Pedido) pDao.retornaPedido(1, 1);
        pDao.desconectar();
        // After export the order's status is 1 and its idGold is 1.
        assertEquals(1, p.getStatus());
        assertEquals(1, p.getIdGold());
    }

    /** An item the ERP did not take stays pending on the sent order and goes out on the next upload, alone. */
    @Test
    public void envioReenviaItemPendenteDePedidoJaExportado() {
        Dados.grava(ctx, Dados.produto(1, "P001", "PRODUTO UM", 0), Dados.produto(1, "P002", "PRODUTO DOIS", 0));
        // P002 is marked with statusIt 1, while P001 keeps the default from Dados.item.
        Item aceito = Dados.item(1, "P002", 1, 5.0);
        aceito.setStatusIt(1);
        Dados.grava(ctx, Dados.item(1, "P001", 2, 10.0), aceito);
        Pedido enviado = Dados.pedido(1, 1, CPF, 25.0, "10/05/2024");
        enviado.setStatus(1);
        // The order is already sent, and its idGold of 7 is what the resent item must point at.
        enviado.setIdGold(7);
        Dados.grava(ctx, enviado);
        tela = Robolectric.buildActivity(ActivityImportarExportarDados.class).setup().get();
        tela.btnUpload(null);

        Espera.ate(() -> dialogo("Os dados foram exportados com sucesso!") != null);
        // The order itself is not sent again.
        assertTrue(erp.received("pInserirPedidos").isEmpty());
        List<Map<String, String>> itens = erp.received("pInserirItensPedido");
        assertEquals(1, itens.size());
        assertEquals("P001", itens.get(0).get("codProd"));
        // The item's numPedido is the order's idGold, not its local id.
        assertEquals("7", itens.get(0).get("numPedido"));
        for (Item item : Dados.leItens(ctx, 1)) {
            // After the upload every item of the order reads statusIt 1.
            assertEquals(1, item.getStatusIt());
        }
    }

    @Test
    public void imagensDosProdutosGravadasEmArquivo() throws Exception {
        byte[] jpg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // The bytes are queued base64-encoded under code P001; the file written must hold exactly
        // them.
        erp.add("fRecuperaImagem", "P001*:" + Base64.getEncoder().encodeToString(jpg));
        Arquivo.createDirImageIfNotExists(ctx); // done by the dashboard on every start
        tela = Robolectric.buildActivity(ActivityImportarExportarDados.class).setup().get();
        tela.onClickImportaImg(null);

        Espera.ate(() -> dialogo("Os dados foram importados com sucesso!") != null);
        // The count of images is asked once before they are fetched.
        assertEquals(1, erp.received("fQtddImagem").size());
        assertArrayEquals(jpg, Files.readAllBytes(new File(ctx.getFilesDir(), "GoldAndroid/Imagens/P001.jpg").toPath()));
    }

    /** Ticks the only company in "Selecione as Empresas" and confirms. */
    private void marcaEConfirma() {
        // The job shows this dialog from background work, so the test polls for it before
        // clicking.
        Espera.ate(() -> dialogo("Selecione as Empresas") != null);
        AlertDialog escolha = (AlertDialog) dialogo("Selecione as Empresas");
        shadowOf(escolha).clickOnItem(0);
        escolha.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
