// Stand-in for Glide's future target (com.bumptech.glide.request.FutureTarget).
package com.bumptech.glide.request;

import java.util.concurrent.Future;

public interface FutureTarget<R> extends Future<R> {
}
