// Stand-in for the workflow manager's API: where the host registers the services plug-ins look up.
package com.sysavio.workflow.core.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {
    private static final ServiceRegistry DEFAULT = new ServiceRegistry();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static ServiceRegistry getDefault() {
        return DEFAULT;
    }

    public void register(Class<?> type, Object service) {
        services.put(type, service);
    }

    /** The service registered for the type, or null. */
    public Object lookup(Class<?> type) {
        return services.get(type);
    }
}
