/*
 * Connects the JWT workflow API to a Bonita 4 engine. It turns that API's projects, processes,
 * activities and properties into definition queries, runtime queries and runtime calls made
 * through AccessorUtil, and copies the results back into the same model objects. Most engine calls
 * come right after a JAAS login as the caller's login, with the password read from a system
 * property. Variables move between engine maps and Property arrays through toPropertyArray, toMap
 * and toMapOfObjects. A process instance is identified by the UUID string stored as the process's
 * instance name, which is written by instanciateActivity and toProcessArray and parsed back by the
 * lookups.
 */
package org.ow2.scarbo.bonita4;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.eclipse.jwt.wam.api.WorkflowServerException;
import org.eclipse.jwt.wam.api.WorkflowService;
import org.eclipse.jwt.wam.api.model.Activity;
import org.eclipse.jwt.wam.api.model.Process;
import org.eclipse.jwt.wam.api.model.Processes;
import org.eclipse.jwt.wam.api.model.Project;
import org.eclipse.jwt.wam.api.model.Projects;
import org.eclipse.jwt.wam.api.model.Property;
import org.ow2.bonita.facade.def.majorElement.PackageDefinition;
import org.ow2.bonita.facade.def.majorElement.ProcessDefinition;
import org.ow2.bonita.facade.exception.ActivityNotFoundException;
import org.ow2.bonita.facade.exception.InstanceNotFoundException;
import org.ow2.bonita.facade.exception.PackageNotFoundException;
import org.ow2.bonita.facade.runtime.ActivityBody;
import org.ow2.bonita.facade.runtime.ActivityInstance;
import org.ow2.bonita.facade.runtime.ActivityState;
import org.ow2.bonita.facade.runtime.TaskInstance;
import org.ow2.bonita.facade.uuid.ActivityInstanceUUID;
import org.ow2.bonita.facade.uuid.ProcessDefinitionUUID;
import org.ow2.bonita.facade.uuid.ProcessInstanceUUID;
import org.ow2.bonita.facade.uuid.TaskUUID;
import org.ow2.bonita.util.AccessorUtil;
import org.ow2.bonita.util.SimpleCallbackHandler;

public class Bonita4WorkflowService implements WorkflowService {

    /**
     * Fixed state labels that getState returns for activity bodies that are not tasks.
     */
    private static final String ACTIVITY_COMPLETED = "COMPLETED";

    private static final String ACTIVITY_NOT_STARTED = "NOT STARTED";

    private static final String ACTIVITY_IN_PROGRESS = "IN PROGRESS";

    /**
     * Sets the JVM-wide property org.ow2.bonita.api-type, so it affects every later AccessorUtil
     * caller in the JVM, not just this instance.
     */
    public Bonita4WorkflowService() {
        System.setProperty("org.ow2.bonita.api-type", "AutoDetect");
    }

    /**
     * Logs in under the JAAS configuration entry "BonitaService" with the login and its configured
     * password. The LoginContext is neither kept nor logged out. A LoginException is printed and
     * rethrown unchecked as WorkflowServerException.
     */
    private void logIn(final String login) {
        try {
            final SimpleCallbackHandler handler = new SimpleCallbackHandler(login, getPassword(login));
            final LoginContext lc = new LoginContext("BonitaService", handler);
            lc.login();
        } catch (final LoginException ex) {
            System.err.println("Unable to login");
            throw new WorkflowServerException(ex);
        }
    }

    /**
     * For login "user1" this reads org.ow2.scarbo.bonita4.password.user1 and falls back to the
     * empty string when that property is unset.
     */
    private String getPassword(final String login) {
        return System.getProperty("org.ow2.scarbo.bonita4.password." + login, "");
    }

    /**
     * Fills and returns the process's own Activity object rather than a copy. It uses the first
     * activity instance whose name matches within the instance given by the instance name. If
     * there is none, iterator().next() throws NoSuchElementException, which is wrapped like any
     * other failure.
     */
    public Activity getActionProperties(final Process process, final String login) {
        final Activity res = process.getActivity();

        try {
            // Get activity instance
            logIn(login);
            final ProcessInstanceUUID processInstanceUUID = new ProcessInstanceUUID(process.getInstanceName());
            final ActivityInstance<ActivityBody> firstActivity = AccessorUtil.getQueryRuntimeAPI()
                    .getActivityInstances(processInstanceUUID, res.getName()).iterator().next();

            // Get variable values
            logIn(login);
            res.setProperties(toPropertyArray(AccessorUtil.getQueryRuntimeAPI().getVariables(firstActivity.getUUID())));

            // Task bodies report the engine's task state string, and other bodies fall back to
            // getState's date-based labels.
            if (firstActivity.getBody() instanceof TaskInstance) {
                final TaskInstance task = (TaskInstance) firstActivity.getBody();
                res.setState(task.getState().toString());
            } else {
                // Not a task
                res.setState(getState(firstActivity.getBody()));
            }

        } catch (final Exception e) {
            throw new WorkflowServerException(e);
        }
        return res;
    }

