/*
 * Serves page file uploads and the load progress bar for every tab. A page's upload callback is
 * stored in a static field, one field for each callback style, and the picker starts with request
 * code 1. The fields are static and shared by all tabs, so they hold only the latest waiting
 * upload, and a new request overwrites an unanswered one.
 */
package com.nordelor.android.go.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.nordelor.pixel.roller.R;

/**
 * FileChooserCallbacks
 * The tabs' chrome client: it starts the file picker for a page's upload, keeps the page's
 * callback until MainActivity.onActivityResult answers it, and shows the load progress.
 */
public class FileChooserCallbacks extends WebChromeClient {

    /**
     * Pre-21 callback style: it is answered with a single Uri.
     */
    public static ValueCallback<Uri> uploadMessage;
    /**
     * Newer callback style: it is answered with an array of Uris, or null when nothing was picked.
     */
    public static ValueCallback<Uri[]> uploadMessageLollipop;
    private final Activity activity;

    public FileChooserCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        uploadMessageLollipop = filePathCallback;
        // Request code 1 is the code the activity must match when the picker's result comes back.
        activity.startActivityForResult(fileChooserParams.createIntent(), 1);
        // Returning true means the page waits for this callback, so it must be invoked exactly
        // once, even with null, or the page may not offer another upload.
        return true;
    }

    // Called by WebViews before API 21.
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // This has no @Override because older WebViews look it up by name, so the signature must
        // stay exactly as it is.
        uploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // A missing or empty accept type lets the picker offer any file.
        intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar is looked up in the activity each time, so progress from any tab of this
        // activity moves the same bar.
        ProgressBar progressBar = activity.findViewById(R.id.mainProgressBar);
        progressBar.setProgress(newProgress);
        // The bar hides only at 100: 40 shows it at 40, and 100 makes it GONE.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
