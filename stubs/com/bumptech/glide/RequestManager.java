// Stand-in for Glide's request manager (com.bumptech.glide.RequestManager).
package com.bumptech.glide;

import android.graphics.Bitmap;

public class RequestManager {
    public RequestBuilder<Bitmap> asBitmap() { return new RequestBuilder<>(); }
}
