package com.caltenor.caltenorApp.misc;

import java.io.Serializable;

/**
 * A row of the lists and clients screens. Serializable, so lists of them can be kept in bundles.
 */
public class Lista implements Serializable {

    private String id;
    private String id_perfil;
    private String id_cliente;
    private String descripcion;
    private String nomCliente;

    /**
     * The arguments follow field order. All five are Strings, so passing two of them in swapped
     * order still compiles.
     */
    public Lista(String id, String id_perfil, String id_cliente, String descripcion, String nomCliente) {
        this.id = id;
        this.id_perfil = id_perfil;
        this.id_cliente = id_cliente;
        this.descripcion = descripcion;
        this.nomCliente = nomCliente;
    }

    public String getId() {
        return id;
    }

    public String getId_perfil() {
        return id_perfil;
    }

    public String getId_cliente() {
        return id_cliente;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getNomCliente() {
        return nomCliente;
    }
}
