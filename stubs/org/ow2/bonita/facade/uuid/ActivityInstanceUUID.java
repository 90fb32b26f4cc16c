// Stand-in for the Bonita 4 client API.
package org.ow2.bonita.facade.uuid;

public class ActivityInstanceUUID extends AbstractUUID {
    public ActivityInstanceUUID(final String value) { super(value); }
}
