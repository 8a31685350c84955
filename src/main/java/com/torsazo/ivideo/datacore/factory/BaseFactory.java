/*
 * Creates objects of a class named at run time through its no-argument constructor, typed as T by
 * an unchecked cast.
 */
package com.torsazo.ivideo.datacore.factory;

/**
 * 按类名反射创建实例
 */
public class BaseFactory<T> {

	/**
	 * @param className 完整类名（需有无参构造）
	 * @return 新实例，失败时为null
	 */
	@SuppressWarnings("unchecked")
	public T getInstance(String className) {
		try {
			// Any reflection failure is printed and yields null; a wrong type is not caught here
			// because the cast is unchecked.
			return (T) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
