/*
 * Looks up an app's declare-styleable arrays and attribute indexes by reflection on its
 * R$styleable class. The package is fixed when the helper is constructed, and each lookup reads
 * one public static field by name.
 */
package com.dorretec.android.share;

import android.content.Context;

/**
 * Reads declare-styleable entries from the app's R class by reflection, so the SDK needs no R of
 * its own: R$styleable.&lt;name&gt; is the attribute array, R$styleable.&lt;name&gt;_&lt;attr&gt; an index into it.
 */
public class ParcelHelper {
	private final String className;

	/** pkg "" means the context's package. */
	public ParcelHelper(String pkg, Context context) {
		// Builds the name of the nested class in binary form, with '$', which is the form
		// Class.forName needs.
		className = ("".equals(pkg) ? context.getPackageName() : pkg) + ".R$styleable";
	}

	public int[] getStyleableArray(String name) {
		return (int[]) getField(name);
	}

	public int getStyleableId(String styleable, String attr) {
		// The int field comes back boxed as an Integer and is unboxed here. A field of any other
		// type fails with ClassCastException.
		return (Integer) getField(styleable + "_" + attr);
	}

	private Object getField(String name) {
		try {
			// Class and field are resolved again on every call. get(null) works only because R
			// fields are static. Any reflection failure is rethrown with the class and field name
			// attached.
			return Class.forName(className).getField(name).get(null);
		} catch (Exception e) {
			throw new IllegalArgumentException(className + "." + name, e);
		}
	}
}
