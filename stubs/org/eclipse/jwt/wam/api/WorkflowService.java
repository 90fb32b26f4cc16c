// Stand-in for Eclipse JWT's workflow administration and monitoring API: the calls this adapter implements.
package org.eclipse.jwt.wam.api;

import org.eclipse.jwt.wam.api.model.*;
import org.eclipse.jwt.wam.api.model.Process;

public interface WorkflowService {
    Projects listProjects(boolean returnProperties, boolean startableOnly, String login);

    Project getProjectProperties(Project project, String login);

    Process instanciateActivity(Process process, String login);

    Processes listUserActivities(boolean returnProperties, boolean returnTerminated, String login);

    Activity getActionProperties(Process process, String login);

    Activity setActionProperties(Process process, String login);

    Process startAction(Process process, String login);

    Process terminateAction(Process process, String login);
}
