package com.caltenor.caltenorApp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Test helper: starts the stand-in web API once for the run and runs the main looper until
 * Volley's answers have arrived.
 */
public final class Api {

    private Api() {
    }

    public static void inicia() {
        try {
            ApiServer.inicia();
        } catch (Exception e) {
            throw new IllegalStateException("The stand-in API did not start", e);
        }
    }

    public static void espera(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 15000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) {
                throw new AssertionError("Timed out waiting for the app");
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }
}
