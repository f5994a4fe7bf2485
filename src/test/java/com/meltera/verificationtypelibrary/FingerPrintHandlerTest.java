/*
 * Tests FingerPrintHandler and FingerPrintSecurityHandler against Robolectric's
 * ShadowFingerprintManager. Before each test the shadow reports hardware present and a finger
 * enrolled. A FingerAuthService records each result in heard, and the shadow's static pending
 * callback is read by reflection to inject help and error events. The tests check when the dialog
 * shows and closes, which codes reach onAuthFail, and that a rejected finger keeps listening. They
 * also check that restarting or re-initialising gives a fresh cancellation signal.
 */
package com.meltera.verificationtypelibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Looper;
import android.widget.TextView;

import com.meltera.verificationtypelibrary.fingerprint.FingerPrintHandler;
import com.meltera.verificationtypelibrary.fingerprint.service.FingerAuthService;
import com.meltera.verificationtypelibrary.fingerprint.service.FingerPrintSecurityHandler;
import com.meltera.verificationtypelibrary.fingerprint.view.FingerPrintVerifyView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintHandlerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each callback as a string, so tests can compare both the order and the codes of the
     * results.
     */
    private final FingerAuthService service = new FingerAuthService() {
        public void onAuthSuccess() { heard.add("success"); }
        public void onAuthFail(int code) { heard.add("fail:" + code); }
    };
    private ShadowFingerprintManager fm;

    @Before
    public void enrol() {
        // This is the shadow behind the activity's FingerprintManager. The two setters make a
        // finger appear enrolled on present hardware.
        fm = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        fm.setHasEnrolledFingerprints(true);
    }

    /** ShadowFingerprintManager has no public way to send errors or help, so its listener is used. */
    private static FingerprintManager.AuthenticationCallback listener() {
        // Holds the callback from the latest authenticate call. The tests read null as no longer
        // listening.
        return ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
    }

    private static void idle() {
        // Callbacks are delivered through the paused main looper. Running it lets them reach the
        // service and the dialog before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void successIsHeardAndClosesTheDefaultDialog() {
        // Without a view of its own, the handler shows a default dialog with a hint text and an
        // image.
        new FingerPrintHandler().startFingerPrint(activity, service);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView hint = dialog.findViewById(R.id.finger_hint);
        assertEquals("请验证指纹", hint.getText().toString());
        assertNotNull(dialog.findViewById(R.id.finger_image));

        // A recognised finger is reported once, after which the dialog closes and the pending
        // callback is cleared.
        fm.authenticationSucceeds();
        idle();
        assertEquals(Arrays.asList("success"), heard);
        assertFalse(dialog.isShowing());
        assertNull("listening cancelled", listener());
    }

    @Test
    public void rejectedFingerKeepsListeningWhileHelpAndErrorCodesEndIt() {
        TextView custom = new TextView(activity);
        FingerPrintVerifyView verifyView = new FingerPrintVerifyView();
        // The custom TextView becomes the dialog's content. The assertSame below proves it hangs
        // in the dialog's window.
        verifyView.initVerifyView(activity, custom);
        FingerPrintHandler handler = new FingerPrintHandler();
        handler.startFingerPrintWithVerifyView(activity, verifyView, service);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(dialog.getWindow().getDecorView(), custom.getRootView());

        // An unrecognised finger is not a final result: nothing is heard and the dialog stays open
        // for another try.
        fm.authenticationFails();
        idle();
        assertTrue(heard.isEmpty());
        assertTrue(dialog.isShowing());

        // Help ends the session. Its acquire code FINGERPRINT_ACQUIRED_PARTIAL, which is 1,
        // reaches onAuthFail as fail:1, and the dialog closes.
        listener().onAuthenticationHelp(FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL, "partial");
        idle();
        assertFalse(dialog.isShowing());

        // Starting again on the same handler registers a new callback, so the lockout error has a
        // listener. Its code 7 arrives as fail:7 and also clears listening.
        handler.startFingerPrint(activity, service);
        listener().onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "lockout");
        idle();
        assertEquals(Arrays.asList("fail:1", "fail:7"), heard);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(listener());
    }

    @Test
    public void aCancelledHandlerListensAgainAndARestartCancelsTheOldListening() {
        FingerPrintSecurityHandler alone = new FingerPrintSecurityHandler(activity, service);
        alone.initFinger();
        // Cancelling the signal ends the first listening. The second initFinger must start with a
        // signal that is not cancelled, or the success below would not arrive.
        alone.getCancellationSignal().cancel();
        alone.initFinger();
        fm.authenticationSucceeds();
        idle();
        assertEquals(Arrays.asList("success"), heard);

        FingerPrintHandler handler = new FingerPrintHandler();
        handler.startFingerPrint(activity, service);
        // The private securityHandler field gives the signal of the first start, which the second
        // start must cancel.
        FingerPrintSecurityHandler first = ReflectionHelpers.getField(handler, "securityHandler");
        CancellationSignal firstSignal = first.getCancellationSignal();
        handler.startFingerPrint(activity, service);
        assertTrue(firstSignal.isCanceled());
    }
}
