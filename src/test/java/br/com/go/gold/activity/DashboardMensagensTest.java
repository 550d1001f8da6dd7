/*
 * Checks ActivityDashboard's message timer and its exit for a seller whose last sync is stamped
 * with the current date and time. The timer tests do not wait for the Timer. Instead they read the
 * private task field by reflection, run it on the test thread, and poll for the "Nova mensagem"
 * toast. The timerAtual field is read the same way, to cancel it after each test and to prove that
 * exiting cancelled it. Request parameters are checked through ErpStandIn.received and stored rows
 * through the DAOs.
 */
package br.com.go.gold.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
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

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import br.com.go.gold.Dados;
import br.com.go.gold.Espera;
import br.com.go.gold.mensagem.Mensagem;
import br.com.go.gold.mensagem.MensagemDAO;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;
import erp.ErpStandIn;

/**
 * The dashboard of a seller that has synced once: the message timer and the exit.
 * The timer's first run is 10 s away in real time, so the test runs the task ativaTimer scheduled.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardMensagensTest {

    private ErpStandIn erp;
    private ActivityDashboard dashboard;

    @Before
    public void vendedorSincronizado() throws Exception {
        erp = new ErpStandIn(0);
        Context ctx = RuntimeEnvironment.getApplication();
        // The seller's usuario 7 is what the message request has to send as usuarioGold.
        Vendedor v = Dados.vendedor(1, 12, null, -1, Dados.url(erp.port()));
        v.setUsuario(7);
        Date agora = ManipulaDatas.getDataHoraAtual();
        v.setSincronizado(ManipulaDatas.DDMMYYYY(agora));
        v.setHoraSinc(ManipulaDatas.HHMMSS(agora));
        Dados.grava(ctx, v);
        Dados.grava(ctx, Dados.empresa(1, "EMPRESA", null));
    }

    @After
    public void para() throws Exception {
        // Cancels the dashboard's Timer before the server stops, so no scheduled run outlives the
        // test; this needs every test to have built the dashboard.
        timer().cancel();
        erp.stop();
    }

    @Test
    public void timerTrazMensagensDoEscritorio() throws Exception {
        // The seller row queued next carries 9 in its third field, which replaces usuario 7 below.
        erp.add("fConsultaMensagens", "1*:3*:1*:7*:10/05/2024 09:30*:0*:41*:Visitar o cliente 55");
        erp.add("fConsultaVendedores", "12*:VENDEDOR DOZE*:9*:150,00*:1*:N");
        dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();

        // Runs the scheduled task directly; its work and toast finish asynchronously, hence the
        // poll.
        campo("task", TimerTask.class).run();
        Espera.ate(() -> "Nova mensagem".equals(ShadowToast.getTextOfLatestToast()));

        // The request carries company 1 and the seller's usuario 7.
        assertEquals("1", erp.received("fConsultaMensagens").get(0).get("empresa"));
        assertEquals("7", erp.received("fConsultaMensagens").get(0).get("usuarioGold"));
        Context ctx = RuntimeEnvironment.getApplication();
        MensagemDAO mDao = new MensagemDAO(ctx);
        mDao.conectar();
        // The message is keyed by the first four numeric fields of the queued row plus its number
        // 41.
        Mensagem m = (Mensagem) mDao.retornaMensagem(1, 3, 1, 7, 41);
        mDao.desconectar();
        assertEquals("Visitar o cliente 55", m.getMensagem());
        VendedorDAO vDao = new VendedorDAO(ctx);
        vDao.conectar();
        // usuario has changed from 7 to 9, taken from the queued seller row.
        assertEquals(9, ((Vendedor) vDao.retornaVendedor(1)).getUsuario());
        vDao.desconectar();
    }

    @Test
    public void timerSemVendedoresNoErpMantemOsOutrosVendedores() throws Exception {
        // No fConsultaVendedores row is queued here, so that query gets no sellers back.
        erp.add("fConsultaMensagens", "1*:3*:1*:7*:10/05/2024 09:30*:0*:41*:Visitar o cliente 55");
        Context ctx = RuntimeEnvironment.getApplication();
        Dados.grava(ctx, Dados.vendedor(1, 15, "VENDEDOR QUINZE", -1, null));
        dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();

        campo("task", TimerTask.class).run();
        Espera.ate(() -> "Nova mensagem".equals(ShadowToast.getTextOfLatestToast()));

        // The seller query is still sent once, and seller 15, stored only locally, is kept.
        assertEquals(1, erp.received("fConsultaVendedores").size());
        VendedorDAO vDao = new VendedorDAO(ctx);
        vDao.conectar();
        assertTrue(vDao.existeVendedorNum(15, 1));
        vDao.desconectar();
    }

    @Test
    public void sairConfirmadoParaTimerEFecha() throws Exception {
        dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();

        // Back asks for confirmation; pressing NEGATIVE leaves the dashboard open.
        dashboard.onBackPressed();
        AlertDialog voltar = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja realmente sair?", shadowOf(voltar).getMessage().toString());
        voltar.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dashboard.isFinishing());

        // sair shows the same confirmation; pressing POSITIVE finishes the activity.
        dashboard.sair(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dashboard.isFinishing());
        try {
            // Timer.schedule throws IllegalStateException on a cancelled Timer, so reaching fail
            // means the timer was left running.
            timer().schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            fail("message timer still running");
        } catch (IllegalStateException cancelado) {
            // The dashboard's timer was cancelled: no further fConsultaMensagens.
        }
    }

    private Timer timer() throws Exception {
        return campo("timerAtual", Timer.class);
    }

    /**
     * Reads a private ActivityDashboard field by name from the current dashboard and casts it to
     * the given type. dashboard must already be assigned, since reading an instance field from
     * null throws NullPointerException.
     */
    private <T> T campo(String nome, Class<T> tipo) throws Exception {
        Field f = ActivityDashboard.class.getDeclaredField(nome);
        f.setAccessible(true);
        return tipo.cast(f.get(dashboard));
    }
}
