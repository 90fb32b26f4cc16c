// Stand-in for the Bonita 4 client API.
package org.ow2.bonita.facade.exception;

public class InstanceNotFoundException extends Exception {
    public InstanceNotFoundException(final String uuid) { super(uuid); }
}
