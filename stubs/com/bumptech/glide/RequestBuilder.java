// Stand-in for Glide's request builder (com.bumptech.glide.RequestBuilder): only Bitmap loads from a
// url; submit starts the download on its own thread, and get() waits for the scaled Bitmap.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.bumptech.glide.request.FutureTarget;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.FutureTask;

public class RequestBuilder<T> {
    private String url;

    public RequestBuilder<T> load(String url) {
        this.url = url;
        return this;
    }

    public FutureTarget<T> submit(int width, int height) {
        Target<T> target = new Target<>(() -> {
            URLConnection connection = new URL(url).openConnection(); // an HttpURLConnection for http(s)
            Bitmap bitmap;
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) throw new IOException("not an image: " + url);
            @SuppressWarnings("unchecked") T scaled = (T) Bitmap.createScaledBitmap(bitmap, width, height, true);
            return scaled;
        });
        Thread thread = new Thread(target, "glide-stand-in");
        thread.setDaemon(true);
        thread.start();
        return target;
    }

    private static class Target<T> extends FutureTask<T> implements FutureTarget<T> {
        Target(java.util.concurrent.Callable<T> load) { super(load); }
    }
}
