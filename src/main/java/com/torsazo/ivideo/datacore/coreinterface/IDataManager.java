/*
 * Declares the data layer's entry points: setData and addArrayData overloads take a method name, a
 * target class and a JSON payload, some also a target object or an isParserNow flag, while
 * getData, getArrayData and removeData work by class and getDataCount reports the pending items.
 */
package com.torsazo.ivideo.datacore.coreinterface;

import java.util.List;

import org.json.JSONObject;

public interface IDataManager {
    /**
     * 组装json字符串，提交到网络或存入对应数据库中
     */
    void setDataSNS(Object object, String method, Class<?> clazz, JSONObject json);
    void setData(Object object, String method, Class<?> clazz, JSONObject json);
    void setData(String method, Class<?> clazz, JSONObject json);
    void setData(String method, Class<?> clazz, JSONObject json, boolean isParserNow);
    void setData(Object object, String method, Class<?> clazz, JSONObject json, boolean isParserNow);

    void addArrayData(Object object, String method, Class<?> clazz, JSONObject json);
    void addArrayData(String method, Class<?> clazz, JSONObject json);

    /**
     * 返回应用内所有待处理数据的数量
     * @return
     */
    int getDataCount();

    /**
     * 按keyword值取出单条数据（存放在对象中）
     *
     * @param cls 传入参数的数据结构的类型，返回对应的数据
     * @return
     */
    public <T> T getData(Class<T> cls);

    /**
     * 按keyword值取出多条数据（存放在对象的链表中）
     * @param cls
     * @return
     */
    <T> List<T> getArrayData(Class<T> cls);

    void removeData(Class<?> cls);
}
