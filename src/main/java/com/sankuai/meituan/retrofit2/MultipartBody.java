package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data body made of parts, each with its own disposition and body.
 */
public final class MultipartBody implements RequestBody {
    private final String boundary = UUID.randomUUID().toString();
    private final List<Part> parts;

    public MultipartBody(List<Part> parts) {
        this.parts = new ArrayList<>(parts);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (Part part : parts) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: ").append(part.disposition).append("\r\n");
            if (part.body.contentType() != null) {
                head.append("Content-Type: ").append(part.body.contentType()).append("\r\n");
            }
            head.append("\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            part.body.writeTo(out);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String contentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public long contentLength() {
        try {
            ByteArrayOutputStream counter = new ByteArrayOutputStream();
            writeTo(counter);
            return counter.size();
        } catch (IOException e) {
            return -1;
        }
    }

    public static final class Part {
        final String disposition;
        final RequestBody body;

        private Part(String disposition, RequestBody body) {
            this.disposition = disposition;
            this.body = body;
        }

        public static Part createFormData(String name, String filename, RequestBody body) {
            StringBuilder d = new StringBuilder("form-data; name=\"").append(name).append('"');
            if (filename != null) {
                d.append("; filename=\"").append(filename).append('"');
            }
            return new Part(d.toString(), body);
        }

        public static Part createFormData(String name, String value) {
            return createFormData(name, null,
                    RequestBodyBuilder.build(value.getBytes(StandardCharsets.UTF_8), null));
        }
    }
}
