/*
 * Shared helpers for waiting on background work and for reading or clicking the newest
 * AlertDialog; each step that may post to the main thread idles the main looper afterwards.
 */
package app.openconnect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** Waits for work that lands on the main thread, and reads the dialog on screen. */
final class TestSupport {

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds: the sleep lets background threads post,
        // and the idle runs what they posted.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle and check, so a condition met on the final round still passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String latestDialogMessage() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void clickLatestDialog(int button) {
        latestDialog().getButton(button).performClick();
        // Idle so work posted by the click handler runs before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
