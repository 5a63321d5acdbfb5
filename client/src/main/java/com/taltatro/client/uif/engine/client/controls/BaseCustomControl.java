/*
 * Read-only text field that shows an attribute value, with a search icon in its bottom-right
 * corner. When the control is editable and enabled, a click creates an interceptor from a class
 * named by the PRMItem and stores the value that interceptor returns. Values travel as
 * "stored##VCI##display". setValue keeps the stored part for getValue and shows the display part
 * in the field. When the separator is missing, it asks the interceptor for a display string, and
 * afterwards it fires a "valueChange" property change.
 */
package com.taltatro.client.uif.engine.client.controls;

import com.taltatro.client.portal.custom.ICustomDefine;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.uif.engine.client.custom.ICustomAttributeInteceptor;
import com.taltatro.client.uif.engine.client.renderer.UserNameInTableCellRenderer;
import com.taltatro.corba.common.PLException;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

/**
 * 自定义属性组件的基础实现，点击搜索图标时通过配置的拦截器取值。
 */
public class BaseCustomControl extends AbstractCustomControl implements ICustomDefine {
	private static final long serialVersionUID = -2815707317189936866L;
	private final Image img = VCISwingUtil.createImageIcon("search.png").getImage();
	private String value = "";
	private boolean editable = true;

	private ICustomAttributeInteceptor inteceptor = null;
	private PRMItem item;

	public BaseCustomControl() {
		super();
	}

	public BaseCustomControl(PRMItem pRMItem) {
		super(pRMItem);
		item = pRMItem;
		// Computed before init, because init reads it to choose the white background.
		editable = !pRMItem.getItemIsEditable().equals("1");
		init();
		setEditable(editable);
		if (editable) {
			txt.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

	/**
	 * Field initializers run before the constructor body, so txt already exists when init and the
	 * cursor call use it.
	 */
	private final VCIJTextField txt = new VCIJTextField("") {
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
			if (img != null)
				g2.drawImage(img, getWidth() - img.getWidth(null), getHeight() - img.getHeight(null), img.getWidth(null), img.getHeight(null), null);
			BaseCustomControl.this.drawRequiredFlag(g);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			// A click is ignored unless this control's own editable flag is set and the field is
			// enabled.
			if (!editable || !isEnabled())
				return;
			if (isClickImage(e)) {
				try {
					if (inteceptor == null) {
						// The interceptor is created on the first accepted click and reused
						// afterwards; if none can be built, the click does nothing.
						inteceptor = BaseCustomControl.this.getCustomInteceptorInstance();
					}
					if (inteceptor == null)
						return;
					String sotoreAndDisplayValue = inteceptor.getCustomAttributeSaveValue(item, BaseCustomControl.this.getParentComponent());
					BaseCustomControl.this.setValue(sotoreAndDisplayValue);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		private boolean isClickImage(MouseEvent e) {
			boolean res = false;
			int imgWidth = img.getWidth(null);
			int imgHeight = img.getHeight(null);
			int width = getWidth();
			int height = getHeight();
			int pointX = e.getX();
			int pointY = e.getY();
			// The comparisons are strict, so a click on the image's outer edge or on the field's
			// right or bottom edge is not a hit.
			if (width - imgWidth < pointX && pointX < width && height - imgHeight < pointY && pointY < height) {
				res = true;
			}
			// Because init makes txt non-editable, any click on the field counts as an icon click
			// while it stays that way.
			if (!txt.isEditable())
				res = true;
			return res;
		}
	};

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String sotoreAndDisplayValue) {
		String displayValue = "";
		if (!sotoreAndDisplayValue.contains("##VCI##")) {
			// A new interceptor is created on every call here, unlike the cached one used by
			// mouseClicked.
			ICustomAttributeInteceptor inteceptor = getCustomInteceptorInstance();
			if (inteceptor != null) {
				try {
					displayValue = inteceptor.getCustomAttributeDisplayValue(sotoreAndDisplayValue, getPRMItem());
				} catch (PLException e) {
					e.printStackTrace();
				}
			}
			// With no interceptor, displayValue stays empty and "u1" becomes "u1##VCI##". The
			// split then drops the trailing empty part, so the field shows "u1" while newValue
			// stays empty.
			if (displayValue != null)
				sotoreAndDisplayValue += "##VCI##" + displayValue;
		}
		String oldValue = txt.getText();
		// Example: "u1##VCI##Alice" gives value "u1", field text "Alice" and newValue "Alice".
		String[] values = sotoreAndDisplayValue.split("##VCI##");
		String newValue = "";
		if (values.length > 0) {
			value = values[0];
			txt.setText(values[0]);
		}
		if (values.length >= 2) {
			txt.setText(values[1]);
			newValue = txt.getText();
		}
		// A bare separator splits into an empty array, so neither branch above runs; this branch
		// clears both value and the field.
		if (sotoreAndDisplayValue.equals("##VCI##")) {
			newValue = "";
			value = newValue;
			txt.setText(value);
		}
		firePropertyChange("valueChange", oldValue, newValue);
	}

	protected ICustomAttributeInteceptor getCustomInteceptorInstance() {
		ICustomAttributeInteceptor res = null;
		// The interceptor class name comes from the item style, falling back to the item value; if
		// neither is set, null is returned.
		String className = getPRMItem().getItemStyle();
		if (className == null || "".equals(className)) {
			className = getPRMItem().getItemValue();
		}

		try {
			if (className == null || "".equals(className)) {
				return res;
			}
			// The class needs a public no-argument constructor. An object of another type is
			// discarded, and any reflection error is printed and gives null.
			Object obj = Class.forName(className).getConstructor().newInstance();
			if (obj == null)
				return res;
			if (obj instanceof ICustomAttributeInteceptor) {
				res = (ICustomAttributeInteceptor) obj;
				res.setCustomControl(this);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}

	@Override
	public void setEditable(boolean editable) {
		// Only this class's own flag changes, and that is the flag mouseClicked checks.
		this.editable = editable;
	}

	protected void init() {
		setLayout(new GridBagLayout());
		add(txt, getGBC(0, 0, 1, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.BOTH, 0));
		txt.setEditable(false);
		if (editable)
			txt.setBackground(Color.WHITE);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Enabling or disabling also sets the editable flag, so setEnabled(true) allows clicks
		// even when the item was built as not editable.
		setEditable(enabled);
		txt.setEnabled(enabled);
	}

	private UserNameInTableCellRenderer uncr = null;

	@Override
	public void getCustomValue(String columnName, Map<String, PRMItem> customItemMap, List<Map<String, String>> datas) throws PLException {
		// The renderer is created once and reused for later lookups.
		if (uncr == null)
			uncr = new UserNameInTableCellRenderer();
		uncr.getCustomValue(columnName, customItemMap, datas);
	}

	public VCIJTextField getTxt() {
		return txt;
	}

}
