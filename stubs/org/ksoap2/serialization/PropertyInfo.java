/* SKELETON: to be written. */
package org.ksoap2.serialization;

public class PropertyInfo {
	public void setName(String name) {
	}

	public void setValue(Object value) {
	}

	public void setType(Object type) {
	}
}
