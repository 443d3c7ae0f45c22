/*
 * Keeps one process-wide registry of handlers, with one entry per concrete subclass, and passes
 * lifecycle events to all of them. Each constructor call stores the new instance under its runtime
 * class name and replaces any earlier instance of that class. Calling loginHandler, logoutHandler
 * or beforeOpenWorkbookHandler on any instance runs the matching protected hook on every
 * registered handler. Each hook does nothing unless a subclass overrides it.
 */
package com.evbetro.common.impl;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ProxyHandler {
    protected void loginHandle() {
    }

    public final void loginHandler() {
        // The loop works on a copied array, so handlers added or removed while hooks run do not
        // change this pass.
        ProxyHandler[] handlers = toArray();
        for (ProxyHandler proxyHandler : handlers) {
            try {
                proxyHandler.loginHandle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void logoutHandle() {
    }

    public final void logoutHandler() {
        ProxyHandler[] handlers = toArray();
        for (ProxyHandler proxyHandler : handlers) {
            try {
                proxyHandler.logoutHandle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void beforeOpenWorkbookHandle() {
    }

    public final void beforeOpenWorkbookHandler() {
        ProxyHandler[] handlers = toArray();
        for (ProxyHandler proxyHandler : handlers) {
            try {
                proxyHandler.beforeOpenWorkbookHandle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected boolean removeMe() {
        ProxyHandler handler = get().get(getTypeName());
        if (this.equals(handler)) {
            // The two-argument remove checks the mapping again atomically, so an instance of the
            // same class registered after the lookup stays in place.
            return get().remove(getTypeName(), handler);
        }
        return false;
    }

    private static final ConcurrentHashMap<String, ProxyHandler> CONCURRENT_HASH_MAP = new ConcurrentHashMap<>();

    public ProxyHandler() {
        // registers this instance under its class name, replacing any earlier one
        CONCURRENT_HASH_MAP.put(getTypeName(), this);
    }

    public ProxyHandler[] toArray() {
        return get().values().toArray(new ProxyHandler[0]);
    }

    private String getTypeName() {
        return getClass().getTypeName();
    }

    public static ConcurrentHashMap<String, ProxyHandler> get() {
        return CONCURRENT_HASH_MAP;
    }

}
