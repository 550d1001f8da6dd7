package br.com.go.gold.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import br.com.go.gold.Espera;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.formaPagamento.FormaPagamento;
import br.com.go.gold.formaPagamento.FormaPagamentoDAO;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.PedidoDAO;
import br.com.go.gold.pedido.item.Item;
import br.com.go.gold.pedido.item.ItemDAO;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.produto.ProdutoDAO;
import br.com.go.gold.util.Arquivo;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;
import erp.ErpStandIn;

/** The sync screen's other jobs against the ERP stand-in: J37 sync, J38 upload, J39 images. */
@RunWith(RobolectricTestRunner.class)
public class SincronizacaoJobsTest {

    static final String CPF = "00012345678909";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ErpStandIn erp;
    private ActivityImportarExportarDados tela;

    @Before
    public void vendedorSincronizadoEm10deMaio() throws Exception {
        erp = new ErpStandIn(0);
        VendedorDAO vDao = new VendedorDAO(ctx);
        vDao.conectar();
        Vendedor v = new Vendedor();
        v.setNumero(12);
        v.setEmpresa(1);
        v.setRota(-1);
        v.setUrl("127.0.0.1:" + erp.port() + "/webtablet/service.asmx");
        v.setSincronizado("10/05/2024");
        v.setHoraSinc("08:30:00");
        vDao.inserirRegistro(v);
        vDao.desconectar();
        EmpresaDAO eDao = new EmpresaDAO(ctx);
        eDao.conectar();
        Empresa e = new Empresa();
        e.setCodigo(1);
        e.setNome("EMPRESA");
        e.setDataUltAtual("10/05/2024");
        e.setHoraUltAtual("08:30:00");
        eDao.inserirRegistro(e);
        eDao.desconectar();
        ctx.getSharedPreferences("ExecSincDados", Context.MODE_PRIVATE).edit().putString("ExecSinc", "S").commit();
        FormaPagamentoDAO fDao = new FormaPagamentoDAO(ctx);
        fDao.conectar();
        for (int cod = 1; cod <= 2; cod++) {
            FormaPagamento f = new FormaPagamento();
            f.setEmpresa(1);
            f.setCodigo(cod);
            f.setDescricao("FORMA " + cod);
            f.setaVista("S");
            fDao.inserirRegistro(f);
        }
        fDao.desconectar();
    }

    @After
    public void para() {
        erp.stop();
    }

    @Test
    public void sincronizacaoEnviaUltimaDataAtualizaEExclui() {
        erp.add("fConsultaFormaPagamento", "1*1*A VISTA NOVA*0*0*S*N;1*2*FORMA 2*0*0*N*S");
        tela = Robolectric.buildActivity(ActivityImportarExportarDados.class).setup().get();
        tela.btnSinc(null);
        marcaEConfirma();

        Espera.ate(() -> dialogo("Os dados foram importados com sucesso!") != null);
        Map<String, String> pedido = erp.received("fConsultaFormaPagamento").get(0);
        assertEquals("10/05/2024", pedido.get("dataSinc"));
        assertEquals("08:30:00", pedido.get("horaSinc"));
        FormaPagamentoDAO fDao = new FormaPagamentoDAO(ctx);
        fDao.conectar();
        assertEquals("A VISTA NOVA", fDao.consulta(1, 1).getDescricao());
        assertFalse(fDao.existeFormaPag(1, 2));
        fDao.desconectar();
    }

