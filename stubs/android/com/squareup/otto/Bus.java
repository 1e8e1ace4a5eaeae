// Stand-in for Otto's event bus (Otto is not served at a usable version): register(Object) finds
// the object's public @Subscribe methods; post(Object) calls, on the posting thread, every
// registered method whose single parameter type is assignable from the event's class. As in Otto,
// registering an object twice or unregistering an object that is not registered throws
// IllegalArgumentException, and events posted from inside a subscriber are delivered after the
// current event has reached all its subscribers. postSticky(Object) posts the event to the objects
// registered now, as post does; no event is kept for a later subscriber.
package com.squareup.otto;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class Bus {

    private final ThreadEnforcer enforcer;
    /** Registered objects (by identity) and their subscriber methods, in registration order. */
    private final Map<Object, List<Method>> subscribers = new IdentityHashMap<>();
    private final List<Object> registrationOrder = new ArrayList<>();

    private final ThreadLocal<Queue<Object>> eventsToDispatch = new ThreadLocal<Queue<Object>>() {
        @Override
        protected Queue<Object> initialValue() {
            return new ArrayDeque<>();
        }
    };
    private final ThreadLocal<Boolean> isDispatching = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return false;
        }
    };

    public Bus(ThreadEnforcer enforcer) {
        this.enforcer = enforcer;
    }

    public void register(Object object) {
        if (object == null) {
            throw new NullPointerException("Object to register must not be null.");
        }
        enforcer.enforce(this);
        List<Method> methods = findSubscriberMethods(object.getClass());
        synchronized (subscribers) {
            if (subscribers.containsKey(object)) {
                throw new IllegalArgumentException("Object already registered.");
            }
            subscribers.put(object, methods);
            registrationOrder.add(object);
        }
    }

    public void postSticky(Object event) {
        post(event);
    }

    public void unregister(Object object) {
        if (object == null) {
            throw new NullPointerException("Object to unregister must not be null.");
        }
        enforcer.enforce(this);
        synchronized (subscribers) {
            if (subscribers.remove(object) == null) {
                throw new IllegalArgumentException("Missing event handler for an annotated method. Is "
                        + object.getClass() + " registered?");
            }
            for (int i = 0; i < registrationOrder.size(); i++) {
                if (registrationOrder.get(i) == object) {
                    registrationOrder.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * No DeadEvent is posted when an event finds no subscriber, unlike Otto, which then posts one
     * wrapping the event.
     */
    public void post(Object event) {
        if (event == null) {
            throw new NullPointerException("Event to post must not be null.");
        }
        enforcer.enforce(this);
        eventsToDispatch.get().add(event);
        if (isDispatching.get()) {
            return;
        }
        isDispatching.set(true);
        try {
            Object next;
            while ((next = eventsToDispatch.get().poll()) != null) {
                dispatch(next);
            }
        } finally {
            eventsToDispatch.get().clear();
            isDispatching.set(false);
        }
    }

    private void dispatch(Object event) {
        List<Object> targets = new ArrayList<>();
        List<Method> methods = new ArrayList<>();
        synchronized (subscribers) {
            for (Object target : registrationOrder) {
                for (Method method : subscribers.get(target)) {
                    if (method.getParameterTypes()[0].isAssignableFrom(event.getClass())) {
                        targets.add(target);
                        methods.add(method);
                    }
                }
            }
        }
        for (int i = 0; i < targets.size(); i++) {
            Object target = targets.get(i);
            synchronized (subscribers) {
                // A subscriber unregistered by an earlier one during this dispatch gets nothing more.
                if (!subscribers.containsKey(target)) {
                    continue;
                }
            }
            invoke(target, methods.get(i), event);
        }
    }

    private static void invoke(Object target, Method method, Object event) {
        try {
            method.invoke(target, event);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Could not dispatch event: " + event.getClass() + " to handler " + method, cause);
        }
    }

    private static List<Method> findSubscriberMethods(Class<?> listenerClass) {
        List<Method> methods = new ArrayList<>();
        // getMethods sees only public methods, so a non-public @Subscribe method is silently
        // skipped here, whereas Otto rejects it with IllegalArgumentException.
        for (Method method : listenerClass.getMethods()) {
            if (method.isBridge() || !method.isAnnotationPresent(Subscribe.class)) {
                continue;
            }
            if (method.getParameterTypes().length != 1) {
                throw new IllegalArgumentException("Method " + method + " has @Subscribe annotation but requires "
                        + method.getParameterTypes().length + " arguments.  Methods must require a single argument.");
            }
            // Needed when the subscriber's class itself is not public.
            method.setAccessible(true);
            methods.add(method);
        }
        return methods;
    }

    @Override
    public String toString() {
        return "[Bus]";
    }
}
