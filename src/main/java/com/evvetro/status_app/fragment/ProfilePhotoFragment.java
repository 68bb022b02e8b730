/*
 * Bottom sheet with two profile-picture actions, each reported through the shared event bus as a
 * ProfileImageEvent. Remove posts an event with an empty path and the last flag set, then
 * dismisses. Pick launches the image picker for one image. When the picker returns, the sheet
 * dismisses and posts the chosen path with the third flag set.
 */
package com.evvetro.status_app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.VideoLucu.StatusVideoLucu.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.ProfileImageEvent;

import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import java.util.ArrayList;

public class ProfilePhotoFragment extends BottomSheetDialogFragment {

    private String imagePath;
    /**
     * Request code matched in onActivityResult to recognise the picker's result.
     */
    private int requestCode = 100;
    private AdManager session;
    private ArrayList<Image> pickedImages;
    private ConstraintLayout pickImageLayout, removeImageLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of -1 is Activity.RESULT_OK. Any other result, a missing intent or a
        // different request code is ignored.
        if (data != null && resultCode == -1 && requestCode == this.requestCode) {
            pickedImages = data.getParcelableArrayListExtra("ImagePickerImages");
            // Only the first image is read, which matches the one-image limit set on the picker.
            imagePath = pickedImages.get(0).getPath();
            dismiss();
            ProfileImageEvent profileImageEvent = new ProfileImageEvent("", imagePath, true, false);
            EventBusHolder.getEventBus().post(profileImageEvent);
        }
    }

    // Launches the image picker; the chosen image comes back through onActivityResult
    private void openImagePicker() {
        // Any exception while building or starting the picker is only logged, so the sheet stays
        // open and nothing else happens.
        try {
            // The builder calls must all happen before start(), which launches the picker for this
            // fragment so the result arrives in onActivityResult.
            ImagePicker.Builder builder = ImagePicker.with(this);
            builder.a(true);
            builder.setFolderTitle("Album");
            builder.setImageTitle(getResources().getString(R.string.app_name));
            builder.i(session.getLogoName());
            builder.j(session.getLogoName());
            builder.setBackgroundColor(session.getBackgroundName());
            builder.e(true);
            // Limits selection to a single image, which onActivityResult relies on when it reads
            // index 0.
            builder.setMaxSize(1);
            builder.h(false);
            builder.start();
        } catch (Exception e2) {
            Log.e("error", e2.toString());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(
                R.layout.willdev_pro_image, viewGroup, false);

        session = new AdManager(getActivity());
        // When the session reports a right-to-left setting, the sheet's layout direction is
        // flipped to match.
        if (session.isRtl())
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        removeImageLayout = (ConstraintLayout) view.findViewById(R.id.con_remove_proImage);
        pickImageLayout = (ConstraintLayout) view.findViewById(R.id.con_image_proImage);

        removeImageLayout.setOnClickListener(view1 -> {
            ProfileImageEvent profileImageEvent = new ProfileImageEvent("", "", false, true);
            EventBusHolder.getEventBus().post(profileImageEvent);
            dismiss();
        });
        pickImageLayout.setOnClickListener(view12 -> openImagePicker());

        return view;

    }

}
