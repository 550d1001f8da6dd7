/*
 * Drives the launch activity through Robolectric without real waiting. The first test advances the
 * main looper's clock past the splash delay, follows the started intent into the dashboard and
 * answers the licence dialog. The second backs out of the splash before its delay and expects no
 * activity to start. The visible view tree is printed to standard output along the way.
 */
package br.com.go.gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import br.com.go.gold.activity.ActivityDashboard;
import br.com.go.gold.activity.ActivityInicial;

/**
 * The app's start, as the launcher runs it: the splash hands over to the dashboard after its delay,
 * and the licence check (its server is not reachable here) shows the device as inactive.
 * The README's start command runs this class and prints what the dashboard shows.
 */
@RunWith(RobolectricTestRunner.class)
public class InicioAppTest {

    @Test
    public void splashAbreDashboardELicencaRecusada() {
        // The device id is fixed because the dialog message ends with it, so the message can be
        // compared exactly.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ActivityInicial inicial = Robolectric.buildActivity(ActivityInicial.class).setup().get();
        // Advancing 2000 ms of looper time runs the splash's delayed hand-over at once. A splash
        // delay longer than this would leave no started activity and fail the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent proxima = shadowOf(inicial).getNextStartedActivity();
        assertEquals(ActivityDashboard.class.getName(), proxima.getComponent().getClassName());
        assertTrue(inicial.isFinishing());

        // The dashboard is built from the very intent the splash started, so it gets whatever
        // extras the splash put in.
        ActivityController<ActivityDashboard> c = Robolectric.buildActivity(ActivityDashboard.class, proxima).setup();
        ActivityDashboard dashboard = c.get();
        // The licence check finishes in the background, so the test polls for its dialog instead
        // of idling the looper once.
        Espera.ate(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog sd = shadowOf(dlg);

        System.out.println("=== " + dashboard.getTitle());
        imprime(dashboard.getWindow().getDecorView());
        System.out.println("=== dialog: " + sd.getTitle() + " / " + sd.getMessage());

        assertEquals("Status Dispositivo", sd.getTitle().toString());
        assertEquals("Dispositivo Inativo \nN. Disp.: a1b2c3d4", sd.getMessage().toString());
        // Confirming the inactive-device dialog is expected to close the dashboard, which the idle
        // below lets happen.
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void voltarNaAberturaNaoAbreDashboard() {
        ActivityController<ActivityInicial> c = Robolectric.buildActivity(ActivityInicial.class).setup();
        // Back is pressed and the activity torn down before the looper is advanced. The assertion
        // only holds if the pending hand-over is cancelled or skipped on the way out.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    /**
     * Prints the visible views depth-first: buttons as [text], other text views only when their
     * text is non-empty. Button is tested first because it is itself a TextView. A hidden view
     * returns early, so its whole subtree is skipped.
     */
    private static void imprime(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof Button) {
            System.out.println("[" + ((Button) v).getText() + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                imprime(g.getChildAt(i));
            }
        }
    }
}
