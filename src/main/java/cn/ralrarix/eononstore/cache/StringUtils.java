/*
 * Derives cache file names from URLs, e.g. "a/b?c" becomes "a+b+c".
 */
package cn.ralrarix.eononstore.cache;

public class StringUtils {

	/**
	 * URL转成缓存文件名：除字母、数字、点、横线外的字符都换成+
	 */
	public static String replaceUrlWithPlus(String url) {
		return url.replaceAll("[^A-Za-z0-9.\\-]", "+");
	}
}
