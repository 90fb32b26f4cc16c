/*
 * Deploys a two-definition sample package and drives a Bonita4WorkflowService through most of its
 * calls, printing every result. deploySample must run first. travel() builds the WAM Process that
 * names the deployed travel project. main reuses the one instance it starts for the activity
 * calls, then shows a failed sign-in.
 */
package org.ow2.scarbo.bonita4;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jwt.wam.api.WorkflowServerException;
import org.eclipse.jwt.wam.api.WorkflowService;
import org.eclipse.jwt.wam.api.model.Process;
import org.eclipse.jwt.wam.api.model.Property;
import org.ow2.bonita.facade.def.majorElement.PackageDefinition;
import org.ow2.bonita.facade.def.majorElement.ProcessDefinition;
import org.ow2.bonita.util.AccessorUtil;

public final class Example {

    /**
     * Also run by Bonita4WorkflowServiceTest's static initializer. Of the travel steps, only
     * approve has a performer, john.
     */
    static void deploySample() {
        // Standard JAAS property naming the login configuration file.
        System.setProperty("java.security.auth.login.config", "stubs/jaas.config");
        System.setProperty("org.ow2.scarbo.bonita4.password.john", "bpm");
        final PackageDefinition travel = new PackageDefinition("travel", "1.0");
        AccessorUtil.getRuntimeAPI().deploy(
                new ProcessDefinition(travel, "travel", Map.of("destination", "Paris", "days", 3),
                        List.of("register", "approve"), Map.of("approve", "john")),
                new ProcessDefinition(travel, "booking", Map.of("hotel", "none"), List.of("reserve"), Map.of()));
    }

    /**
     * Builds a new object on each call, so callers can rename its activity freely. The test
     * expects an instance started from it to show destination=Rome, days=3, where Rome takes the
     * place of the deployed Paris.
     */
    static Process travel() {
        final Process process = new Process();
        process.getProject().setName("travel");
        process.getProject().setVersion("1.0");
        process.getProject().setProperties(new Property[] {new Property("destination", "Rome")});
        process.setProcessName("travel");
        return process;
    }

    public static void main(final String[] args) {
        deploySample();
        final WorkflowService service = new Bonita4WorkflowService();
        System.out.println("listProjects: " + Arrays.toString(service.listProjects(true, false, "john").getProjects()));
        final Process process = service.instanciateActivity(travel(), "john");
        System.out.println("instanciateActivity: " + process);
        System.out.println("listUserActivities: "
                + Arrays.toString(service.listUserActivities(true, true, "john").getProcesses()));
        process.getActivity().setName("approve");
        System.out.println("getActionProperties: " + service.getActionProperties(process, "john"));
        process.getActivity().setProperties(new Property[] {new Property("days", 5)});
        System.out.println("setActionProperties: " + service.setActionProperties(process, "john"));
        // A separate Process, so naming its activity booking leaves the approve instance above
        // untouched.
        final Process booking = travel();
        booking.getActivity().setName("booking");
        System.out.println("startAction: " + service.startAction(booking, "john"));
        System.out.println("terminateAction: " + service.terminateAction(process, "john"));
        // No password is set for mallory, so this call is expected to throw; the catch prints the
        // failure instead of ending main.
        try {
            service.listProjects(false, false, "mallory");
        } catch (final WorkflowServerException e) {
            System.out.println("listProjects as mallory: " + e);
        }
    }
}
