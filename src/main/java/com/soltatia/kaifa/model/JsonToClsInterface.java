package com.soltatia.kaifa.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * provide method to parse {@link JSONObject} to instance of T, and to
 * return the sample T
 *
 * @param <T>
 */
public interface JsonToClsInterface<T> {
    /**
     * parse json obj to instance of subclass of T
     */
    public T parse(JSONObject json);

    /**
     * list with the sample of subclass of T
     */
    public List<T> getSample();

}
