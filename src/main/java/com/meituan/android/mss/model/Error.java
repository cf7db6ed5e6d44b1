/*
 * Maps the XML error body a service returns and prints all five fields on one line for logs.
 */
package com.meituan.android.mss.model;

import android.support.annotation.Keep;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Error", strict = false)
@Keep
public class Error {

    @Override
    public String toString() {
        return "code = " + code + " message = " + message + " resource = " + resource + " requestId = " + requestId + " HostId = " + hostId;
    }

    /**
     * All five elements are required, so an error body missing any one of them fails to parse into
     * this type, while unknown extra elements are ignored.
     */
    @Element(name = "Code")
    public String code;

    @Element(name = "Message")
    public String message;

    @Element(name = "Resource")
    public String resource;

    @Element(name = "RequestId")
    public String requestId;

    @Element(name = "HostId")
    public String hostId;
}
