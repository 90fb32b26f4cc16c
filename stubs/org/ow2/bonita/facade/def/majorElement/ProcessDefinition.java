// Stand-in for the Bonita 4 client API: a process; an activity with no performer is automatic.
package org.ow2.bonita.facade.def.majorElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ow2.bonita.facade.uuid.ProcessDefinitionUUID;

public record ProcessDefinition(PackageDefinition getPackage, String getName, Map<String, Object> getVariables,
        List<String> getActivities, Map<String, String> performers) {
    public ProcessDefinition {
        getVariables = new HashMap<>(getVariables);
    }

    public String getVersion() { return getPackage.getVersion(); }
    public ProcessDefinitionUUID getUUID() { return new ProcessDefinitionUUID(getPackage.getName() + "--" + getName + "--" + getVersion()); }
}
