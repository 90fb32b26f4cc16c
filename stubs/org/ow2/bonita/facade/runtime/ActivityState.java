// Stand-in for the Bonita 4 client API: the states of a task.
package org.ow2.bonita.facade.runtime;

public enum ActivityState {
    READY, EXECUTING, FINISHED
}