    /**
     * Checks the ended date before the started date, so a body with both dates set reports
     * COMPLETED. A body with neither date reports NOT STARTED.
     */
    private String getState(final ActivityBody body) {
        if (body instanceof TaskInstance) {
            return ((TaskInstance) body).getState().toString();
        }
        if (body.getEndedDate() != null) {
            return ACTIVITY_COMPLETED;
        }
        if (body.getStartedDate() == null) {
            return ACTIVITY_NOT_STARTED;
        }
        return ACTIVITY_IN_PROGRESS;
    }

    private ActivityInstanceUUID getActivityInstanceUUID(final Process process) {
        throw new RuntimeException("Not inplemented");
    }

    private ProcessInstanceUUID getProcessInstanceUUID(final Process process) {
        throw new RuntimeException("Not implemented");
    }

    /**
     * Finds the definition by project name (as the package), process name and project version. On
     * failure it prints a marker to stderr and rethrows the same exception unchanged.
     */
    private ProcessDefinitionUUID getProcessDefinitionUUID(final Process process, final String login)
            throws Exception {
        logIn(login);
        try {
            final ProcessDefinition processDef = AccessorUtil.getQueryDefinitionAPI().getProcess(
                    process.getProject().getName(),
                    process.getProcessName(), process.getProject().getVersion());
            return processDef.getUUID();
        } catch (final Exception e) {
            System.err.println("== GetProcessDefinition ==");
            throw e;
        }
    }

    /**
     * Scans every deployed process definition and takes the first whose name and version equal the
     * project's. It copies that definition's variables into the project and returns the same
     * object. When nothing matches it throws WorkflowServerException.
     */
    public Project getProjectProperties(final Project project, final String login) {
        logIn(login);
        for (final ProcessDefinition processDef : AccessorUtil.getQueryDefinitionAPI().getProcesses()) {
            if (processDef.getName().equals(project.getName()) && processDef.getVersion().equals(project.getVersion())) {
                project.setProperties(toPropertyArray(processDef.getVariables()));
                return project;
            }
        }
        throw new WorkflowServerException("Could not find a process definition for project [" + project.getName()
                + "] and version [" + project.getVersion() + "]");
    }

    /**
     * Instantiates the definition with project and activity properties merged into one map. It
     * then records the new instance UUID string, the instance state and the instance variables on
     * the given process, which it returns.
     */
    public Process instanciateActivity(final Process process, final String login) {
        try {
            final ProcessDefinitionUUID processDefinitionUUID = getProcessDefinitionUUID(process, login);
            logIn(login);
            final ProcessInstanceUUID processInstanceUUID = AccessorUtil.getRuntimeAPI().instantiateProcess(
                    processDefinitionUUID,
                    toMap(process.getProject().getProperties(), process.getActivity().getProperties()));
            process.setInstanceName(processInstanceUUID.toString());
            process.setProcessState(AccessorUtil.getQueryRuntimeAPI().getProcessInstance(processInstanceUUID)
                    .getInstanceState()
                    .toString());
            process.getProject().setProperties(
                    toPropertyArray(AccessorUtil.getQueryRuntimeAPI().getProcessInstanceVariables(processInstanceUUID)));
            return process;
        } catch (final Exception e) {
            throw new WorkflowServerException(e);
        }
    }

    /**
     * The initial capacity is the number of arrays, not properties, so it is only a sizing hint. A
     * null array throws NullPointerException, unlike toMapOfObjects.
     */
    private static Map<String, Object> toMap(final Property[]... properties) {
        final Map<String, Object> res = new HashMap<String, Object>(properties.length);
        for (final Property[] props : properties) {
            for (final Property prop : props) {
                res.put(prop.getKey(), prop.getValue());
            }
        }
        return res;
    }

