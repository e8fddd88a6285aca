/*
 * Drives the search bar through MainActivity. openSearch taps the title to switch to the focused
 * search view. search types text, sends the keyboard's search action and runs the looper. The
 * tests cover the selection when the bar opens, the switch back to the title when focus is lost,
 * how typed text becomes an address or a search, and the suggestions taken from the shown tab's
 * history.
 */
package com.nordelor.android.go.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nordelor.android.go.views.FocusEditText;
import com.nordelor.pixel.roller.R;

import org.junit.Test;

public class SearchTest extends BrowserTest {

    private FocusEditText searchBar;

    private void openSearch() {
        start(Intent.ACTION_MAIN, null);
        searchBar = activity.findViewById(R.id.searchBar);
        click(R.id.searchViewTextTitle);
    }

    private void search(String text) {
        searchBar.setText(text);
        // IME_ACTION_SEARCH acts as the keyboard's search key.
        searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private CharSequence titleHint() {
        return ((TextView) activity.findViewById(R.id.searchViewTextTitle)).getHint();
    }

    @Test
    public void titleOpensSearchModeWithAddressSelected() {
        openSearch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchViewFocus).getVisibility());
        // The bar opens holding the full address, all of it selected so that typing replaces it.
        assertEquals("http://www.google.com/", searchBar.getText().toString());
        assertEquals(0, searchBar.getSelectionStart());
        assertEquals(searchBar.length(), searchBar.getSelectionEnd());
        assertTrue(searchBar.hasFocus());

        // Moving focus elsewhere brings the title back, with the address shortened by getHint as
        // its hint.
        activity.findViewById(R.id.coordinatorLayout).requestFocus();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchViewNormal).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.searchViewFocus).getVisibility());
        assertEquals("google.com", titleHint());
    }

    @Test
    public void searchLoadsAddressOrWords() {
        openSearch();
        search("example.org/news");
        assertEquals("http://example.org/news", tab().getUrl());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.searchViewFocus).getVisibility());
        assertEquals("example.org/news", titleHint());

        // Each search closes the search view, so the title is tapped again before the next one.
        click(R.id.searchViewTextTitle);
        // The space makes this words; & is encoded as %26 and spaces as +.
        search("cats & dogs");
        assertEquals("http://www.google.com/search?q=cats+%26+dogs", tab().getUrl());
        click(R.id.searchViewTextTitle);
        // Without a dot even a host name is searched for.
        search("localhost");
        assertEquals("http://www.google.com/search?q=localhost", tab().getUrl());
        click(R.id.searchViewTextTitle);
        // An address with a scheme loads unchanged; reopening the bar shows it raw, with & and <
        // not escaped.
        search("https://example.org/?a=1&b=<2>");
        click(R.id.searchViewTextTitle);
        assertEquals("https://example.org/?a=1&b=<2>", searchBar.getText().toString());
        // Blank text loads nothing, so the previous address stays.
        search("  ");
        assertEquals("https://example.org/?a=1&b=<2>", tab().getUrl());
    }

    @Test
    public void visitedAddressIsSuggested() {
        openSearch();
        shadowTab().pushEntryToHistory("https://www.example.org/");
        // The same entry pushed twice must give only one suggestion.
        shadowTab().pushEntryToHistory("https://www.example.org/");
        // An empty search loads nothing but still rebuilds the suggestions.
        search("");
        ListAdapter suggestions = searchBar.getAdapter();
        assertEquals(1, suggestions.getCount());
        assertEquals("example.org", suggestions.getItem(0));

        click(R.id.searchViewTextTitle);
        searchBar.setText("example.org");
        // Choosing a suggestion loads the bar's text as an address and closes the search view.
        searchBar.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("http://example.org", tab().getUrl());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.searchViewFocus).getVisibility());
    }

    @Test
    public void clearButtonEmptiesBar() {
        openSearch();
        // The clear button must leave the bar empty.
        click(R.id.clearAll);
        assertEquals("", searchBar.getText().toString());
    }
}
