// Stand-in for the Bonita 4 client API.
package org.ow2.bonita.facade.uuid;

public class TaskUUID extends AbstractUUID {
    public TaskUUID(final String value) { super(value); }
}
