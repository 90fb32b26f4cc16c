// Stand-in for the Bonita 4 client API: a uuid is its string.
package org.ow2.bonita.facade.uuid;

public abstract class AbstractUUID {
    private final String value;

    protected AbstractUUID(final String value) { this.value = value; }
    @Override public String toString() { return value; }
}
