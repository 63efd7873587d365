// Stand-in for the workflow manager's API: an adaptor's configuration (no member is used).
package com.sysavio.workflow.adaptor.conf;

public interface IAdaptorConfiguration {
}
