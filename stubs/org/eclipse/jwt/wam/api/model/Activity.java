// Stand-in for Eclipse JWT's WAM model: an activity with its state and properties.
package org.eclipse.jwt.wam.api.model;

import java.util.Arrays;

public class Activity {
    private String name, state;
    private Property[] properties = new Property[0];

    public String getName() { return name; }
    public void setName(final String name) { this.name = name; }
    public String getState() { return state; }
    public void setState(final String state) { this.state = state; }
    public Property[] getProperties() { return properties; }
    public void setProperties(final Property[] properties) { this.properties = properties; }
    @Override public String toString() { return name + " " + state + " " + Arrays.toString(properties); }
}
