/*
 * Launches the system camera or a content picker for an image and delivers a local copy of the
 * result. Every public method funnels into start with one of two request codes. start finds or
 * adds a headless RequestFragment, gives it the listener and starts the intent from it. The
 * fragment's onActivityResult later copies the image and calls that listener once with a one-item
 * list.
 */
package picker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Takes a photo with the camera or picks one from the gallery for an avatar. The picture is copied
 * into the app's pictures folder; the listener gets one item whose crop url is that file and whose
 * uri is where it came from. The context must be an Activity.
 */
public class ImagePicker {
    private static final String TAG = "image_picker_request";
    private static final int REQUEST_GALLERY = 7101;
    private static final int REQUEST_CAMERA = 7102;

    /** Picks from the gallery. */
    public static void pick(Context context, OnImagePickCompleteListener listener) {
        start(context, REQUEST_GALLERY, listener);
    }

    /** Takes a photo with the camera. */
    public static void pickImage(Context context, OnImagePickCompleteListener listener) {
        start(context, REQUEST_CAMERA, listener);
    }

    /** Picks from the gallery. */
    public static void pickAndCrop(Context context, OnImagePickCompleteListener listener) {
        start(context, REQUEST_GALLERY, listener);
    }

    public static void openGallery(Context context, OnImagePickCompleteListener listener) {
        start(context, REQUEST_GALLERY, listener);
    }

    public static void openCamera(Context context, OnImagePickCompleteListener listener) {
        start(context, REQUEST_CAMERA, listener);
    }

    private static void start(Context context, int requestCode, OnImagePickCompleteListener listener) {
        // The cast needs an Activity; the fragment is added to that Activity's FragmentManager so
        // the result comes back to onActivityResult below, and reusing the one found under TAG
        // keeps a single picker fragment per Activity.
        FragmentManager manager = ((Activity) context).getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Executing the pending add at once attaches the fragment before
            // startActivityForResult, which a detached fragment cannot call.
            manager.executePendingTransactions();
        }
        // Each start overwrites the listener, so only the latest caller hears about the next
        // result.
        fragment.listener = listener;
        Intent intent;
        if (requestCode == REQUEST_CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Receives the activity result for the picker and hands the copied picture to the listener. */
    public static class RequestFragment extends Fragment {
        OnImagePickCompleteListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled picker, an empty result or a missing listener ends here without any
            // callback.
            if (resultCode != Activity.RESULT_OK || data == null || listener == null) {
                return;
            }
            // getExternalFilesDir returns null when shared storage is unavailable, so the copy
            // then goes to the internal cache instead.
            File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = getActivity().getCacheDir();
            }
            // The millisecond timestamp gives each pick its own file name.
            File file = new File(dir, "pick_" + System.currentTimeMillis() + ".jpg");
            Uri uri = data.getData();
            try {
                // Without an output uri the camera returns only a thumbnail Bitmap in the "data"
                // extra; it is written as JPEG at quality 90.
                if (requestCode == REQUEST_CAMERA && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    try (OutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                } else if (uri != null) {
                    // A gallery pick, or a camera result that carries a uri, is streamed through
                    // an 8 KB buffer into the new file.
                    try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                } else {
                    return;
                }
            } catch (Exception e) {
                // Any failure while opening or copying drops the result, and the listener is not
                // called.
                e.printStackTrace();
                return;
            }
            ImageItem item = new ImageItem();
            item.setPath(file.getAbsolutePath());
            item.setCropUrl(file.getAbsolutePath());
            // The camera thumbnail path has no source uri, so the item then points at the copied
            // file's own uri.
            item.setUri(uri != null ? uri : Uri.fromFile(file));
            ArrayList<ImageItem> items = new ArrayList<ImageItem>();
            items.add(item);
            listener.onImagePickComplete(items);
        }
    }
}
