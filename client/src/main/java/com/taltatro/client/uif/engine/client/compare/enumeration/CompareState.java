package com.taltatro.client.uif.engine.client.compare.enumeration;

/**
 * Outcome of comparing two objects; the trailing comments describe each constant's meaning.
 */
public enum CompareState {
	ISNULL, // obj is null
	SAME, DIFFERENT, // the name of obj is same, but state info is different
	DIFFERENT_NORELATION, // obj is different, e.g. names are different.
	DIFFERENT_INFO // there is different info relative to obj.
}
