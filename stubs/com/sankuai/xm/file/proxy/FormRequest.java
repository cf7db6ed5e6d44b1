// Stand-in for the IM SDK's file module (outside code): URL-encoded form fields, in the order added.
package com.sankuai.xm.file.proxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FormRequest {
    /** One form field. */
    public static class Field {
        final String name;
        final Object value;

        public Field(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final StringBuilder form = new StringBuilder();

        public Builder add(Field field) {
            return add(field.name, field.value);
        }

        public Builder add(String name, Object value) {
            try {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        public String build() {
            return form.toString();
        }
    }
}
