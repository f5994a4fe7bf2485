/*
 * Checks the first launch: it gets the real launch intent from the package manager, starts
 * MainActivity with it and follows its hand-off to DownloadCertActivity. Then it writes the form's
 * visible views to standard output as an indented outline of class, resource id and text.
 */
package com.meltera.cademoapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltera.cademoapplication.activity.DownloadCertActivity;
import com.meltera.cademoapplication.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the manifest's launcher intent, run in Robolectric. With nothing stored it
 * lands on the download form, which is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void firstStartOpensTheDownloadForm() {
        // An empty stored account counts as nothing stored, so MainActivity must hand off to the
        // form.
        SPUtil.setSharedStringData(RuntimeEnvironment.getApplication(), SPUtil.USERID_JZYT_IDP4_SERVER, "");
        // The package manager supplies the intent, so the manifest's launcher entry decides which
        // activity runs.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.meltera.cademoapplication");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadCertActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing shows that MainActivity called finish, so Back does not lead back to it.
        assertTrue(main.isFinishing());

        // The form is built from the very intent MainActivity sent, so any extras in it arrive
        // too.
        Activity form = Robolectric.buildActivity(DownloadCertActivity.class, next).setup().get();
        System.out.println("== " + form.getClass().getSimpleName());
        print(form.getWindow().getDecorView(), "");
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_login).getVisibility());
    }

    private static void print(View view, String indent) {
        // A view that is gone or invisible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views without an id return View.NO_ID (-1) and get no id part.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // Only views with a text or an id get a line of their own, but their children are still
        // walked.
        if (!text.isEmpty() || !id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level down adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
