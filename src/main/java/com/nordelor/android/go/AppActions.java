/*
 * Sends the user to the app's own store listing, to rate it through a market: link or to share a
 * web link to it through the system share chooser, with both addresses built from the running
 * package name.
 */
package com.nordelor.android.go;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nordelor.android.go.util.BrowserUtils;
import com.nordelor.pixel.roller.R;

/**
 * AppActions
 * The main menu's actions on the app itself.
 */
public class AppActions {

    public static void rateApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // When BrowserUtils reports that no app can take the market: link, a toast asks the user
        // to install the store app instead.
        if (!BrowserUtils.IntentUtils.canHandle(intent, activity))
            BrowserUtils.showToast(activity.getString(R.string.install_playStore), activity);
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // A null chooser title leaves the system's default heading, and the chooser offers every
        // app that accepts plain text.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
