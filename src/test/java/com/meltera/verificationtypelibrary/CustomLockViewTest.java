/*
 * Drives CustomLockView end to end under Robolectric. It builds a real activity, measures and lays
 * the view out at 900x900, feeds synthetic touch sequences, and records each OnCompleteListener
 * callback as a string. Tests can then compare the exact order of results. Every view saves its
 * gesture to the default shared preferences. A gesture stored through set() by one view is
 * therefore read back by later views in verify, edit or clear mode. Pixel checks on draw() cover
 * the rings and direction arrows.
 */
package com.meltera.verificationtypelibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import com.meltera.verificationtypelibrary.gesture.domain.GestureParam;
import com.meltera.verificationtypelibrary.gesture.domain.LockMode;
import com.meltera.verificationtypelibrary.gesture.service.OnCompleteListener;
import com.meltera.verificationtypelibrary.gesture.view.CustomLockView;
import com.meltera.verificationtypelibrary.gesture.view.SummerGestureParam;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 900x900 view: columns at 225/450/675, rows at 202.5/450/697.5, rings of radius 45. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CustomLockViewTest {
    private static final int WHITE = 0xFFFFFFFF, RING = 0xFF378FC9;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private CustomLockView view(GestureParam param) {
        CustomLockView v = new CustomLockView(activity, null);
        // saveGesture(true) is applied to every param, so each view reads and writes the kept
        // gesture in the default shared preferences.
        v.setGestureParam(param.saveGesture(true));
        v.setOnCompleteListener(new OnCompleteListener() {
            public void onAginInputPassword(LockMode m, String pw, int[] p) { events.add("again:" + pw); }
            public void onInputNewPassword() { events.add("new"); }
            public void onErrorNumberMany() { events.add("many"); }
            public void onEnteredPasswordsDiffer() { events.add("differ"); }
            public void onPasswordIsShort(int min) { events.add("short:" + min); }
            public void onVerifySuccess() { events.add("verified"); }
            public void onComplete(String pw, int[] p) { events.add("complete:" + pw); }
            public void onError(String left) { events.add("error:" + left); }
        });
        // Exactly 900 on both axes gives the geometry that the class comment and touch() assume.
        int spec = MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY);
        v.measure(spec, spec);
        v.layout(0, 0, 900, 900);
        draw(v);
        return v;
    }

    private static Bitmap draw(CustomLockView v) {
        Bitmap b = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Touches the given indices (row-major 0..8) in order; lifts the finger unless up is false. */
    private static void touch(CustomLockView v, boolean up, int... idx) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < idx.length; i++) {
            // Row-major index to coordinates: index 5 is column 2, row 1, so (675, 450). Rows are
            // touched at 225 and 675 rather than the drawn 202.5 and 697.5. Being 22.5 px off
            // still falls inside a radius-45 ring.
            float x = 225 * (idx[i] % 3 + 1), y = 225 * (idx[i] / 3 + 1);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // All events share the down time t and are spaced 1 ms apart.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (up && i == idx.length - 1) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // The main looper is paused under Robolectric. This runs whatever the view has posted for
        // the next 600 ms before the next gesture or assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void set(int... idx) {
        // A default GestureParam sets a gesture, and drawing it twice stores it. Clearing events
        // hides those set-up callbacks from the test.
        CustomLockView v = view(new GestureParam());
        touch(v, true, idx);
        touch(v, true, idx);
        events.clear();
    }

    private String kept() {
        // Reads the default key of a fresh GestureParam. Null means no gesture is kept.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString(new GestureParam().saveGestureKey(), null);
    }

    @Test
    public void settingTwiceCompletesAndKeepsEncryptedGesture() {
        CustomLockView v = view(new GestureParam().encryption(true));
        // 494 is 44 px right of the middle point's centre (450, 450), just inside the radius-45
        // ring. This checks that the ring is drawn before any touch.
        assertEquals("ring of the middle point", RING, draw(v).getPixel(494, 450));
        touch(v, true, 0, 1, 2, 5);
        touch(v, true, 0, 1, 2, 5);
        // "0125" in Base64
        assertEquals(Arrays.asList("again:MDEyNQ==", "complete:MDEyNQ=="), events);
        // The stored value is the same Base64 text the listener received, not the raw indices.
        assertEquals("MDEyNQ==", kept());
    }

    @Test
    public void differentSecondPassAndTooShortAreRejected() {
        CustomLockView v = view(new GestureParam());
        touch(v, true, 0, 4, 8);
        touch(v, true, 0, 3, 6);
        touch(v, true, 0, 1);
        // 048 is taken as the first pass. 036 does not match it, so the setting is refused. The
        // two-point 01 is then reported as shorter than the minimum of 3.
        assertEquals(Arrays.asList("again:048", "differ", "short:3"), events);
        assertNull(kept());
    }

    @Test
    public void verifyAcceptsKeptGestureAndCountsDownWrongOnes() {
        set(0, 1, 2, 5);
        // A fresh view in verify mode finds the gesture that set() stored, through the shared
        // preferences.
        CustomLockView v = view(new GestureParam().mode(LockMode.VERIFY_PASSWORD).errorNumber(3));
        touch(v, true, 0, 1, 2, 5);
        touch(v, true, 0, 1, 2);
        touch(v, true, 5, 2, 1, 0);
        touch(v, true, 6, 7, 8);
        // Errors count down from errorNumber 3. The right gesture completes with the plain kept
        // string. Then 012 (too few points), 5210 (the same points reversed) and 678 each count as
        // wrong. The third miss gives onErrorNumberMany instead of error:0.
        assertEquals(Arrays.asList("complete:0125", "error:2", "error:1", "many"), events);
    }

    @Test
    public void editReplacesAndClearRemovesKeptGesture() {
        set(0, 1, 2, 5);
        CustomLockView edit = view(new GestureParam().mode(LockMode.EDIT_PASSWORD));
        touch(edit, true, 0, 1, 2, 5);
        touch(edit, true, 3, 4, 5);
        touch(edit, true, 3, 4, 5);
        // Edit mode first asks for the kept gesture, which triggers onInputNewPassword. It then
        // sets the new one in two passes, and that replaces the stored value.
        assertEquals(Arrays.asList("new", "again:345", "complete:345"), events);
        assertEquals("345", kept());

        events.clear();
        CustomLockView clear = view(new GestureParam().mode(LockMode.CLEAR_PASSWORD));
        touch(clear, true, 0, 1, 2, 5);
        touch(clear, true, 3, 4, 5);
        // The old 0125 no longer matches, so a default param reports 5 tries left. The kept 345
        // then completes, and the clear removes the stored gesture.
        assertEquals(Arrays.asList("error:5", "complete:345"), events);
        assertNull(kept());
        touch(view(new GestureParam().mode(LockMode.VERIFY_PASSWORD)), true, 3, 4, 5);
        // With nothing kept any more, 345 is refused in verify mode, again with 5 tries left.
        assertEquals("error:5", events.get(2));
    }

    @Test
    public void eachOptionsObjectKeepsItsOwnKey() throws Exception {
        SummerGestureParam a = new SummerGestureParam().saveGestureKey("a");
        new SummerGestureParam().saveGestureKey("b");
        // Setting a key on another instance leaves a's key untouched, so the key belongs to each
        // object rather than being shared.
        assertEquals("a", a.saveGestureKey());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(new SummerGestureParam().saveGestureKey("c"));
        new SummerGestureParam().saveGestureKey("d");
        Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // After a serialisation round trip the copy still holds c, even though d was set on
        // another object in between. The key therefore travels with the serialised instance.
        assertEquals("c", ((SummerGestureParam) back).saveGestureKey());
    }

    @Test
    public void arrowsPointTowardsTheNextPoint() {
        CustomLockView v = view(new GestureParam().showArrow(true));
        // There is no ACTION_UP, so the drawing is taken while the gesture 3, 4, 7 is still in
        // progress.
        touch(v, false, 3, 4, 7);
        Bitmap b = draw(v);
        // 3 -> 4 goes right: the arrow sits right of point 3's centre, not left of it
        assertEquals(RING, b.getPixel(255, 456));
        assertEquals(WHITE, b.getPixel(195, 456));
        // 4 -> 7 goes down: the arrow sits below point 4's centre
        assertEquals(RING, b.getPixel(456, 480));
        assertEquals(WHITE, b.getPixel(456, 420));
    }
}
