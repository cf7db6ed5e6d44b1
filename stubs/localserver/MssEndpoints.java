// The object-storage (S3-style) server of the local server stand-in, under the path prefix "/mss/": buckets and
// objects kept in memory, simple and multipart uploads, ranged downloads, copies. Point the storage client at it
// with MssClient.setBaseUrl(LocalServer.get().baseUrl() + "mss"). Every answer is computed from what was stored.
package localserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits the path after the prefix into bucket and key; with no key, bucket() serves the bucket,
 * otherwise the method and the uploads or uploadId query pick a simple, multipart or copy action.
 * Objects sit in the buckets map, which install also puts in the server store as "mss.buckets".
 * Parts wait in uploads under a counter-made id until complete joins them or a DELETE drops them.
 */
final class MssEndpoints {
    static final String PREFIX = "/mss/";

    /** bucket -> (key -> bytes) */
    private final Map<String, Map<String, byte[]>> buckets = new ConcurrentHashMap<>();
    /** uploadId -> (part number -> bytes) */
    private final Map<String, TreeMap<Integer, byte[]>> uploads = new ConcurrentHashMap<>();
    private final AtomicLong uploadIds = new AtomicLong();

    static void install(LocalServer s) {
        MssEndpoints mss = new MssEndpoints();
        s.store().put("mss.buckets", mss.buckets);
        s.handle(PREFIX, mss::handle);
    }