    /**
     * Builds one Project per deployed definition, in the set's iteration order. With
     * returnProperties, each project goes through getProjectProperties, which logs in again and
     * rescans all definitions for every entry.
     */
    public Projects listProjects(final boolean returnProperties, final boolean startableOnly, final String login) {
        logIn(login);
        final Set<ProcessDefinition> processesDef = AccessorUtil.getQueryDefinitionAPI().getProcesses();

        final Project[] res = new Project[processesDef.size()];
        int i = 0;
        for (final ProcessDefinition processDef : processesDef) {
            final Project project = new Project();
            project.setName(processDef.getName());
            project.setVersion(processDef.getVersion());
            if (returnProperties) {
                getProjectProperties(project, login);
            }
            res[i] = project;
            i++;
        }
        final Projects projects = new Projects();
        projects.setProjects(res);
        return projects;
    }

    public Processes listUserActivities(final boolean returnProperties, final boolean returnTerminated,
            final String login) {
        try {
            logIn(login);
            // Ready tasks of the login come first. Finished tasks are appended after them only
            // when returnTerminated is set, otherwise an empty array is used.
            final Process[] readyTasks = toProcessArray(
                    AccessorUtil.getQueryRuntimeAPI().getTaskList(login, ActivityState.READY), ActivityState.READY,
                    returnProperties, login);

            Process[] terminatedTasks = new Process[0];
            if (returnTerminated) {
                logIn(login);
                terminatedTasks = toProcessArray(AccessorUtil.getQueryRuntimeAPI().getTaskList(login,
                        ActivityState.FINISHED), ActivityState.FINISHED, returnProperties, login);
            }
            // Concatenates the two arrays; for example, 2 ready and 3 finished tasks give a
            // 5-element result with finished tasks at indexes 2 to 4.
            final Process[] res = new Process[readyTasks.length + terminatedTasks.length];
            for (int i = 0; i < readyTasks.length; i++) {
                res[i] = readyTasks[i];
            }
            for (int i = 0; i < terminatedTasks.length; i++) {
                res[readyTasks.length + i] = terminatedTasks[i];
            }
            final Processes processes = new Processes();
            processes.setProcesses(res);
            return processes;
        } catch (final Exception ex) {
            throw new WorkflowServerException(ex);
        }
    }

    /**
     * Maps each task to a new Process. The project name and version come from the task's package
     * definition, the activity name from the activity id, and the instance name from the process
     * instance UUID string. The state is the caller's taskState, not read from the task. An empty
     * collection makes no engine call at all.
     */
    public Process[] toProcessArray(final Collection<ActivityInstance<TaskInstance>> tasks,
            final ActivityState taskState, final boolean returnProperties, final String login)
            throws PackageNotFoundException {
        final Process[] res = new Process[tasks.size()];
        int i = 0;
        for (final ActivityInstance<TaskInstance> task : tasks) {
            final Process process = new Process();

            // Set process name
            logIn(login);
            final PackageDefinition project = AccessorUtil.getQueryDefinitionAPI().getPackage(
                    task.getPackageDefinitionUUID());
            process.getProject().setName(project.getName());
            process.getProject().setVersion(project.getVersion());

            // Set activity name
            logIn(login);

            process.getActivity().setName(task.getActivityId());
            process.getActivity().setState(taskState.toString());
            process.setInstanceName(task.getProcessInstanceUUID().toString());

            // Properties are the task's last known variable values and are copied only when
            // requested.
            if (returnProperties) {
                process.getActivity().setProperties(toPropertyArray(task.getLastKnownVariableValues()));
            }

            res[i] = process;
            i++;
        }
        return res;
    }

    /**
     * Writes each property as a variable on the first activity instance matching the activity
     * name. It then re-reads all of that instance's variables, so the returned Activity also holds
     * values that were not sent. A null property array fails with NullPointerException, which is
     * wrapped.
     */
    public Activity setActionProperties(final Process process, final String login) {
        final Activity res = process.getActivity();

        try {
            // Get activity instance
            logIn(login);
            final ActivityInstance<ActivityBody> activity = getBonitaActivity(process);

            // Set variable values
            for (final Property prop : res.getProperties()) {
                logIn(login);
                AccessorUtil.getRuntimeAPI().setVariable(activity.getUUID(), prop.getKey(), prop.getValue());
            }

            // Get variable values update
            res.setProperties(toPropertyArray(AccessorUtil.getQueryRuntimeAPI().getVariables(activity.getUUID())));
        } catch (final Exception e) {
            throw new WorkflowServerException(e);
        }
        return res;
    }