    @Test
    public void avisoDiarioDoDashboardSincronizaDesdeAUltimaVez() {
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        ((AlertDialog) dialogo("O software deve ser atualizado! Deseja atualizar agora?"))
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        marcaEConfirma();

        Espera.ate(() -> dialogo("Os dados foram importados com sucesso!") != null);
        assertEquals("10/05/2024", erp.received("fConsultaProdutos").get(0).get("dataSinc"));
        // The licence check (its server is unreachable) then closes the dashboard and its message timer.
        Espera.ate(() -> dialogo("Status Dispositivo") != null);
        ((AlertDialog) dialogo("Status Dispositivo")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Espera.ate(dashboard::isFinishing);
    }

    @Test
    public void envioDeClientesEPedidosPendentes() {
        clienteEPedidoPendentes(ctx);
        tela = Robolectric.buildActivity(ActivityImportarExportarDados.class).setup().get();
        tela.btnUpload(null);

        Espera.ate(() -> dialogo("Os dados foram exportados com sucesso!") != null);
        assertEquals(CPF, erp.received("pInserirCliente").get(0).get("idCliente"));
        assertEquals("1", erp.received("pInserirPedidos").get(0).get("idPed"));
        assertEquals("P001", erp.received("pInserirItensPedido").get(0).get("codProd"));
        ClienteDAO cDao = new ClienteDAO(ctx);
        cDao.conectar();
        assertEquals(0, ((Cliente) cDao.retornaRegistro(CPF)).getStatus());
        cDao.desconectar();
        PedidoDAO pDao = new PedidoDAO(ctx);
        pDao.conectar();
        Pedido p = (Pedido) pDao.retornaPedido(1, 1);
        pDao.desconectar();
        assertEquals(1, p.getStatus());
        assertEquals(1, p.getIdGold());
    }

    @Test
    public void imagensDosProdutosGravadasEmArquivo() throws Exception {
        byte[] jpg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        erp.add("fRecuperaImagem", "P001*:" + Base64.getEncoder().encodeToString(jpg));
        Arquivo.createDirImageIfNotExists(ctx); // done by the dashboard on every start
        tela = Robolectric.buildActivity(ActivityImportarExportarDados.class).setup().get();
        tela.onClickImportaImg(null);

        Espera.ate(() -> dialogo("Os dados foram importados com sucesso!") != null);
        assertEquals(1, erp.received("fQtddImagem").size());
        assertArrayEquals(jpg, Files.readAllBytes(new File(ctx.getFilesDir(), "GoldAndroid/Imagens/P001.jpg").toPath()));
    }

    /** Ticks the only company in "Selecione as Empresas" and confirms. */
    private void marcaEConfirma() {
        Espera.ate(() -> dialogo("Selecione as Empresas") != null);
        AlertDialog escolha = (AlertDialog) dialogo("Selecione as Empresas");
        shadowOf(escolha).clickOnItem(0);
        escolha.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The shown dialog with this title or message, or null. */
    static Dialog dialogo(String texto) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                ShadowAlertDialog s = shadowOf((AlertDialog) d);
                if (texto.equals(String.valueOf(s.getTitle())) || texto.equals(String.valueOf(s.getMessage()))) {
                    return d;
                }
            }
        }
        return null;
    }

    /** A client made on the tablet (status 1) and its order 1 not yet sent, with one item. */
    static void clienteEPedidoPendentes(Context ctx) {
        ClienteDAO cDao = new ClienteDAO(ctx);
        cDao.conectar();
        Cliente c = new Cliente();
        c.setCPF(CPF);
        c.setNome("CLIENTE UM");
        c.setEmail("");
        c.setTelefone("1133334444");
        c.setCelular("11999998888");
        c.setLogradouro("RUA A");
        c.setNumero("1");
        c.setComplemento("");
        c.setBairro("CENTRO");
        c.setCidade("SAO PAULO");
        c.setEstado("SP");
        c.setCEP("01000000");
        c.setInscricaoEstadual("");
        c.setTipo("0");
        c.setObservacao("");
        c.setNomeFant("");
        c.setStatus(1);
        cDao.inserirRegistro(c);
        cDao.desconectar();
        ProdutoDAO prDao = new ProdutoDAO(ctx);
        prDao.conectar();
        Produto pr = new Produto();
        pr.setCodigo("P001");
        pr.setDescricao("PRODUTO UM");
        pr.setEmpresa(1);
        prDao.inserirRegistro(pr);
        prDao.desconectar();
        ItemDAO iDao = new ItemDAO(ctx);
        iDao.conectar();
        Item it = new Item();
        it.setEmpresa(1);
        it.setNumPedido(1);
        it.setCodProduto("P001");
        it.setQuantidade(2);
        it.setVlrProduto(10.0);
        iDao.inserirRegistro(it);
        iDao.desconectar();
        Pedido p = new Pedido();
        p.setEmpresa(1);
        p.setId(1);
        p.setCpfCliente(CPF);
        p.setNumVendedor(12);
        p.setVlrTotal(20.0);
        p.setData(ManipulaDatas.getDataAtual());
        p.setObservacao("");
        p.setFormaPag(1);
        p.setEnviaEmail("N");
        p.setTipoVenda("1");
        p.setTipoPreco("1");
        PedidoDAO pDao = new PedidoDAO(ctx);
        pDao.conectar();
        pDao.inserirRegistro(p);
        pDao.desconectar();
    }
}
