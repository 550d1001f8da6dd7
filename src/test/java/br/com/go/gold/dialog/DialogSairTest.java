package br.com.go.gold.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class DialogSairTest {

    @Test
    public void naoMantemTelaETimerSimCancelaTimerEFecha() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Timer timer = new Timer();

        new DialogSair(activity, timer).confirmaSaida();
        clica(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        timer.schedule(tarefa(), 60000); // still running: accepts new tasks

        new DialogSair(activity, timer).confirmaSaida();
        clica(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        try {
            timer.schedule(tarefa(), 60000);
            fail("timer not cancelled");
        } catch (IllegalStateException cancelado) {
            // Timer already cancelled.
        }
    }

    private static void clica(int botao) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TimerTask tarefa() {
        return new TimerTask() {
            @Override
            public void run() {
            }
        };
    }
}
