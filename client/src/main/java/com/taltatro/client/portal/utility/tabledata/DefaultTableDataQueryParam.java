/*
 * Concrete subclass with no state of its own that makes the abstract parameter bean instantiable,
 * with its own serialization id.
 */
package com.taltatro.client.portal.utility.tabledata;

import java.io.Serializable;

public class DefaultTableDataQueryParam extends AbstractTableDataQueryParam implements Serializable{


    private static final long serialVersionUID = 9121570166421595931L;

}
