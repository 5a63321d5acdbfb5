/*
 * Lazily created singleton that reads the flow_enable property once; enable is true only when the
 * value is Y in either letter case, and later getInstance calls reuse that result.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.common.resource.CommonProperties;

public class FlowControl {
	private static FlowControl flowControl;
	private boolean enable = false;

	private FlowControl() {
		String stringProperty = CommonProperties.getStringProperty("flow_enable");
		if ("Y".equals(stringProperty.toUpperCase())) {
			enable = true;
		} else
			enable = false;
	}

	public static FlowControl getInstance() {
		if (flowControl == null)
			flowControl = new FlowControl();
		return flowControl;
	}

	public boolean isEnable() {
		return enable;
	}

}
