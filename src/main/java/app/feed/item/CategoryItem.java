/*
 * Holds one category as Gson maps it from the API: its id, display name and image, all kept as the
 * strings the reply sends and read through plain getters.
 */
package app.feed.item;

import com.google.gson.annotations.SerializedName;

public class CategoryItem {

    @SerializedName("cat_id")
    private String catId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("category_image")
    private String categoryImage;

    public String getCatId() { return catId; }
    public String getCategoryName() { return categoryName; }
    public String getCategoryImage() { return categoryImage; }
}
