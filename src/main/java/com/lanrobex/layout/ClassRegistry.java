package com.lanrobex.layout;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The property map classes of the model, registered when they load. */
public final class ClassRegistry {

    private static final Set<Class<?>> classes = new LinkedHashSet<Class<?>>();

    private ClassRegistry() {
    }

    public static synchronized void register(Class<?> type) {
        classes.add(type);
    }

    public static synchronized Set<Class<?>> registered() {
        return Collections.unmodifiableSet(new LinkedHashSet<Class<?>>(classes));
    }
}
