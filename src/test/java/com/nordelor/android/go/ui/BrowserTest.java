/*
 * Shared base for the Robolectric UI tests. start builds MainActivity from an intent with an
 * optional data address and runs it until it is resumed and visible. The helpers then reach into
 * whichever tab sits in the content frame. start must run before tab, shadowTab or click, since
 * they read the activity it stores. click runs the main looper so posted work finishes before a
 * test asserts.
 */
package com.nordelor.android.go.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.nordelor.android.go.views.BrowserWebView;
import com.nordelor.pixel.roller.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Starts MainActivity as Android would and reaches into its views. */
@RunWith(RobolectricTestRunner.class)
public abstract class BrowserTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;

    MainActivity start(String action, String address) {
        // A null address gives an intent with no data, like the one a launcher sends.
        Intent intent = new Intent(action, address == null ? null : Uri.parse(address));
        // setup drives create, start, post-create, resume and visible, so the screen is ready when
        // start returns.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return activity = controller.get();
    }

    BrowserWebView tab() {
        // The search is narrowed to contentFrame because every tab carries the same mywebview id.
        return activity.findViewById(R.id.contentFrame).findViewById(R.id.mywebview);
    }

    ShadowWebView shadowTab() {
        return shadowOf(tab());
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        // Runs everything queued on the paused main looper, such as posted clicks and toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
