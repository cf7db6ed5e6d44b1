/*
 * Value type for a resource name and version that is compared and hashed on both fields, so equal
 * pairs behave as one in sets and map keys. Lists of it are built from DDResource lists through
 * the nested Builder.
 */
package com.meituan.met.mercury.load.bean;

import android.support.annotation.Keep;

import com.meituan.met.mercury.load.core.DDResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Keep
public class ResourceNameVersion {

    /**
     * Leaves both fields null; the Builder fills them in afterwards.
     */
    public ResourceNameVersion() {
    }

    public ResourceNameVersion(String name, String version) {
        this.version = version;
        this.name = name;
    }

    private String version;
    private String name;

    public static List<ResourceNameVersion> transformToList(List<DDResource> resources) {
        // A null list of resources returns null rather than an empty list.
        if (resources == null) {
            return null;
        }

        List<ResourceNameVersion> resourceNameVersions = new ArrayList<>();
        // One Builder is reused for the whole loop. This works because both fields are overwritten
        // on every pass and build() copies them into a new object, so earlier entries do not
        // change.
        Builder builder = new Builder();
        for (DDResource resource : resources) {
            builder.name(resource.getName());
            builder.version(resource.getVersion());
            resourceNameVersions.add(builder.build());
        }

        return resourceNameVersions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResourceNameVersion)) return false;
        ResourceNameVersion that = (ResourceNameVersion) o;
        // Objects.equals treats two nulls as equal, so ("a", null) equals ("a", null).
        return Objects.equals(name, that.name) &&
                Objects.equals(version, that.version);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal pairs always hash alike.
        return Objects.hash(name, version);
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ResourceNameVersion{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                '}';
    }

    public static final class Builder {

        private String name;
        private String version;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        /**
         * Each call returns a fresh instance, so the builder can keep changing after build without
         * affecting earlier results.
         */
        public ResourceNameVersion build() {
            ResourceNameVersion resourceNameVersion = new ResourceNameVersion();
            resourceNameVersion.name = this.name;
            resourceNameVersion.version = this.version;
            return resourceNameVersion;
        }
    }
}
