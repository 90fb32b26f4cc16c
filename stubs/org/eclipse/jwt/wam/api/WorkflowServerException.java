// Stand-in for Eclipse JWT's WAM API: the unchecked failure of a workflow call.
package org.eclipse.jwt.wam.api;

public class WorkflowServerException extends RuntimeException {
    public WorkflowServerException(final Throwable cause) {
        super(cause);
    }

    public WorkflowServerException(final String message) {
        super(message);
    }
}
