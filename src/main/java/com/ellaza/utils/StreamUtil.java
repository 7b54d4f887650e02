package com.ellaza.utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

/**
 * Stream utils.
 */
public class StreamUtil {

	/**
	 * read the whole stream content to a string.
	 * 
	 * @param is the stream.
	 * @param encoding the string's encoding.
	 * @return the stream content.
	 * @throws IOException if the stream can't be read or be processed.
	 */
	public static String readStreamToStr(final InputStream is, final String encoding)
		throws IOException {
		
		final BufferedInputStream bis = new BufferedInputStream(is);
		final ByteArrayBuffer baf = new ByteArrayBuffer(0);
		int curRead = bis.read();
		while(curRead != -1) {
			baf.append(curRead);
			curRead = bis.read();
		}
		return EncodingUtils.getString(baf.toByteArray(), encoding);
	}
}
