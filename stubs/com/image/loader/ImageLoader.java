// Stand-in for the com.image.loader image-loading library: with(context).load(url)
// .placeholder(res).error(res).into(imageView). A local image (a file path, file://, content:// or
// android.resource:// uri) is decoded and set on the view; a remote url is fetched with okhttp and
// set on the main thread, the placeholder showing meanwhile. An empty url or an image that cannot
// be fetched or decoded shows the error image.
package com.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public Request load(String url) {
        return new Request(context, url);
    }

    public static class Request {
        private final Context context;
        private final String url;
        private int placeholderRes;
        private int errorRes;

        Request(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        /** 加载中显示的图片 */
        public Request placeholder(int resId) {
            this.placeholderRes = resId;
            return this;
        }

        /** 加载失败显示的图片 */
        public Request error(int resId) {
            this.errorRes = resId;
            return this;
        }

        public void into(ImageView view) {
            if (view == null) {
                return;
            }
            if (placeholderRes != 0) {
                view.setImageResource(placeholderRes);
            }
            if (TextUtils.isEmpty(url)) {
                showError(view);
                return;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (url.startsWith("/") || "file".equals(scheme)) {
                String path = url.startsWith("/") ? url : uri.getPath();
                Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
                show(view, bitmap);
            } else if ("content".equals(scheme) || "android.resource".equals(scheme)) {
                show(view, decodeStream(uri));
            } else {
                fetch(view);
            }
        }

        /** 网络图片：后台下载，主线程显示 */
        private void fetch(final ImageView view) {
            CLIENT.newCall(new okhttp3.Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MAIN.post(() -> showError(view));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    byte[] bytes = response.isSuccessful() ? response.body().bytes() : new byte[0];
                    response.close();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    MAIN.post(() -> show(view, bitmap));
                }
            });
        }

        private Bitmap decodeStream(Uri uri) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                return in == null ? null : BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.w(TAG, "cannot read " + uri + ": " + e);
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        private void show(ImageView view, Bitmap bitmap) {
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else {
                showError(view);
            }
        }

        private void showError(ImageView view) {
            if (errorRes != 0) {
                view.setImageResource(errorRes);
            }
        }
    }
}
