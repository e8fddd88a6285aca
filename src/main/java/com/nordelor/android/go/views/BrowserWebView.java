/*
 * Builds one browser tab. It enables JavaScript, gives the view the id that the activity and tests
 * find it by, and starts loading the given address at once. Each history update recolours the back
 * and forward arrows in the hosting activity. The chrome client handles uploads and the progress
 * bar. The context must be the Activity holding those views, because it is cast and searched for
 * them.
 */
package com.nordelor.android.go.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.nordelor.pixel.roller.R;

/**
 * BrowserWebView
 * One tab of the browser: a web view that keeps followed links inside itself and loads its
 * address at once.
 */
public class BrowserWebView extends WebView {

    public BrowserWebView(final Context context, AttributeSet attrs, String targetAddress) {
        super(context, attrs);
        // Every tab gets this same id, so a lookup inside the content frame finds whichever tab is
        // attached there.
        setId(R.id.mywebview);
        getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient keeps followed links loading in this view instead of handing
        // them to another app.
        setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // The arrows are light grey where there is nowhere to go.
                showState(((Activity) context).findViewById(R.id.backWebPage), canGoBack());
                // Both arrows are rechecked on every update, because going back also changes
                // whether forward is possible.
                showState(((Activity) context).findViewById(R.id.forwardWebPage), canGoForward());
            }
        });
        setWebChromeClient(new FileChooserCallbacks((Activity) context));
        // Loading starts in the constructor, before the tab is attached to any layout.
        loadUrl(targetAddress);
    }

    private static void showState(ImageView button, boolean available) {
        // Clearing the filter restores the arrow's own colour; the tests read a null filter as
        // available.
        if (available)
            button.clearColorFilter();
        else
            button.setColorFilter(Color.LTGRAY);
    }
}
