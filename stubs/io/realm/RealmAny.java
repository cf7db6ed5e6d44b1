package io.realm;

import org.bson.types.Decimal128;
import org.bson.types.ObjectId;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

/**
 * Stand-in for Realm's mixed value (see Realm.java): one value of a supported type, compared with stored
 * values in queries (numbers by value).
 */
public class RealmAny {
    private final Object value;

    private RealmAny(Object value) {
        this.value = value;
    }

    public static RealmAny nullValue() {
        return new RealmAny(null);
    }

    public static RealmAny valueOf(Boolean value) { return new RealmAny(value); }
    public static RealmAny valueOf(Byte value) { return new RealmAny(value); }
    public static RealmAny valueOf(Short value) { return new RealmAny(value); }
    public static RealmAny valueOf(Integer value) { return new RealmAny(value); }
    public static RealmAny valueOf(Long value) { return new RealmAny(value); }
    public static RealmAny valueOf(Float value) { return new RealmAny(value); }
    public static RealmAny valueOf(Double value) { return new RealmAny(value); }
    public static RealmAny valueOf(Decimal128 value) { return new RealmAny(value); }
    public static RealmAny valueOf(String value) { return new RealmAny(value); }
    public static RealmAny valueOf(byte[] value) { return new RealmAny(value); }
    public static RealmAny valueOf(Date value) { return new RealmAny(value); }
    public static RealmAny valueOf(ObjectId value) { return new RealmAny(value); }
    public static RealmAny valueOf(UUID value) { return new RealmAny(value); }
    public static RealmAny valueOf(RealmModel value) { return new RealmAny(value); }

    boolean matches(Object stored) {
        if (value instanceof Number && stored instanceof Number) {
            return new BigDecimal(value.toString()).compareTo(new BigDecimal(stored.toString())) == 0;
        }
        if (value instanceof byte[] && stored instanceof byte[]) {
            return Arrays.equals((byte[]) value, (byte[]) stored);
        }
        return value == null ? stored == null : value.equals(stored);
    }
}
