/*
 * Restyles a platform SearchView once, in the constructor. The text field gets white text and a
 * search action on the keyboard, and the close and search icons get a white tint. The inner views
 * are found through the framework's own ids, looked up by name with getIdentifier.
 */
package br.com.go.gold.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.core.content.ContextCompat;

import br.android.gold.R;

public class FormataSearch {

    /**
     * Used for the color resources. The identifier lookups use the SearchView's own context.
     */
    private final Context context;

    public FormataSearch(Context context, SearchView searchView) {
        this.context = context;
        setSearchTextColour(searchView);
    }

    private void setSearchTextColour(SearchView searchView) {

        // FORMATA INPUT
        EditText searchEditText = (EditText) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        // This assumes the framework id resolved to a view in this SearchView. A null lookup makes
        // this call throw NullPointerException.
        searchEditText.setTextColor(context.getResources().getColor(R.color.branco));
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // BOTAO LIMPA PESQUISA
        ImageView searchClose = (ImageView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null));
        // SRC_IN replaces the icon's color while keeping its shape, so the icon renders in solid
        // white.
        searchClose.setColorFilter(ContextCompat.getColor(context, R.color.branco), PorterDuff.Mode.SRC_IN);

        // BOTAO PESQUISA
        ImageView searchIcon = (ImageView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_button", null, null));
        searchIcon.setColorFilter(ContextCompat.getColor(context, R.color.branco), PorterDuff.Mode.SRC_IN);
    }
}
