package com.galridex.toilets.ads;

/**
 * Base64 for the login's Basic authorization header: standard alphabet, no line breaks.
 */
public class Base64 {
	public static String encodeBytes(byte[] source) {
		// NO_WRAP, because a line break would split the header value.
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
