/*
 * Shows each language as a check box and keeps its ticked state in an array parallel to the list,
 * seeded from each item's selected value. Binding restores a box from that array. A user tick
 * updates the array before telling the listener, so rows scrolled away and back keep their state.
 */
package app.feed.core.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;

import java.util.List;

import app.feed.core.callback.LanguageClickListener;
import app.feed.item.LanguageItem;

/**
 * The language dialog's list: one check box per language, ticked when the server marks it
 * selected. Each tick or untick is reported as (language id, box, position, ticked).
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    private final List<LanguageItem> languages;
    private final LanguageClickListener listener;
    private final boolean[] checked;

    public LanguageAdapter(Activity activity, List<LanguageItem> languages, LanguageClickListener listener) {
        this.languages = languages;
        this.listener = listener;
        // Sized once from the list, so the list must keep this length for positions to match the
        // array.
        checked = new boolean[languages.size()];
        for (int i = 0; i < checked.length; i++) {
            // Only the exact string "true" counts as ticked; null or any other value starts
            // unticked.
            checked[i] = "true".equals(languages.get(i).getSelected());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((CheckBox) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The old row's listener goes first, so restoring the box's state reports nothing.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(languages.get(position).getLanguageName());
        holder.checkBox.setChecked(checked[position]);
        holder.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            // This is the adapter position at tap time. A row being removed reports NO_POSITION
            // and is ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // Stored before the listener runs, so a later rebind of this position shows the new
            // state.
            checked[pos] = isChecked;
            listener.onClick(languages.get(pos).getLanguageId(), button, pos, isChecked);
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ViewHolder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }
}
