/*
 * Checks how MainActivity opens, reuses and drives its tabs. It covers intents that start or reach
 * the activity, the back and forward buttons, the phone's back key and the progress bar. It also
 * covers page uploads that wait for the storage permission, and pausing and saving state through
 * the shown tab. MainActivity.tabs is static and read directly, so each test starts its own
 * activity first. The upload test installs ShadowWebViewFileChooser so that a picker's result
 * becomes Uris. answerStorage plays the permission dialog's answer, and pickFile stands in for a
 * page asking for a file.
 */
package com.nordelor.android.go.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nordelor.pixel.roller.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

public class TabsTest extends BrowserTest {

    @Test
    public void launcherOpensHomePageTab() {
        start(Intent.ACTION_MAIN, null);
        FrameLayout contentFrame = activity.findViewById(R.id.contentFrame);
        // A launcher start makes exactly one tab, and that tab is the single view placed in the
        // content frame.
        assertEquals(1, MainActivity.tabs.size());
        assertEquals(1, contentFrame.getChildCount());
        assertSame(MainActivity.tabs.get(0), contentFrame.getChildAt(0));
        assertEquals(R.id.mywebview, tab().getId());
        // With no link given, the tab loads the home page.
        assertEquals("http://www.google.com/", tab().getUrl());
    }

    @Test
    public void linkFromAnotherAppOpensItsAddressElseHomePage() {
        start(Intent.ACTION_VIEW, "https://example.org/a");
        assertEquals("https://example.org/a", tab().getUrl());
        // Any action other than VIEW, here a web search with no data, also opens the home page.
        start(Intent.ACTION_WEB_SEARCH, null);
        assertEquals("http://www.google.com/", tab().getUrl());
        // With no history, back leaves the app.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkWhileRunningReusesTabByNumber() {
        start(Intent.ACTION_MAIN, null);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://a.org/")));
        // After these two links there are two tabs, and tab 1 shows b.org.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://b.org/")).putExtra("tabNumber", 1));
        assertEquals(2, MainActivity.tabs.size());
        assertEquals("http://b.org/", MainActivity.tabs.get(1).getUrl());
        // A tabNumber of 2 with two tabs open adds a third tab, which becomes the shown one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://c.org/")).putExtra("tabNumber", 2));
        assertEquals(3, MainActivity.tabs.size());
        assertEquals("http://c.org/", tab().getUrl());
    }

    @Test
    public void buttonsStepThroughHistoryAndGreyOut() {
        start(Intent.ACTION_MAIN, null);
        ImageView back = activity.findViewById(R.id.backWebPage);
        ImageView forward = activity.findViewById(R.id.forwardWebPage);
        shadowTab().pushEntryToHistory("http://a.org/");
        shadowTab().pushEntryToHistory("http://b.org/");
        // The client is called directly so the arrows are recoloured for the pushed history. At
        // the newest entry, back has no filter and forward is greyed.
        shadowTab().getWebViewClient().doUpdateVisitedHistory(tab(), "http://b.org/", false);
        assertNull(back.getColorFilter());
        assertNotNull(forward.getColorFilter());

        click(R.id.backTopMenu);
        // After stepping back, the update is again delivered directly; now back is greyed and
        // forward is available.
        shadowTab().getWebViewClient().doUpdateVisitedHistory(tab(), tab().getUrl(), false);
        assertEquals("http://a.org/", tab().getUrl());
        assertNotNull(back.getColorFilter());
        assertNull(forward.getColorFilter());

        click(R.id.forwardTopMenu);
        assertEquals("http://b.org/", tab().getUrl());
    }

    @Test
    public void phoneBackClosesSearchThenStepsBackThenLeaves() {
        start(Intent.ACTION_MAIN, null);
        shadowTab().pushEntryToHistory("http://a.org/");
        shadowTab().pushEntryToHistory("http://b.org/");
        click(R.id.searchViewTextTitle);
        // The first back only closes the open search view, and the page stays the same.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.searchViewFocus).getVisibility());
        assertEquals("http://b.org/", tab().getUrl());
        // Back then steps through history and leaves the app only when there is nowhere left to
        // go.
        activity.onBackPressed();
        assertEquals("http://a.org/", tab().getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressShowsInBar() {
        start(Intent.ACTION_MAIN, null);
        ProgressBar bar = activity.findViewById(R.id.mainProgressBar);
        // Progress is fed straight to the tab's chrome client.
        shadowTab().getWebChromeClient().onProgressChanged(tab(), 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowTab().getWebChromeClient().onProgressChanged(tab(), 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    /**
     * Supplies FileChooserParams.parseResult for the upload test: an OK result with data gives
     * that one Uri, and anything else gives null.
     */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowWebViewFileChooser {
        /** Reads a picker's result as the system WebView does. */
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
        }
    }

    @Test
    @Config(shadows = ShadowWebViewFileChooser.class)
    public void uploadReachesPageOnceStorageGranted() {
        start(Intent.ACTION_MAIN, null);
        // Every answer the page's callback receives is appended, so the list's size counts
        // deliveries, and a null entry is a refused or cancelled upload.
        List<Uri[]> answers = new ArrayList<Uri[]>();
        Uri file = Uri.parse("content://files/photo.png");
        // The picker is started with the intent that createIntent built.
        assertEquals(Intent.ACTION_GET_CONTENT, pickFile(answers));
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(file));
        // The picked file waits on the storage request; refusing it answers the page with null.
        answerStorage(PackageManager.PERMISSION_DENIED);
        assertNull(answers.get(0));

        // A result with no upload waiting delivers nothing.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(file));
        // Granting now adds nothing, because the earlier callback was already answered, so the
        // size stays 1.
        answerStorage(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, answers.size());

        pickFile(answers);
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(file));
        answerStorage(PackageManager.PERMISSION_GRANTED);
        // With the permission granted, the picked file reaches the page as a one-element array.
        assertArrayEquals(new Uri[]{file}, answers.get(1));

        // Once the permission is held no request is made, and a cancelled picker answers null at
        // once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickFile(answers);
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(3, answers.size());
        assertNull(answers.get(2));
    }

    /** Answers the storage request as Android's permission dialog does. */
    private void answerStorage(int result) {
        // Activity.requestPermissions starts the permission screen for a result. Returning these
        // name and result extras to it makes Android call onRequestPermissionsResult, as the
        // dialog would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    private String pickFile(List<Uri[]> answers) {
        // answers::add acts as the page's callback.
        shadowTab().getWebChromeClient().onShowFileChooser(tab(), answers::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            // Only createIntent is used by the chrome client; the other methods just fill in the
            // abstract class.
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        });
        // The picker must use request code 1, the code the activity answers.
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        return shadowOf(activity).getNextStartedActivity().getAction();
    }

    @Test
    public void pauseResumeAndStateFollowShownTab() {
        start(Intent.ACTION_MAIN, null);
        controller.pause();
        // Pausing the activity must pause the shown tab.
        assertTrue(shadowTab().wasOnPauseCalled());
        controller.resume();
        // Resuming the activity must resume the shown tab.
        assertTrue(shadowTab().wasOnResumeCalled());

        shadowTab().pushEntryToHistory("http://a.org/");
        Bundle saved = new Bundle();
        // State saved by the old activity is handed to a new one, which must restore the tab's
        // history up to its current entry.
        controller.saveInstanceState(saved);
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup(saved).get();
        assertEquals("http://a.org/", tab().copyBackForwardList().getCurrentItem().getUrl());
    }
}
