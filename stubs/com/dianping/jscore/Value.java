// Stand-in for the jscore JS engine's value (outside code, a native engine): a JS value as the engine hands it
// over, kind plus text (a string as is, a number or boolean in JS notation, an object or array as JSON). Its binary
// form, what executeJSForBinary returns, is the kind's byte followed by the text in UTF-8.
package com.dianping.jscore;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class Value {
    static final byte NULL = 0;
    static final byte BOOL = 1;
    static final byte NUMBER = 2;
    static final byte STRING = 3;
    static final byte OBJECT = 4;
    static final byte ARRAY = 5;

    final byte kind;
    final String text;

    Value(byte kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    /** A value from its binary form. */
    public Value(byte[] binary) {
        this(binary == null || binary.length == 0 ? NULL : binary[0],
                binary == null || binary.length == 0 ? null
                        : new String(Arrays.copyOfRange(binary, 1, binary.length), StandardCharsets.UTF_8));
    }

    /** A JSON object value. */
    public Value(org.json.JSONObject object) {
        this(object == null ? NULL : OBJECT, object == null ? null : object.toString());
    }

    public Value(String string) {
        this(string == null ? NULL : STRING, string);
    }

    byte[] toBinary() {
        byte[] body = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[body.length + 1];
        out[0] = kind;
        System.arraycopy(body, 0, out, 1, body.length);
        return out;
    }

    public boolean isNULL() {
        return kind == NULL;
    }

    public boolean isBool() {
        return kind == BOOL;
    }

    public boolean isNumber() {
        return kind == NUMBER;
    }

    public boolean isString() {
        return kind == STRING;
    }

    public boolean isObject() {
        return kind == OBJECT;
    }

    public boolean isArray() {
        return kind == ARRAY;
    }

    public boolean bool() {
        return Boolean.parseBoolean(text);
    }

    public double number() {
        return Double.parseDouble(text);
    }

    public String string() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
