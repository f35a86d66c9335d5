package com.caltenor.caltenorApp.misc;

/**
 * A pair of an id and a text, such as a news set id and its cover URL.
 */
public class DatoAux {

    /**
     * Set once in the constructor, and there are no setters.
     */
    private String id;
    private String descripcion;

    public DatoAux(String id, String descripcion) {
        this.id = id;
        this.descripcion = descripcion;
    }

    public String getId() {
        return id;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
