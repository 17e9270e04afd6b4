/*
 * Encodes text as a QR code with ZXing, paints it into a black-and-white bitmap and writes it as a
 * PNG into a directory, creating the directory when absent. Returns false for empty content or any
 * exception; otherwise returns the result of the PNG compression.
 */
package com.talrarel.kalman.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

public class QrCodeFileWriter {

    /**
     * 根据QR字符串生成QR，可生成后图片
     */
    public static boolean saveQrCode(String content, int QR_WIDTH, int QR_HEIGHT, Bitmap logoBitmap, String fileRootPath, String filePathFileName) {
        boolean status = true;
        // The directory is made before the content check, so an empty-content call still creates
        // it. fileRootPath must end with a separator, because the file name is appended to it
        // directly.
        File f = new File(fileRootPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        try {
            Hashtable<EncodeHintType, Object> hints = null;
            if (content == null || "".equals(content)) {
                return false;
            }
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // MARGIN 1 asks for a one-module white border instead of ZXing's default wider quiet
            // zone.
            hints.put(EncodeHintType.MARGIN, 1);

            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix matrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Row-major layout: module (x, y) goes to index y*width + x. For example, x=3, y=2 in
            // a 100-wide matrix is index 203. Set modules become opaque black and the rest opaque
            // white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;

                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (bitmap != null) {
                // try-with-resources closes the stream even if compression fails. If the file
                // cannot be opened, the outer catch returns false.
                try (FileOutputStream out = new FileOutputStream(fileRootPath + filePathFileName)) {
                    status = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return status;
    }

}
