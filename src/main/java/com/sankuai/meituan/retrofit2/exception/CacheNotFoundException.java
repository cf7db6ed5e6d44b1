/*
 * Subclass of FileNotFoundException, so any handler catching FileNotFoundException or IOException
 * also catches it; the message is optional.
 */
package com.sankuai.meituan.retrofit2.exception;

import java.io.FileNotFoundException;

public class CacheNotFoundException extends FileNotFoundException {
	private static final long serialVersionUID = 2837077L;

	public CacheNotFoundException() {
	}

	public CacheNotFoundException(String s) {
		super(s);
	}
}
