/*
 * Checks Bonita4WorkflowService call by call against the sample from Example.deploySample, mostly
 * by comparing the toString of the returned WAM objects. Deployment runs once, in a static
 * initializer. Nothing removes the instances each test starts, so task lists are matched with
 * contains.
 */
package org.ow2.scarbo.bonita4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.security.auth.login.FailedLoginException;

import org.eclipse.jwt.wam.api.WorkflowServerException;
import org.eclipse.jwt.wam.api.model.Process;
import org.eclipse.jwt.wam.api.model.Project;
import org.eclipse.jwt.wam.api.model.Property;
import org.junit.Test;

public class Bonita4WorkflowServiceTest {

    static {
        Example.deploySample();
    }

    private final Bonita4WorkflowService service = new Bonita4WorkflowService();

    /**
     * Names the activity approve so that later calls address that instance's approve task.
     */
    private Process approve() {
        final Process process = service.instanciateActivity(Example.travel(), "john");
        process.getActivity().setName("approve");
        return process;
    }

    /**
     * With returnTerminated true, finished tasks are listed too, which the FINISHED check below
     * relies on.
     */
    private String tasks(final boolean returnTerminated) {
        return Arrays.toString(service.listUserActivities(true, returnTerminated, "john").getProcesses());
    }

    @Test
    public void listProjectsWithOrWithoutProperties() {
        assertEquals("travel 1.0 []", service.listProjects(false, false, "john").getProjects()[0].toString());
        assertEquals("travel 1.0 [destination=Paris, days=3]",
                service.listProjects(true, false, "john").getProjects()[0].toString());
        // Version 2.0 was never deployed, so asking for its properties is expected to fail.
        final Project project = Example.travel().getProject();
        project.setVersion("2.0");
        assertThrows(WorkflowServerException.class, () -> service.getProjectProperties(project, "john"));
        // No password is set for x, so the failed sign-in should arrive wrapped around JAAS's
        // FailedLoginException.
        final Exception e = assertThrows(WorkflowServerException.class, () -> service.listProjects(false, false, "x"));
        assertTrue(e.getCause() instanceof FailedLoginException);
        // Setting a password property lets jane in, and she sees both definitions, travel and
        // booking. The property stays set for later tests.
        System.setProperty("org.ow2.scarbo.bonita4.password.jane", "wam");
        assertEquals(2, service.listProjects(false, false, "jane").getProjects().length);
    }

    @Test
    public void instanciateActivity() {
        final Process process = approve();
        // The project properties merge the given destination=Rome with the deployed days=3, and
        // the activity's state is still null.
        assertEquals(process.getInstanceName() + " STARTED, project travel 1.0 [destination=Rome, days=3], "
                + "activity approve null []", process.toString());
    }

    @Test
    public void listUserActivities() {
        final Process process = approve();
        final String task = process.getInstanceName() + " null, project travel 1.0 [], activity approve ";
        assertTrue(tasks(false).contains(task + "READY [destination=Rome, days=3]"));
        service.terminateAction(process, "john");
        assertFalse(tasks(false).contains(task));
        assertTrue(tasks(true).contains(task + "FINISHED [destination=Rome, days=3]"));
    }

    @Test
    public void getActionPropertiesOfTaskOrAutomaticActivity() {
        final Process process = approve();
        assertEquals("approve READY [destination=Rome, days=3]", service.getActionProperties(process, "john").toString());
        // register has no performer, so it is expected to report COMPLETED rather than a task
        // state such as READY.
        process.getActivity().setName("register");
        assertEquals("COMPLETED", service.getActionProperties(process, "john").getState());
    }

    @Test
    public void setActionProperties() {
        final Process process = approve();
        // days=5 replaces the instance's days=3, while destination=Rome is kept.
        process.getActivity().setProperties(new Property[] {new Property("days", 5)});
        assertEquals("approve null [destination=Rome, days=5]", service.setActionProperties(process, "john").toString());
    }

    @Test
    public void startAction() {
        // booking is expected to run straight to FINISHED with only its own variable, hotel=none.
        final Process process = Example.travel();
        process.getActivity().setName("booking");
        assertEquals("booking FINISHED [hotel=none]", service.startAction(process, "john").getActivity().toString());
    }

    @Test
    public void terminateActionFinishesTaskOnce() {
        final Process process = approve();
        assertEquals("FINISHED", service.terminateAction(process, "john").getActivity().getState());
        // A task that is already finished cannot be finished again, and the error names the
        // instance and the activity.
        final Exception e = assertThrows(WorkflowServerException.class, () -> service.terminateAction(process, "john"));
        assertTrue(e.getMessage().contains("[" + process.getInstanceName() + "] and activiy [approve]"));
    }
}
