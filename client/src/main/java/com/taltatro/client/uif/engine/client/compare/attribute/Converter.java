/*
 * Empty interface; it declares no methods for implementors to provide.
 */
package com.taltatro.client.uif.engine.client.compare.attribute;

public interface Converter {
}
