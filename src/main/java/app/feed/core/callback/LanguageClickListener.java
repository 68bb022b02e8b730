package app.feed.core.callback;

import android.view.View;

/** A language row was ticked (selected true) or unticked. */
public interface LanguageClickListener {

    /**
     * position is the adapter position at the moment of the change.
     */
    void onClick(String languageId, View view, int position, boolean selected);
}
