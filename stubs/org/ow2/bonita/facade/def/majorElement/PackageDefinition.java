// Stand-in for the Bonita 4 client API: a package's name and version.
package org.ow2.bonita.facade.def.majorElement;

import org.ow2.bonita.facade.uuid.PackageDefinitionUUID;

public record PackageDefinition(String getName, String getVersion) {
    public PackageDefinitionUUID getUUID() { return new PackageDefinitionUUID(getName + "--" + getVersion); }
}
