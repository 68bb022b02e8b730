package app.feed.adapter;

import android.app.ProgressDialog;
import android.util.Log;

import com.google.android.gms.ads.g0.a;
import com.google.android.gms.ads.g0.b;
import com.google.android.gms.ads.g0.c;
import com.google.android.gms.ads.m;
import com.google.android.gms.ads.r;

/**
 * AdMob rewarded load callback. If loading fails, the pending action runs at once. If it loads,
 * the ad is shown and the action waits for the dismiss callback.
 */
class AdmobRewardedLoadCallback extends c {
    final StatusAdapter.StatusViewHolder holder;
    final ProgressDialog dialog;
    final String type;
    final int position;

    AdmobRewardedLoadCallback(StatusAdapter.StatusViewHolder holder, ProgressDialog dialog, String type, int position) {
        this.holder = holder;
        this.dialog = dialog;
        this.type = type;
        this.position = position;
    }

    @Override
    public void a(m adError) {
        dialog.dismiss();
        switch (type) {
            case "download":
                holder.getAdapter().downloadItem(position);
                break;
            case "like":
                holder.likeStatus(position);
                break;
            case "share":
                holder.getAdapter().showShareDialog();
                break;
        }
        holder.admobRewarded = null;
        Log.d("REWARDEDVIDEOAD", adError.c());
    }

    @Override
    public void b(b ad) {
        holder.admobRewarded = ad;
        holder.admobRewarded.c(holder.getAdapter().activity, new r() {
            @Override
            public void c(a rewardItem) {
                Log.d("REWARDEDVIDEOAD", "The user earned the reward.");
            }
        });
        // The content callback is registered after show() is called.
        holder.admobRewarded.b(new AdmobRewardedContentCallback(AdmobRewardedLoadCallback.this));
    }
}
