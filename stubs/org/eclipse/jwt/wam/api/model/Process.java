// Stand-in for Eclipse JWT's WAM model: a process instance with its project and current activity.
package org.eclipse.jwt.wam.api.model;

public class Process {
    private String instanceName, processName, processState;
    private Project project = new Project();
    private Activity activity = new Activity();

    public String getInstanceName() { return instanceName; }
    public void setInstanceName(final String instanceName) { this.instanceName = instanceName; }
    public String getProcessName() { return processName; }
    public void setProcessName(final String processName) { this.processName = processName; }
    public void setProcessState(final String processState) { this.processState = processState; }
    public Project getProject() { return project; }
    public void setProject(final Project project) { this.project = project; }
    public Activity getActivity() { return activity; }
    public void setActivity(final Activity activity) { this.activity = activity; }

    @Override public String toString() {
        return instanceName + " " + processState + ", project " + project + ", activity " + activity;
    }
}
