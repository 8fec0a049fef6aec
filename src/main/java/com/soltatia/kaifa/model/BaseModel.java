/*
 * Gives JSON-backed models a reflective parse. Every field declared on the runtime class and its
 * superclasses is looked up in the JSON object by its exact field name and filled with that key's
 * string value. Subclasses declare T as themselves so that parse can return this.
 */
package com.soltatia.kaifa.model;

import com.alibaba.fastjson.JSONObject;
import com.soltatia.kaifa.utils.JsonUtils;
import com.soltatia.kaifa.utils.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 对应json的基本模型
 */
public abstract class BaseModel<T> implements Serializable, JsonToClsInterface<T> {
    public BaseModel() {
    }

    @Override
    public List<T> getSample() {
        return new ArrayList<>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parse(JSONObject jsobject) {
        if (jsobject == null) {
            return null;
        }
        String value = null;
        Field[] fields = getAllFields(getClass());
        try {
            for (Field fd : fields) {
                value = JsonUtils.getStringValue(fd.getName(), jsobject);
                // Empty or absent values leave the field as it was; e.g.
                // {"post_title":"Hi","ID":""} sets only post_title.
                if (!StringUtil.isEmpty(value)) {
                    fd.setAccessible(true);
                    fd.set(this, value);
                }
            }
            return (T) this;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Field[] getAllFields(Class clazz) {
        List<Field> fieldList = new ArrayList<Field>();
        while (clazz != null) {
            fieldList.addAll(new ArrayList<Field>(Arrays.asList(clazz.getDeclaredFields())));
            clazz = clazz.getSuperclass();
        }
        Field[] fields = new Field[fieldList.size()];
        fieldList.toArray(fields);
        return fields;
    }
}
