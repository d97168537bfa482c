/*
 * Provides stream and directory helpers for theme files: buffered copying, extraction of a zip
 * stream into a directory, recursive delete and copy, and a regex file search. unzip hands each
 * entry to copyZipEntry, which closes only its output, so the shared ZipInputStream can move on to
 * the next entry. copyDir relies on copyStream closing both streams it is given. Errors are caught
 * inside the helpers instead of being thrown to callers, except for the FileNotFoundException that
 * copyDir declares.
 */
package com.caldalin.thememanager;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	static public void copyStream(FileInputStream in, FileOutputStream out) {
		BufferedInputStream is = null;
		BufferedOutputStream os = null;

		try {
			is = new BufferedInputStream(in);
			os = new BufferedOutputStream(out);

			// Data moves in 5 KB chunks and write uses the count read, so a 12 KB file goes out as
			// 5120, 5120 and 2048 bytes.
			byte[] buffer = new byte[5 * 1024];
			int read;

			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
			os.flush();

		} catch (Exception e) {
			Log.getStackTraceString(e);
		} finally {
			// Closing the buffered wrappers also closes the streams that were passed in.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {
					Log.getStackTraceString(e2);
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e2) {
					Log.getStackTraceString(e2);
				}
			}
		}

	}

	private static void copyZipEntry(ZipInputStream zin, FileOutputStream out) {
		BufferedInputStream is = null;
		BufferedOutputStream os = null;

		try {
			is = new BufferedInputStream(zin);
			os = new BufferedOutputStream(out);

			byte[] buffer = new byte[5 * 1024];
			int read;

			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
			os.flush();

		} catch (Exception e) {
			Log.getStackTraceString(e);
		} finally {
			// only the output is closed; the zip stream stays open for the next entry
			if (os != null) {
				try {
					os.close();
				} catch (Exception e2) {
					Log.getStackTraceString(e2);
				}
			}
		}

	}

	/**
	 * Writes each file entry under baseDir and creates its parent directories as needed. Directory
	 * entries are skipped, because parents are built from the file paths. Files that already exist
	 * are overwritten.
	 */
	static public void unzip(ZipInputStream in, String baseDir) {
		try {
			ZipEntry entry;
			// while there are entries in the zip file
			while ((entry = in.getNextEntry()) != null) {

				String zentryname = entry.getName();
				if (!entry.isDirectory()) {
					File file = new File(baseDir + "/" + zentryname);

					// entries must stay inside the target directory
					if (file.getCanonicalPath().startsWith(new File(baseDir).getCanonicalPath() + File.separator)) {
						ensureDir(file.getParent());

						FileOutputStream fout = new FileOutputStream(file);
						copyZipEntry(in, fout);
					}
				}

				// closeEntry skips any unread remainder of the entry, so getNextEntry starts at
				// the next header.
				in.closeEntry();

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory. It returns
	 * false at the first failure, and whatever has not been deleted stays in place.
	 */
	public static boolean deleteRecursive(File f) {
		if (f.isDirectory()) {
			for (String child : f.list()) {
				if (!deleteRecursive(new File(f, child)))
					return false;
			}
		}
		return f.delete();
	}

	/**
	 * Searches in listing order; a subdirectory that holds no match lets the search go on at this
	 * level. Files are matched with find(), so the name only needs to contain a match.
	 */
	public static String findFile(String path, String regex) {
		File base = new File(path);

		String list[] = base.list();

		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				File f = new File(path + "/" + list[i]);
				if (f.isDirectory()) {
					String found = findFile(path + "/" + list[i], regex);
					if (found != null)
						return found;
				} else {
					// The pattern is built anew for every file. The [^0-9]* prefix may match zero
					// characters, so it adds no condition beyond the regex itself.
					Pattern pattern = Pattern.compile("[^0-9]*" + regex);
					Matcher matcher = pattern.matcher(list[i]);
					if (matcher.find()) {
						return path + "/" + list[i];
					}

				}

			}

		}

		return null;
	}

	/**
	 * mkdirs also creates missing parent directories; an existing path is left as it is.
	 */
	public static void ensureDir(String path) {
		File target = new File(path);
		if (!target.exists()) {
			try {
				target.mkdirs();
			} catch (Exception e2) {
				Log.getStackTraceString(e2);
			}
		}
	}

	/**
	 * Copies files and recurses into subdirectories, creating each target level with mkdirs.
	 * Same-named files in the target are overwritten. A FileNotFoundException from opening a file
	 * ends the copy partway.
	 */
	public static void copyDir(String sourceName, String targetName) throws FileNotFoundException {
		FileInputStream fis;
		FileOutputStream fos;

		File dir = new File(targetName);
		dir.mkdirs();

		File thisDir = new File(sourceName);
		File[] files = thisDir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				File sourceFile = files[i];
				File targetFile = new File(new File(targetName).getAbsolutePath() + File.separator + files[i].getName());
				fis = new FileInputStream(sourceFile);
				fos = new FileOutputStream(targetFile);

				copyStream(fis, fos);
			}
			if (files[i].isDirectory()) {
				String dir1 = sourceName + "/" + files[i].getName();
				String dir2 = targetName + "/" + files[i].getName();
				copyDir(dir1, dir2);
			}
		}

	}

}
