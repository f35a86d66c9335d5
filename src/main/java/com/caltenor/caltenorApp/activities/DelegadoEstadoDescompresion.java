/*
 * Declares a two-method callback: darResultado receives a boolean outcome, and cancelado answers a
 * boolean when asked.
 */
package com.caltenor.caltenorApp.activities;

public interface DelegadoEstadoDescompresion {
    void darResultado(boolean resultado);
    boolean cancelado();
}
