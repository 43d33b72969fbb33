// Stand-in for Glide (com.bumptech.glide.Glide), an AAR whose androidx dependencies aren't served:
// with(ctx).asBitmap().load(url).submit(w, h).get() downloads the url and decodes and scales it.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) { return new RequestManager(); }
}
