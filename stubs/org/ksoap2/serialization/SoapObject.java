/*
 * Stand-in for the ksoap2 library (org.ksoap2.serialization.SoapObject): an element with a namespace,
 * a name and ordered named properties. A request is built from one; a response element is read into one,
 * each child element a property whose value is its text (or a nested SoapObject).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	final String namespace;
	final String name;
	final List<String> propertyNames = new ArrayList<String>();
	final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	/** The first property of that name; an unknown name throws RuntimeException. */
	public Object getProperty(String name) {
		int i = propertyNames.indexOf(name);
		if (i < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return propertyValues.get(i);
	}
}
