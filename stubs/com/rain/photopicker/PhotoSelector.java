/*
 * Stand-in for com.rain.photopicker.PhotoSelector of PhotoPicker (yudu233). No registry serves it
 * (it is published only on JitPack). This one asks Android's own picker (ACTION_GET_CONTENT,
 * image/*) for up to maxCount pictures, copies each into the app's cache (a content Uri has no file
 * path) and hands the callback their paths as MediaData. Nothing is called back when the user
 * cancels. It needs no manifest entry: a headless fragment of the activity takes the result.
 */
package com.rain.photopicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.rain.photopicker.bean.MediaData;
import com.rain.photopicker.impl.PhotoSelectCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelector {

    private static final String TAG = "com.rain.photopicker.PhotoSelector";

    public static void select(Activity activity, int maxCount, PhotoSelectCallback callback) {
        PickFragment fragment = new PickFragment();
        fragment.maxCount = maxCount;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** Starts the picker and takes its result; public with a no-argument constructor, as fragments must be. */
    @SuppressWarnings("deprecation")
    public static class PickFragment extends Fragment {
        private static final int REQUEST_PICK = 0x5e1;
        int maxCount = 1;
        PhotoSelectCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // recreated after the app was stopped: the caller is gone
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
            startActivityForResult(intent, REQUEST_PICK);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_PICK) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<MediaData> result = new ArrayList<>();
            for (Uri uri : uris.subList(0, Math.min(uris.size(), Math.max(1, maxCount)))) {
                String path = toPath(getActivity(), uri);
                if (path != null) {
                    MediaData media = new MediaData();
                    media.setOriginalPath(path);
                    result.add(media);
                }
            }
            if (!result.isEmpty()) {
                callback.selectResult(result);
            }
        }
    }

    /** The file of a file Uri, or a copy in the cache of any other Uri; null if it cannot be read. */
    private static String toPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(context.getCacheDir(), "photopicker");
        String name = uri.getLastPathSegment() == null ? "picture" : uri.getLastPathSegment().replaceAll("[^\\w.-]", "_");
        File file = new File(dir, System.currentTimeMillis() + "_" + name);
        dir.mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
