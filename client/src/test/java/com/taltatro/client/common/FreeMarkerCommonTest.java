package com.taltatro.client.common;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Display rules (${...} templates) filled from an object's values. */
public class FreeMarkerCommonTest {
	/** A method section with "?" whose value is not among its parameters still shows the value. */
	@Test
	public void conditionalMethodSectionShowsAValueNotInItsList() {
		Map<String, String> values = new HashMap<String, String>();
		values.put("state", "released");
		String rule = "${state?#StateText&text&draft,frozen}";
		assertEquals("released", FreeMarkerCommon.getValueByTempRule(FreeMarkerCommon.convertValueMapToFPOMap(values), rule));
	}
}
