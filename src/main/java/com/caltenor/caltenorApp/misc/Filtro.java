package com.caltenor.caltenorApp.misc;

import java.io.Serializable;

/**
 * One entry of a filter group (NIVEL, SERIES, MATERIAS or GRADOS); check is "SI" when the user
 * has ticked it and "NO" otherwise.
 */
public class Filtro implements Serializable {

    private String tipo;
    private String id;
    private String titulo;
    /**
     * The picker adapter compares this with "SI". Any other text shows as unticked, and a null
     * value would throw there.
     */
    private String check;

    public Filtro(String tipo, String id, String titulo, String check) {
        this.tipo = tipo;
        this.id = id;
        this.titulo = titulo;
        this.check = check;
    }

    public String getTipo() {
        return tipo;
    }

    public String getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getCheck() {
        return check;
    }

    /**
     * The only mutable field, so a tick can be changed in place in the lists the adapter shows.
     */
    public void setCheck(String check) {
        this.check = check;
    }
}
