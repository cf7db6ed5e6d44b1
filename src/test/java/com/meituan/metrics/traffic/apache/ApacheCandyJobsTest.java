/*
 * Runs ApacheCandyInterceptor in an Apache HttpProcessor chain over a POST with a JSON body. A
 * request carrying mtgsig "1" gets the header replaced by a JSON signature, and a request without
 * the header gets none. Once privacy mode is on, the header is left as "1".
 */
package com.meituan.metrics.traffic.apache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meituan.android.privacy.interfaces.Privacy;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.ImmutableHttpProcessor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An Apache HttpClient chain with the mtgsig switch signs the requests that ask for it, while privacy is granted. */
@RunWith(RobolectricTestRunner.class)
public class ApacheCandyJobsTest {

    /**
     * Builds the request, adds mtgsig only when given, runs the chain and returns the header's
     * value afterwards, or null if there is none.
     */
    private static String send(HttpProcessor chain, String mtgsig) throws Exception {
        BasicHttpEntityEnclosingRequest request = new BasicHttpEntityEnclosingRequest("POST", "http://127.0.0.1/sku");
        request.setEntity(new StringEntity("{\"sku\":1}"));
        if (mtgsig != null) {
            request.setHeader("mtgsig", mtgsig);
        }
        chain.process(request, new BasicHttpContext());
        return request.getFirstHeader("mtgsig") == null ? null : request.getFirstHeader("mtgsig").getValue();
    }

    @Test
    public void requestsThatCarryMtgsigAreSignedOnlyWhilePrivacyIsGranted() throws Exception {
        HttpProcessor chain = new ImmutableHttpProcessor(new ApacheCandyInterceptor());

        String signed = send(chain, "1");
        // The signature is JSON with a1 "1.0", a numeric a3 and an a5 of 64 lowercase hex
        // characters.
        assertTrue(signed, signed.matches("\\{\"a1\":\"1.0\",\"a3\":\\d+,\"a5\":\"[0-9a-f]{64}\"}"));
        // Without the header the interceptor adds none.
        assertNull(send(chain, null));

        // in privacy mode (everything shielded) the request goes out as it is
        Privacy.createPermissionGuard().setPrivacyMode(RuntimeEnvironment.getApplication(), true);
        assertEquals("1", send(chain, "1"));
    }
}
