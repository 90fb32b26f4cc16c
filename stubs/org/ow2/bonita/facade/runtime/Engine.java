// Stand-in for the Bonita 4 engine: in memory, it runs each process's activities in order.
package org.ow2.bonita.facade.runtime;

import java.util.*;
import java.util.function.Predicate;

import org.ow2.bonita.facade.def.majorElement.PackageDefinition;
import org.ow2.bonita.facade.def.majorElement.ProcessDefinition;
import org.ow2.bonita.facade.exception.InstanceNotFoundException;
import org.ow2.bonita.facade.exception.PackageNotFoundException;
import org.ow2.bonita.facade.uuid.*;

public class Engine {
    private final Map<String, ProcessDefinition> processes = new LinkedHashMap<>();
    private final Map<String, ProcessInstance> instances = new HashMap<>();
    private final Map<String, ActivityInstance<?>> activities = new LinkedHashMap<>();

    public void deploy(final ProcessDefinition... definitions) {
        for (final ProcessDefinition process : definitions) {
            processes.put(process.getUUID().toString(), process);
        }
    }

    public Set<ProcessDefinition> getProcesses() {
        return new LinkedHashSet<>(processes.values());
    }

    public ProcessDefinition getProcess(final String packageId, final String processId, final String version) {
        return processes.get(packageId + "--" + processId + "--" + version);
    }

    public PackageDefinition getPackage(final PackageDefinitionUUID uuid) throws PackageNotFoundException {
        for (final ProcessDefinition process : processes.values()) {
            if (process.getPackage().getUUID().toString().equals(uuid.toString())) {
                return process.getPackage();
            }
        }
        throw new PackageNotFoundException(uuid.toString());
    }

    public ProcessInstanceUUID instantiateProcess(final ProcessDefinitionUUID definitionUUID,
            final Map<String, Object> variables) {
        final ProcessInstance instance = new ProcessInstance();
        instance.uuid = new ProcessInstanceUUID(definitionUUID + "--" + (instances.size() + 1));
        instance.definition = processes.get(definitionUUID.toString());
        instance.variables.putAll(instance.definition.getVariables());
        instance.variables.putAll(variables);
        instances.put(instance.uuid.toString(), instance);
        enter(instance, 0);
        return instance.uuid;
    }

    private void enter(final ProcessInstance instance, final int index) {
        final List<String> steps = instance.definition.getActivities();
        if (index == steps.size()) {
            instance.state = InstanceState.FINISHED;
            return;
        }
        final String uuid = instance.uuid + "--" + steps.get(index);
        final String performer = instance.definition.performers().get(steps.get(index));
        final ActivityBody body = performer == null ? new ActivityBody() : new TaskInstance(new TaskUUID(uuid));
        activities.put(uuid, new ActivityInstance<>(steps.get(index), instance, body));
        if (performer == null) {
            body.startedDate = new Date();
            body.endedDate = body.startedDate;
            enter(instance, index + 1);
        }
    }

    /**
     * The boolean is ignored and the task's state is not checked. In Bonita 4's RuntimeAPI the
     * flag asks to assign the task, and a task in the wrong state makes the call throw.
     */
    public void startTask(final TaskUUID taskUUID, final boolean ignored) {
        ((TaskInstance) activities.get(taskUUID.toString()).body).state = ActivityState.EXECUTING;
    }

    /**
     * This stub finishes any task, even one never started or already finished, and moves the
     * process on each time. Bonita 4 throws for a task that is not executing.
     */
    public void finishTask(final TaskUUID taskUUID, final boolean ignored) {
        final ActivityInstance<?> activity = activities.get(taskUUID.toString());
        ((TaskInstance) activity.body).state = ActivityState.FINISHED;
        activity.body.endedDate = new Date();
        enter(activity.instance, activity.instance.definition.getActivities().indexOf(activity.activityId) + 1);
    }

    public List<ActivityInstance<TaskInstance>> getTaskList(final String userId, final ActivityState state) {
        return select(activity -> isTask(activity, state)
                && userId.equals(activity.instance.definition.performers().get(activity.activityId)));
    }

    public List<ActivityInstance<TaskInstance>> getTaskList(final ProcessInstanceUUID uuid, final ActivityState state) {
        return select(activity -> isTask(activity, state) && activity.instance.uuid.toString().equals(uuid.toString()));
    }

    public List<ActivityInstance<ActivityBody>> getActivityInstances(final ProcessInstanceUUID uuid,
            final String activityId) throws InstanceNotFoundException {
        final ProcessInstance instance = getProcessInstance(uuid);
        return select(activity -> activity.instance == instance && activity.activityId.equals(activityId));
    }

    private static boolean isTask(final ActivityInstance<?> activity, final ActivityState state) {
        return activity.body instanceof TaskInstance && ((TaskInstance) activity.body).state == state;
    }

    @SuppressWarnings("unchecked")
    private <T extends ActivityBody> List<ActivityInstance<T>> select(final Predicate<ActivityInstance<?>> filter) {
        return activities.values().stream().filter(filter).map(a -> (ActivityInstance<T>) a).toList();
    }

    public ProcessInstance getProcessInstance(final ProcessInstanceUUID uuid) throws InstanceNotFoundException {
        final ProcessInstance instance = instances.get(uuid.toString());
        if (instance == null) {
            throw new InstanceNotFoundException(uuid.toString());
        }
        return instance;
    }

    public Map<String, Object> getProcessInstanceVariables(final ProcessInstanceUUID uuid)
            throws InstanceNotFoundException {
        return getProcessInstance(uuid).variables;
    }

    public Map<String, Object> getVariables(final ActivityInstanceUUID uuid) {
        return activities.get(uuid.toString()).getLastKnownVariableValues();
    }

    /**
     * Writes into the instance's variables even for a key that was never defined, whereas Bonita 4
     * throws VariableNotFoundException for an unknown variable.
     */
    public void setVariable(final ActivityInstanceUUID uuid, final String key, final Object value) {
        activities.get(uuid.toString()).instance.variables.put(key, value);
    }
}
