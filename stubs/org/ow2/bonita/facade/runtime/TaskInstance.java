// Stand-in for the Bonita 4 client API: the body of an activity that is a user's task.
package org.ow2.bonita.facade.runtime;

import org.ow2.bonita.facade.uuid.TaskUUID;

public class TaskInstance extends ActivityBody {
    final TaskUUID uuid;
    ActivityState state = ActivityState.READY;

    TaskInstance(final TaskUUID uuid) {
        this.uuid = uuid;
    }

    public TaskUUID getUUID() { return uuid; }
    public ActivityState getState() { return state; }
}
