/*
 * Reads and writes whole text files as UTF-8, each method opening one stream and closing it in a
 * finally block, even when the read or write throws.
 */
package cn.ralrarix.eononstore.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public static String readTextFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// The buffer is sized from the file length, and the loop keeps reading because a
			// single read may return fewer bytes; if the file ends early, only the bytes actually
			// read are decoded.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0)
					break;
				read += n;
			}
			return new String(data, 0, read, "UTF-8");
		} finally {
			in.close();
		}
	}

	public static void writeTextFile(File file, String data) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			// Opening the stream truncates an existing file, so afterwards the file holds exactly
			// the new text.
			out.write(data.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
