/*
 * Shows comments in a RecyclerView and adds one trailing loading row while the loading flag is
 * set. Item count and view type both come from the size of the shared comment list, so every
 * position below the size is a comment and the one position equal to it is the loading row. The
 * host changes the list it passed in and then calls refresh, or calls hideLoading or setEndReached
 * to drop the trailing row.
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

import app.feed.item.Comment;

/**
 * The comment list of the comment sheet: one row per comment, then a loading row while more
 * pages may come. The host removes the loading row once a page comes back empty.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_LOADING = 1;

    private final List<Comment> comments;
    /**
     * Starts true, so the loading row shows until hideLoading clears it; nothing here sets it back
     * to true.
     */
    private boolean loading = true;

    public CommentAdapter(Activity activity, List<Comment> comments) {
        this.comments = comments;
    }

    /** No more pages: drops the loading row. */
    public void hideLoading() {
        loading = false;
        notifyDataSetChanged();
    }

    /** OpenStatusActivity's spelling of {@link #hideLoading()}. */
    public void setEndReached() {
        hideLoading();
    }

    /** The list changed (a page was appended or a comment added). */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 comments and loading true, positions 0 to 2 are comments and position 3 is the
        // loading row.
        return position < comments.size() ? TYPE_COMMENT : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOADING) {
            // The loading row needs no binding, so an anonymous holder is enough; onBindViewHolder
            // skips it because it is not a CommentHolder.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_loading, parent, false)) {
            };
        }
        return new CommentHolder(inflater.inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentHolder) {
            CommentHolder row = (CommentHolder) holder;
            Comment comment = comments.get(position);
            Glide.with(row.avatar.getContext()).load(comment.getUserImage()).placeholder(R.drawable.ic_user_avatar).into(row.avatar);
            row.name.setText(comment.getUserName());
            row.text.setText(comment.getCommentText());
            // A null time shows only the date; otherwise the date and time are joined by one
            // space.
            row.date.setText(comment.getCommentTime() == null ? comment.getCommentDate()
                    : comment.getCommentDate() + " " + comment.getCommentTime());
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the loading row. The list is read live, so appended comments appear
        // once the host calls refresh.
        return comments.size() + (loading ? 1 : 0);
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name, text, date;

        CommentHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.imageView_comment_user);
            name = view.findViewById(R.id.textView_comment_name);
            text = view.findViewById(R.id.textView_comment_text);
            date = view.findViewById(R.id.textView_comment_date);
        }
    }
}
