/*
 * Splits path strings on '/' only and never touches the file system. getExtension builds on
 * getNameFromPath, and getName is a plain alias.
 */
package app.util;

import java.util.Locale;

public class FileNameUtils {

	/**
	 * Lowercased extension without the dot, e.g. "/a/b/Photo.JPG" gives "jpg". Returns "" when the
	 * last path segment has no dot, and null for a null path.
	 */
	public static String getExtension(String path) {
		if (path == null) {
			return null;
		}
		String name = getNameFromPath(path);
		// Only the last dot counts: "a.tar.gz" gives "gz", ".hidden" gives "hidden" and "photo."
		// gives "".
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
	}

	/**
	 * The last path segment, e.g. "/a/b/photo.jpg" gives "photo.jpg". Returns null for a null path.
	 */
	public static String getNameFromPath(String path) {
		if (path == null) {
			return null;
		}
		// With no '/', lastIndexOf is -1 and the whole string comes back; a path ending in '/'
		// gives "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Same as getNameFromPath: the file name with its extension.
	 */
	public static String getName(String path) {
		return getNameFromPath(path);
	}
}
