/*
 * Serializable base class that gives each subclass JSON conversion in both directions, delegating
 * to GsonUtil.
 */
package com.cyrafen.sdk.common;

import com.cyrafen.sdk.utils.GsonUtil;

import java.io.Serializable;

/**
 * 实体类的父类
 */
public class IdEntity implements Serializable {
    private static final long serialVersionUID = 5310279725747395569L;

    /**
     * 对象转成Json字符串
     */
    public String toJson() {
        return GsonUtil.toJson(this);
    }


    /**
     * 将json格式的字符串转成bean对象
     *
     * @param str Json格式的字符串
     * @return 转成bean对象
     */
    public static <T> T getBean(String str, Class<T> cls) {
        // Static, so the result type comes only from cls, not from the class it is called through.
        return GsonUtil.getBean(str, cls);
    }


}
