// Stand-in for the workflow manager's API: an adaptor could not handle a request.
package com.sysavio.workflow.adaptor;

public class AdaptorException extends Exception {
    private static final long serialVersionUID = 1L;

    public AdaptorException(Throwable cause) {
        super(cause);
    }
}
