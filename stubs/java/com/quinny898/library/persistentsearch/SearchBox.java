/*
 * Stand-in for persistentsearch's SearchBox (com.quinny898.library.persistentsearch): a search
 * bar built in code: a menu button, the search field, a progress spinner, a microphone button
 * (after enableVoiceRecognition) and an overflow button (after setOverflowMenu).
 * - The menu button calls MenuListener.onMenuClick, or closes the search while it is open.
 * - Tapping the field, or text appearing in it, opens the search (onSearchOpened);
 *   closeSearch closes it (onSearchClosed) and keeps the text.
 * - Each text change reports onSearchTermChanged (onSearchCleared when the text becomes empty);
 *   the keyboard's search action reports onSearch.
 * - The microphone starts RecognizerIntent.ACTION_RECOGNIZE_SPEECH through the activity's
 *   startActivityForResult with VOICE_RECOGNITION_CODE, so the activity's onActivityResult gets
 *   the spoken words.
 * - The overflow button shows the PopupMenu of setOverflowMenu (as showPopMenu does).
 */
package com.quinny898.library.persistentsearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SearchBox extends LinearLayout {

    public static final int VOICE_RECOGNITION_CODE = 1234;

    private ImageButton menuButton;
    private EditText searchField;
    private ProgressBar progressBar;
    private ImageButton micButton;
    private ImageButton overflowButton;
    private PopupMenu popupMenu;
    private MenuListener menuListener;
    private SearchListener searchListener;
    private Fragment voiceFragment;
    private boolean searchOpen;

    public interface MenuListener {
        void onMenuClick();
    }

    public interface SearchListener {
        void onSearchOpened();

        void onSearchCleared();

        void onSearchClosed();

        void onSearchTermChanged(String term);

        void onSearch(String result);

        void onResultClick(SearchResult result);
    }

    public SearchBox(Context context) {
        super(context);
        init(context);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);

        menuButton = button(context, android.R.drawable.ic_menu_sort_by_size, "Menu");
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchOpen) {
                    closeSearch();
                } else if (menuListener != null) {
                    menuListener.onMenuClick();
                }
            }
        });
        addView(menuButton);

        searchField = new EditText(context);
        searchField.setHint("Search");
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // A tap on the field opens the search. (Focus does not: the field may get the window's
        // first focus at start.) A first tap on an unfocused field gives no click, hence the touch.
        searchField.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !searchOpen) {
                    openSearch();
                }
                return false;
            }
        });
        searchField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!searchOpen) {
                    openSearch();
                }
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String term = s.toString();
                if (term.isEmpty()) {
                    if (searchListener != null) {
                        searchListener.onSearchCleared();
                    }
                    return;
                }
                if (!searchOpen) {
                    openSearch();
                }
                if (searchListener != null) {
                    searchListener.onSearchTermChanged(term);
                }
            }
        });
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchListener != null) {
                        searchListener.onSearch(getSearchText());
                    }
                    return true;
                }
                return false;
            }
        });
        addView(searchField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar);

        micButton = button(context, android.R.drawable.ic_btn_speak_now, "Voice search");
        micButton.setVisibility(GONE);
        micButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                voiceFragment.getActivity().startActivityForResult(intent, VOICE_RECOGNITION_CODE);
            }
        });
        addView(micButton);

        overflowButton = button(context, android.R.drawable.ic_menu_more, "More options");
        overflowButton.setVisibility(GONE);
        overflowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopMenu();
            }
        });
        addView(overflowButton);
    }

    private static ImageButton button(Context context, int icon, String description) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setContentDescription(description);
        return button;
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /** Shows the microphone button; its result goes to the fragment's activity. */
    public void enableVoiceRecognition(Fragment fragment) {
        voiceFragment = fragment;
        micButton.setVisibility(VISIBLE);
    }

    public void setOverflowMenu(int menuRes) {
        popupMenu = new PopupMenu(getContext(), overflowButton);
        popupMenu.inflate(menuRes);
        overflowButton.setVisibility(VISIBLE);
    }

    public Menu getMenu() {
        return popupMenu.getMenu();
    }

    public void setOverflowMenuItemClickListener(PopupMenu.OnMenuItemClickListener listener) {
        popupMenu.setOnMenuItemClickListener(listener);
    }

    public void showPopMenu() {
        popupMenu.show();
    }

    /** Puts the text in the search field, which opens the search and reports the term. */
    public void populateEditText(String text) {
        searchField.setText(text);
        searchField.setSelection(text.length());
    }

    public String getSearchText() {
        return searchField.getText().toString();
    }

    public void showLoading(boolean show) {
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    private void openSearch() {
        searchOpen = true;
        if (searchListener != null) {
            searchListener.onSearchOpened();
        }
    }

    public void closeSearch() {
        searchOpen = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        if (searchListener != null) {
            searchListener.onSearchClosed();
        }
    }
}
