// Stand-in for the Bonita 4 client API: a running process with its variables.
package org.ow2.bonita.facade.runtime;

import java.util.HashMap;
import java.util.Map;

import org.ow2.bonita.facade.def.majorElement.ProcessDefinition;
import org.ow2.bonita.facade.uuid.ProcessInstanceUUID;

public class ProcessInstance {
    ProcessInstanceUUID uuid;
    ProcessDefinition definition;
    final Map<String, Object> variables = new HashMap<>();
    InstanceState state = InstanceState.STARTED;

    public InstanceState getInstanceState() { return state; }
}
