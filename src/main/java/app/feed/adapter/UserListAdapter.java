/*
 * Shows one row per user profile with the name, follower count and avatar, and opens the profile
 * screen for the tapped user. The adapter holds the caller's activity and uses it to inflate rows,
 * format strings, load images with Glide and launch the intent.
 */
package app.feed.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.bumptech.glide.Glide;
import com.evvetro.status_app.activity.ProfileActivity;

import java.util.List;

import app.status.api.model.UserProfileResponse;

/** Rows of users (UserListFragment); a tap opens the user's profile. */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ViewHolder> {

    private final Activity activity;
    private final List<UserProfileResponse> users;

    public UserListAdapter(Activity activity, List<UserProfileResponse> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.user_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserProfileResponse user = users.get(position);
        holder.name.setText(user.getUserName());
        // Only an is-verified value of exactly "true" puts the badge at the end of the name.
        // Passing 0 clears the badge, which recycled rows need.
        holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                "true".equals(user.getIsVerified()) ? R.drawable.ic_verified : 0, 0);
        // The follower count goes into the browse_followers_count format string as it comes from
        // the response.
        holder.followers.setText(activity.getString(R.string.browse_followers_count, user.getTotalFollowers()));
        Glide.with(activity).load(user.getUserImage()).placeholder(R.drawable.ic_user_avatar).into(holder.image);
        // The profile screen gets type "other_user" and the user's id as extras. The user is
        // captured at bind time, so the row opens whichever user it was last bound to.
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity, ProfileActivity.class)
                .putExtra("type", "other_user")
                .putExtra("id", user.getUserId())));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name, followers;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView_userList);
            name = view.findViewById(R.id.textView_name_userList);
            followers = view.findViewById(R.id.textView_followers_userList);
        }
    }
}
