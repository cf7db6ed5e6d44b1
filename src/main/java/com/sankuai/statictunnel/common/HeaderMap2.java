/*
 * Multimap of header names to value lists, backed by a plain HashMap with no synchronization.
 * Values are added one at a time, as whole lists, or by bulk replacement. forEachEntry walks every
 * name/value pair in HashMap order, which is also the order toString prints.
 */
package com.sankuai.statictunnel.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * NOT thread Safe !
 */
public class HeaderMap2 {

    private Map<String, List<String>> entries = new HashMap<>();

    public interface PairVisitor {

        void visit(String name, String value);
    }

    /**
     * A name mapped to a null list, which addValues or putAll can store, is skipped.
     */
    public void forEachEntry(PairVisitor visitor) {
        Set<String> keys = entries.keySet();
        for (String key : keys) {
            List<String> values = entries.get(key);
            if (values == null) {
                continue;
            }
            for (String value : values) {
                visitor.visit(key, value);
            }
        }
    }

    /**
     * Adds given name and value to list for names.
     *
     * @param name  indexed by this
     * @param value associated with name
     */
    public void addValue(String name, String value) {
        List<String> list = entries.get(name);
        if (list == null) {
            list = new ArrayList<String>();
        }
        list.add(value);
        entries.put(name, list);
    }

    /**
     * 添加该name对应的所有value
     *
     * @param name
     * @param values
     */
    public void addValues(String name, List<String> values) {
        // When the name is new the caller's list itself is stored, so later addValue or addValues
        // calls for that name append into that same list.
        List<String> targetValues = entries.get(name);
        if (targetValues == null) {
            entries.put(name, values);
        } else {
            targetValues.addAll(values);
            entries.put(name, targetValues);
        }
    }

    /**
     * Replaces, rather than merges, the lists of names already present; a null or empty map
     * changes nothing.
     */
    public void putAll(Map<String, List<String>> headers) {
        if (headers != null && headers.size() > 0) {
            entries.putAll(headers);
        }
    }

    public List<String> getValues(String name) {
        return entries.get(name);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        forEachEntry(new PairVisitor() {
            @Override
            public void visit(String key, String value) {
                builder.append(key)
                        .append(":")
                        .append(value)
                        .append(" / ");
            }
        });
        return builder.toString();
    }
}
