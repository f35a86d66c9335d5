/*
 * Holds the data of one book as seven strings (id, isbn, titulo, short and full description,
 * portada, componentes), with a getter and a setter for each. It implements Serializable, so a
 * whole instance can be written to and read back from an object stream.
 */
package com.caltenor.caltenorApp.misc;

import java.io.Serializable;

public class Libro implements Serializable {

    private String id;
    private String isbn;
    private String titulo;
    private String descripcioncorta;
    private String portada;
    private String descripcion;
    private String componentes;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public Libro() {
    }

    /**
     * Arguments are taken in field order; swapping two strings still compiles but stores them in
     * the wrong fields.
     */
    public Libro(String id, String isbn, String titulo, String descripcioncorta, String portada, String descripcion, String componentes) {
        this.id = id;
        this.isbn = isbn;
        this.titulo = titulo;
        this.descripcioncorta = descripcioncorta;
        this.portada = portada;
        this.descripcion = descripcion;
        this.componentes = componentes;
    }

    public String getId() {
        return id;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescripcioncorta() {
        return descripcioncorta;
    }

    public String getPortada() {
        return portada;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getComponentes() {
        return componentes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setDescripcioncorta(String descripcioncorta) {
        this.descripcioncorta = descripcioncorta;
    }

    public void setPortada(String portada) {
        this.portada = portada;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setComponentes(String componentes) {
        this.componentes = componentes;
    }
}
