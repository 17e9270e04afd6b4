/*
 * Draws a QR code for a string into an opaque black-and-white bitmap of the requested size and
 * writes it as a JPEG, returning whether the write succeeded.
 */
package com.talrarel.kalman.ui.activitys.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Description:二维码生成
 */
public class QrCodeUtil {
    /**
     * 保存二维码图片
     * @param content   二维码内容
     * @param sw  生成二维码图片宽度
     * @param sh  生成二维码图片高度
     * @param logo 未使用
     * @param path 保存路径
     * @param fileName 图片名称
     * @return 是否生成成功
     */
    public static boolean saveQrCode(String content, int sw, int sh, Bitmap logo, String path, String fileName) {
        // The directory is created before the content check, so it appears even when null or empty
        // content makes the method return false.
        File fPath = new File(path);
        if (!fPath.exists()){
            fPath.mkdirs();
        }

        boolean flag = false;
        try {
            if ((content != null) && !"".equals(content)) {
                QRCodeWriter writer = new QRCodeWriter();

                BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, sw, sh);

                // Pixels are stored row by row at y * sw + x, so with sw 200 the module at x 3, y
                // 2 lands at index 403. Set modules are opaque black and all others opaque white.
                int[] pixels = new int[sw * sh];
                for (int y = 0; y < sh; y++) {
                    for (int x = 0; x < sw; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * sw + x] = 0xff000000;
                        } else {
                            pixels[y * sw + x] = 0xffffffff;
                        }

                    }
                }

                // 生成二维码图片的格式，使用ARGB_8888
                Bitmap bitmap = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, sw, 0, 0, sw, sh);

                //保存二维码图片
                boolean saved;
                // The file name is appended to path with no separator, so path must end with one,
                // e.g. "codes/" plus "a.jpg". Compression uses JPEG at quality 100, and any
                // exception from encoding or writing leaves the result false.
                try (FileOutputStream out = new FileOutputStream(path + fileName)) {
                    saved = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                flag = saved;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
