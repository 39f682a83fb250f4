/*
 * Registers an implementation class for a service interface, then checks two things about lookups
 * through FrameworkFacade and ServiceManager2. They build the object once, call initialize once
 * and afterwards return the cached instance. An interface with no registration fails. The manager
 * is a process-wide singleton, so its application context is set before any lookup.
 */
package com.uc.platform.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.uc.platform.framework.base.FrameworkFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Interface → implementation lookup through ServiceRegistry, cached by ServiceManager2.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceManager2Test {
    public interface Greeter extends Service {
        String greet();
    }

    public interface Unknown extends Service {
    }

    public static class GreeterImpl implements Greeter {
        /**
         * Counts initialize calls, so the test can show that a second lookup does not initialize
         * again.
         */
        int initialized;

        @Override
        public void initialize() {
            initialized++;
        }

        @Override
        public String greet() {
            return "hi";
        }
    }

    @Test
    public void servicesAreBuiltOnceFromTheirRegisteredClass() {
        ServiceManager2 manager = ServiceManager2.getInstance();
        manager.appContext = RuntimeEnvironment.getApplication();
        // The registry maps the interface to a class, not an instance; an object exists only once
        // getService has returned one.
        ServiceRegistry.InstanceHolder.getInstance().register(Greeter.class, GreeterImpl.class);

        Greeter greeter = new FrameworkFacade().getService(Greeter.class);
        assertEquals("hi", greeter.greet());
        assertEquals(1, ((GreeterImpl) greeter).initialized);
        // The manager returns the very object the facade got, and the count stays at 1, so both
        // lookups share one instance.
        assertSame(greeter, manager.getService(Greeter.class));
        assertEquals(1, ((GreeterImpl) greeter).initialized);

        try {
            // An unregistered interface must throw a RuntimeException mentioning "service not
            // found". fail() throws an AssertionError, which this catch does not take, so a lookup
            // that returns normally fails the test.
            manager.getService(Unknown.class);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("service not found"));
        }
    }
}
