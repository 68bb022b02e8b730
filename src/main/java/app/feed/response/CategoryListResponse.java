/*
 * Adds the category list to the envelope. The list starts empty, so a reply lacking category_list
 * gives an empty list rather than null.
 */
package app.feed.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.feed.item.CategoryItem;

public class CategoryListResponse extends ApiResponse {

    @SerializedName("category_list")
    private List<CategoryItem> categoryList = new ArrayList<>();

    public List<CategoryItem> getCategoryList() { return categoryList; }
}
