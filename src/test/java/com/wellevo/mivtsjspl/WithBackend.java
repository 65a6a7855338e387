package com.wellevo.mivtsjspl;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import backend.StubBackend;

/**
 * A test class whose tests talk to the stub backend, one started for the class.
 */
public abstract class WithBackend {
    protected static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Journey.backend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }
}
