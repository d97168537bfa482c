/*
 * Computes a file's MD5 digest by streaming the file through 8 KB reads, then writes each of the
 * 16 digest bytes as two lowercase hex digits.
 */
package com.melvedor.iphone5.ios6;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a file's contents as lowercase hex.
 */
class FileHasher {
	static String getMd5(File file) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
		} finally {
			// Closing in finally releases the file even when a read throws.
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest()) {
			// Masking with 0xff stops a negative byte from sign-extending, so -1 prints as ff
			// rather than a long run of f digits.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
