/*
 * Renders text as a QR code Bitmap of the requested size, optionally with a logo in the centre.
 * createImage first scales the logo through getScaleLogo, encodes the text with ZXing at the
 * highest error correction and no margin, then fills an ARGB pixel array row by row. Inside the
 * logo area logo pixels replace the code, except where a logo pixel is 0, where the code colour is
 * kept.
 */
package com.melmemex.all.baselib.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class CodeUtils {

    /**
     * 生成二维码
     *
     * @param content      二维码内容
     * @param codeWidth    二维码宽度
     * @param codeHeight   二维码高度
     * @param logoBmp      二维码中间的Logo图片
     */

    public static Bitmap createImage(String content, int codeWidth, int codeHeight, Bitmap logoBmp) {
        // Null or empty content returns null before any encoding.
        if (TextUtils.isEmpty(content))// 如果字符串为空
            return null;
        try {
            logoBmp = getScaleLogo(logoBmp, codeWidth, codeHeight);

            // Without a logo the sizes below stay 0, so the logo-area test never matches and only
            // the code is drawn.
            int offsetX = codeWidth / 2;// 二维码上logo区域的偏移
            int offsetY = codeHeight / 2;
            int scaleWidth = 0;// 图片的缩放尺寸
            int scaleHeight = 0;
            if (logoBmp != null) {
                scaleWidth = logoBmp.getWidth();
                scaleHeight = logoBmp.getHeight();
                // Centres the logo: a 500 by 500 code with a 100 by 100 logo gives offsets of 200,
                // so the logo covers x and y 200 to 299.
                offsetX = (codeWidth - scaleWidth) / 2;
                offsetY = (codeHeight - scaleHeight) / 2;
            }
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            // Level H keeps the code readable while part of it is covered by the logo.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 设置容错级别
            hst.put(EncodeHintType.MARGIN, 0); // 设置空白边距
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, codeWidth, codeHeight, hst);


            int pixels[] = new int[codeWidth * codeHeight];
            for (int y = 0; y < codeHeight; y++) {
                for (int x = 0; x < codeWidth; x++) {
                    // logo处
                    if (x >= offsetX && x < offsetX + scaleWidth && y >= offsetY && y < offsetY + scaleHeight) {
                        int pixel = logoBmp.getPixel(x - offsetX, y - offsetY);
                        // Only a pixel value of exactly 0 falls back to the code colour; partly
                        // transparent pixels are copied as they are.
                        if (pixel == 0) {// 如果logo此处透明,则使用二维码的颜色
                            if (matrix.get(x, y)) {
                                pixel = 0xff000000;
                            } else {
                                pixel = 0xffffffff;
                            }
                        }
                        // Row-major index, matching the stride codeWidth passed to setPixels
                        // below.
                        pixels[y * codeWidth + x] = pixel;
                        continue;
                    }

                    if (matrix.get(x, y)) {// 二维码
                        pixels[y * codeWidth + x] = 0xff000000;
                    } else {
                        pixels[y * codeWidth + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(codeWidth, codeHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, codeWidth, 0, 0, codeWidth, codeHeight);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取有效尺寸的logo图片
     */
    private static Bitmap getScaleLogo(Bitmap logo, int codeWidth, int codeHeight) {
        if (logo == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Scales so the logo fits within a fifth of each side while keeping its aspect ratio; a
        // 500 by 500 code with a 200 by 100 logo gives min(0.5, 1) = 0.5, so 100 by 50. A small
        // logo is enlarged, e.g. 50 by 50 gets factor 2.
        float scaleFactor = Math.min(1f * codeWidth / 5 / logo.getWidth(), 1f * codeHeight / 5 / logo.getHeight());
        matrix.postScale(scaleFactor, scaleFactor);
        Bitmap result = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, true);
        return result;
    }


}
