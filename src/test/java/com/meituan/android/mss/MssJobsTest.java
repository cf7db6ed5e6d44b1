/*
 * Exercises MssClient against the local server's storage endpoints under /mss. The tests cover
 * multipart upload and download, listing parts, simple-upload signing, bucket and object
 * management, and signing in requester and STS modes. Each call answers through a Callback2 built
 * by into, which stores a success in slot 0 and a failure in slot 1 of a two-element array. await
 * then idles the main looper until a slot is filled, so callbacks posted to the main thread run.
 * setUp sets the base URL before creating the client with key test-ak and secret test-sk.
 */
package com.meituan.android.mss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.meituan.android.mss.bucket.AccessPolicy;
import com.meituan.android.mss.bucket.ObjectKey;
import com.meituan.android.mss.bucket.StorageObject;
import com.meituan.android.mss.download.ByteRange;
import com.meituan.android.mss.download.DownloadRequest;
import com.meituan.android.mss.download.DownloadResult;
import com.meituan.android.mss.model.CompleteMultipartUpload;
import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.meituan.android.mss.model.ListBucketResult;
import com.meituan.android.mss.model.ListPartsResult;
import com.meituan.android.mss.net.ResponseHolder;
import com.meituan.android.mss.object.CopyObjectParams;
import com.meituan.android.mss.object.KeyValuePair;
import com.meituan.android.mss.object.NameValuePair;
import com.meituan.android.mss.model.Part;
import com.meituan.android.mss.net.error.ErrorWithRecord;
import com.meituan.android.mss.upload.ListPartsParams;
import com.meituan.android.mss.upload.MultipartUploadRequest;
import com.meituan.android.mss.upload.MultipartUploadResult;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The storage client against the local storage server. */
@RunWith(RobolectricTestRunner.class)
public class MssJobsTest {
    private MssClient client;
    private File dir;

    @Before
    public void setUp() {
        MssClient.setBaseUrl(LocalServer.get().baseUrl() + "mss");
        client = MssClient.createWithAccessKey(RuntimeEnvironment.getApplication(), "test-ak", "test-sk");
        dir = RuntimeEnvironment.getApplication().getFilesDir();
    }

