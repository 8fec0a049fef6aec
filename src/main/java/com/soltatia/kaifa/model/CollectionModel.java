/*
 * Holds a saved page's name and url as plain text. The no-argument constructor leaves both null
 * for the setters to fill, while the two-argument constructor sets both at once.
 */
package com.soltatia.kaifa.model;

/**
 * A saved page: its name and url.
 */
public class CollectionModel {

    private String name;
    private String url;

    public CollectionModel() {
    }

    public CollectionModel(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
