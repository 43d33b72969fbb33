// Stand-in for the AdFly native media (com.adfly.sdk.nativead.MediaContent): an image cover, ratio 1.
package com.adfly.sdk.nativead;

public class MediaContent {
    private final String cover;

    public MediaContent(String cover) { this.cover = cover; }

    public boolean hasVideoContent() { return false; }
    public String getCover() { return cover; }
    public float getAspectRatio() { return 1f; }
}
