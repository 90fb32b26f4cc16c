// Stand-in for the Bonita 4 client API: an activity entered by a process instance.
package org.ow2.bonita.facade.runtime;

import java.util.HashMap;
import java.util.Map;

import org.ow2.bonita.facade.uuid.*;

public class ActivityInstance<T extends ActivityBody> {
    final String activityId;
    final ProcessInstance instance;
    final T body;

    ActivityInstance(final String activityId, final ProcessInstance instance, final T body) {
        this.activityId = activityId;
        this.instance = instance;
        this.body = body;
    }

    public ActivityInstanceUUID getUUID() { return new ActivityInstanceUUID(instance.uuid + "--" + activityId); }
    public String getActivityId() { return activityId; }
    public ProcessInstanceUUID getProcessInstanceUUID() { return instance.uuid; }
    public PackageDefinitionUUID getPackageDefinitionUUID() { return instance.definition.getPackage().getUUID(); }
    public T getBody() { return body; }
    public Map<String, Object> getLastKnownVariableValues() { return new HashMap<>(instance.variables); }
}
