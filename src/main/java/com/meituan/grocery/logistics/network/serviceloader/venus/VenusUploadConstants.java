/*
 * Holds the upload endpoint base URLs and the negative client-side error codes and messages that
 * the uploader reports through its failure callback.
 */
package com.meituan.grocery.logistics.network.serviceloader.venus;

public class VenusUploadConstants {

    /**
     * The uploader picks the test base URL instead of this one when the network mock flag is on.
     */
    public static final String PROD_URL = "https://upload.example/";

    public static final String TEST_URL = "http://upload-test.example/";

    /**
     * These are codes raised by the client itself: -100 means no request body, -101 no call
     * object, -200 a thrown exception and -300 a transport failure.
     */
    public static final int ERROR_REQUEST_BODY = -100;
    public static final int ERROR_UPLOADER_CREATE = -101;
    public static final int ERROR_EXCEPTION = -200;
    public static final int ERROR_ON_FAILURE = -300;

    public static final String ERROR_REQUEST_BODY_MESSAGE = "create venus upload request body failed.";
    public static final String ERROR_UPLOADER_MESSAGE = "create venus uploader failed.";
}
