/*
 * Immutable identity of a service, made of a type, a name and an optional tag, used as the
 * argument to Provider.service. It caches its hash code and allows a null tag when comparing.
 */
package com.meituan.android.mmpaas;

public final class ServiceKey {
    public final Class<?> type;
    public final String name;
    public final String tag;

    /**
     * -1 marks the hash as not yet computed and is also the seed of the loop, so the result is
     * -1*31^3 + h(type)*31^2 + h(name)*31 + h(tag), with 0 used for each null field.
     */
    private int hash = -1;

    public ServiceKey(Class<?> type, String name, String tag) {
        this.type = type;
        this.name = name;
        this.tag = tag;
    }

    @Override
    public int hashCode() {
        if (hash != -1) return hash;

        for (Object obj : new Object[]{type, name, tag}) {
            hash = hash * 31 + (obj != null ? obj.hashCode() : 0);
        }
        return hash;
    }
    @Override
    public boolean equals(Object o) {
        if(o == this) return true;
        if (!(o instanceof ServiceKey)) return false;

        ServiceKey key = (ServiceKey)o;
        // type and name are compared directly with equals, while tag goes through equalStrings, so
        // two null tags count as equal.
        return type.equals(key.type) && name.equals(key.name) && equalStrings(tag, key.tag);
    }

    private boolean equalStrings(String a, String b) {
        if (a == b) return true;
        if (a == null || b == null || a.length() != b.length()) return false;
        return a.equals(b);
    }

    @Override
    public String toString() {
        return type + "@" + name + "@" + tag;
    }

}
