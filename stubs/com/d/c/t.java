// Stand-in for com.d.c.t, an obfuscated image loader that the app calls by its obfuscated names:
// t.a(context).a(url)[.a(placeholderRes).b(errorRes)].a(imageView). It does what
// com.image.loader.ImageLoader does (local images are shown, remote urls keep the placeholder), so
// it hands the request to that class.
package com.d.c;

import android.content.Context;
import android.widget.ImageView;

import com.image.loader.ImageLoader;

public class t {

    private final Context context;
    private String url;
    private int placeholderRes;
    private int errorRes;

    private t(Context context) {
        this.context = context;
    }

    /** with(context) */
    public static t a(Context context) {
        return new t(context);
    }

    /** load(url) */
    public t a(String url) {
        this.url = url;
        return this;
    }

    /** placeholder(resId) */
    public t a(int resId) {
        this.placeholderRes = resId;
        return this;
    }

    /** error(resId) */
    public t b(int resId) {
        this.errorRes = resId;
        return this;
    }

    /** into(imageView) */
    public void a(ImageView view) {
        ImageLoader.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(view);
    }
}