    /**
     * Same lookup as getActionProperties: the first matching instance, or NoSuchElementException
     * if the engine returns none.
     */
    private ActivityInstance<ActivityBody> getBonitaActivity(final Process process) throws InstanceNotFoundException,
            ActivityNotFoundException {
        final Activity res = process.getActivity();
        return AccessorUtil.getQueryRuntimeAPI()
                .getActivityInstances(new ProcessInstanceUUID(process.getInstanceName()), res.getName()).iterator()
                .next();
    }

    /**
     * Looks up the definition using the activity name as the process name, unlike
     * getProcessDefinitionUUID, which uses the process name. It instantiates that definition with
     * the activity properties only. The returned Process is new but shares the caller's Project
     * object, and it carries the instance state as its activity state.
     */
    public Process startAction(final Process process, final String login) {
        try {
            logIn(login);
            final ProcessDefinition processDefinition = AccessorUtil.getQueryDefinitionAPI().getProcess(
                    process.getProject().getName(), process.getActivity().getName(), process.getProject().getVersion());
            final ProcessInstanceUUID processInstanceUUID = AccessorUtil.getRuntimeAPI().instantiateProcess(
                    processDefinition.getUUID(), toMapOfObjects(process.getActivity().getProperties()));
            final Process res = new Process();
            res.setProject(process.getProject());
            res.getActivity().setName(process.getActivity().getName());
            res.getActivity().setState(
                    AccessorUtil.getQueryRuntimeAPI().getProcessInstance(processInstanceUUID).getInstanceState()
                            .toString());
            res.getActivity().setProperties(
                    toPropertyArray(AccessorUtil.getQueryRuntimeAPI().getProcessInstanceVariables(processInstanceUUID)));
            return res;
        } catch (final Exception ex) {
            throw new WorkflowServerException(ex);
        }
    }

    /**
     * Finds the ready task for the activity, starts it, finishes it, and then replaces the
     * process's activity with a fresh read from getActionProperties. Any failure, including a
     * missing task, comes out as WorkflowServerException.
     */
    public Process terminateAction(final Process process, final String login) throws WorkflowServerException {
        try {
            final TaskUUID task = getTaskUUID(process, login);
            logIn(login);
            AccessorUtil.getRuntimeAPI().startTask(task, false);
            AccessorUtil.getRuntimeAPI().finishTask(task, false);
            process.setActivity(getActionProperties(process, login));
        } catch (final Exception ex) {
            throw new WorkflowServerException(ex);
        }
        return process;
    }

    /**
     * Only READY tasks of the instance are searched, and the first whose activity id equals the
     * activity name wins. A task that is already finished therefore cannot be found here.
     */
    private TaskUUID getTaskUUID(final Process process, final String login) throws WorkflowServerException {
        logIn(login);
        Collection<ActivityInstance<TaskInstance>> tasks = null;
        try {
            tasks = AccessorUtil.getQueryRuntimeAPI().getTaskList(
                    new ProcessInstanceUUID(process.getInstanceName()), ActivityState.READY);
        } catch (final Exception ex) {
            throw new WorkflowServerException(ex);
        }
        for (final ActivityInstance<TaskInstance> task : tasks) {
            if (task.getActivityId().equals(process.getActivity().getName())) {
                return task.getBody().getUUID();
            }
        }
        throw new WorkflowServerException("Could not find a task for process instance [" + process.getInstanceName()
                + "] and activiy [" + process.getActivity().getName() + "]");
    }

    /**
     * The array is sized by key count and filled in the map's iteration order, so the property
     * order follows the map implementation.
     */
    private Property[] toPropertyArray(final Map<String, Object> props) {
        final Property[] res = new Property[props.keySet().size()];
        int i = 0;
        for (final Map.Entry<String, Object> entry : props.entrySet()) {
            res[i] = new Property(entry.getKey(), entry.getValue());
            i++;
        }
        return res;
    }

    /**
     * A null array yields an empty map, which lets startAction instantiate with no variables.
     * Later duplicate keys overwrite earlier ones.
     */
    private Map<String, Object> toMapOfObjects(final Property[] properties) {
        final Map<String, Object> res = new HashMap<String, Object>();
        if (properties != null) {
            for (final Property prop : properties) {
                res.put(prop.getKey(), prop.getValue());
            }
        }
        return res;
    }
}
