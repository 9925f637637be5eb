/*
 * Renders a view into a white-backed bitmap and writes it as a PNG named after the current epoch
 * milliseconds in the shared Pictures directory, then broadcasts a media-scan request for that
 * file. viewSaveToImage drives the work and calls loadBitmapFromView, which draws the view at its
 * current size by briefly laying it out at the origin and then restoring its position.
 */
package com.melmemex.all.baselib.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class ViewUtil {
    /**
     * view保存到图片
     *
     * @return
     */
    public static String viewSaveToImage(View cutView, Context context) {
        cutView.setDrawingCacheEnabled(true);
        cutView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        cutView.setDrawingCacheBackgroundColor(Color.WHITE);
        // 把一个View转换成图片
        Bitmap cachebmp = loadBitmapFromView(cutView);
        FileOutputStream fos;
        // Stays empty when storage is not mounted or the output stream cannot be opened, so
        // callers get an empty string rather than null on failure. It is set before compressing,
        // so a later write error still returns the path.
        String imagePath = "";
        File file = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                file = new File(sd, Calendar.getInstance().getTimeInMillis() + ".png");
                fos = new FileOutputStream(file);
                imagePath = file.getCanonicalPath();
                // PNG is lossless, so Bitmap.compress ignores the quality argument 90.
                cachebmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            } else {
                throw new Exception("\u521b\u5efa\u6587\u4ef6\u5931\u8d25!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cutView.destroyDrawingCache();
        // file is non-null as soon as its path is built, so the scan broadcast also runs when
        // opening or writing the file threw afterwards.
        if (file != null) {// 扫描
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
        return imagePath;
    }

    /**
     * 将一个view视图转化成bitmap
     *
     * @param v 要转化的View视图
     * @return
     */
    public static Bitmap loadBitmapFromView(View v) {
        // The view must already be measured and laid out: Bitmap.createBitmap throws on a zero
        // width or height, and this call sits outside viewSaveToImage's try block.
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // 白色背景
        c.drawColor(Color.WHITE);
        int left = v.getLeft();
        int top = v.getTop();
        // The view draws in its own coordinates, so it is moved to the origin to land inside the
        // bitmap. It is then put back at its original left and top with the same size; without the
        // restore it would stay displaced in its parent.
        v.layout(0, 0, w, h);
        v.draw(c);
        v.layout(left, top, left + w, top + h);
        return bmp;
    }
}
