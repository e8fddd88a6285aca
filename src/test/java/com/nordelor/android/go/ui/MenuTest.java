/*
 * Checks the main menu's items and what closing and restarting the activity does. pick starts a
 * fresh activity, opens the bottom-sheet menu and clicks a grid position. Positions follow
 * R.menu.menu's order: 0 rate, 1 share, 2 copy address, 3 exit. installStore registers an app that
 * handles market: links, which turns rating from a toast into a started store page. The
 * rate-dialog tests close the activity through destroy and start a new one, expecting the prompt
 * on the start after the first close and never again once answered.
 */
package com.nordelor.android.go.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.webkit.CookieManager;
import android.widget.GridView;

import com.nordelor.pixel.roller.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

public class MenuTest extends BrowserTest {

    /**
     * The address is built from the app's package name; rating must start exactly this page.
     */
    private static final String STORE_PAGE = "market://details?id=com.nordelor.pixel.roller";

    /** Picks the item at this place in R.menu.menu from the main menu. */
    private void pick(int position) {
        start(Intent.ACTION_MAIN, null);
        click(R.id.mainMenuIcon333);
        // The menu is a bottom sheet from the cocosw library, and its items sit in this grid.
        GridView items = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        // performItemClick calls the grid's item listener as a tap at that position would.
        items.performItemClick(null, position, 0);
        idle();
    }

    private void installStore() {
        ComponentName store = new ComponentName("com.store", "com.store.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        // Both the activity and its filter are registered so that resolveActivity matches an
        // ACTION_VIEW intent with a market: address and the default category.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rateOpensStorePageOrToasts() {
        pick(0);
        // With no store app, canHandle starts nothing and only the toast appears.
        assertNull(nextStarted());
        assertEquals(activity.getString(R.string.install_playStore), ShadowToast.getTextOfLatestToast());

        installStore();
        pick(0);
        // Once an app handles market:, the same menu item starts the store page instead.
        assertEquals(STORE_PAGE, nextStarted().getDataString());
    }

    @Test
    public void shareOffersStoreAddress() {
        pick(1);
        // createChooser wraps the send intent in EXTRA_INTENT, so the real share intent is read
        // from there.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.nordelor.pixel.roller",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyUrlPutsAddressOnClipboard() {
        pick(2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied address is the home page that the first tab loads.
        assertEquals("http://www.google.com/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitFinishes() {
        pick(3);
        assertTrue(activity.isFinishing());
    }

    private AlertDialog restart() {
        // Pausing, stopping and destroying is what counts as closing the app here, so the next
        // start may ask for a rating.
        controller.pause().stop().destroy();
        start(Intent.ACTION_MAIN, null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rateDialogAfterFirstCloseOpensStoreOnce() {
        start(Intent.ACTION_MAIN, null);
        // The first start never shows the rate dialog.
        assertNull(ShadowDialog.getLatestDialog());
        installStore();
        AlertDialog dialog = restart();
        assertTrue(dialog.isShowing());
        // The positive button must open the store page through the installed store app.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(STORE_PAGE, nextStarted().getDataString());
        // After the dialog has been answered, later restarts keep it hidden.
        assertFalse(restart().isShowing());
    }

    @Test
    public void laterClosesRateDialogForGood() {
        start(Intent.ACTION_MAIN, null);
        // The negative button starts nothing but still ends the prompting for good.
        restart().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(nextStarted());
        assertFalse(restart().isShowing());
    }

    @Test
    public void closingClearsBrowsingDataAndStopsHintUpdates() throws InterruptedException {
        // Threads that exist before the start are noted, so only Timer threads made by this
        // activity are checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        start(Intent.ACTION_MAIN, null);
        CookieManager.getInstance().setCookie("http://www.google.com/", "id=1");
        shadowTab().pushEntryToHistory("http://a.org/");
        controller.pause().stop().destroy();
        // Destroying the activity must remove cookies, clear the tab's cache and empty its
        // history.
        assertFalse(CookieManager.getInstance().hasCookies());
        assertTrue(shadowTab().wasClearCacheCalled());
        assertEquals(0, tab().copyBackForwardList().getSize());
        assertEquals(activity.getString(R.string.data_cleared), ShadowToast.getTextOfLatestToast());
        // java.util.Timer names its threads Timer-N, so each new one must end within two seconds
        // of destroy, which shows the hint updates were cancelled.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && !before.contains(thread)) {
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
    }
}
