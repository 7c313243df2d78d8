/*
 * Stand-in for YImagePicker's MultiImagePickerActivity (com.ypx.imagepicker), written from the app's callers:
 * opens the system's picker (ACTION_GET_CONTENT, or ACTION_PICK on the media store when nothing answers that)
 * for one image of the configured types, copies a content URI to a file in the cache dir and hands its path to
 * the listener; leaving the picker without a choice reports PickerError.CANCEL. Declared in the app's manifest.
 */
package com.ypx.imagepicker.activity.multi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.ypx.imagepicker.R;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MultiImagePickerActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    // The listener and presenter are not Parcelable: they wait here while the picker runs.
    private static MultiSelectConfig config;
    private static IPickerPresenter presenter;
    private static OnImagePickCompleteListener listener;

    public static void intent(Activity activity, MultiSelectConfig selectConfig, IPickerPresenter pickerPresenter,
                              OnImagePickCompleteListener completeListener) {
        config = selectConfig;
        presenter = pickerPresenter;
        listener = completeListener;
        activity.startActivity(new Intent(activity, MultiImagePickerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // recreated while the system picker is open: its answer still comes here
        }
        // The library opens its own gallery screen for up to config.maxCount items, with a camera
        // and other options taken from the config; this stub uses no config field but mimeTypes
        // and hands back at most one image.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        if (config != null && config.mimeTypes != null && !config.mimeTypes.isEmpty()) {
            ArrayList<String> names = new ArrayList<>();
            for (MimeType type : config.mimeTypes) {
                names.add(type.getMimeTypeName());
            }
            pick.putExtra(Intent.EXTRA_MIME_TYPES, names.toArray(new String[0]));
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        REQUEST_PICK);
            } catch (ActivityNotFoundException e2) {
                fail(PickerError.OTHER);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        if (uri == null) {
            fail(PickerError.CANCEL);
            return;
        }
        String path;
        try {
            path = toFilePath(uri);
        } catch (IOException e) {
            fail(PickerError.OTHER);
            return;
        }
        OnImagePickCompleteListener done = listener;
        clear();
        finish();
        if (done != null) {
            ImageItem item = new ImageItem();
            item.path = path;
            ArrayList<ImageItem> items = new ArrayList<>();
            items.add(item);
            done.onImagePickComplete(items);
        }
    }

    /** A file URI's own path; any other URI's content copied to a new file in the cache dir. */
    private String toFilePath(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File dir = new File(getCacheDir(), "picker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File target = File.createTempFile("pick_", "." + (extension != null ? extension : "jpg"), dir);
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return target.getAbsolutePath();
    }

    private void fail(PickerError error) {
        OnImagePickCompleteListener done = listener;
        if (error == PickerError.OTHER && presenter != null) {
            presenter.tip(this, getString(R.string.picker_str_tip_pick_failed));
        }
        clear();
        finish();
        if (done instanceof OnImagePickCompleteListener2) {
            ((OnImagePickCompleteListener2) done).onPickFailed(error);
        }
    }

    private static void clear() {
        config = null;
        presenter = null;
        listener = null;
    }
}
