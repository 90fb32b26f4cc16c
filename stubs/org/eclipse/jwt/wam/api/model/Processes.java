// Stand-in for Eclipse JWT's WAM model: a list of processes.
package org.eclipse.jwt.wam.api.model;

public class Processes {
    private Process[] processes = new Process[0];

    public Process[] getProcesses() { return processes; }
    public void setProcesses(final Process[] processes) { this.processes = processes; }
}
