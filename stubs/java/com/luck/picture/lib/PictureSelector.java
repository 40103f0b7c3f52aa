// Stands in for PictureSelector: opens the system image picker and turns its result into LocalMedia with readable file paths.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    /** Kept from create() so the static obtainMultipleResult can copy picked content into the cache dir. */
    private static Context appContext;
    /** The limit of the last forResult(): the system picker does not enforce it. */
    static int maxResults = Integer.MAX_VALUE;
    /** The picks handed to the last forResult() through selectionMedia, or null. */
    static List<LocalMedia> earlier;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /** Only images are offered (the app asks for nothing else). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    /**
     * The earlier picks followed by the new ones, the newest up to the limit (never null); a content:// pick is
     * copied into the cache dir.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<LocalMedia> result = earlier == null ? new ArrayList<LocalMedia>() : new ArrayList<>(earlier);
        for (Uri uri : uris) {
            String path = toPath(uri);
            if (path != null) {
                LocalMedia media = new LocalMedia();
                media.setPath(path);
                result.add(media);
            }
        }
        return new ArrayList<>(result.subList(Math.max(0, result.size() - maxResults), result.size()));
    }

    private static String toPath(Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
        String ext = "jpg";
        try {
            String type = appContext.getContentResolver().getType(uri);
            if (type != null && type.startsWith("image/")) ext = type.substring(6);
        } catch (RuntimeException e) {
            // the provider cannot tell the type: keep jpg
        }
        File file = new File(appContext.getCacheDir(), "pick_" + System.nanoTime() + "." + ext);
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
