// Stand-in for the platform's system tag: a fixed tag text bound to a resource type.
package org.fenlario.tag;

public class SystemTag {
    protected final String tagFormat;
    protected final Class<?> resourceClass;

    public SystemTag(String tagFormat, Class<?> resourceClass) {
        this.tagFormat = tagFormat;
        this.resourceClass = resourceClass;
    }

    public static SystemTag makeEphemeralTag(String tag) {
        return new SystemTag(tag, null);
    }

    public boolean isMatch(String tag) {
        return tagFormat.equals(tag);
    }
}
