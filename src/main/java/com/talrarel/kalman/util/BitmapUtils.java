/*
 * Bitmap helpers. They encode a bitmap to JPEG bytes and save a JPEG to a file under a size limit.
 * They also decode a resource scaled down to fit a requested size, crop a region, and re-decode a
 * bitmap after JPEG compression. The size-limited paths lower the JPEG quality in steps of 10
 * until the output in whole KB fits maxLen or the quality reaches 0.
 */
package com.talrarel.kalman.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	/** 转换为Jpeg格式 **/
	public static byte[] toJpegBytes(Bitmap image) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Quality 100 gives the largest JPEG, and the image size is unchanged.
		image.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		return outStream.toByteArray();
	}

	/** 图片保存为文件 **/
	public static void saveBitmap(String path, Bitmap image, int maxLen) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, os); // 将图片数据输出到os
		int q = 100;
		// 逐步降低质量直到不超过maxLen（KB）
		while (os.toByteArray().length / 1024 > maxLen && q > 0) {
			q -= 10;
			os.reset();
			image.compress(Bitmap.CompressFormat.JPEG, q, os);
		}

		try {
			File fileCapture = new File(path);
			// An existing file is deleted first and then written again from scratch.
			if (fileCapture.isFile()) {
				fileCapture.delete();
			}
			FileOutputStream fout = new FileOutputStream(fileCapture);
			try {
				fout.write(os.toByteArray());
				fout.flush();
			} finally {
				fout.close();
			}
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The input bitmap is recycled on success and on failure, so callers must not use it
			// after this call.
			if (!image.isRecycled()) {
				image.recycle();
			}
		}

	}

	/**
	 * 根据资源获取图片文件（按照指定宽度和高度进行缩放）
	 * 
	 * @param con
	 * @param reqWidth
	 *            （宽度）
	 * @param reqHeight
	 *            （高度）
	 * @param imageId
	 *            （资源id）
	 * @return
	 */
	public static Bitmap decodeSampledResource(Context con, int reqWidth, int reqHeight, int imageId) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// 设置为true,只解析图片尺寸，不占内存
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no pixels are decoded and only outWidth and outHeight are
		// filled in.
		BitmapFactory.decodeResource(con.getResources(), imageId, options);
		// 得到图片的原高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Ratios use integer division. For example, 4000x3000 into 400x200 gives 10 and 15, so
		// inSampleSize is 15. A smaller ratio of 0 keeps 1. A zero requested size
		// throws.
		if (width / reqWidth < height / reqHeight) {
			// The larger ratio is used only when the smaller ratio is at least 1, so the image is
			// shrunk only when it is larger than the request on both sides.
			if (width / reqWidth >= 1)
				inSampleSize = height / reqHeight;
		} else {
			if ((height / reqHeight) >= 1)
				inSampleSize = width / reqWidth;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		// 设置图片可以被回收
		options.inPurgeable = true;
		// 设置是否可共享图片占用内存
		options.inInputShareable = true;
		// 设置为RGB_565，节省内存
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// 通过InputStream读取图片数据
		InputStream is = con.getResources().openRawResource(imageId);
		Bitmap img = null;
		try {
			img = BitmapFactory.decodeStream(is, null, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			img = null;
			System.gc();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return img;

	}

	/** 切割图片 **/
	public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The x, y, w, h region must lie inside the source, or createBitmap throws.
		Bitmap newbmp = Bitmap.createBitmap(bitmap, x, y, w, h, null, false);
		return newbmp;
	}

	/**
	 * Reduces the JPEG quality in the same steps as saveBitmap, then decodes the bytes as RGB_565.
	 * The pixel size stays the same, and the input bitmap is not recycled.
	 */
	public static Bitmap decodeScaled(Bitmap image, int maxLen) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, os); // 将图片数据输出到os
		int q = 100;
		while (os.toByteArray().length / 1024 > maxLen && q > 0) {
			q -= 10;
			os.reset();
			image.compress(Bitmap.CompressFormat.JPEG, q, os);
		}
		byte[] bytes = os.toByteArray();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}
}
