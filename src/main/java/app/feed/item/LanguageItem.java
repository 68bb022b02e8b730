/*
 * Holds one language choice from the API; selected stays a string, so callers check it against the
 * text "true" rather than as a boolean.
 */
package app.feed.item;

import com.google.gson.annotations.SerializedName;

public class LanguageItem {

    @SerializedName("language_id")
    private String languageId;
    @SerializedName("language_name")
    private String languageName;
    /** "true" when the id was in the request's lang_ids. */
    @SerializedName("selected")
    private String selected;

    public String getLanguageId() { return languageId; }
    public String getLanguageName() { return languageName; }
    public String getSelected() { return selected; }
}
