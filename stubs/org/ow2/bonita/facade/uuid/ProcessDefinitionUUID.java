// Stand-in for the Bonita 4 client API.
package org.ow2.bonita.facade.uuid;

public class ProcessDefinitionUUID extends AbstractUUID {
    public ProcessDefinitionUUID(final String value) { super(value); }
}
