// Stand-in for Eclipse JWT's WAM model: a project (a deployed process) with its version and properties.
package org.eclipse.jwt.wam.api.model;

import java.util.Arrays;

public class Project {
    private String name, version;
    private Property[] properties = new Property[0];

    public String getName() { return name; }
    public void setName(final String name) { this.name = name; }
    public String getVersion() { return version; }
    public void setVersion(final String version) { this.version = version; }
    public Property[] getProperties() { return properties; }
    public void setProperties(final Property[] properties) { this.properties = properties; }
    @Override public String toString() { return name + " " + version + " " + Arrays.toString(properties); }
}
