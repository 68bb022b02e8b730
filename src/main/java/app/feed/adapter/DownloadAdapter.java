/*
 * Binds a list of downloaded statuses into grid cells, one cell per entry, loading each picture
 * through Glide with a placeholder. The adapter keeps the caller's list and reads it on each bind;
 * it sets no click handling of its own.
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

import java.util.List;

import app.feed.item.StatusItem;

/** The downloads tab grid: each downloaded status with its picture and title. */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {

    private final List<StatusItem> statuses;

    public DownloadAdapter(Activity activity, List<StatusItem> statuses) {
        this.statuses = statuses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StatusItem item = statuses.get(position);
        Glide.with(holder.image.getContext()).load(item.getStatusImage()).placeholder(R.drawable.placeholder).into(holder.image);
        // Only a type of exactly "video" shows the play badge; any other type, null included,
        // hides it. Recycled cells need it set both ways.
        holder.play.setVisibility("video".equals(item.getStatusType()) ? View.VISIBLE : View.GONE);
        holder.title.setText(item.getStatusTitle());
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size, so the host must notify the adapter after changing the
        // list.
        return statuses.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image, play;
        final TextView title;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView_download);
            play = view.findViewById(R.id.imageView_download_play);
            title = view.findViewById(R.id.textView_download_title);
        }
    }
}
