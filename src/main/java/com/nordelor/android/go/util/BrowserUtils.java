/*
 * Turns what the user types into an address to load and shortens addresses into the title's hint.
 * It also builds the bar's suggestion list and wipes the browsing data. applySearchSuggestions is
 * the bar's path: the text goes through UrlUtils.toAddress and loads in the given tab, then the
 * dropdown is rebuilt from getHint of every history entry of that tab. DataCleaner removes
 * cookies, web storage and form data. It reaches the tabs only through MainActivity's static tabs
 * list, so only tabs held in that list lose their cache and history.
 */
package com.nordelor.android.go.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.nordelor.android.go.ui.MainActivity;
import com.nordelor.android.go.views.BrowserWebView;
import com.nordelor.android.go.views.FocusEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * BrowserUtils
 * Helpers for the search bar, toasts, intents and clearing the browsing data.
 */
public class BrowserUtils {

    /**
     * Words are sent to this search page, with the query appended URL-encoded by toAddress.
     */
    private static final String SEARCH_URL = "http://www.google.com/search?q=";

    /**
     * The title's hint for an address: no scheme, no leading "www." and no trailing "/".
     */
    public static String getHint(String url) {
        // Null or a blank page gives the prompt instead of an address.
        if (url == null || url.equals("about:blank"))
            return "Search or type an address";
        String hint = url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "").replaceFirst("^www\\.", "");
        return hint.endsWith("/") ? hint.substring(0, hint.length() - 1) : hint;
    }

    /**
     * Loads what the bar holds in the shown tab, then offers the tab's visited addresses as
     * suggestions.
     */
    public static void applySearchSuggestions(Activity activity, BrowserWebView browserWebView, FocusEditText searchBar) {
        // The text is trimmed, so blank text loads nothing but the suggestions below are still
        // rebuilt.
        String text = searchBar.getText().toString().trim();
        if (!text.isEmpty())
            browserWebView.loadUrl(UrlUtils.toAddress(text));

        LinkedHashSet<String> visited = new LinkedHashSet<String>();
        WebBackForwardList history = browserWebView.copyBackForwardList();
        for (int i = 0; i < history.getSize(); i++)
            visited.add(getHint(history.getItemAtIndex(i).getUrl()));
        // A new adapter replaces the previous one on every call, so suggestions match the tab's
        // history as of this call.
        searchBar.setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(visited)));
    }

    public static void showToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static class UrlUtils {

        /**
         * The address as HTML, with its host in bold.
         */
        public static String formatUrl(String url) {
            // Uri.parse gives no host for text without an authority, such as about:blank, and such
            // text is only escaped.
            String host = Uri.parse(url).getHost();
            int start = host == null || host.isEmpty() ? -1 : url.indexOf(host);
            if (start < 0)
                return TextUtils.htmlEncode(url);
            int end = start + host.length();
            // Each part is HTML-escaped on its own, so & or < in the address become entities and
            // cannot form markup around the bold tags.
            return TextUtils.htmlEncode(url.substring(0, start)) + "<b>" + TextUtils.htmlEncode(host)
                    + "</b>" + TextUtils.htmlEncode(url.substring(end));
        }

        /**
         * An address as it is (http:// added where it has no scheme); words are searched for.
         */
        static String toAddress(String text) {
            // A space or the lack of a dot means words. So "cats & dogs" becomes a search, and so
            // does "localhost", which is not taken as an address.
            if (text.contains(" ") || !text.contains("."))
                try {
                    // URLEncoder turns spaces into + and & into %26, e.g. cats+%26+dogs.
                    return SEARCH_URL + URLEncoder.encode(text, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this is reached only on a broken
                    // runtime.
                    throw new IllegalStateException(e);
                }
            return text.contains("://") ? text : "http://" + text;
        }
    }

    public static class IntentUtils {

        /**
         * Starts the intent when an installed activity resolves it.
         */
        public static boolean canHandle(Intent intent, Context context) {
            // resolveActivity gives null when no installed activity matches; then nothing is
            // started and false tells the caller to react.
            if (intent.resolveActivity(context.getPackageManager()) == null)
                return false;
            context.startActivity(intent);
            return true;
        }
    }

    public static class DataCleaner {

        public static void clear(Context context) {
            // A null callback means the outcome of the removal is not reported.
            CookieManager.getInstance().removeAllCookies(null);
            WebStorage.getInstance().deleteAllData();
            WebViewDatabase.getInstance(context).clearFormData();
            // Only tabs held in MainActivity.tabs are cleared, so every open tab must be in that
            // list to lose its cache and history.
            for (BrowserWebView tab : MainActivity.tabs) {
                // true also deletes the cache files on disk, not only the in-memory cache.
                tab.clearCache(true);
                tab.clearHistory();
            }
        }
    }
}
