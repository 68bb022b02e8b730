// Stand-in for the ImagePicker library's ImagePicker and its Builder (not served by any registry):
// opens the system picker (ACTION_GET_CONTENT) for one image and hands the pick back to the
// calling fragment's onActivityResult as the library would: request code 100, extra
// "ImagePickerImages" holding a list with one Image whose path is a local copy of the image.
// The look and mode options are accepted and not used; those named by a letter are options whose
// use does not show which of the library's options they are.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImagePicker {
    static final int RC_PICK_IMAGES = 100;
    static final String EXTRA_IMAGES = "ImagePickerImages";

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static class Builder {
        private final Fragment fragment;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public void a(boolean value) {
        }

        public void setFolderTitle(String folderTitle) {
        }

        public void setImageTitle(String imageTitle) {
        }

        public void setMaxSize(int maxSize) {
        }

        public void e(boolean value) {
        }

        public void setBackgroundColor(String color) {
        }

        public void h(boolean value) {
        }

        public void i(String color) {
        }

        public void j(String color) {
        }

        // The pick runs in a child fragment of the caller, which passes the result on
        public void start() {
            PickFragment picker = new PickFragment();
            // commitNow attaches the child at once, since startActivityForResult on an unattached
            // fragment throws.
            fragment.getChildFragmentManager().beginTransaction().add(picker, "image_picker").commitNow();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            picker.startActivityForResult(intent, RC_PICK_IMAGES);
        }
    }

    public static class PickFragment extends Fragment {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Fragment caller = getParentFragment();
            Intent result = null;
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                String path = copyToCache(requireContext(), data.getData());
                if (path != null) {
                    ArrayList<Image> images = new ArrayList<>();
                    images.add(new Image(path));
                    result = new Intent();
                    result.putParcelableArrayListExtra(EXTRA_IMAGES, images);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (caller != null) {
                // A pick that cannot be copied reaches the caller as RESULT_CANCELED with no data,
                // never as OK without images.
                caller.onActivityResult(requestCode, result != null ? resultCode : Activity.RESULT_CANCELED, result);
            }
        }

        // The caller reads a file path, so the picked content is copied into the cache directory.
        private static String copyToCache(Context context, Uri uri) {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "." + (extension != null ? extension : "jpg"));
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return file.getAbsolutePath();
            } catch (Exception e) {
                Log.e("ImagePicker", "cannot read " + uri, e);
                return null;
            }
        }
    }
}
