// Stand-in for the workflow manager's API: a dispatcher's configuration (no member is used).
package com.sysavio.workflow.adaptor.conf;

public interface IDispatcherConfiguration {
}
