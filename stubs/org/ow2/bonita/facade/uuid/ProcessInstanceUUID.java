// Stand-in for the Bonita 4 client API.
package org.ow2.bonita.facade.uuid;

public class ProcessInstanceUUID extends AbstractUUID {
    public ProcessInstanceUUID(final String value) { super(value); }
}