    private LocalServer.Reply handle(LocalServer.Request r) throws java.io.IOException {
        String rest = java.net.URLDecoder.decode(r.path.substring(PREFIX.length()), "UTF-8");
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        String key = slash < 0 || slash == rest.length() - 1 ? null : rest.substring(slash + 1);
        if (key == null) {
            return bucket(r, bucket);
        }
        String uploadId = r.query.get("uploadId");
        switch (r.method) {
            case "POST":
                if (r.query.containsKey("uploads")) {
                    String id = "upload-" + uploadIds.incrementAndGet();
                    uploads.put(id, new TreeMap<>());
                    return xml(200, "<InitiateMultipartUploadResult><Bucket>" + esc(bucket) + "</Bucket><Key>" + esc(key)
                            + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
                }
                return complete(bucket, key, uploadId, r.bodyText());
            case "PUT":
                if (uploadId != null) {
                    TreeMap<Integer, byte[]> parts = uploads.get(uploadId);
                    if (parts == null) {
                        return error(404, "NoSuchUpload", uploadId);
                    }
                    parts.put(Integer.parseInt(r.query.get("partNumber")), r.body);
                    return new LocalServer.Reply(200, null, new byte[0]).header("ETag", etag(r.body));
                }
                String source = r.header("x-amz-copy-source");
                if (source != null) {
                    String src = java.net.URLDecoder.decode(source.startsWith("/") ? source.substring(1) : source, "UTF-8");
                    int s = src.indexOf('/');
                    byte[] data = s < 0 ? null : objects(src.substring(0, s)).get(src.substring(s + 1));
                    if (data == null) {
                        return error(404, "NoSuchKey", src);
                    }
                    objects(bucket).put(key, data);
                    // LastModified is Date.toString text, while S3 writes an ISO 8601 timestamp
                    // here.
                    return xml(200, "<CopyObjectResult><LastModified>" + new java.util.Date()
                            + "</LastModified><ETag>" + etag(data) + "</ETag></CopyObjectResult>");
                }
                objects(bucket).put(key, r.body);
                return new LocalServer.Reply(200, null, new byte[0]).header("ETag", etag(r.body));
            case "DELETE":
                if (uploadId != null) {
                    return uploads.remove(uploadId) == null ? error(404, "NoSuchUpload", uploadId)
                            : new LocalServer.Reply(204, null, new byte[0]);
                }
                objects(bucket).remove(key);
                return new LocalServer.Reply(204, null, new byte[0]);
            default: // GET, HEAD
                if (uploadId != null) {
                    return listParts(bucket, key, uploadId);
                }
                byte[] data = objects(bucket).get(key);
                if (data == null) {
                    return error(404, "NoSuchKey", bucket + "/" + key);
                }
                if ("HEAD".equals(r.method)) {
                    return new LocalServer.Reply(200, null, new byte[0]).header("ETag", etag(data));
                }
                return range(data, r.header("Range"));
        }
    }

    private Map<String, byte[]> objects(String bucket) {
        // Any object request on an unknown bucket creates it here, even a GET that then finds
        // nothing; S3 answers NoSuchBucket instead.
        return buckets.computeIfAbsent(bucket, b -> new ConcurrentHashMap<>());
    }

    private LocalServer.Reply bucket(LocalServer.Request r, String bucket) {
        switch (r.method) {
            case "PUT":
                objects(bucket);
                return new LocalServer.Reply(200, null, new byte[0]);
            case "DELETE":
                // Drops the bucket with all its objects, while S3 refuses a bucket that still
                // holds objects with BucketNotEmpty.
                return buckets.remove(bucket) == null ? error(404, "NoSuchBucket", bucket)
                        : new LocalServer.Reply(204, null, new byte[0]);
            case "HEAD":
                return new LocalServer.Reply(buckets.containsKey(bucket) ? 200 : 404, null, new byte[0]);
            default:
                if (!buckets.containsKey(bucket)) {
                    return error(404, "NoSuchBucket", bucket);
                }
                String prefix = r.query.getOrDefault("prefix", "");
                String marker = r.query.getOrDefault("marker", "");
                int max = Integer.parseInt(r.query.getOrDefault("max-keys", "1000"));
                StringBuilder sb = new StringBuilder("<ListBucketResult><Name>").append(esc(bucket)).append("</Name><Prefix>")
                        .append(esc(prefix)).append("</Prefix><Marker>").append(esc(marker)).append("</Marker><MaxKeys>")
                        .append(max).append("</MaxKeys>");
                int n = 0;
                boolean truncated = false;
                // A delimiter query is ignored, so no CommonPrefixes come back as they do from S3,
                // and each Contents entry lacks the LastModified S3 includes.
                for (Map.Entry<String, byte[]> e : new TreeMap<>(buckets.get(bucket)).entrySet()) {
                    if (!e.getKey().startsWith(prefix) || e.getKey().compareTo(marker) <= 0) {
                        continue;
                    }
                    if (n++ == max) {
                        truncated = true;
                        break;
                    }
                    sb.append("<Contents><Key>").append(esc(e.getKey())).append("</Key><ETag>").append(etag(e.getValue()))
                            .append("</ETag><Size>").append(e.getValue().length).append("</Size></Contents>");
                }
                return xml(200, sb.append("<IsTruncated>").append(truncated).append("</IsTruncated></ListBucketResult>")
                        .toString());
        }
    }

    private static final Pattern PART = Pattern.compile("<PartNumber>(\\d+)</PartNumber>\\s*<ETag>([^<]*)</ETag>"
            + "|<ETag>([^<]*)</ETag>\\s*<PartNumber>(\\d+)</PartNumber>");

    /** Joins the listed parts in order; each listed ETag must be that of the stored part. */
    private LocalServer.Reply complete(String bucket, String key, String uploadId, String body) {
        TreeMap<Integer, byte[]> parts = uploadId == null ? null : uploads.get(uploadId);
        if (parts == null) {
            return error(404, "NoSuchUpload", String.valueOf(uploadId));
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Matcher m = PART.matcher(body);
        int count = 0;
        // Unlike S3, parts may be listed in any order and no minimum part size is checked. The
        // resulting ETag is the MD5 of the joined bytes, not the S3 multipart form ending in a
        // dash and the part count.
        while (m.find()) {
            count++;
            int number = Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(4));
            String etag = m.group(1) != null ? m.group(2) : m.group(3);
            byte[] part = parts.get(number);
            if (part == null || !etag(part).equals(etag.replace("&quot;", "\""))) {
                return error(400, "InvalidPart", "part " + number);
            }
            out.write(part, 0, part.length);
        }
        if (count == 0) {
            return error(400, "MalformedXML", "no parts");
        }
        uploads.remove(uploadId);
        byte[] data = out.toByteArray();
        objects(bucket).put(key, data);
        return xml(200, "<CompleteMultipartUploadResult><Location>" + PREFIX + esc(bucket) + "/" + esc(key)
                + "</Location><Bucket>" + esc(bucket) + "</Bucket><Key>" + esc(key) + "</Key><ETag>" + etag(data)
                + "</ETag></CompleteMultipartUploadResult>");
    }

    private LocalServer.Reply listParts(String bucket, String key, String uploadId) {
        TreeMap<Integer, byte[]> parts = uploads.get(uploadId);
        if (parts == null) {
            return error(404, "NoSuchUpload", uploadId);
        }
        StringBuilder sb = new StringBuilder("<ListPartsResult><Bucket>").append(esc(bucket)).append("</Bucket><Key>")
                .append(esc(key)).append("</Key><UploadId>").append(uploadId).append("</UploadId>");
        for (Map.Entry<Integer, byte[]> e : parts.entrySet()) {
            sb.append("<Part><PartNumber>").append(e.getKey()).append("</PartNumber><ETag>").append(etag(e.getValue()))
                    .append("</ETag><Size>").append(e.getValue().length).append("</Size></Part>");
        }
        return xml(200, sb.append("</ListPartsResult>").toString());
    }

    /** The whole object, or for "bytes=a-b" / "bytes=a-" the range with 206 and Content-Range. */
    private static LocalServer.Reply range(byte[] data, String range) {
        // A suffix range such as "bytes=-500" does not match and gets the whole object with 200,
        // where S3 answers the last 500 bytes with 206.
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m == null || !m.matches()) {
            return new LocalServer.Reply(200, "application/octet-stream", data).header("ETag", etag(data));
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
        if (from > to) {
            return error(416, "InvalidRange", range);
        }
        byte[] part = java.util.Arrays.copyOfRange(data, from, to + 1);
        return new LocalServer.Reply(206, "application/octet-stream", part)
                .header("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
    }

    private static String etag(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.append('"').toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static LocalServer.Reply xml(int status, String body) {
        return new LocalServer.Reply(status, "application/xml",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static LocalServer.Reply error(int status, String code, String resource) {
        return xml(status, "<Error><Code>" + code + "</Code><Message>" + code + "</Message><Resource>" + esc(resource)
                + "</Resource><RequestId>0</RequestId><HostId>local</HostId></Error>");
    }
}
