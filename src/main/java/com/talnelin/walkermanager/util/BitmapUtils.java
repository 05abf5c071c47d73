/*
 * Shrinks bitmaps toward a size limit: compressToSize calls scaleDown in a loop until the
 * quality-100 JPEG encoding fits within reqSize kilobytes, while scaleToFit scales once to fit a
 * square bound derived from reqSize.
 */
package com.talnelin.walkermanager.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.frame.walker.log.Logger;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	public static Bitmap compressToSize(Bitmap bitmap, double reqSize) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		byte[] b = out.toByteArray();
		// Integer division gives whole kilobytes, so 2047 bytes count as 1.
		double mid = (b.length)/1024;
		
		//循环判断如果压缩后图片是否大于reqSize,大于继续压缩  
		while (mid>reqSize) {
			// Each pass trims 5 pixels of width before re-encoding.
			float s = 5;
			bitmap = scaleDown(bitmap, s);
			out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			b = out.toByteArray();
			mid = (b.length)/1024;
			Logger.info("mid--"+mid);
		}
		return bitmap;
	}
	
	public static Bitmap scaleDown(Bitmap realImage, float maxSize) {
		float width = realImage.getWidth();
		float height = realImage.getHeight();
        Matrix matrix = new Matrix();
        // Both axes use the width factor, so width 1000 with maxSize 5 gives 0.995 on each side,
        // which keeps the aspect ratio.
        matrix.postScale((width-maxSize)/width, (width-maxSize)/width);  //保持长宽比
        
		return Bitmap.createBitmap(realImage, 0, 0, (int)width, (int)height, matrix, true);
	}
	
    public static Bitmap scaleToFit(Bitmap src, double reqSize) {
        // reqSize 100 gives sqrt(102400) = 320 pixels per side; a 640x480 bitmap takes min(0.5,
        // 0.667) = 0.5 and becomes 320x240, while a bitmap already within the bound is returned
        // unchanged.
        double newReqSize = Math.sqrt(1024 * reqSize);
        Bitmap bitmap;
        bitmap = src;
        
        double imageWidth = newReqSize;
        double imageHeight = newReqSize;

        if (bitmap.getWidth() > imageWidth || bitmap.getHeight() > imageHeight) {
            Matrix matrix = new Matrix();

            double scaleWidth = imageWidth / bitmap.getWidth();
            double scaleHeight = imageHeight / bitmap.getHeight();
            double scaleRatio = Math.min(scaleWidth, scaleHeight);

            // 长宽按最小收缩比例压缩  
            matrix.postScale((float) scaleRatio, (float) scaleRatio);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
	
}
