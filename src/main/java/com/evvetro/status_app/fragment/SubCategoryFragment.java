/*
 * Shows a two-column grid of the .jpg images found on storage. The "type" argument picks the
 * source: "status" scans a folder under the external storage root and opens StatusDetail on tap,
 * while any other value scans the download folder and opens DownloadStatusDetail. The scanned list
 * is stored in a static AdState field, and the grid adapter is built on that list. The fragment
 * stays registered on the shared event bus while its view exists, and it redraws the grid on each
 * NoticeModel event.
 */
package com.evvetro.status_app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.activity.DownloadStatusDetail;
import com.evvetro.status_app.activity.StatusDetail;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.AdState;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.NoticeModel;

import app.feed.core.adapter.StatusGridAdapter;

import app.status.common.interfaces.OnStatusClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.Subscribe;

public class SubCategoryFragment extends Fragment {

    private OnStatusClickListener itemClickListener;
    private String contentType;
    private LayoutAnimationController layoutAnimation;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ConstraintLayout noDataLayout;
    private StatusGridAdapter adapter;

    // Walks the directory tree breadth-first and collects all .jpg files
    private List<File> findJpgFiles(File directory)
    {
        List<File> fileList = new ArrayList<>();
        try {
            // If a directory cannot be listed, listFiles returns null and Arrays.asList throws.
            // The catch then logs the error and returns the files gathered so far, which may be
            // none.
            Queue<File> fileTree = new LinkedList<File>(Arrays.asList(directory.listFiles()));
            while (!fileTree.isEmpty()) {
                File file = fileTree.remove();
                // The suffix match is case-sensitive, so files ending in ".JPG" or ".jpeg" are
                // skipped.
                if (file.isDirectory())
                    fileTree.addAll(Arrays.asList(file.listFiles()));
                else if(file.getName().endsWith(".jpg")) {
                    fileList.add(file);
                }
            }
        }catch (Exception e){
            Log.d("error",e.toString());
        }
        return fileList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register call in onCreateView, so the bus holds the fragment only
        // while a view exists. A recreated view can then register again without being registered
        // twice.
        EventBusHolder.getEventBus().unregister(this);
    }

    @Subscribe
    public void getImageNotify(NoticeModel noticeModel) {
        // The adapter is null when the scan found nothing. The event only redraws the existing
        // list and does not rescan the folder.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.sub_cat_fragment_willdev, viewGroup, false);

        EventBusHolder.getEventBus().register(this);
        // The arguments must carry "type". A missing bundle or key fails here or at the equals
        // call below.
        contentType = getArguments().getString("type");

        if (contentType.equals("status")) {
            AdState.statusImages = new ArrayList<>();
        } else {
            AdState.downloadedImages = new ArrayList<>();
        }

        // Only type and position are forwarded to the detail screen. The drawable, views, ad and
        // card arguments are ignored.
        itemClickListener = (drawable, position, view1, type, adView, constraint, cardView) -> {
            if (contentType.equals("status")) {
                startActivity(new Intent(getContext(), StatusDetail.class).putExtra("type", type).putExtra("position", position));
            } else {
                startActivity(new Intent(getContext(), DownloadStatusDetail.class).putExtra("type", type).putExtra("position", position));
            }
        };

        new AdManager(getActivity(), itemClickListener);

        layoutAnimation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);

        noDataLayout = (ConstraintLayout) view.findViewById(R.id.con_noDataFound);
        progressBar = view.findViewById(R.id.progressbar_sub_category);
        recyclerView = view.findViewById(R.id.recyclerView_sub_category);

        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // The grid uses two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        if (contentType.equals("status")) {
            // The status folder is a name relative to the external storage root, while
            // downloadFolder below is used as a full path.
            String filepath = Environment.getExternalStorageDirectory() + "/" + AdState.statusFolder;
            File file = new File(filepath);
           AdState.statusImages = findJpgFiles(file);
        } else {
            AdState.downloadedImages = findJpgFiles(new File(AdState.downloadFolder));
        }

        // When the list is empty the adapter stays null, so the RecyclerView shows nothing and the
        // no-data layout is shown instead.
        adapter = null;
        if (contentType.equals("status")) {
            if (AdState.statusImages.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                adapter = new StatusGridAdapter(getContext(), AdState.statusImages, itemClickListener, "image");
            }
        } else {
            if (AdState.downloadedImages.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                adapter = new StatusGridAdapter(getContext(), AdState.downloadedImages, itemClickListener, "image");
            }
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutAnimation(layoutAnimation);
        return view;
    }
}
