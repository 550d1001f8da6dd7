package br.com.go.gold.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.go.gold.Espera;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.formaPagamento.FormaPagamentoDAO;
import br.com.go.gold.produto.ProdutoDAO;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;
import erp.ErpStandIn;

/** btnDownload for one company against the ERP stand-in: the rows land in the app's tables. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDadosTest {

    @Test
    public void downloadGravaEmpresaProdutosEFormasDePagamento() throws Exception {
        ErpStandIn erp = new ErpStandIn(0);
        try {
            erp.add("fConsultaEmpresa", "1*EMPRESA TESTE*TESTE LTDA*12345678000199*RUA A*10*01000000*SAO PAULO*SP*ISENTO*1133334444*N");
            erp.add("fConsultaProdutos", "P001*:PRODUTO UM*:10,50*:0*:0*:100*:MARCA*:UN*:1,5*:F01*:0*:1*:10,50*:789*:G1*:X*:NCM1*:1*:1*:N");
            erp.add("fConsultaProdutos", "P002*:PRODUTO DOIS*:3,25*:0*:0*:40*:MARCA*:CX*:2*:F02*:0*:1*:3,25*:790*:G1*:X*:NCM1*:1*:1*:N");
            erp.add("fConsultaFormaPagamento", "1*1*A VISTA*0*0*S*N");

            Context ctx = RuntimeEnvironment.getApplication();
            VendedorDAO vDao = new VendedorDAO(ctx);
            vDao.conectar();
            Vendedor v = new Vendedor();
            v.setNumero(12);
            v.setEmpresa(1);
            v.setRota(-1);
            v.setUrl("127.0.0.1:" + erp.port() + "/webtablet/service.asmx");
            vDao.inserirRegistro(v);
            vDao.desconectar();
            EmpresaDAO eDao = new EmpresaDAO(ctx);
            eDao.conectar();
            Empresa e = new Empresa();
            e.setCodigo(1);
            e.setNome("EMPRESA");
            eDao.inserirRegistro(e);
            eDao.desconectar();

            ActivityImportarExportarDados tela = Robolectric.buildActivity(ActivityImportarExportarDados.class).setup().get();
            tela.btnDownload(null);
            AlertDialog escolha = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(escolha).clickOnItem(0);
            escolha.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            Espera.ate(() -> {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != escolha && !(d instanceof ProgressDialog);
            });
            assertEquals("Os dados foram importados com sucesso!",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

            assertEquals("", erp.received("fConsultaProdutos").get(0).get("dataSinc"));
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
        } finally {
            erp.stop();
        }
    }
}
