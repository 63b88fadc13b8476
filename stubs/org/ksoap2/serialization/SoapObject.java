/*
 * Stand-in for org.ksoap2.serialization.SoapObject, written for this project: not the real ksoap2 library.
 * A named element in a namespace with ordered properties; leaf properties of a parsed reply are their text.
 */
package org.ksoap2.serialization;

import java.util.Vector;

public class SoapObject {
	final String namespace, name;
	final Vector<String> names = new Vector<String>();
	final Vector<Object> values = new Vector<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/** Throws ArrayIndexOutOfBoundsException past the last property, as the real one does. */
	public Object getProperty(int index) {
		return values.elementAt(index);
	}

	public int getPropertyCount() {
		return values.size();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++)
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		return sb.append('}').toString();
	}
}
