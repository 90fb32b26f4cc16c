// Stand-in for Eclipse JWT's WAM model: a list of projects.
package org.eclipse.jwt.wam.api.model;

public class Projects {
    private Project[] projects = new Project[0];

    public Project[] getProjects() { return projects; }
    public void setProjects(final Project[] projects) { this.projects = projects; }
}
