/*
 * Supplies ViewPager pages for a list of slides, inflating one view per page on demand and
 * removing it when the pager discards it. Each page shows the slide's image and title. A tap hands
 * the slide's data to an AdManager built from the activity and the host listener.
 */
package app.feed.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.VideoLucu.StatusVideoLucu.R;
import com.bumptech.glide.Glide;
import com.evvetro.status_app.util.AdManager;

import java.util.List;

import app.feed.item.SliderItem;
import app.status.common.interfaces.OnStatusClickListener;

/**
 * The home slider's pages. A tap opens the slide's category: the host's listener runs through
 * AdManager's interstitial gate with (0, position, category_name, slider image, type, cat_id,
 * cat_id), the keys of a slider item.
 */
public class SliderAdapter extends PagerAdapter {

    private final Activity activity;
    private final String type;
    private final List<SliderItem> sliders;
    private final AdManager adManager;

    public SliderAdapter(Activity activity, String type, List<SliderItem> sliders, OnStatusClickListener listener) {
        this.activity = activity;
        this.type = type;
        this.sliders = sliders;
        this.adManager = new AdManager(activity, listener);
    }

    @Override
    public int getCount() {
        return sliders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so an identity check is
        // enough to match them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_slider, container, false);
        SliderItem item = sliders.get(position);
        ImageView image = view.findViewById(R.id.imageView_slider);
        Glide.with(image.getContext()).load(item.getSliderImage()).placeholder(R.drawable.placeholder).into(image);
        ((TextView) view.findViewById(R.id.textView_slider)).setText(item.getSliderTitle());
        // The page view is made for this one position, so the captured position and item are used
        // directly, with no adapter-position lookup.
        view.setOnClickListener(v -> adManager.showInterstitialThenRun(0, position, item.getCategoryName(),
                item.getSliderImage(), type, item.getCatId(), item.getCatId()));
        // The pager expects instantiateItem to add the view to the container itself. Inflating
        // with attachToRoot false and then adding the view here attaches it once.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
