/*
 * Pairs a resource id with a version, taking the id from a DDResource's name, and can convert a
 * whole list of resources.
 */
package com.meituan.met.mercury.load.bean;

import android.support.annotation.Keep;

import com.meituan.met.mercury.load.core.DDResource;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ResourceIdVersion {

    public ResourceIdVersion(DDResource resource) {
        this(resource.getName(), resource.getVersion());
    }

    public ResourceIdVersion(String id, String version) {
        this.id = id;
        this.version = version;
    }

    public String id;
    public String version;

    /**
     * A null input gives null, and an empty list gives a new empty list. Each resource maps to one
     * entry in order, and a null element throws in the constructor.
     */
    public static List<ResourceIdVersion> transformToList(List<DDResource> resources) {
        if (resources == null) {
            return null;
        }
        List<ResourceIdVersion> resourceIdVersions = new ArrayList<>();
        for (DDResource resource : resources) {
            resourceIdVersions.add(new ResourceIdVersion(resource));
        }
        return resourceIdVersions;
    }

    @Override
    public String toString() {
        return "ResourceIdVersion{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
