/*
 * Binds point history entries into text-only rows, one per PointItem, each showing a title, a date
 * and a points label. The list belongs to the caller and is read on each bind.
 */
package app.feed.core.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;

import java.util.List;

import app.feed.item.PointItem;

/** The point rows a redeem covered: what earned them, when, and how many points. */
public class RedeemHistoryAdapter extends RecyclerView.Adapter<RedeemHistoryAdapter.ViewHolder> {

    private final List<PointItem> points;

    public RedeemHistoryAdapter(Activity activity, List<PointItem> points) {
        this.points = points;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_redeem_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PointItem item = points.get(position);
        holder.title.setText(item.getActivityTitle());
        // A null time shows only the date; otherwise the date and time are joined by a single
        // space.
        holder.date.setText(item.getTime() == null ? item.getDate() : item.getDate() + " " + item.getTime());
        // The points value is formatted through the adapters_points string resource, with the raw
        // value as its argument.
        holder.points.setText(holder.points.getContext().getString(R.string.adapters_points, item.getPoints()));
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, date, points;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.textView_history_title);
            date = view.findViewById(R.id.textView_history_date);
            points = view.findViewById(R.id.textView_history_points);
        }
    }
}
