/*
 * Shows the user's downloaded statuses in a two-column grid and removes database records whose
 * files are gone. onCreateView sets up views and state, then asks for storage write permission;
 * once it is granted, LoadDownloadsTask runs. The task clears the shared lists on the UI thread,
 * then in the background reads saved downloads from DownloadDatabase and walks the video and image
 * folders into mediaFiles. matchStatusesToFiles then fills downloadedStatuses, which the UI thread
 * shows through DownloadAdapter or replaces with the no-data layout. Submitting a search replaces
 * this fragment with SearchFragment when the network is available.
 */
package com.evvetro.status_app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.evvetro.status_app.activity.MainActivity;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.DownloadPaths;

import app.feed.adapter.DownloadAdapter;
import app.status.common.database.DownloadDatabase;
import app.feed.item.StatusItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MyDownloadFragment extends Fragment {

    private ProgressBar progressBar;
    private ConstraintLayout noDataLayout;
    /**
     * Checks network availability and shows user messages for the search and permission paths.
     */
    private AdManager messenger;

    private DownloadDatabase database;

    private RecyclerView recyclerView;
    private DownloadAdapter adapter;

    /**
     * Filled by both folder walks and read by matchStatusesToFiles, so both walks must finish
     * before matching.
     */
    private List<File> mediaFiles;
    private List<StatusItem> allStatuses;
    /**
     * Statuses whose file was found on disk; this list backs the adapter.
     */
    private List<StatusItem> downloadedStatuses;



    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Drops any items already in the menu so only the search item shows.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.ic_searchView);
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String query) {
                // Returning true marks each keystroke as handled, so nothing happens until the
                // query is submitted.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if(messenger.isNetworkAvailable()) {
                    Fragment fragment = new SearchFragment();
                    Bundle args = new Bundle();
                    // The query travels to SearchFragment in its arguments under the key
                    // "search_menu".
                    args.putString("search_menu", query);
                    fragment.setArguments(args);
                    FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();

                    // The query text also serves as the tag of the replacing fragment.
                    fm.replace(R.id.frameLayout_main, fragment,query);
                    // Allows the commit even after the activity state was saved, accepting that
                    // the change may be lost on restore.
                    fm.commitAllowingStateLoss();

                }else
                    messenger.showMessage(getResources().getString(R.string.internet_connection));

                // Returning false leaves the default submit handling to the SearchView.
                return false;
            }

        });
        super.onCreateOptionsMenu(menu, inflater);
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sub_cat_fragment_willdev,container,false);

        // The toolbar is a static field on MainActivity, so it is checked for null before setting
        // the title.
        if (MainActivity.toolbar != null) {
            MainActivity.toolbar.setTitle(getResources().getString(R.string.my_download));
        }

        messenger = new AdManager(getActivity());

        database = new DownloadDatabase(getActivity());

        mediaFiles = new ArrayList<>();

        allStatuses = new ArrayList<>();
        downloadedStatuses = new ArrayList<>();

        noDataLayout = (ConstraintLayout)view.findViewById(R.id.con_noDataFound);
        progressBar = (ProgressBar)view.findViewById(R.id.progressbar_sub_category);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_sub_category);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Both stay hidden until the task runs; without permission the screen stays empty.
        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);


        // Downloads are loaded only after write permission is granted; on denial only a message is
        // shown.
        Dexter.withContext(getActivity())
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {

                        new MyDownloadFragment.LoadDownloadsTask().execute();

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // The result is not used, so permanent and temporary denial are handled
                        // the same way.
                        response.isPermanentlyDenied();

                        messenger.showMessage(getResources().getString(R.string.cannot_use_save_permission));

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues the request without showing any rationale first.
                        token.continuePermissionRequest();
                    }
                }).check();

        // Lets this fragment add its search item to the options menu.
        setHasOptionsMenu(true);
        return view;
    }


    /**
     * Breadth-first walk: each directory's children are appended to the queue. For example,
     * videoPath holding sub/a.mp4 and b.txt adds only a.mp4. If listFiles returns null for a
     * missing or unreadable folder, Arrays.asList throws; the catch logs it and the walk stops,
     * keeping the files found so far.
     */
    private void collectVideoFiles(File directory) {

        try {
            Queue<File> files = new LinkedList<File>();
            files.addAll(Arrays.asList(directory.listFiles()));

            while (!files.isEmpty()) {
                File file = files.remove();

                if (file.isDirectory()) {
                    files.addAll(Arrays.asList(file.listFiles()));

                }else {
                    // The suffix check is case-sensitive, so ".MP4" files are skipped.
                    if (file.getName().endsWith(".mp4")) {
                        mediaFiles.add(file);
                    }
                }
            }

        } catch (Exception e) {
            Log.d("FILEERROR", e.toString());
        }
    }


    /**
     * Same queue-based walk as collectVideoFiles, collecting image files into the same mediaFiles
     * list.
     */
    private void collectImageFiles(File directory) {

        try {
            Queue<File> files = new LinkedList<File>(Arrays.asList(directory.listFiles()));

            while (!files.isEmpty()) {
                File file = files.remove();

                if (file.isDirectory()) {
                    files.addAll(Arrays.asList(file.listFiles()));

                }else {
                    // Only the .gif and .jpg suffixes count; .jpeg or .png files are not
                    // collected.
                    if (file.getName().endsWith(".gif") || file.getName().endsWith(".jpg")) {
                        mediaFiles.add(file);
                    }
                }
            }

        } catch (Exception e) {
            Log.d("FILEERROR", e.toString());
        }

    }


    // Keeps the statuses whose file is still on disk and removes the others from the database.
    private void matchStatusesToFiles(List<File> mediaFiles) {

        // For each record, the expected path is the folder plus id plus an extension chosen by
        // type. For example, id 42 of type video gives videoPath + "42.mp4". A file whose path
        // contains that string keeps the record. The delete runs only on the last index without a
        // match. When mediaFiles is empty, the inner loop never runs, so records are neither kept
        // nor deleted.
        for (int x = 0; x < allStatuses.size(); x++) {

            String type = allStatuses.get(x).getType();

            if (type.equals("video")) {

                for (int y = 0; y < mediaFiles.size(); y++) {

                    // contains rather than equals, so a matching path inside a longer file path
                    // also counts.
                    String path = DownloadPaths.videoPath + allStatuses.get(x).getId()+".mp4";

                    if (mediaFiles.get(y).toString().contains(path)) {

                        downloadedStatuses.add(allStatuses.get(x));
                        break;

                    } else if (y == mediaFiles.size()-1){

                        database.deleteDownload(allStatuses.get(x).getId(),allStatuses.get(x).getType());

                    }
                }

            } else if (type.equals("gif")) {

                // gif records are looked up under imagePath, like jpg.
                for (int y = 0; y < mediaFiles.size(); y++) {

                    String path = DownloadPaths.imagePath + allStatuses.get(x).getId()+".gif";

                    if (mediaFiles.get(y).toString().contains(path)) {

                        downloadedStatuses.add(allStatuses.get(x));
                        break;

                    } else if (y == mediaFiles.size()-1){

                        database.deleteDownload(allStatuses.get(x).getId(),allStatuses.get(x).getType());

                    }
                }

            } else {

                for (int y = 0; y < mediaFiles.size(); y++) {

                    String path = DownloadPaths.imagePath + allStatuses.get(x).getId()+".jpg";

                    if (mediaFiles.get(y).toString().contains(path)) {

                        downloadedStatuses.add(allStatuses.get(x));
                        break;

                    } else if (y == mediaFiles.size()-1){

                        database.deleteDownload(allStatuses.get(x).getId(),allStatuses.get(x).getType());

                    }
                }

            }
        }

    }


    /**
     * Non-static inner class, so it reaches the fragment's fields and views directly.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadDownloadsTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread; clearing the lists stops a repeated load from showing
            // duplicates.
            progressBar.setVisibility(View.VISIBLE);
            allStatuses.clear();
            mediaFiles.clear();
            downloadedStatuses.clear();
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread. The order matters: records are read, videos then images are
            // scanned, and matching runs only after both scans.
            allStatuses = database.getDownloads();

            File videopath = new File(DownloadPaths.videoPath);
            collectVideoFiles(videopath);

            File imagepath = new File(DownloadPaths.imagePath);
            collectImageFiles(imagepath);

            matchStatusesToFiles(mediaFiles);

            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            // With no matches, the no-data layout replaces the grid.
            if (downloadedStatuses.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);

            } else {

                // A new adapter is built over downloadedStatuses on every successful load.
                adapter = new DownloadAdapter(getActivity(), downloadedStatuses);
                recyclerView.setAdapter(adapter);

            }

            progressBar.setVisibility(View.GONE);
            super.onPostExecute(s);
        }
    }

}
