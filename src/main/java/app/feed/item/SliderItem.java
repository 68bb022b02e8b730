/*
 * Maps one home slide with its title and image. All four values are plain strings filled by Gson,
 * exposed through getters with no setters.
 */
package app.feed.item;

import com.google.gson.annotations.SerializedName;

/** One home slide; cat_id and category_name name the category the slide opens. */
public class SliderItem {

    @SerializedName("slider_title")
    private String sliderTitle;
    @SerializedName("slider_image")
    private String sliderImage;
    @SerializedName("cat_id")
    private String catId;
    @SerializedName("category_name")
    private String categoryName;

    public String getSliderTitle() { return sliderTitle; }
    public String getSliderImage() { return sliderImage; }
    public String getCatId() { return catId; }
    public String getCategoryName() { return categoryName; }
}
