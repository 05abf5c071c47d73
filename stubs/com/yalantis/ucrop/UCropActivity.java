// Stand-in for the uCrop library's UCropActivity. It has no cropping screen: it takes the largest
// centred part of the source image with the asked aspect ratio (the whole image when none was
// asked), writes it as a JPEG to the destination uri and returns RESULT_OK with that uri, or
// RESULT_CANCELED when the source cannot be read or the destination written. Must be declared in
// the manifest.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    private static final String TAG = "UCropActivity";

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        if (input != null && output != null && crop(input, output, ratioX, ratioY)) {
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean crop(Uri input, Uri output, float ratioX, float ratioY) {
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            source = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + input + ": " + e);
            return false;
        }
        if (source == null) {
            return false;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int cw = w;
        int ch = h;
        if (ratioX > 0 && ratioY > 0) {
            // 取指定宽高比的最大居中区域
            if (w * ratioY > h * ratioX) {
                cw = Math.max(1, Math.round(h * ratioX / ratioY));
            } else {
                ch = Math.max(1, Math.round(w * ratioY / ratioX));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            return out != null && cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Log.w(TAG, "cannot write " + output + ": " + e);
            return false;
        }
    }
}
