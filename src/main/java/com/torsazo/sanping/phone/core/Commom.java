/*
 * Deep-copies a list by writing it to an in-memory object stream and reading it back, so the copy
 * shares no element objects with the source.
 */
package com.torsazo.sanping.phone.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 公共工具
 */
public class Commom {

	/**
	 * 通过序列化深拷贝列表（元素须可序列化），拷贝失败返回null
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> copyBySerialize(List<T> src) {
		// A null src is written as null and read back as null.
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			out.writeObject(src);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
			// readObject rebuilds the list class that was written, so an ArrayList stays an
			// ArrayList. The cast is unchecked.
			List<T> dest = (List<T>) in.readObject();
			in.close();
			return dest;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
