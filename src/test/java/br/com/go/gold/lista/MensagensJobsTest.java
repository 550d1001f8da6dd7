/*
 * Robolectric tests for the message list: opening a message marks it read, and a long press on its
 * icon deletes it. Before each test an ErpStandIn is started, a seller with user 5 is stored with
 * a URL from its port(), and two messages from user 7 to user 5 are inserted. para stops the
 * server afterwards.
 */
package br.com.go.gold.lista;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import br.android.gold.R;
import br.com.go.gold.Dados;
import br.com.go.gold.Espera;
import br.com.go.gold.mensagem.Mensagem;
import br.com.go.gold.mensagem.MensagemDAO;
import br.com.go.gold.vendedor.Vendedor;
import erp.ErpStandIn;

/** The message list (MENSAGENS of the seller's company and user). */
@RunWith(RobolectricTestRunner.class)
public class MensagensJobsTest {

    private ErpStandIn erp;

    @Before
    public void preparaVendedorEMensagens() throws Exception {
        erp = new ErpStandIn(0);
        Context ctx = RuntimeEnvironment.getApplication();
        // User 5 equals the destination user of the seeded messages, so both are listed for this
        // seller.
        Vendedor v = Dados.vendedor(1, 12, null, -1, Dados.url(erp.port()));
        v.setUsuario(5);
        Dados.grava(ctx, v);
        MensagemDAO mDao = new MensagemDAO(ctx);
        mDao.conectar();
        for (int codigo = 1; codigo <= 2; codigo++) {
            Mensagem m = new Mensagem();
            m.setEmpRemet(1);
            m.setUsuRemet(7);
            m.setEmpDest(1);
            m.setUsuDest(5);
            // Codes 1 and 2 get dates 01/03 and 02/03. The tests expect the later one, Mensagem 2,
            // at row 0.
            m.setDataMsg("0" + codigo + "/03/2024 10:00:00");
            m.setCodigoMsg(codigo);
            m.setMensagem("Mensagem " + codigo);
            mDao.inserirRegistro(m);
        }
        mDao.desconectar();
    }

    @After
    public void para() {
        erp.stop();
    }

    private static String status(ListView lista, int linha) {
        return ((TextView) lista.getAdapter().getView(linha, null, lista)
                .findViewById(R.id.txtStatusMensagem)).getText().toString();
    }

    @Test
    public void marcaMensagemComoLida() {
        ListaActivityMensagens tela = Robolectric.buildActivity(ListaActivityMensagens.class).setup().get();
        ListView lista = tela.getListView();
        assertEquals("Não lida", status(lista, 0));

        // A row click with no view opens the message in a dialog. Confirming sends pAlteraMensagem
        // with status 1 for code 2, and the test waits until both the call and the Lida row are
        // seen. The other row stays Não lida.
        lista.performItemClick(null, 0, 0);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mensagem 2", shadowOf(dlg).getMessage().toString());
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Espera.ate(() -> !erp.received("pAlteraMensagem").isEmpty() && "Lida".equals(status(tela.getListView(), 0)));
        Map<String, String> enviado = erp.received("pAlteraMensagem").get(0);
        assertEquals("1", enviado.get("status"));
        assertEquals("2", enviado.get("codigoMensagem"));
        assertEquals("Não lida", status(tela.getListView(), 1));
    }

    @Test
    public void excluiMensagemPeloIcone() {
        ListaActivityMensagens tela = Robolectric.buildActivity(ListaActivityMensagens.class).setup().get();
        ListView lista = tela.getListView();
        View linha = lista.getAdapter().getView(0, null, lista);

        // The long press goes to the icon, not the row. Confirming and idling the main looper
        // leaves only Mensagem 1 in a freshly read adapter.
        linha.findViewById(R.id.imgMensagem).performLongClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja realmente excluir esta mensagem?", shadowOf(dlg).getMessage().toString());
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView depois = tela.getListView();
        assertEquals(1, depois.getAdapter().getCount());
        assertEquals("Mensagem 1", ((Mensagem) depois.getAdapter().getItem(0)).getMensagem());
    }
}
