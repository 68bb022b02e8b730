/*
 * Lists categories as cells with an image and a name, and sends each tap through an AdManager made
 * here from the activity and the host's listener. The listener therefore runs after AdManager's
 * interstitial step rather than straight from the click. The type string given at construction is
 * passed unchanged with every tap.
 */
package app.feed.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.bumptech.glide.Glide;
import com.evvetro.status_app.util.AdManager;

import java.util.List;

import app.feed.item.CategoryItem;
import app.status.common.interfaces.OnStatusClickListener;

/**
 * The home screen's horizontal category row. A tap runs the host's listener through AdManager's
 * interstitial gate with (0, position, category name, category image, type, cat_id, cat_id).
 */
public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.ViewHolder> {

    private final List<CategoryItem> categories;
    private final String type;
    private final AdManager adManager;

    public HomeCategoryAdapter(Activity activity, List<CategoryItem> categories, String type,
                               OnStatusClickListener listener) {
        this.categories = categories;
        this.type = type;
        // One AdManager per adapter wraps the host listener, and every tap in this adapter goes
        // through it.
        this.adManager = new AdManager(activity, listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryItem item = categories.get(position);
        Glide.with(holder.image.getContext()).load(item.getCategoryImage()).placeholder(R.drawable.placeholder).into(holder.image);
        holder.name.setText(item.getCategoryName());
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, not captured at bind time, so rows
            // inserted or removed after binding still open the right category. NO_POSITION means
            // the row is being removed, so the tap is dropped.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            CategoryItem clicked = categories.get(pos);
            // cat_id fills both of the last two slots.
            adManager.showInterstitialThenRun(0, pos, clicked.getCategoryName(), clicked.getCategoryImage(),
                    type, clicked.getCatId(), clicked.getCatId());
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView_category);
            name = view.findViewById(R.id.textView_category);
        }
    }
}