    /** Waits, running the main looper, until the callback has answered. */
    private static <T> T await(Object[] box) throws InterruptedException {
        // Up to 1000 rounds of about 10 ms each, roughly 10 s. Idling the main looper runs
        // callbacks posted to it; without that they would never fire.
        for (int i = 0; i < 1000 && box[0] == null && box[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A failure becomes an AssertionError naming the client error and any service error,
        // instead of a null result.
        if (box[1] != null) {
            ErrorWithRecord e = (ErrorWithRecord) box[1];
            throw new AssertionError("failed: " + e.clientError + " / "
                    + (e.serviceException == null ? null : e.serviceException.getError()));
        }
        assertNotNull("no answer", box[0]);
        // The type argument at the call site must match what the callback delivered, otherwise a
        // ClassCastException appears in the caller.
        @SuppressWarnings("unchecked") T t = (T) box[0];
        return t;
    }

    /**
     * Every call needs a fresh box. Reusing a filled one would make await return the earlier
     * answer at once.
     */
    private static <T> Callback2<T, ErrorWithRecord> into(Object[] box) {
        return new Callback2<T, ErrorWithRecord>() {
            @Override
            public void onSuccess(T t) {
                box[0] = t;
            }

            @Override
            public void onFailure(ErrorWithRecord e) {
                box[1] = e;
            }
        };
    }

    private static MultipartUploadRequest request(String bucket, String key) {
        return new MultipartUploadRequest(bucket, key);
    }

    @Test
    public void aFileUploadedInPartsDownloadsBackByteForByte() throws Exception {
        byte[] data = new byte[12_000];
        // The fixed seed of 7 makes the content the same on every run.
        new Random(7).nextBytes(data);
        File file = new File(dir, "video.bin");
        Files.write(file.toPath(), data);
        MultipartUploadRequest req = request("videos", "clips/video.bin");

        Object[] box = new Object[2];
        client.initiateMultipartUpload(req, file.getPath(), into(box));
        String uploadId = this.<InitiateMultipartUploadResult>await(box).uploadId;

        CompleteMultipartUpload parts = new CompleteMultipartUpload();
        // 12000 bytes stepped by 5000 gives offsets 0, 5000 and 10000, so three part calls. Each
        // is awaited before the next, which keeps the parts in order.
        int partSize = 5_000;
        for (long start = 0; start < data.length; start += partSize) {
            Object[] partBox = new Object[2];
            client.uploadPart2(req, start, uploadId, "", partSize, into(partBox));
            parts.parts.add(this.<Part>await(partBox));
        }
        // Part numbers count from 1, so the third part is number 3.
        assertEquals(3, parts.parts.get(2).PartNumber);

        Object[] done = new Object[2];
        // Completion sends the collected part list, and its result carries the object's URL.
        client.completeMultipartUpload2(req, uploadId, req.objectKey, parts, into(done));
        assertNotNull(this.<MultipartUploadResult>await(done).uploadResult.url);

        DownloadRequest down = new DownloadRequest("videos", "clips/video.bin");
        File out = new File(dir, "video.copy");
        Object[] got = new Object[2];
        client.download(down, out.getPath(), into(got));
        // A byte-for-byte match shows the parts were joined in offset order.
        assertEquals(data.length, this.<DownloadResult>await(got).size);
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
    }

    /** An upload that has no parts yet lists none. */
    @Test
    public void aNewMultipartUploadListsNoParts() throws Exception {
        File file = new File(dir, "empty-list.bin");
        Files.write(file.toPath(), new byte[10]);
        Object[] box = new Object[2];
        client.initiateMultipartUpload(request("videos", "fresh.bin"), file.getPath(), into(box));
        String uploadId = this.<InitiateMultipartUploadResult>await(box).uploadId;

        Object[] listed = new Object[2];
        client.listParts(new ListPartsParams("videos", "fresh.bin", uploadId), into(listed));
        assertEquals(0, this.<ListPartsResult>await(listed).parts.size());
    }

    @Test
    public void aSimpleUploadIsSignedWithTheAccessKey() throws Exception {
        File file = new File(dir, "note.txt");
        Files.write(file.toPath(), "hello".getBytes("UTF-8"));
        Object[] box = new Object[2];
        client.upload(request("notes", "note.txt"), file.getPath(), into(box));
        await(box);

        LocalServer.Request put = LocalServer.get().lastRequest("/mss/notes/note.txt");
        // A missing content-type header counts as empty in the string to sign.
        String type = put.header("content-type") == null ? "" : put.header("content-type");
        // The string to sign has one field per line: the method, an empty content-MD5, the content
        // type, the date header and the resource path.
        String toSign = "PUT\n\n" + type + "\n" + put.header("date") + "\n/mss/notes/note.txt";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("test-sk".getBytes("UTF-8"), "HmacSHA1"));
        // HMAC-SHA1 with the secret, then Base64 without line breaks. The header must read AWS,
        // then the access key, a colon and this signature.
        String signature = Base64.encodeToString(mac.doFinal(toSign.getBytes("UTF-8")), Base64.NO_WRAP);
        assertEquals("AWS test-ak:" + signature, put.header("authorization"));
        assertEquals("hello", put.bodyText());
        // The upload is reported to the monitor
        boolean reported = false;
        for (com.dianping.monitor.impl.a_2.Pv pv : com.dianping.monitor.impl.a_2.sent()) {
            // Because the flag is OR-accumulated, any single sent entry with this command and code
            // 200 passes the check.
            reported |= "s3_simple_upload".equals(pv.command) && pv.code == 200;
        }
        assertEquals(true, reported);
    }

    /** A bucket is made and listed, an object copied, read in part, deleted. */
    @Test
    public void bucketsAndObjectsAreManagedOnTheServer() throws Exception {
        Object[] box = new Object[2];
        // The bucket must exist before an object can be put into it.
        client.putBucket2(new AccessPolicy("docs", UrlConfig.CannedAcl.PUBLIC_READ), into(box));
        await(box);
        File file = new File(dir, "a.txt");
        Files.write(file.toPath(), "0123456789".getBytes("UTF-8"));
        box = new Object[2];
        client.upload(request("docs", "a.txt"), file.getPath(), into(box));
        await(box);

        box = new Object[2];
        // Destination bucket and key come first, then the source. This copies a.txt to b.txt,
        // which is why the listing below holds both.
        client.copyObject2(new CopyObjectParams("docs", "b.txt", "docs", "a.txt"), into(box));
        await(box);
        box = new Object[2];
        client.getBucket2(new StorageObject("docs", null), into(box));
        // The raw response body is parsed as a ListBucketResult. b.txt is the second of its two
        // entries, after a.txt.
        ListBucketResult list = (ListBucketResult) this.<ResponseHolder>await(box).response.body();
        assertEquals(2, list.contents.size());
        assertEquals("b.txt", list.contents.get(1).key);

        File part = new File(dir, "b.part");
        box = new Object[2];
        // The range 2 to 5 is inclusive: bytes 2, 3, 4 and 5 of "0123456789", a size of 4.
        client.downloadRange(new DownloadRequest("docs", "b.txt", new ByteRange("2", "5")), part.getPath(), into(box));
        assertEquals(4, this.<DownloadResult>await(box).size);
        byte[] got = Files.readAllBytes(part.toPath());
        // Reading 4 bytes from offset 2 of the part file shows the bytes are written at their
        // range position in the file, not at its start.
        assertEquals("2345", new String(got, 2, 4, "UTF-8"));

        box = new Object[2];
        client.deleteObject2(new KeyValuePair("docs", "a.txt"), into(box));
        await(box);
        box = new Object[2];
        client.headObject2(new NameValuePair("docs", "a.txt"), into(box));
        // A failure is expected here, so the loop waits only for slot 1. await would throw on that
        // failure.
        for (int i = 0; i < 500 && box[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A 404 on the head request confirms the delete.
        assertEquals(404, ((ErrorWithRecord) box[1]).serviceException.getStatusCode());
        box = new Object[2];
        client.headBucket2(new ObjectKey("docs"), into(box));
        // The bucket itself still answers 200 after its object is deleted.
        assertEquals(200, this.<ResponseHolder>await(box).response.code());
    }

    /** The requester and STS modes sign with what the app's backend or credentials give. */
    @Test
    public void requesterAndStsClientsSignTheirUploads() throws Exception {
        File file = new File(dir, "r.txt");
        Files.write(file.toPath(), "r".getBytes("UTF-8"));
        String[] asked = new String[1];
        // The requester receives the string to sign and returns the whole authorization header. It
        // also records that string so both can be checked.
        MssClient requester = MssClient.createWithRequesterAndTag(RuntimeEnvironment.getApplication(),
                toSign -> "AWS backend:" + (asked[0] = toSign).length(), "video");
        Object[] box = new Object[2];
        requester.upload(request("notes", "r.txt"), file.getPath(), into(box));
        await(box);
        LocalServer.Request put = LocalServer.get().lastRequest("/mss/notes/r.txt");
        // The header is exactly what the requester returned, including the length of the recorded
        // string.
        assertEquals("AWS backend:" + asked[0].length(), put.header("authorization"));
        // The recorded string has the same shape as in the access-key case: it starts with the
        // method line and ends with the resource path.
        assertEquals(true, asked[0].startsWith("PUT\n") && asked[0].endsWith("\n/mss/notes/r.txt"));

        MssClient sts = MssClient.createWithStsProvider(RuntimeEnvironment.getApplication(),
                () -> new MssSTSModel("sts-ak", "sts-sk", "sts-token"));
        box = new Object[2];
        sts.upload(request("notes", "s.txt"), file.getPath(), into(box));
        await(box);
        put = LocalServer.get().lastRequest("/mss/notes/s.txt");
        // STS uploads carry the token in x-amz-security-token and sign with the temporary key.
        assertEquals("sts-token", put.header("x-amz-security-token"));
        assertEquals(true, put.header("authorization").startsWith("AWS sts-ak:"));
    }
}
