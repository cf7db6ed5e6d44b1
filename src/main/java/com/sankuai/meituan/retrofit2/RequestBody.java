/*
 * Request payload that writes its bytes to a stream and reports content type and length.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;

public interface RequestBody {

	void writeTo(OutputStream out) throws IOException;

	String contentType();

	long contentLength();

}
