package app.feed.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.bumptech.glide.Glide;
import com.evvetro.status_app.util.AdManager;

import java.io.File;
import java.util.List;

import app.status.common.interfaces.OnStatusClickListener;

/**
 * A two-column grid of picture files on the device (SubCategoryFragment's status saver). A tap
 * runs the host's listener through AdManager's interstitial gate with (0, position, file path,
 * type, type, file name, ""): the host reads the position and, in its fourth slot, the type.
 */
public class StatusGridAdapter extends RecyclerView.Adapter<StatusGridAdapter.ViewHolder> {

    private final List<File> files;
    private final String type;
    private final AdManager adManager;

    public StatusGridAdapter(Context context, List<File> files, OnStatusClickListener listener, String type) {
        this.files = files;
        this.type = type;
        // The context must be an Activity; any other context fails this cast at construction.
        this.adManager = new AdManager((Activity) context, listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_status_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        File file = files.get(position);
        // Glide loads straight from the file on the device.
        Glide.with(holder.image.getContext()).load(file).placeholder(R.drawable.placeholder).into(holder.image);
        // The image is the whole row view here, so a tap anywhere on the row counts.
        holder.image.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            File clicked = files.get(pos);
            // Unlike the status grids, the fourth slot carries the type rather than an image URL.
            // The page is 0 because the files are not paged.
            adManager.showInterstitialThenRun(0, pos, clicked.getPath(), type, type, clicked.getName(), "");
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
