// Stand-in for Eclipse JWT's WAM model: a key and its value.
package org.eclipse.jwt.wam.api.model;

public record Property(String getKey, Object getValue) {
    @Override public String toString() { return getKey + "=" + getValue; }
}
