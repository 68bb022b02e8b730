/*
 * Gson model of a slider reply: the ApiResponse fields plus the slider_list rows as SliderItem
 * objects.
 */
package app.feed.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.feed.item.SliderItem;

public class SliderResponse extends ApiResponse {

    @SerializedName("slider_list")
    private List<SliderItem> sliderList = new ArrayList<>();

    public List<SliderItem> getSliderList() { return sliderList; }
}
