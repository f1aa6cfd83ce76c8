/*
 * Replacement for the ksoap2 SOAP client (not served here): an element with child elements, the
 * request's method or a parsed reply element. A child holding only text is its String.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
	String namespace;
	String name;
	ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo info) {
		properties.add(info);
		return this;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}
}
