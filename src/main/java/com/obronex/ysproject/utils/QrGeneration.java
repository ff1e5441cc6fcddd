/*
 * Renders strings as QR code bitmaps with ZXing and can overlay a centred logo. Both generators
 * encode into a BitMatrix of the requested size, then copy it row by row into an ARGB pixel array.
 * They differ in text handling, margin and background colour. addLogo takes a generated code and
 * returns a new composited bitmap, or null on failure.
 */
package com.obronex.ysproject.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class QrGeneration {
    /**
     * 根据字符串生成二维码
     */
    public static Bitmap strTo2DCode(String str, int width, int height) {
        Bitmap bitmap = null;

        try {
            //生成二维码
            String url = new String(str.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);

            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height);

            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // The array is row-major: with width 200, module (3, 2) goes to index
                        // 2*200+3 = 403.
                        pixels[y * width + x] = 0xFF000000;
                    } else {
                        // Unset modules are fully transparent here, not white, so whatever lies
                        // behind the bitmap shows through.
                        pixels[y * width + x] = 0x00000000;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 根据字符串生成二维码(去空边)
     */
    public static Bitmap strTo2DCodeMargin0(String str, int width, int height) {
        Bitmap bitmap = null;
        try {
            //生成二维码
            Map<EncodeHintType, Integer> prefer = new HashMap<>();
            // A margin of 0 drops ZXing's quiet zone, so the modules reach the bitmap edges.
            prefer.put(EncodeHintType.MARGIN, 0);

            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, width, height, prefer);

            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xFF000000;
                    } else
                        pixels[y * width + x] = 0xFFFFFFFF;
                }
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    public static Bitmap addLogo(Bitmap qrCode, Bitmap logo) {
        if (qrCode == null) {
            return null;
        }

        if (logo == null) {
            return qrCode;
        }

        // 获取图片的宽高
        int qrCodeWidth = qrCode.getWidth();
        int qrCodeHeight = qrCode.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (qrCodeWidth == 0 || qrCodeHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return qrCode;
        }

        // logo大小为二维码的1/5
        float scaleFactor = qrCodeWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);

        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrCode, 0, 0, null);
            // The scale pivots on the code's centre, and the logo is placed centred at full size,
            // so it stays centred after shrinking. In the example it spans 150 to 350 before
            // scaling and 200 to 300 after.
            canvas.scale(scaleFactor, scaleFactor, qrCodeWidth >> 1, qrCodeHeight >> 1);
            canvas.drawBitmap(logo, (qrCodeWidth - logoWidth) >> 1, (qrCodeHeight - logoHeight) >> 1, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }
}
