/*
 * Maps file extensions to MIME type strings for the Epub package. The table is filled once when
 * the class loads, and findMimeType only reads from it.
 */
package de.vallemex.AutoDoc.Epub;

import java.util.HashMap;

public class AutoDocEpubMimeTypes {
	
	/**
	 * A raw HashMap shared by every caller, so get returns Object and findMimeType has to cast the
	 * value to String.
	 */
	protected final static HashMap  myMap = new HashMap();
	static {
		// Keys are bare lowercase extensions with no leading dot. HashMap matches strings exactly,
		// so "PNG" or ".png" finds nothing.
		myMap.put("aac", "audio/aac");
		myMap.put("abw", "application/x-abiword");
		myMap.put("arc", "application/octet-stream");
		myMap.put("avi", "video/x-msvideo");
		myMap.put("azw", "application/vnd.amazon.ebook");
		myMap.put("bin", "application/octet-stream");
		myMap.put("bz", "application/x-bzip");
		myMap.put("bz2", "application/x-bzip2");
		myMap.put("csh", "application/x-csh");
		myMap.put("css", "text/css");
		myMap.put("csv", "text/csv");
		myMap.put("doc", "application/msword");
		myMap.put("epub", "application/epub+zip");
		myMap.put("gif", "image/gif");
		myMap.put("png", "image/png");
		// Several keys share one value; htm, html, opf, xhtml and xml all give
		// application/xhtml+xml.
		myMap.put("htm", "application/xhtml+xml");
		myMap.put("html", "application/xhtml+xml");
		myMap.put("ico", "image/x-icon");
		myMap.put("ics", "text/calendar");
		myMap.put("jar", "application/java-archive");
		myMap.put("jpeg", "image/jpeg");
		myMap.put("jpg", "image/jpeg");
		myMap.put("js", "application/javascript");
		myMap.put("json", "application/json");
		myMap.put("mid", "audio/midi");
		myMap.put("midi", "audio/midi");
		myMap.put("mpeg", "video/mpeg");
		myMap.put("mpkg", "application/vnd.apple.installer+xml");
		myMap.put("ncx", "application/x-dtbncx+xml");
		myMap.put("odp", "application/vnd.oasis.opendocument.presentation");
		myMap.put("ods", "application/vnd.oasis.opendocument.spreadsheet");
		myMap.put("odt", "application/vnd.oasis.opendocument.text");
		myMap.put("oga", "audio/ogg");
		myMap.put("ogv", "video/ogg");
		myMap.put("ogx", "application/ogg");
		myMap.put("opf", "application/xhtml+xml");
		myMap.put("pdf", "application/pdf");
		myMap.put("ppt", "application/vnd.ms-powerpoint");
		myMap.put("rar", "application/x-rar-compressed");
		myMap.put("rtf", "application/rtf");
		myMap.put("sh", "application/x-sh");
		myMap.put("svg", "image/svg+xml");
		myMap.put("swf", "application/x-shockwave-flash");
		myMap.put("tar", "application/x-tar");
		myMap.put("tif", "image/tiff");
		myMap.put("tiff", "image/tiff");
		myMap.put("ttf", "font/ttf");
		myMap.put("vsd", "application/vnd.visio");
		myMap.put("wav", "audio/x-wav");
		myMap.put("weba", "audio/webm");
		myMap.put("webm", "video/webm");
		myMap.put("webp", "image/webp");
		myMap.put("woff", "font/woff");
		myMap.put("woff2", "font/woff2");
		myMap.put("xhtml", "application/xhtml+xml");
		myMap.put("xls", "application/vnd.ms-excel");
		myMap.put("xml", "application/xhtml+xml");
		myMap.put("xul", "application/vnd.mozilla.xul+xml");
		myMap.put("zip", "application/zip");
		myMap.put("3gp", "video/3gpp");
		myMap.put("3g2", "video/3gpp2");
		myMap.put("7z", "application/x-7z-compressed");
	}
	
	/**
	 * The argument is used directly as the map key, with no trimming or case folding. For example,
	 * "jpg" gives "image/jpeg" while "JPG" gives "".
	 */
	public static String findMimeType(String sKey) {
		
		// A null key is accepted by HashMap and finds no entry, so it also ends in "".
		String sResult = (String) myMap.get(sKey);
		// Any miss turns into an empty string, never null, so callers should test for "" to spot
		// an unknown extension.
		if (sResult == null) {
			sResult = "";
		}
		
		return sResult;
	}

}
