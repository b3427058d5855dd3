/*
 * Decodes a bundled image resource with RGB_565 pixels, which take two bytes each instead of four
 * for ARGB_8888; this halves the memory used and drops any transparency.
 */
package cn.ralrarix.eononstore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ReadImage {

	// 以最省内存的方式读取本地资源的图片
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(context.getResources()
				.openRawResource(resId), null, opt);
	}
}
