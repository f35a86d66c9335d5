package com.caltenor.caltenorApp.misc;

import java.io.Serializable;

/**
 * A set or book card: its id, title and cover. Serializable, so lists of them can be kept in
 * bundles.
 */
public class Serie implements Serializable {

    private String id;
    private String titulo;
    private String portada;

    /**
     * Values are stored as given. ComponentesAdapter reads id as the row kind as well as an
     * identifier.
     */
    public Serie(String id, String titulo, String portada) {
        this.id = id;
        this.titulo = titulo;
        this.portada = portada;
    }

    public String getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getPortada() {
        return portada;
    }
}
