/*
 * Date/time input made of a combo box and a button that opens a PopupCalendarPanel on that combo
 * box. The combo box holds at most a blank entry plus one formatted value. Every constructor ends
 * in the five-argument one, which derives the pattern from hasDate/hasTime unless a format is
 * given, stores the settings, lays out the components and can fill in the current time. Values are
 * read back as text or parsed with the stored SimpleDateFormat, and the combo box's property
 * changes are re-fired from the panel.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.date.PopupCalendarPanel;
import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;

public class VCIJCalendarPanel extends VCIJPanel implements ActionListener, EventListener {

	private static final long serialVersionUID = 2746179740066575026L;

	private boolean required = false;
	private boolean hasDate = true;
	private boolean hasTime = false;
	private String format = "";
	private SimpleDateFormat sf = null;

	public String itemStyle = null;

	private VCIJComboBox cbxDate = new VCIJComboBox();
	private VCIJButton btnShowCalendar = null;

	public static final String DATE_TIME_VALUE = "DateTimeValue";

	public VCIJCalendarPanel() {
		this(false);
	}

	public VCIJCalendarPanel(boolean giveDefaultValue) {
		// With false the empty format falls through to the derived pattern: the chain reaches the
		// five-argument constructor with hasDate true and hasTime false, giving "yyyy-MM-dd".
		this(giveDefaultValue ? "yyyy-MM-dd" : "", false, giveDefaultValue);
	}

	public VCIJCalendarPanel(String format, boolean required, boolean giveDefaultValue) {
		this(format, required, giveDefaultValue, false);
	}

	// if format is null or "" then auto add the format according to hasDate and hasTime
	@Deprecated
	public VCIJCalendarPanel(String format, boolean required, boolean giveDefaultValue, boolean hasTime) {
		// hasDate is always passed as true here, so a null or empty format yields "yyyy-MM-dd", or
		// "yyyy-MM-dd HH:mm:ss" with hasTime.
		this(required, giveDefaultValue, true, hasTime, format);
	}

	public VCIJCalendarPanel(boolean required, boolean giveDefaultValue, boolean hasDate, boolean hasTime) {
		this(required, giveDefaultValue, hasDate, hasTime, "");
	}

	public VCIJCalendarPanel(boolean required, boolean giveDefaultValue, boolean hasDate, boolean hasTime, String specFormat) {
		btnShowCalendar = VCISwingUtil.createVCIJButton("ShowDateCalendar", "", "", "date.png", this);
		String format = "";
		if (hasDate && hasTime) {
			format = "yyyy-MM-dd HH:mm:ss";
		} else if (hasDate) {
			format = "yyyy-MM-dd";
		} else if (hasTime) {
			format = "HH:mm:ss";
		}
		// A non-empty specFormat wins over the derived pattern; with neither flag and no
		// specFormat the pattern stays empty.
		if (specFormat != null && !"".equals(specFormat)) {
			format = specFormat;
		}
		// setFormat must run before anything uses sf, and setHasTime must run before init, because
		// the button tooltip is chosen from isHasTime during layout.
		this.setFormat(format);
		this.setRequired(required);
		this.setHasDate(hasDate);
		this.setHasTime(hasTime);

		// Required forces a default, so a required panel starts with the current time rather than
		// an empty combo box, provided the format validates.
		if (required) {
			giveDefaultValue = true;
		}
		this.init();

		if (giveDefaultValue) {
			//if date and/or time format is valid, give the default value.
			if (isValidDateFormat(getFormat())) {
				SimpleDateFormat sdf = new SimpleDateFormat(getFormat());
				String dateString = sdf.format(Calendar.getInstance().getTime());
				this.setDateString(dateString);
			}
		}
		// 传出下拉框值改变事件
		cbxDate.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Re-fires each property change of the combo box as this panel's own, with the
				// same name and values, so callers can listen on the panel.
				firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
			}
		});
	}

	private void init() {
		initConmponents();
	}

	private void initConmponents() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		this.add(cbxDate, c);

		c.gridx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.BOTH;
		btnShowCalendar.setMinimumSize(new Dimension(27, 23));
		btnShowCalendar.setMaximumSize(new Dimension(27, 23));
		btnShowCalendar.setPreferredSize(new Dimension(27, 23));
		this.add(btnShowCalendar, c);

		btnShowCalendar.setToolTipText(getToolTipString());

		c.gridx = 2;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.BOTH;
		// Empty 9-pixel column reserving the right edge where drawRequiredFlag paints; the combo
		// box alone takes extra width.
		VCIJLabel lbl = new VCIJLabel("");
		lbl.setMinimumSize(new Dimension(9, 23));
		lbl.setPreferredSize(new Dimension(9, 23));
		this.add(lbl, c);
	}

	private String getToolTipString() {
		return (this.isHasTime()) ? "点击选择日期及时间" : "点击选择日期";
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
		sf = new SimpleDateFormat(this.format);
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isHasDate() {
		return hasDate;
	}

	public void setHasDate(boolean hasDate) {
		this.hasDate = hasDate;
	}

	public boolean isHasTime() {
		return hasTime;
	}

	public void setHasTime(boolean hasTime) {
		this.hasTime = hasTime;
	}

	/**
	 * Returns the trimmed selected text, or null when nothing is selected or the blank " " entry
	 * is chosen; the text is not checked against the format.
	 */
	public String getDateString() {
		String res = null;
		Object item = cbxDate.getSelectedItem();
		if (item != null) {
			res = item.toString().trim();
		}
		if ("".equals(res)) {
			res = null;
		}
		return res;
	}

	public Date getDate() {
		String res = null;
		Object item = cbxDate.getSelectedItem();
		if (item != null) {
			res = item.toString().trim();
		}
		if ("".equals(res)) {
			res = null;
		}
		if (res == null) {
			return null;
		}
		try {
			// Parses with the current format; text that cannot be parsed is printed and yields
			// null, the same as an empty selection.
			return sf.parse(res);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setItemStyleString(String itemStyleString) {
		itemStyle = itemStyleString;
	}

	public void setDate(Date date) {
		if (date == null) {
			setDateString();
			return;
		}
		// The items are rebuilt as an optional blank entry plus the new value, which is then
		// selected.
		cbxDate.removeAllItems();
		if (!this.isRequired()) {
			cbxDate.addItem(" ");
		}
		// A null date has already been handled above by clearing to a blank entry.
		String itemobj = sf.format(date);
		cbxDate.addItem(itemobj);
		cbxDate.setSelectedItem(itemobj);
	}

	public void setDateString(String dateString) {
		if (!this.isDateFormatString(dateString)) {
			return;
		}
		String itemobj = dateString;
		cbxDate.removeAllItems();
		if (!this.isRequired()) {
			cbxDate.addItem(" ");
		}
		cbxDate.addItem(itemobj);
		cbxDate.setSelectedItem(itemobj);
	}

	/**
	 * 判断输入的文字是不是date entry类型。
	 *
	 * @param dateString
	 * @return
	 */
	private boolean isDateFormatString(String dateString) {
		// A null format accepts any string; otherwise the string must parse with a fresh
		// SimpleDateFormat, which is lenient by default and ignores trailing text.
		boolean res = true;
		if (this.getFormat() != null) {
			if (isValidDateFormat(getFormat())) {
				SimpleDateFormat sdf = new SimpleDateFormat(this.getFormat());
				try {
					sdf.parse(dateString);
				} catch (ParseException e) {
					res = false;
				}
			} else {
				res = false;
			}
		}
		return res;
	}

	/**
	 * 判断输入的date format是否有效。
	 *
	 * @param format
	 * @return
	 */
	private boolean isValidDateFormat(String format) {
		// True when a SimpleDateFormat can be built from the panel's current format, false if its
		// constructor throws for a bad pattern.
		boolean res = true;
		try {
			@SuppressWarnings("unused")
			SimpleDateFormat sdf = new SimpleDateFormat(this.getFormat());
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (this.isRequired()) {
			this.drawRequiredFlag(g);
		}
	}

	private void drawRequiredFlag(Graphics g) {
		// 7-pixel red dot near the top-right corner, e.g. spanning x 191 to 198 on a
		// 200-pixel-wide panel, inside the spacer column.
		int x = this.getWidth() - 9;
		int y = 1;
		g.setColor(Color.RED);
		g.fillArc(x, y, 7, 7, 0, 360);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		cbxDate.setEnabled(enabled);
		// The background is reset to white only when enabling; disabling leaves the colour as it
		// was.
		if (enabled) {
			cbxDate.setBackground(Color.WHITE);
		}
		btnShowCalendar.setEnabled(enabled);
	}

	/**
	 * 弹框选择日历
	 */
	public void popupCaneldar() {
		// Goes through the button, so a disabled panel, whose button is disabled as well, opens
		// nothing.
		this.btnShowCalendar.doClick();
	}

	/**
	 * @param e
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("ShowDateCalendar")) {
			// The popup receives the combo box itself together with the panel's date, time,
			// required and item style settings.
			new PopupCalendarPanel(cbxDate, this.isHasDate(), this.isHasTime(), this.isRequired(), itemStyle).show();

		}
	}

	// clears the selection to a blank entry
	public void setDateString() {
		// Unlike setDateString(String), this adds the blank entry even when the panel is required,
		// leaving it as the only item.
		cbxDate.removeAllItems();
		cbxDate.addItem(" ");
	}
}
