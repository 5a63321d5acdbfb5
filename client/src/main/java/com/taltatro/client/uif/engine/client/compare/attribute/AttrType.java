/*
 * Kinds of value an attribute definition can declare for comparison.
 */
package com.taltatro.client.uif.engine.client.compare.attribute;

public enum AttrType {
	String, LongText, Number, Time, Enumeration
}
