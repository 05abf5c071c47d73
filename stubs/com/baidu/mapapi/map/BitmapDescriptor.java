// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image, kept as a drawable resource
// id or as a bitmap snapshot of a view. The map stand-in draws nothing, so it is only held.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /**
     * 资源图片 id，由 View 生成时为 0
     */
    public int getResourceId() {
        return resourceId;
    }

    /**
     * 由 View 生成的图片，资源图片时为 null
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
