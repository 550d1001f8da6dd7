/*
 * Polls a condition from the test thread. Each pass first drains the main looper, so results
 * posted by finished background work can show. It then checks the condition, fails after 30
 * seconds, and otherwise sleeps 20 ms.
 */
package br.com.go.gold;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper until a condition holds, while AsyncTasks work in the background. */
public final class Espera {

    private Espera() {
    }

    public static void ate(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 30000;
        while (true) {
            // The looper is idled even when the condition already holds, so pending main-thread
            // work always runs at least once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > fim) {
                throw new AssertionError("condition not met in 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
