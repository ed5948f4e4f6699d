/*
 * Wires an existing search bar view by finding its text field and button in root. The keyboard
 * search action and the button tap both go to one search method, which passes the current text to
 * the listener.
 */
package com.quaralia.frame.core.controls;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.frame.R;

/**
 * 搜索栏(布局frm_search_bar)：点"搜索"或键盘搜索键时把输入交给SearchListener
 */
public class SearchController {

    public interface SearchListener {
        void search(String keyword);
    }

    EditText searchText;
    SearchListener listener;

    public SearchController(View root, SearchListener listener) {
        this.listener = listener;
        // root must contain both frm_search_text and frm_search_button.
        searchText = (EditText) root.findViewById(R.id.frm_search_text);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    // Returning true consumes the search key; other editor actions return false so
                    // default handling still runs.
                    return true;
                }
                return false;
            }
        });
        root.findViewById(R.id.frm_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    void search() {
        // Passes the text as typed, untrimmed, and "" when the field is empty.
        listener.search(searchText.getText().toString());
    }

    public void clearSearchText() {
        // Clearing the field does not trigger a search.
        searchText.setText("");
    }
}
