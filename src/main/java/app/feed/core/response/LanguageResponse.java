/*
 * Gson model for the language reply: the ApiResponse fields plus language_list, which stays an
 * empty list when the reply omits that key.
 */
package app.feed.core.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.feed.item.LanguageItem;
import app.feed.response.ApiResponse;

public class LanguageResponse extends ApiResponse {

    @SerializedName("language_list")
    private List<LanguageItem> languageList = new ArrayList<>();

    public List<LanguageItem> getLanguageList() { return languageList; }
}
