/*
 * A plain holder for one country's code and display name, each null until its setter runs; it has
 * no logic of its own.
 */
package com.mobile.theoneplus.bean;

/**
 * One entry of the country list.
 */
public class CountryBean {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
