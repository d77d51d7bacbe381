/*
 * Helpers that map file extensions to coarse type codes, keep the MediaStore index in step with
 * disk, and build MediaStore queries. Deletion and scanning walk a directory tree recursively and
 * hand each regular file to a per-path MediaStore delete or a media scan. Queries are assembled
 * from a type code: getContentUri, getProjection and getSelection each switch on the same TYPE_
 * constants, and query stops with null when the first two give none. Sort codes are a separate
 * argument that getSortOrder turns into an ORDER BY clause.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MediaUtils {

	/**
	 * Type codes start at 4096; TYPE_ALL is also the result of getFileType for unknown input, and
	 * getContentUri has no collection for it.
	 */
	public static final int TYPE_ALL = 4096; // 所有
	public static final int TYPE_IMAGE = 4097; // 图像
	public static final int TYPE_VIDEO = 4098; // 视频
	public static final int TYPE_AUDIO = 4099; // 音频
	public static final int TYPE_DOC = 4100; // 文档
	public static final int TYPE_ZIP = 4101; // 压缩包
	public static final int TYPE_APK = 4102; // 安装包

	/**
	 * Sort codes reuse the same numbers as the type codes (SORT_TITLE equals TYPE_ALL), so the two
	 * are told apart only by which parameter of query they are passed in.
	 */
	public static final int SORT_TITLE = 4096; // 按名称排序
	public static final int SORT_DATE = 4097; // 按日期排序
	public static final int SORT_SIZE = 4098; // 按大小排序
	public static final int SORT_MIME = 4099; // 按类型排序

	public static final String MIME_ALL = "*/*";
	
    // 扩展名与文件类型映射关系
    public static HashMap<String, Integer> EXTENSION_TYPES = new HashMap<String, Integer>();
    static {
    	
    	// Keys are extensions without the dot; HashMap lookup is case-sensitive, so getFileType
    	// matches only this exact spelling. A later put of the same key overwrites the earlier
    	// value.
    	EXTENSION_TYPES.put("jpe", TYPE_IMAGE);
    	EXTENSION_TYPES.put("jpeg", TYPE_IMAGE);
    	EXTENSION_TYPES.put("jpg", TYPE_IMAGE);
    	EXTENSION_TYPES.put("gif", TYPE_IMAGE);
    	EXTENSION_TYPES.put("png", TYPE_IMAGE);
    	EXTENSION_TYPES.put("bmp", TYPE_IMAGE);
    	EXTENSION_TYPES.put("wbmp", TYPE_IMAGE);
    	EXTENSION_TYPES.put("webp", TYPE_IMAGE);
    	
    	EXTENSION_TYPES.put("webm", TYPE_VIDEO);
    	EXTENSION_TYPES.put("mkv", TYPE_VIDEO);
    	EXTENSION_TYPES.put("flv", TYPE_VIDEO);
    	EXTENSION_TYPES.put("vob", TYPE_VIDEO);
    	EXTENSION_TYPES.put("ogv", TYPE_VIDEO);
    	EXTENSION_TYPES.put("avi", TYPE_VIDEO);
    	EXTENSION_TYPES.put("mov", TYPE_VIDEO);
    	EXTENSION_TYPES.put("wmv", TYPE_VIDEO);
    	EXTENSION_TYPES.put("rm", TYPE_VIDEO);
    	EXTENSION_TYPES.put("rmvb", TYPE_VIDEO);
    	EXTENSION_TYPES.put("asf", TYPE_VIDEO);
    	EXTENSION_TYPES.put("amv", TYPE_VIDEO);
    	EXTENSION_TYPES.put("mp4", TYPE_VIDEO);
    	EXTENSION_TYPES.put("m4p", TYPE_VIDEO);
    	EXTENSION_TYPES.put("m4v", TYPE_VIDEO);
    	EXTENSION_TYPES.put("mpg", TYPE_VIDEO);
    	EXTENSION_TYPES.put("mp2", TYPE_VIDEO);
    	EXTENSION_TYPES.put("mpeg", TYPE_VIDEO);
    	EXTENSION_TYPES.put("mpe", TYPE_VIDEO);
    	EXTENSION_TYPES.put("mpv", TYPE_VIDEO);
    	EXTENSION_TYPES.put("m2v", TYPE_VIDEO);
    	EXTENSION_TYPES.put("svi", TYPE_VIDEO);
    	EXTENSION_TYPES.put("3gp", TYPE_VIDEO);
    	EXTENSION_TYPES.put("3g2", TYPE_VIDEO);
    	EXTENSION_TYPES.put("flv", TYPE_VIDEO);
    	EXTENSION_TYPES.put("f4v", TYPE_VIDEO);
    	
    	EXTENSION_TYPES.put("aac", TYPE_AUDIO);
    	EXTENSION_TYPES.put("aax", TYPE_AUDIO);
    	EXTENSION_TYPES.put("aiff", TYPE_AUDIO);
    	EXTENSION_TYPES.put("amr", TYPE_AUDIO);
    	EXTENSION_TYPES.put("ape", TYPE_AUDIO);
    	EXTENSION_TYPES.put("au", TYPE_AUDIO);
    	EXTENSION_TYPES.put("awb", TYPE_AUDIO);
    	EXTENSION_TYPES.put("dss", TYPE_AUDIO);
    	EXTENSION_TYPES.put("dvf", TYPE_AUDIO);
    	EXTENSION_TYPES.put("flac", TYPE_AUDIO);
    	EXTENSION_TYPES.put("gsm", TYPE_AUDIO);
    	EXTENSION_TYPES.put("ivs", TYPE_AUDIO);
    	EXTENSION_TYPES.put("m4a", TYPE_AUDIO);
    	EXTENSION_TYPES.put("mmf", TYPE_AUDIO);
    	EXTENSION_TYPES.put("mp3", TYPE_AUDIO);
    	EXTENSION_TYPES.put("mpc", TYPE_AUDIO);
    	EXTENSION_TYPES.put("msv", TYPE_AUDIO);
    	EXTENSION_TYPES.put("ogg", TYPE_AUDIO);
    	EXTENSION_TYPES.put("oga", TYPE_AUDIO);
    	EXTENSION_TYPES.put("ra", TYPE_AUDIO);
    	EXTENSION_TYPES.put("tta", TYPE_AUDIO);
    	EXTENSION_TYPES.put("vox", TYPE_AUDIO);
    	EXTENSION_TYPES.put("wma", TYPE_AUDIO);
    	EXTENSION_TYPES.put("mv", TYPE_AUDIO);
    	
    	EXTENSION_TYPES.put("txt", TYPE_DOC);
    	EXTENSION_TYPES.put("pdf", TYPE_DOC);
    	EXTENSION_TYPES.put("doc", TYPE_DOC);
    	EXTENSION_TYPES.put("docx", TYPE_DOC);
    	EXTENSION_TYPES.put("xls", TYPE_DOC);
    	EXTENSION_TYPES.put("xlsx", TYPE_DOC);
    	EXTENSION_TYPES.put("ppt", TYPE_DOC);
    	EXTENSION_TYPES.put("pptx", TYPE_DOC);
    	
    	EXTENSION_TYPES.put("zip", TYPE_ZIP);
    	EXTENSION_TYPES.put("rar", TYPE_ZIP);
    	EXTENSION_TYPES.put("gz", TYPE_ZIP);
    	EXTENSION_TYPES.put("bz2", TYPE_ZIP);
    	EXTENSION_TYPES.put("tar", TYPE_ZIP);
    	
    	EXTENSION_TYPES.put("apk", TYPE_APK);
    	
    }
    
    /**
     * Walks the tree depth-first: a regular file goes straight to deleteFile, and each child of a
     * directory is handled by recursion or deleteFile. Only file paths reach deleteFile; the
     * directory path itself is not passed to it. A null context, empty path or missing file
     * returns at once.
     */
    public static void delete(final Context context, String path) {
    	if (context == null || TextUtils.isEmpty(path)) {
    		return;
    	}
    	
    	File file = new File(path);
    	if (!file.exists()) {
    		return;
    	}
    	
    	if (file.isFile()) {
    		deleteFile(context, file.getAbsolutePath());
    		return;
    	}
    	
    	try {
    		File[] files = file.listFiles();
    		for (File child : files) {
	    		if (child.isDirectory()) {
	    			delete(context, child.getAbsolutePath());
	    		} else {
	    			deleteFile(context, child.getAbsolutePath());
	    		}
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * Removes rows of the external Files collection whose _data column equals the path exactly;
	 * the path is bound as an argument, not spliced into the SQL.
	 */
	public static void deleteFile(Context context, String path) {
		if (context == null || TextUtils.isEmpty(path)) {
			return;
		}
			
		Uri uri = MediaStore.Files.getContentUri("external");
		ContentResolver cr = context.getContentResolver();
		cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?",
					new String[] { path });
	}
    
	/**
	 * One resolver serves the whole list; null and empty entries are skipped, and an empty list
	 * does nothing.
	 */
	public static void deleteFiles(Context context, List<String> paths) {
		if (context == null || paths == null) {
			return;
		}
			
		Uri uri = MediaStore.Files.getContentUri("external");
		ContentResolver cr = context.getContentResolver();
		// "=?" binds a single argument, so each path is deleted on its own
		for (String path : paths) {
			if (TextUtils.isEmpty(path)) {
				continue;
			}
			cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?",
						new String[] { path });
		}
	}
	
	/**
	 * Falls back to TYPE_ALL for an empty path, no extension or an unmapped one; e.g. an extracted
	 * extension "mp4" gives TYPE_VIDEO, "xyz" gives TYPE_ALL.
	 */
	public static int getFileType(String path) {
		if (TextUtils.isEmpty(path)) {
			return TYPE_ALL;
        }
		
		String ext = FileNameUtils.getExtension(path);
		if (TextUtils.isEmpty(ext)) {
			return TYPE_ALL;
		}
		
		// Checking the key first avoids unboxing a null Integer from get.
		if (!EXTENSION_TYPES.containsKey(ext)) {
			return TYPE_ALL;
		}

		return EXTENSION_TYPES.get(ext);
	}
	
	/**
	 * Null only for an empty path; otherwise the platform MimeTypeMap answer in lower case, or
	 * MIME_ALL when there is no extension or the map knows none.
	 */
	public static String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
        	return null;
        }
        
        String ext = FileNameUtils.getExtension(path);
        if (TextUtils.isEmpty(ext)) {
        	return MIME_ALL;
        }
        
        MimeTypeMap mtm = MimeTypeMap.getSingleton();
		String mime = mtm.getMimeTypeFromExtension(ext);
		if (TextUtils.isEmpty(mime)) {
			return MIME_ALL;
		}
		return mime.toLowerCase();
    }
	
	/**
	 * Mirrors delete: a file is scanned directly, and a directory is walked recursively so each
	 * regular file below it gets its own scanFile call.
	 */
	public static void scanDirectory(final Context context, String path) {
		if (context == null || TextUtils.isEmpty(path)) {
			return;
		}
		
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		
		if (file.isFile()) {
			scanFile(context, file.getAbsolutePath());
			return;
		}
		
		try {
			File[] files = file.listFiles();
			for (File child : files) {
		    	if (child.isDirectory()) {
		    		scanDirectory(context, child.getAbsolutePath());
		    	} else {
		    		scanFile(context, child.getAbsolutePath());
		    	}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void scanFile(final Context context, String path) {
		if (context == null || TextUtils.isEmpty(path)) {
			return;
		}
		
		// From KITKAT on, the scanner is asked directly with no MIME hints and no completion
		// callback; older versions get the scan broadcast with a file URI instead.
		if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
			MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
		} else {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
            			Uri.fromFile(new File(path))));
		}
	}
    
	public static void scanFiles(final Context context, List<String> paths) {
		if (context == null || paths == null) {
			return;
		}
		
		// Newer versions get the whole list in one call, so entries are not filtered there; the
		// broadcast branch sends one intent per non-empty path.
		if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
			MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
		} else {
			for (String path : paths) {
				if (TextUtils.isEmpty(path)) {
					continue;
				}
				
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
            			Uri.fromFile(new File(path))));
			}
		}
	}
	
	/**
	 * Documents, archives and APKs share the generic Files collection and are told apart only by
	 * getSelection. TYPE_ALL and unknown codes give null, which makes query return null.
	 */
	public static Uri getContentUri(int type) {
		Uri uri = null;
		switch (type) {
			case TYPE_IMAGE:
				uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				break;
			case TYPE_VIDEO:
				uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				break;
			case TYPE_AUDIO:
				uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				break;
			case TYPE_DOC:
			case TYPE_ZIP:
			case TYPE_APK:
				uri = MediaStore.Files.getContentUri("external");
				break;
			case TYPE_ALL:
			default:
				break;
		}
		return uri;
    }

	/**
	 * Images also fetch bucket id and bucket name; the other known types fetch only the path
	 * column. Null for TYPE_ALL and unknown codes.
	 */
	public static String[] getProjection(int type) {
		String[] projection = null;
		switch (type) {
			case TYPE_IMAGE:
				projection = new String[] { 
	       			MediaStore.Images.Media.DATA, 
	       			MediaStore.Images.Media.BUCKET_ID,
	       			MediaStore.Images.Media.BUCKET_DISPLAY_NAME
		        };
				break;
			case TYPE_VIDEO:
			case TYPE_AUDIO:
			case TYPE_DOC:
			case TYPE_ZIP:
			case TYPE_APK:
				projection = new String[] { 
	       			MediaStore.Images.Media.DATA
		        };
				break;
			case TYPE_ALL:
			default:
				break;
		}
		return projection;
    }

	/**
	 * Builds one LIKE clause per extension joined by OR, e.g. "(_data LIKE '%.zip') OR (_data LIKE
	 * '%.rar') OR ...". This list and the TYPE_ZIP keys of EXTENSION_TYPES are separate; changing
	 * one does not change the other.
	 */
	public static String getArchiveSelection() {
		String[] exts = new String[]{ "zip", "rar", "gz", "bz2", "tar" };
		int length = exts.length;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            final String ext = exts[i];
            builder.append("(" + MediaStore.Files.FileColumns.DATA + " LIKE '%."
                        + ext + "') OR ");
        }
        // Cutting after the last ')' drops the trailing " OR " left by the loop, so the text ends
        // with the '.tar' clause.
        return builder.substring(0, builder.lastIndexOf(")") + 1);
	}
	
	public static String getApkSelection() {
        return MediaStore.Files.FileColumns.DATA + " LIKE '%.apk'";
    }

	public static String getDocumentSelection() {
		// Same construction as getArchiveSelection, over the extensions that EXTENSION_TYPES maps
		// to TYPE_DOC.
		String[] exts = new String[]{ "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx" };
		int length = exts.length;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            final String ext = exts[i];
            builder.append("(" + MediaStore.Files.FileColumns.DATA + " LIKE '%."
                        + ext + "') OR ");
        }
        return builder.substring(0, builder.lastIndexOf(")") + 1);
	}
	
	/**
	 * Only the Files-backed types need a path filter; a null selection for the media collections
	 * returns every row of that collection.
	 */
	public static String getSelection(int type) {
		String selection = null;
		switch (type) {
			case TYPE_ZIP:
				selection = getArchiveSelection();
				break;
			case TYPE_APK:
				selection = getApkSelection();
				break;
			case TYPE_DOC:
				selection = getDocumentSelection();
				break;
			case TYPE_IMAGE:
			case TYPE_VIDEO:
			case TYPE_AUDIO:
			case TYPE_ALL:
			default:
				break;
		}
		return selection;
    }

	/**
	 * Unknown sort codes leave null, so the provider's default order applies.
	 */
	public static String getSortOrder(int order) {
		String sort = null;
		switch (order) {
			case SORT_TITLE:
				sort = "title asc";
				break;
			case SORT_DATE:
				sort = "date_modified desc";
				break;
			case SORT_SIZE:
				sort = "_size desc";
				break;
			case SORT_MIME:
				sort = "mime_type asc";
				break;
		}
		return sort;
	}
	
	/**
	 * Example: TYPE_ZIP with SORT_DATE queries the Files collection for the path column, filtered
	 * to the five archive extensions, newest modification first. A null context or TYPE_ALL
	 * returns null without querying.
	 */
	public static Cursor query(Context context, int type, int sort) {
		Uri uri = null;
		String[] projection = null;
		String selection = null;
		
		if (context == null) {
			return null;
		}
		uri = getContentUri(type);
		if (uri == null) {
			return null;
		}
		projection = getProjection(type);
		if (projection == null) {
			return null;
		}
		selection = getSelection(type);
		
    	return context.getContentResolver()
        			.query(uri, projection, selection, null, getSortOrder(sort));
    }

	/**
	 * The path is wrapped in % so any indexed entry containing it as a substring matches, e.g.
	 * "/DCIM" matches "/sdcard/DCIM/a.jpg"; a % or _ inside the path also acts as a LIKE wildcard.
	 */
	public static Cursor queryByPath(Context context, String path, int sort) {
		if (context == null || TextUtils.isEmpty(path)) {
			return null;
		}
		
		Uri uri = MediaStore.Files.getContentUri("external");
		String[] projection = new String[] {
            MediaStore.Files.FileColumns.DATA, 
        };
		String selection = MediaStore.Files.FileColumns.DATA + " LIKE ?";
		String[] selectionArgs = new String[] { "%" + path + "%" };
    	return context.getContentResolver()
        			.query(uri, projection, selection, selectionArgs, getSortOrder(sort));
    }

}
