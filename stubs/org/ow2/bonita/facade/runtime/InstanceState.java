// Stand-in for the Bonita 4 client API: the states of a process instance.
package org.ow2.bonita.facade.runtime;

public enum InstanceState {
    STARTED, FINISHED
}
