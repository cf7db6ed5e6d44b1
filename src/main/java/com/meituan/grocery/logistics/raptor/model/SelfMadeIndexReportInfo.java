/*
 * Serializable bean carrying a metric key, a list of float values and a map of tags. No field has
 * a default, so each is null until set. The setters keep the list and map objects they are given,
 * so later changes by the caller show through the getters.
 */
package com.meituan.grocery.logistics.raptor.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SelfMadeIndexReportInfo implements Serializable
{
    private String indexKey;
    private List<Float> indexValues;
    private Map<String, Object> tags;

    public SelfMadeIndexReportInfo()
    {
    }

    public String getIndexKey()
    {
        return indexKey;
    }

    public void setIndexKey(String indexKey)
    {
        this.indexKey = indexKey;
    }

    public List<Float> getIndexValues()
    {
        return indexValues;
    }

    public void setIndexValues(List<Float> indexValues)
    {
        this.indexValues = indexValues;
    }

    public Map<String, Object> getTags()
    {
        return tags;
    }

    public void setTags(Map<String, Object> tags)
    {
        this.tags = tags;
    }
}
