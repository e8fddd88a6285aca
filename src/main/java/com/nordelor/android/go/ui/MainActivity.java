/*
 * Runs a single-window browser: onCreate binds the views, wires the toolbar and search-bar
 * listeners, starts a half-second timer that refreshes the title hint, and opens a first tab from
 * the launch intent. Each tab is a BrowserWebView appended to the static tabs list and shown as
 * the only child of contentFrame, so most handlers find the current page by looking up
 * R.id.mywebview inside that frame. The search bar switches between a normal and a focused layout.
 * Lifecycle callbacks pass pause, resume and state saving on to the current page, and file-chooser
 * results reach the static FileChooserCallbacks only after a storage permission request completes.
 */
package com.nordelor.android.go.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nordelor.android.go.AppActions;
import com.nordelor.android.go.util.BrowserUtils;
import com.nordelor.android.go.util.PrefsManager;
import com.nordelor.android.go.views.BrowserWebView;
import com.nordelor.android.go.views.FileChooserCallbacks;
import com.nordelor.android.go.views.FocusEditText;
import com.nordelor.pixel.roller.R;
import com.permissions.helper.PermissionCallback;
import com.permissions.helper.PermissionManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * MainActivity
 * The main activity responsible for managing the UI and tabs opened in the browser.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Holds the instance most recently created in onCreate; copyToClipboard and the permission
     * request use it in place of this.
     */
    public static Activity activity;
    /**
     * Tabs in the order they were opened, recreated empty in each onCreate, so index 0 is the tab
     * opened from the launch intent; onNewIntent indexes into it with the tabNumber extra.
     */
    public static Vector<BrowserWebView> tabs;
    /**
     * Assigned in onCreate and used to hide the soft keyboard when search mode ends.
     */
    private static InputMethodManager inputMethodManager;
    private ClipData clipData;
    private ClipboardManager clipboardManager;
    private InterstitialAd interstitialAd;
    private TextView titleView;
    private LinearLayout focusSearchView;
    private LinearLayout normalSearchView;
    private FocusEditText searchBar;
    private ImageView clearAllButton;
    private CoordinatorLayout rootLayout;
    private FrameLayout contentFrame;
    private ImageView forwardButton;
    private ImageView backButton;
    /**
     * Set in onCreate to the single storage-write permission that onActivityResult requests before
     * handing over a picked file.
     */
    private String[] permissions;
    /**
     * Created by startHintUpdates and cancelled in onDestroy, so startHintUpdates must have run
     * before the activity is destroyed.
     */
    private Timer timer;

    /**
     * Appends the new page and makes it the frame's only child, so the newest tab is the one every
     * R.id.mywebview lookup finds. Earlier tabs stay in the list but are detached from the frame.
     */
    private void openTab(String targetAddress) {
        tabs.add(new BrowserWebView(this, null, targetAddress));
        contentFrame.removeAllViews();
        contentFrame.addView(tabs.get(tabs.size() - 1));
    }

    /**
     * Takes the same steps as openTab; handleLaunchIntent calls it for the default page when the
     * intent carries no address.
     */
    private void openHomePageTab(String targetAddress) {
        tabs.add(new BrowserWebView(this, null, targetAddress));
        contentFrame.removeAllViews();
        contentFrame.addView(tabs.get(tabs.size() - 1));
    }

    /**
     * Must run after setContentView, because findViewById only finds these views once the layout
     * is inflated, and every later listener setup uses these fields.
     */
    private void bindViews() {
        titleView = findViewById(R.id.searchViewTextTitle);
        focusSearchView = findViewById(R.id.searchViewFocus);
        normalSearchView = findViewById(R.id.searchViewNormal);
        searchBar = findViewById(R.id.searchBar);
        clearAllButton = findViewById(R.id.clearAll);
        rootLayout = findViewById(R.id.coordinatorLayout);
        contentFrame = findViewById(R.id.contentFrame);
        backButton = findViewById(R.id.backWebPage);
        forwardButton = findViewById(R.id.forwardWebPage);
    }

    /**
     * Goes back only when there is history and a page is loaded. When either check fails, the
     * else-if condition always holds, so the back button is greyed.
     */
    private void goBackPage() {
        BrowserWebView browserWebView = contentFrame.findViewById(R.id.mywebview);

        if (browserWebView.canGoBack() && browserWebView.getUrl() != null) {
            browserWebView.goBack();
        } else if (!browserWebView.canGoBack() || browserWebView.getUrl() == null || browserWebView.getUrl().equals("about:blank")) {
            backButton.setColorFilter(Color.LTGRAY);
        }
    }

    /**
     * Goes forward when the page has forward history, otherwise greys the forward button.
     */
    private void goForwardPage() {
        BrowserWebView browserWebView = contentFrame.findViewById(R.id.mywebview);

        if (browserWebView.canGoForward()) {
            browserWebView.goForward();
        } else {
            forwardButton.setColorFilter(Color.LTGRAY);
        }
    }

    /**
     * Swaps to the focused layout and pre-fills the bar with the current address, formatted by
     * formatUrl and parsed as HTML into a spannable, then selects it all so typing replaces it.
     */
    private void enterSearchMode() {
        normalSearchView.setVisibility(View.INVISIBLE);
        focusSearchView.setVisibility(View.VISIBLE);

        BrowserWebView browserWebView = contentFrame.findViewById(R.id.mywebview);

        if (browserWebView.getUrl() != null) {
            // The two-argument Html.fromHtml exists only from API 24 (N); older versions take the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                searchBar.setText(Html.fromHtml(
                        BrowserUtils.UrlUtils.formatUrl(browserWebView.getUrl()),
                        Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            else
                searchBar.setText(Html.fromHtml(
                        BrowserUtils.UrlUtils.formatUrl(browserWebView.getUrl())),
                        TextView.BufferType.SPANNABLE);
        }

        searchBar.selectAll();
        searchBar.setSelectAllOnFocus(true);

        // Focus is requested only when the bar holds text, so with no page address loaded the
        // layout swaps without focusing the bar.
        if (!searchBar.getText().toString().equals("")) {
            searchBar.requestFocus();
            searchBar.selectAll();
            searchBar.setSelectAllOnFocus(true);
        }
    }

    /**
     * Creates the interstitial with the ad unit id from resources and loads it. The listener loads
     * a fresh ad each time one is closed.
     */
    private void initAds() {
        //Ads Init
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.onresume_interstitial_ad_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
                super.onAdClosed();
            }
        });
    }

    /**
     * TimerTask runs on the timer's background thread, so the update is posted through a Handler
     * made on the main thread, where views may be touched. The first run comes at once, before
     * handleLaunchIntent has put a page in the frame; the lookup then returns null and the
     * resulting exception is caught and logged.
     */
    private void startHintUpdates() {
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        BrowserWebView browserWebView = contentFrame.findViewById(R.id.mywebview);
                        try {
                            titleView.setHint(BrowserUtils.getHint(browserWebView.getUrl()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // Fires immediately, then every 500 ms until timer.cancel() in onDestroy.
        timer.schedule(doAsynchronousTask, 0, 500);

    }

    /**
     * Gaining focus installs the suggestion-click handler, fills the bar with the current address
     * and wires the clear button. Losing focus restores the normal layout and refreshes the hint
     * at once and again 2 seconds later.
     */
    private void setupFocusListener() {
        searchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Choosing a suggestion hides the keyboard and leaves search mode, and
                    // clearing focus then runs the losing-focus branch of this listener.
                    searchBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            inputMethodManager.hideSoftInputFromWindow(
                                    searchBar.getWindowToken(), 0);
                            exitSearchMode();
                            searchBar.clearFocus();
                        }
                    });
                    BrowserWebView browserWebView = contentFrame.findViewById(R.id.mywebview);
                    if (browserWebView.getUrl() != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            searchBar.setText(Html.fromHtml(
                                    BrowserUtils.UrlUtils.formatUrl(browserWebView.getUrl()),
                                    Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                        else
                            searchBar.setText(Html.fromHtml(
                                    BrowserUtils.UrlUtils.formatUrl(browserWebView.getUrl())),
                                    TextView.BufferType.SPANNABLE);
                    }

                    searchBar.selectAll();
                    searchBar.setSelectAllOnFocus(true);

                    if (!searchBar.getText().toString().isEmpty() || searchBar != null) {
                        // The clear button only empties the text; focus and the focused layout
                        // stay as they are.
                        clearAllButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                searchBar.setText("");
                            }
                        });
                    }
                } else {
                    normalSearchView.setVisibility(View.VISIBLE);
                    focusSearchView.setVisibility(View.INVISIBLE);
                    searchBar.clearFocus();
                    try {
                        final BrowserWebView browserWebView = contentFrame.findViewById(R.id.mywebview);
                        titleView.setHint(BrowserUtils.getHint(browserWebView.getUrl()));
                        // The second update, 2000 ms later, picks up the address if the page has
                        // changed it since the first.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                titleView.setHint(BrowserUtils.getHint(browserWebView.getUrl()));
                            }
                        }, 2000);

                        searchBar.selectAll();
                        searchBar.setSelectAllOnFocus(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Needs contentFrame bound, so onCreate calls it after bindViews.
     */
    private void handleLaunchIntent() {
        Intent intent = getIntent();
        // Only web-search and view intents carry an address. Such an intent with no data, and any
        // other action, opens the home page.
        if ((intent.getAction().equals(Intent.ACTION_WEB_SEARCH) || intent.getAction().equals(Intent.ACTION_VIEW))
                && intent.getDataString() != null)
            openTab(intent.getDataString());
        else
            openHomePageTab("http://www.google.com/");
    }

    /**
     * Restores the normal layout, then reapplies suggestions to the bar, refreshes the hint and
     * closes the keyboard for whichever view holds focus.
     */
    private void exitSearchMode() {
        normalSearchView.setVisibility(View.VISIBLE);
        focusSearchView.setVisibility(View.INVISIBLE);
        // Moving focus to the root takes it from the search bar, which triggers the losing-focus
        // branch of the focus listener.
        rootLayout.requestFocus();
        setupSearchSuggestions();
        BrowserWebView browserWebView = contentFrame.findViewById(R.id.mywebview);
        titleView.setHint(BrowserUtils.getHint(browserWebView.getUrl()));
        browserWebView.removeAllViews();
        //Close Keyboard
        View view = this.getCurrentFocus();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
    }

    /**
     * The IME search action leaves search mode and returns true. Other actions return false, so
     * the default editor handling still runs. IME_FLAG_NO_EXTRACT_UI stops the full-screen extract
     * editor from covering the layout in landscape.
     */
    private void setupEditorAction() {
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        if (searchBar != null || !searchBar.getText().toString().isEmpty())
                            exitSearchMode();

                        handled = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return handled;
            }
        });
        searchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchBar.selectAll();
        searchBar.setSelectAllOnFocus(true);
    }

    /**
     * Hands the current page and the bar to BrowserUtils; exitSearchMode calls it each time search
     * mode ends.
     */
    private void setupSearchSuggestions() {
        BrowserWebView browserWebView = contentFrame.findViewById(R.id.mywebview);
        BrowserUtils.applySearchSuggestions(this, browserWebView, searchBar);
    }

    /**
     * Both buttons set RATE_TWO to true and RATE to false, so either choice records the prompt as
     * answered. The positive button checks whether a store URI can be handled, tries a second URI
     * if not, and shows the install toast when neither can.
     */
    private void showRateDialog() {
        new AlertDialog.Builder(this).
                setTitle(R.string.rate).
                setMessage(R.string.rate_desc).
                setPositiveButton(R.string.rate_confirm, (new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW);
                        appStoreIntent.setData(Uri.parse("market://details?id=com.nordelor.pixel.roller"));

                        if (!BrowserUtils.IntentUtils.canHandle(appStoreIntent, MainActivity.this)) {
                            appStoreIntent.setData(Uri.parse("com.nordelor.pixel.roller"));
                            if (!BrowserUtils.IntentUtils.canHandle(appStoreIntent, MainActivity.this))
                                BrowserUtils.showToast(getString(R.string.install_playStore), MainActivity.this);
                        }

                        PrefsManager.saveFlag("RATE_TWO", true, MainActivity.this);
                        PrefsManager.saveFlag("RATE", false, MainActivity.this);
                    }

                })).
                setNegativeButton(R.string.later, (new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PrefsManager.saveFlag("RATE_TWO", true, MainActivity.this);
                        PrefsManager.saveFlag("RATE", false, MainActivity.this);
                    }
                })).show();
    }

    /**
     * Called from onCreate after bindViews. The title opens search mode, the two top-menu arrows
     * navigate, and the menu icon opens the bottom sheet.
     */
    private void setupMenuListeners() {
        findViewById(R.id.searchViewTextTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSearchMode();
            }
        });

        findViewById(R.id.forwardTopMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForwardPage();
            }
        });

        findViewById(R.id.mainMenuIcon333).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMainMenu();
            }
        });

        findViewById(R.id.backTopMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackPage();
            }
        });
    }

    /**
     * The sheet is inflated from R.menu.menu, and which is matched against its item ids. Copy URL
     * copies the current page's address, and exit calls finish(), which leads to onDestroy
     * clearing the browsing data.
     */
    private void showMainMenu() {
        new BottomSheet.Builder(this).
                title("Menu").
                sheet(R.menu.menu).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.rate_this_app:
                        AppActions.rateApp(MainActivity.this);
                        break;
                    case R.id.share_this_app:
                        AppActions.shareApp(MainActivity.this);
                        break;
                    case R.id.copy_url:
                        BrowserWebView browserWebView = contentFrame.findViewById(R.id.mywebview);
                        String url = browserWebView.getUrl();
                        copyToClipboard("input", url);
                        break;
                    case R.id.exit:
                        finish();
                        break;
                }
            }
        }).show();
    }

    /**
     * Key becomes the clip label and val its plain text. This relies on clipboardManager, which
     * onCreate sets, and the toast goes through the static activity.
     */
    public void copyToClipboard(String key, String val) {
        clipData = ClipData.newPlainText(key, val);
        clipboardManager.setPrimaryClip(clipData);
        BrowserUtils.showToast(getString(R.string.copied), activity);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled. The pending upload callbacks get the picked file only after
        // the storage permission is granted. On denial they are answered with null and cleared.
        if (requestCode == 1) {
            try {
                // The grant or denial comes back through onRequestPermissionsResult, which passes
                // it to PermissionManager, which then calls one of these callbacks; resultCode and
                // data are final so the callbacks can still read them.
                PermissionManager.getInstance().requestPermissions(activity, permissions, new PermissionCallback() {
                    @Override
                    public void onPermissionDenied(String permissionName) {
                        if (FileChooserCallbacks.uploadMessage != null)
                            FileChooserCallbacks.uploadMessage.onReceiveValue(null);
                        if (FileChooserCallbacks.uploadMessageLollipop != null)
                            FileChooserCallbacks.uploadMessageLollipop.onReceiveValue(null);
                        FileChooserCallbacks.uploadMessage = null;
                        FileChooserCallbacks.uploadMessageLollipop = null;
                    }

                    @Override
                    public void onPermissionsGranted() {
                        if (FileChooserCallbacks.uploadMessage != null) {
                            // A cancelled or failed pick delivers null
                            // rather than stale data. Each callback field is cleared after use so
                            // it is answered only once.
                            Uri results = data != null && resultCode == RESULT_OK ? data.getData() : null;
                            FileChooserCallbacks.uploadMessage.onReceiveValue(results);
                            FileChooserCallbacks.uploadMessage = null;
                        }
                        if (FileChooserCallbacks.uploadMessageLollipop != null) {
                            // On Lollipop and later, the framework helper builds the Uri array
                            // from the result code and intent. Older versions wrap the single Uri,
                            // which may be null, in a one-element array.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                                FileChooserCallbacks.uploadMessageLollipop.onReceiveValue(results);
                                FileChooserCallbacks.uploadMessageLollipop = null;
                            } else {
                                Uri[] results = {data != null && resultCode == RESULT_OK ? data.getData() : null};
                                FileChooserCallbacks.uploadMessageLollipop.onReceiveValue(results);
                                FileChooserCallbacks.uploadMessageLollipop = null;
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The text is always cleared first. With the focused layout showing, back only leaves search
     * mode; otherwise it walks page history, and only when there is none does the default handling
     * close the activity.
     */
    @Override
    public void onBackPressed() {
        searchBar.setText("");
        BrowserWebView browserWebView = contentFrame.findViewById(R.id.mywebview);
        if (focusSearchView.getVisibility() == View.VISIBLE) {
            rootLayout.requestFocus();
            normalSearchView.setVisibility(View.VISIBLE);
            focusSearchView.setVisibility(View.INVISIBLE);
        } else if (browserWebView.canGoBack() && browserWebView.getUrl() != null)
            try {
                browserWebView.goBack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        else
            super.onBackPressed();
    }

    /**
     * Order matters: the layout must be set before bindViews, and views must be bound before any
     * listener setup, the hint timer or the first tab. Permissions and the clipboard are set
     * afterwards, since they are used only from later callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        activity = this;
        tabs = new Vector<BrowserWebView>();

        bindViews();
        setupMenuListeners();

        ProgressBar progressBar = findViewById(R.id.mainProgressBar);
        progressBar.setMax(100);
        // Stretches the bar to three times its normal height; progress runs from 0 to 100.
        progressBar.setScaleY(3f);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchBar.selectAll();
        searchBar.setSelectAllOnFocus(true);
        // Both arrows start greyed, since a newly opened page has no history yet.
        backButton.setColorFilter(Color.LTGRAY);
        forwardButton.setColorFilter(Color.LTGRAY);

        setupEditorAction();
        setupFocusListener();
        startHintUpdates();
        handleLaunchIntent();
        //FileChooser
        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        initAds();
    }

    /**
     * Cancelling the timer stops further posts that would touch views of the destroyed activity.
     * Browsing data is then cleared through DataCleaner, a toast confirms it, and RATE is set back
     * to true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        //Clear browsing data on app exit
        BrowserUtils.DataCleaner.clear(this);
        BrowserUtils.showToast(getString(R.string.data_cleared), this);
        PrefsManager.saveFlag("RATE", true, this);
    }

    /**
     * A web-search or view intent with an address goes either to an existing tab or to a new one.
     * With two tabs, tabNumber 1 loads into tabs.get(1) without changing what the frame shows;
     * tabNumber 5 is out of range, is reset to -1, and opens a new tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getAction().equals(Intent.ACTION_WEB_SEARCH) || intent.getAction().equals(Intent.ACTION_VIEW)) {
            if (intent.getDataString() != null) {
                int tabNumber = intent.getIntExtra("tabNumber", -1);
                if (tabNumber != -1 && tabNumber < tabs.size()) {
                    tabs.get(tabNumber).loadUrl(intent.getDataString());
                } else {
                    tabNumber = -1;
                }
                if (tabNumber == -1) {
                    openTab(intent.getDataString());
                }
            }
        }
    }

    /**
     * The page is paused only when it has an address, and any exception is logged. Clearing focus
     * returns the bar to its normal layout.
     */
    @Override
    protected void onPause() {
        super.onPause();
        final BrowserWebView browserWebView = contentFrame.findViewById(R.id.mywebview);
        try {
            if (browserWebView.getUrl() != null) {
                browserWebView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchBar.clearFocus();
    }

    /**
     * Passes the results to PermissionManager so the callback registered in onActivityResult can
     * run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * onRestoreInstanceState runs after onCreate, so the state is restored into the page that
     * handleLaunchIntent has already placed in the frame.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            BrowserWebView browserWebView = contentFrame.findViewById(R.id.mywebview);
            try {
                browserWebView.restoreState(savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears search focus, shows the rate dialog when one is due and the user has not rated, and
     * resumes the page only when it has an address.
     */
    @Override
    protected void onResume() {
        super.onResume();
        searchBar.clearFocus();
        if (PrefsManager.isRateDue(this) && !PrefsManager.hasRated(this))
            showRateDialog();
        final BrowserWebView browserWebView = contentFrame.findViewById(R.id.mywebview);
        try {
            if (browserWebView.getUrl() != null) {
                browserWebView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the page currently in the frame is saved, and only when it has loaded an address; other
     * entries in tabs are not written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BrowserWebView browserWebView = contentFrame.findViewById(R.id.mywebview);
        if (browserWebView.getUrl() != null) {
            browserWebView.saveState(outState);
        }
    }
}
