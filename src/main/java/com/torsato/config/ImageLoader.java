/*
 * Fetches an image URL on a new background thread, decodes it to a Bitmap, and sets it on an
 * ImageView from the main thread.
 */
package com.torsato.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {
    private static final String TAG = "torsato.image";

    // 图片只在 view 的 tag 仍是该 url 时设置，避免复用的 view 显示旧图
    public void load(final ImageView view, final String url) {
        // An empty or null URL returns without touching the view.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    final Bitmap bitmap;
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        conn.disconnect();
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed decode gives a null bitmap and leaves the view as it was.
                            // The caller must set the view's tag to url, or nothing is ever shown.
                            if (bitmap != null && url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Network and decode errors are only logged; there is no retry or callback.
                    Log.e(TAG, "load " + url + " failed", e);
                }
            }
        }).start();
    }
}
