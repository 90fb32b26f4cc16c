// Stand-in for the Bonita 4 client API.
package org.ow2.bonita.facade.uuid;

public class PackageDefinitionUUID extends AbstractUUID {
    public PackageDefinitionUUID(final String value) { super(value); }
}
