package app.feed.adapter;

import android.app.Activity;
import android.graphics.Color;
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

import app.feed.item.StatusItem;
import app.status.common.interfaces.OnStatusClickListener;

/**
 * The two-column status grid of the home feed and the favourites. A tap runs the host's listener
 * through AdManager's interstitial gate with (page, position, video URL, image URL, status type,
 * status id, category id); the host opens the status pager at that position.
 */
public class StatusAdapter2 extends RecyclerView.Adapter<StatusAdapter2.ViewHolder> {

    /** Statuses per server page. */
    private static final int PAGE_SIZE = 10;

    private final List<StatusItem> statusList;
    private final AdManager adManager;
    /**
     * The page the host had reached when it built the adapter; nothing here updates it.
     */
    private final int page;

    /** type ("home_sub", "favorites") names the host list; the grid looks the same for both. */
    public StatusAdapter2(Activity activity, List<StatusItem> statusList, OnStatusClickListener listener,
                          String type, int page) {
        this.statusList = statusList;
        this.adManager = new AdManager(activity, listener);
        this.page = page;
    }

    /** The hosts call this once a page comes back empty. The grid has no load-more row to remove. */
    public void hideLoadMore() {
    }

    /** FavouriteFragment's spelling of {@link #hideLoadMore()}. */
    public void hideProgress() {
        hideLoadMore();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_status_adapter2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StatusItem item = statusList.get(position);
        // Quotes show their text on a coloured block instead of a picture, and the separate title
        // is hidden.
        if ("quote".equals(item.getStatusType())) {
            holder.image.setVisibility(View.GONE);
            holder.quote.setVisibility(View.VISIBLE);
            holder.quote.setText(item.getStatusTitle());
            try {
                // parseColor throws on a null or unrecognised colour string, so such quotes fall
                // back to black.
                holder.quote.setBackgroundColor(Color.parseColor(item.getQuoteBackground()));
            } catch (Exception e) {
                holder.quote.setBackgroundColor(Color.BLACK);
            }
            holder.title.setVisibility(View.GONE);
        } else {
            holder.quote.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(holder.image.getContext()).load(item.getStatusImage()).placeholder(R.drawable.placeholder).into(holder.image);
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(item.getStatusTitle());
        }
        holder.play.setVisibility("video".equals(item.getStatusType()) ? View.VISIBLE : View.GONE);
        // Only the exact string "true" shows the favourite badge; any other value, null included,
        // hides it.
        holder.favourite.setVisibility("true".equals(item.getIsFavourite()) ? View.VISIBLE : View.GONE);
        holder.like.setImageResource(item.isLiked() ? R.drawable.ic_heart_red : R.drawable.ic_heart_gray);
        holder.likes.setText(formatCount(item.getTotalLikes()));
        holder.views.setText(holder.views.getContext().getString(R.string.adapters_views, formatCount(item.getTotalViews())));

        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            StatusItem clicked = statusList.get(pos);
            // The pager continues paging after the last page already held in the list.
            int loadedPages = Math.max(page, (statusList.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            adManager.showInterstitialThenRun(loadedPages, pos, clicked.getVideoUrl(), clicked.getStatusImage(),
                    clicked.getStatusType(), clicked.getId(), clicked.getCategoryId());
        });
    }

    @Override
    public int getItemCount() {
        return statusList.size();
    }

    private String formatCount(String count) {
        try {
            // A non-numeric, empty or null count shows "0" rather than failing the bind.
            return adManager.formatCount(Long.parseLong(count));
        } catch (Exception e) {
            return "0";
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image, play, favourite, like;
        final TextView quote, title, likes, views;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView_status);
            quote = view.findViewById(R.id.textView_quote);
            play = view.findViewById(R.id.imageView_play);
            favourite = view.findViewById(R.id.imageView_favourite);
            title = view.findViewById(R.id.textView_title);
            like = view.findViewById(R.id.imageView_like);
            likes = view.findViewById(R.id.textView_likes);
            views = view.findViewById(R.id.textView_views);
        }
    }
}
