/*
 * Provides a drop-down calendar and time picker that replaces a combo box's own popup and writes
 * the chosen value back into that combo box as a string. The constructor reads the combo's current
 * text into the shared calendar, builds the hour, minute and second spinners, and then lays out
 * the panels. show and the arrow labels rebuild the day grid from the calendar. A click on any
 * JDayLable formats the chosen date or time, replaces the combo's items with it, fires a
 * "valueChange" property change and hides the popup. The hasDate, hasTime and required flags
 * decide which panels and labels appear and how the value is formatted.
 */
package com.taltatro.client.ui.date;

import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.components.VCIJComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicComboPopup;

import org.apache.commons.lang3.StringUtils;

/**
 *
 *         日期选择器
 *
 */
public class PopupCalendarPanel extends BasicComboPopup {
    private static final long serialVersionUID = 4194644973069213593L;
    /**
     * Seven-column grid of day cells; it is emptied and refilled by updatePopup each time the
     * month changes or the popup is shown.
     */
    protected JPanel days = null;
    protected JLabel monthLabel;

    /**
     * Shared mutable state: it holds both the month being shown and the selected day. The arrow
     * labels, day clicks and getJSpinner all change it.
     */
    protected Calendar calendar;

    protected Color selectedBackground;
    protected Color selectedForeground;
    protected Color background;
    protected Color foreground;
    protected VCIJComboBox jcombobox = new VCIJComboBox();
    ImageIcon todayIcon;// 今日图标

    /**
     * dateFormat produces the stored value for date modes and each cell's tooltip. dayFormat uses
     * "d" with no padding, so the first of a month prints as exactly "1", which updatePopup relies
     * on to find month boundaries.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    public SimpleDateFormat dayFormat = new SimpleDateFormat("d");
    /**
     * Holds "minseczeroFlag=1" only when the constructor's style string contains that entry;
     * getJSpinner then fixes the minute and second display at "00".
     */
    public String itemStyleValue = null;
    private JSpinner spinnerHour = null;
    private JSpinner spinnerMinute = null;
    private JSpinner spinnerSecond = null;
    private boolean hasDate = true;
    private boolean hasTime = false;
    private boolean required = false;
    /**
     * Only read and written through getFormat and setFormat within this class.
     */
    private String format = "";
    private SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");

    /**
     * Defaults to a date-only picker that is not required and has no item style, so the clear
     * label is shown.
     */
    public PopupCalendarPanel(final VCIJComboBox box){
        this(box, true, false, false, "");
    }

    /**
     * 根据字符串的格式获取到对应的SimpleDateFormat
     *
     * @param inputValue
     * @return
     */
    private SimpleDateFormat getSimpleDateFormatByInputValue(String inputValue){
        // Tries the patterns from most to least specific and returns the first whose parse
        // succeeds, falling back to date-time. For example, "10:20:30" fails the first two
        // patterns because "-" is expected after the year digits, and then matches HH:mm:ss. A
        // date without time fails the date-time pattern for lack of the space and hour, and then
        // matches yyyy-MM-dd. Text that matches nothing still yields sdfDateTime, so the caller's
        // own parse throws and is caught there.
        SimpleDateFormat sdf = null;
        try {
            sdfDateTime.parse(inputValue);
            sdf = sdfDateTime;
        }
        catch (ParseException e) {
            try {
                sdfDate.parse(inputValue);
                sdf = sdfDate;
            }
            catch (ParseException e1) {
                try {
                    sdfTime.parse(inputValue);
                    sdf = sdfTime;
                }
                catch (ParseException e2) {
                    // ignore
                }
            }
        }
        
        // Reached only when all three parses threw.
        if (sdf == null) {
            // 默认生成为带时分秒的日期
            sdf = sdfDateTime;
        }
        
        return sdf;
    }

    /**
     * The order matters. itemStyleValue must be set before the spinners are built because
     * getJSpinner reads it. The UIManager colours must be read before initializePopup, because
     * every label copies them when it is created.
     */
    public PopupCalendarPanel(final VCIJComboBox box, boolean hasDate, boolean hasTime, boolean required,
                              String itemStyle){
        super(box);
        this.setHasDate(hasDate);
        this.setHasTime(hasTime);
        this.setRequired(required);
        jcombobox = box;
        todayIcon = new BundleImage().createImageIcon("today.gif");
        calendar = Calendar.getInstance();

        // Entries are separated by ";" and trimmed; only an exact "minseczeroFlag=1" is kept, and
        // other entries are ignored.
        if (itemStyle != null && !itemStyle.trim().equals("")) {
            String[] parts = itemStyle.split(";");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].trim().equals("minseczeroFlag=1")) {
                    itemStyleValue = parts[i].trim();
                    break;
                }
            }
        }

        // A blank selection means today. A value that fails to parse leaves the calendar at the
        // instant Calendar.getInstance returned.
        if (jcombobox.getSelectedItem() != null) {
            String preValue = jcombobox.getSelectedItem().toString();
            if (StringUtils.isBlank(preValue)) {
                calendar.setTime(new Date());
            }
            else {
                SimpleDateFormat formater = this.getSimpleDateFormatByInputValue(preValue);
                try {
                    calendar.setTime(formater.parse(preValue));
                }
                catch (ParseException e) {
                    // ignore, 不做处理， 仅仅是解析起来有问题而已
                    e.printStackTrace();
                }
            }
        }

        background = UIManager.getColor("ComboBox.background");
        foreground = UIManager.getColor("ComboBox.foreground");
        selectedBackground = UIManager.getColor("ComboBox.selectionBackground");
        selectedForeground = UIManager.getColor("ComboBox.selectionForeground");

        // Each getJSpinner call ends by resetting calendar to the current time, so after these
        // three calls calendar no longer holds the parsed value.
        spinnerHour = getJSpinner("HH", 0, 23, 1);
        spinnerMinute = getJSpinner("mm", 0, 59, 1);
        spinnerSecond = getJSpinner("ss", 0, 59, 1);

        initializePopup();
    }

    protected void initializePopup() {
        // Re-parses the combo's value because the spinner construction above reset calendar to
        // now. Without this, the grid would open on the current month instead of the selected one.
        if (this.jcombobox.getSelectedItem() != null) {
            String preValue = this.jcombobox.getSelectedItem().toString();
            if (StringUtils.isBlank(preValue)) {
                calendar.setTime(new Date());
            }
            else {
                SimpleDateFormat formater = this.getSimpleDateFormatByInputValue(preValue);
                try {
                    calendar.setTime(formater.parse(preValue));
                }
                catch (ParseException e) {
                    // ignore, 不做处理， 仅仅是解析起来有问题而已
                    e.printStackTrace();
                }
            }
        }

        JPanel header = new JPanel();
        header.setLayout(new BoxLayout(header, BoxLayout.X_AXIS));
        header.setBackground(new Color(0, 0, 128));
        header.setForeground(Color.WHITE);
        header.setPreferredSize(new Dimension(1, 25));

        // The outer labels step the calendar by a year and the inner ones by a month; monthLabel
        // between them is filled in by updatePopup.
        JLabel label = createUpdateButton(Calendar.YEAR, -1);
        label.setText("<<");
        header.add(Box.createHorizontalStrut(12));
        header.add(label);
        header.add(Box.createHorizontalStrut(12));

        label = createUpdateButton(Calendar.MONTH, -1);
        label.setText("< ");
        header.add(label);

        monthLabel = new JLabel("", JLabel.CENTER);
        monthLabel.setBackground(new Color(0, 0, 128));
        monthLabel.setForeground(Color.WHITE);
        header.add(Box.createHorizontalGlue());
        header.add(monthLabel);
        header.add(Box.createHorizontalGlue());

        label = createUpdateButton(Calendar.MONTH, 1);
        label.setText(" >");
        header.add(label);
        label = createUpdateButton(Calendar.YEAR, 1);
        label.setText(">>");
        header.add(Box.createHorizontalStrut(12));
        header.add(label);
        header.add(Box.createHorizontalStrut(12));

        JPanel pWeeks = new JPanel(new GridLayout(0, 7));
        pWeeks.setBackground(background);
        pWeeks.setOpaque(true);
        DateFormatSymbols sy = new DateFormatSymbols(Locale.getDefault());
        String[] strWeeks = sy.getShortWeekdays();
        // getShortWeekdays is indexed by Calendar day constants, so 1 to 7 runs Sunday to
        // Saturday. This matches the Sunday-first layout that updatePopup uses for the day cells,
        // and index 0 is skipped.
        for (int i = 1; i <= 7; i++) {
            label = new JLabel();
            label.setHorizontalAlignment(JLabel.CENTER);
            label.setForeground(foreground);
            label.setText(strWeeks[i]);
            pWeeks.add(label);
        }
        // No cells are added here; show calls updatePopup, which fills this grid before the popup
        // first appears.
        days = new JPanel(new GridLayout(0, 7));
        days.setBorder(new TopBottomLineBorder(Color.BLACK));
        days.setBackground(background);
        days.setOpaque(true);

        JPanel pCenter = new JPanel(new BorderLayout());
        pCenter.setBackground(background);
        pCenter.setOpaque(true);
        pCenter.add(pWeeks, BorderLayout.NORTH);
        pCenter.add(days, BorderLayout.CENTER);

        // The "Today:" prefix makes this label's text longer than two characters, so JDayLable
        // never marks it with the today icon; the prefix is dropped when the time spinners are
        // shown.
        String today = "Today:";
        if (isHasTime()) {
            today = "";
        }
        JLabel lbToday = null;
        // The label carries the combo's current date, or now when the value is blank, missing or
        // unparseable. Clicking it therefore re-selects that date rather than always choosing the
        // current day.
        if (this.jcombobox.getSelectedItem() != null) {
            String preValue = this.jcombobox.getSelectedItem().toString();
            if (StringUtils.isBlank(preValue)) {
                lbToday = new JDayLable(new Date(), today + dateFormat.format(new Date()));
            }
            else {
                SimpleDateFormat formater = this.getSimpleDateFormatByInputValue(preValue);
                try {
                    lbToday = new JDayLable(formater.parse(preValue), today + dateFormat.format(formater.parse(preValue)));
                }
                catch (ParseException e) {
                    // ignore, 不做处理， 仅仅是解析起来有问题而已
                    e.printStackTrace();
                    lbToday = new JDayLable(new Date(), today + dateFormat.format(new Date()));
                }
            }
        }
        else {
            lbToday = new JDayLable(new Date(), today + dateFormat.format(new Date()));
        }

        lbToday.setIcon(todayIcon);
        lbToday.setHorizontalAlignment(JLabel.LEFT);

        // Built with the text-only constructor, so its date stays null; a click on it stores an
        // empty string.
        JLabel lbClear = new JDayLable("清空");
        lbClear.setHorizontalAlignment(JLabel.CENTER);

        JLabel lbOk = new JDayLable("确定");
        lbClear.setHorizontalAlignment(JLabel.CENTER);

        JPanel pSouth = new JPanel(new BorderLayout());
        pSouth.setBackground(background);
        pSouth.setForeground(foreground);
        // The south row holds the date label only in date modes. It shows the spinners when time
        // is enabled, an OK label only in time-only mode, and the clear label only when a value is
        // not required.
        if (isHasDate()) {
            pSouth.add(lbToday, BorderLayout.CENTER);
        }
        JPanel pal = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (isHasTime()) {
            // 小时滚动框
            pal.add(spinnerHour);
            // 分钟滚动框
            pal.add(spinnerMinute);
            // 秒滚动框
            pal.add(spinnerSecond);
        }
        if (!isHasDate() && isHasTime()) {
            pal.add(lbOk);
        }
        if (!isRequired()) {
            pal.add(lbClear);
        }
        pSouth.add(pal, BorderLayout.EAST);

        setForeground(foreground);
        setBackground(background);
        this.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        this.setLayout(new BorderLayout());
        // BasicComboPopup's constructor has already added its own list scroller; removing
        // everything leaves only the calendar panels.
        this.removeAll();

        // In time-only mode the header and grid are left out, so only the spinner row is shown.
        if (isHasDate()) {
            add(BorderLayout.NORTH, header);
            add(BorderLayout.CENTER, pCenter);
        }
        add(BorderLayout.SOUTH, pSouth);
    }

    /**
     * @param initValueFormat（如：HH或mm）
     * @param minVal（如：0）
     * @param maxVal（如：23）
     * @param stepVal（如：1）
     * @return
     */
    private JSpinner getJSpinner(String initValueFormat, int minVal, int maxVal, int stepVal) {
        Date initDate = calendar.getTime();
        // newDate is the calendar value when this method is entered. For the first spinner that is
        // the parsed combo value; later calls see the current time, because each call resets
        // calendar.
        Date newDate = calendar.getTime();
        boolean flag = true;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
            String dateTimeString = sdf.format(initDate);
            initDate = sdf.parse(dateTimeString);
        }
        catch (ParseException e) {
        }
        // 获得最早的可选时间
        calendar.add(calendar.YEAR, -500);
        // The limits are 500 years either side of the entry value. The second add moves forward
        // 1000 years from the earliest limit, which lands at entry plus 500 years.
        Date earliestDate = calendar.getTime();

        // 获得最晚的可选时间
        calendar.add(calendar.YEAR, 1000);
        Date latestDate = calendar.getTime();

        // 初始显示时，调回到当前时间
        calendar = Calendar.getInstance();
        // Restores calendar to the current instant, discarding both the year offsets above and any
        // value the constructor parsed.
        calendar.setTimeInMillis(System.currentTimeMillis());

        SpinnerDateModel model = null;

        // Four cases: a normal non-blank value starts at the parsed date; the minute/second-zero
        // style starts at newDate truncated to the hour, whether or not the value is blank;
        // anything else starts at now.
        boolean equals = false;
        if (itemStyleValue != null) {
            equals = itemStyleValue.trim().equals("minseczeroFlag=1");
        }
        if (this.jcombobox.getSelectedItem() != null && !this.jcombobox.getSelectedItem().toString().trim().equals("")
                && !equals) {
            String preValue = this.jcombobox.getSelectedItem().toString();
            SimpleDateFormat formater = this.getSimpleDateFormatByInputValue(preValue);
            try {
                model = new SpinnerDateModel(formater.parse(preValue), // 初值，
                        // 应该在最早与最晚预置之间。
                        earliestDate, // 最早预置;
                        latestDate, // 最晚预置
                        Calendar.HOUR_OF_DAY); // 增加或减少的时间单元
            }
            catch (ParseException e) {
                e.printStackTrace();
                // The fallback pattern from getSimpleDateFormatByInputValue rethrows for
                // unparseable text, so this branch starts the spinner at the current time.
                model = new SpinnerDateModel(calendar.getTime(), earliestDate, latestDate, Calendar.HOUR_OF_DAY);
            }
        }
        else if (equals && this.jcombobox.getSelectedItem() != null
                && !this.jcombobox.getSelectedItem().toString().trim().equals("")) {
            // The literal "00:00" in this pattern truncates the time to the whole hour. Formatting
            // and then parsing drops minutes and seconds, so 10:27:45 becomes 10:00:00.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
            String dateTimeString = sdf.format(newDate);
            try {
                newDate = sdf.parse(dateTimeString);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            model = new SpinnerDateModel(newDate, // 初值，
                    // 应该在最早与最晚预置之间。
                    earliestDate, // 最早预置;
                    latestDate, // 最晚预置
                    Calendar.HOUR_OF_DAY); // 增加或减少的时间单元
            flag = false;
        }
        else if (equals) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
            String dateTimeString = sdf.format(newDate);
            try {
                newDate = sdf.parse(dateTimeString);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            model = new SpinnerDateModel(newDate, // 初值，
                    // 应该在最早与最晚预置之间。
                    earliestDate, // 最早预置;
                    latestDate, // 最晚预置
                    Calendar.HOUR_OF_DAY); // 增加或减少的时间单元
            flag = false;
        }
        else {
            model = new SpinnerDateModel(calendar.getTime(), // 初值，
                    // 应该在最早与最晚预置之间。
                    earliestDate, // 最早预置;
                    latestDate, // 最晚预置
                    Calendar.HOUR_OF_DAY); // 增加或减少的时间单元   
        }
        JSpinner spinner = new JSpinner(model);
        // Each spinner shows a single field of the full date. In SimpleDateFormat, digits are not
        // pattern letters, so the "00" editor always displays the text 00 whatever the model
        // holds.
        if (initValueFormat.equals("mm") || initValueFormat.equals("ss")) {
            if (flag) {
                spinner.setEditor(new JSpinner.DateEditor(spinner, initValueFormat));
            }
            else {
                spinner.setEditor(new JSpinner.DateEditor(spinner, "00"));
            }
        }
        else {
            spinner.setEditor(new JSpinner.DateEditor(spinner, initValueFormat));
        }
        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setEditable(false);
        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(0);
        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setHorizontalAlignment(JTextField.LEFT);
        return spinner;
    }

    /**
     * 是否有日期选择。
     *
     * @return true=yes,false=no
     */
    public boolean isHasDate() {
        return hasDate;
    }

    /**
     * 设定是否展现日期选择
     *
     * @param hasDate
     */
    public void setHasDate(boolean hasDate) {
        this.hasDate = hasDate;
    }

    /**
     * 是否有时间选择。
     *
     * @return true=yes,false=no
     */
    public boolean isHasTime() {
        return hasTime;
    }

    /**
     * 设定是否展现时间选择
     *
     * @param hasTime
     */
    public void setHasTime(boolean hasTime) {
        this.hasTime = hasTime;
    }

    /**
     * 是否必填。
     *
     * @return
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * 设定是否必填。
     *
     * @param required
     */
    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    private String getTimeString() {
        // Joins the three editor texts, giving for example "09:05:30". With the minute/second-zero
        // style it is always "HH:00:00", such as "09:00:00".
        return String.format("%s:%s:%s",
                ((JSpinner.DefaultEditor) spinnerHour.getEditor()).getTextField().getText(),
                ((JSpinner.DefaultEditor) spinnerMinute.getEditor()).getTextField().getText(),
                ((JSpinner.DefaultEditor) spinnerSecond.getEditor()).getTextField().getText());
    }

    public void show() {
        // Rebuilds the grid and packs the popup before it becomes visible, so it reflects any
        // change made to calendar since the last display.
        updatePopup();
        super.show();
    }

    public void destroy() {
        // Hides the popup; it is called after every selection.
        setVisible(false);
    }

    protected JLabel createUpdateButton(final int field, final int amount) {
        final JLabel label = new JLabel();
        final Border selectedBorder = new LineBorder(Color.BLACK);
        // The empty border takes the same insets as the line border, so the label keeps its size
        // when hovering swaps the two borders.
        final Border unselectedBorder = new EmptyBorder(selectedBorder.getBorderInsets(new JLabel()));
        label.setBorder(unselectedBorder);
        label.setBackground(new Color(0, 0, 128));
        label.setForeground(Color.WHITE);
        label.setRequestFocusEnabled(false);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // Changes the shared calendar in place and redraws; for example, the "<" label
                // moves it back one month, and Calendar rolls the year over when needed.
                calendar.add(field, amount);
                updatePopup();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                label.setBorder(selectedBorder);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                label.setBorder(unselectedBorder);
            }
        });
        return label;
    }

    /**
     * 更新界面
     */
    protected void updatePopup() {
        monthLabel.setText(monthFormat.format(calendar.getTime()));

        days.removeAll();
        // Works on a clone so the real calendar keeps its day and time, which JDayLable compares
        // against to find the selected cell.
        Calendar setupCalendar = (Calendar) calendar.clone();
        setupCalendar.set(Calendar.DATE, 1);
        int first = setupCalendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7. Going back that many days and adding one before
        // each cell puts the 1st in its weekday column. If the 1st is a Wednesday (4), the clone
        // goes back to the previous Saturday, the first cell is Sunday, and the 1st lands in the
        // fourth column.
        setupCalendar.add(Calendar.DATE, -first);

        int flag = 0;
        // 42 cells are six full weeks, which fit any month even when it starts on a Saturday; for
        // example, a 31-day month then ends in cell 37.
        for (int i = 0; i < 42; i++) {
            setupCalendar.add(Calendar.DATE, 1);
            String txt = dayFormat.format(setupCalendar.getTime());
            JLabel label = new JDayLable(setupCalendar.getTime(), txt);
            days.add(label);
            if (txt.equals("1")) {//标识该月的第一天
                flag++;
            }

            // flag is 0 before this month's 1st, 1 during the month and 2 after next month's 1st,
            // so only the current month's cells stay enabled.
            if (flag != 1) {// 只在选定月显示 
                label.setEnabled(false);
            }
        }
        days.repaint();
        // Resizes the popup to the grid's new preferred size.
        pack();
    }

    /**
     * A clickable cell or button label. When it carries a date, a click selects that day. Without
     * a date it acts as the clear or OK action, depending on the mode and its text.
     */
    class JDayLable extends JLabel implements MouseListener {
        private static final long serialVersionUID = 4031255003084656843L;
        /**
         * Null for labels made with the text-only constructor; mouseReleased checks this to decide
         * between storing a value and clearing it.
         */
        Date date;
        Image img;
        boolean isToday = false;

        public JDayLable(Date date, String text){
            this.setHorizontalAlignment(JLabel.CENTER);
            this.setForeground(foreground);
            this.setPreferredSize(new Dimension(40, 20));
            this.setToolTipText(dateFormat.format(date));
            this.addMouseListener(this);

            this.date = date;
            this.setText(text);

            // d is the day to mark: the combo's current value when it is non-blank and parses,
            // otherwise now.
            Date d = new Date();
            if (jcombobox.getSelectedItem() != null && !jcombobox.getSelectedItem().toString().trim().equals("")) {
                String preValue = jcombobox.getSelectedItem().toString();
                SimpleDateFormat formater = getSimpleDateFormatByInputValue(preValue);
                try {
                    d = formater.parse(preValue);
                }
                catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
            // Only short texts, meaning day numbers, qualify, so the long "Today:" label is never
            // marked. Comparison uses the yyyy-MM-dd strings, so time of day is ignored.
            isToday = text.length() < 3 && dateFormat.format(date).equals(dateFormat.format(d));
            // Compares down to the millisecond. Grid cells keep calendar's time fields because
            // updatePopup changes only DATE on its clone, so exactly the cell for calendar's day
            // gets the border.
            if (calendar.getTime().equals(date)) {//选中当前日期
                this.setBorder(new LineBorder(selectedBackground, 1));
            }
        }

        /**
         * No tooltip or date is set, so date stays null and isToday stays false.
         */
        public JDayLable(String text){
            this.setHorizontalAlignment(JLabel.CENTER);
            this.setForeground(foreground);
            this.setPreferredSize(new Dimension(40, 20));
            this.addMouseListener(this);

            this.setText(text);
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
            // Undoes the hover highlight before the popup hides.
            if (isEnabled()) {
                setOpaque(false);
                setBackground(background);
                setForeground(foreground);
            }

            String oldValue = "";
            Object itemobj = null;

            // The date-and-time value has the form "yyyy-MM-dd HH:mm:ss", taking the day from this
            // label and the time from the spinner texts. Clicking the clear label yields an empty
            // string.
            if (isHasDate() && isHasTime()) {
                if (date != null) {
                    calendar.setTime(date);
                    itemobj = dateFormat.format(calendar.getTime());
                    if (isHasTime()) {
                        itemobj = itemobj.toString() + " " + getTimeString();
                    }
                }
                else {
                    itemobj = "";
                }
            }
            else if (isHasDate()) {
                // In date-only mode the value is only the yyyy-MM-dd day.
                if (date != null) {
                    calendar.setTime(date);
                    itemobj = dateFormat.format(calendar.getTime());
                }
                else {
                    itemobj = "";
                }
            }
            else if (isHasTime() && isHasTime()) {
                // In time-only mode the clear label stores an empty string; the OK label stores
                // the spinner time.
                itemobj = "清空".equals(getText()) ? "" : getTimeString();
            }

            // The old value is captured before the items are replaced, so the change event carries
            // the previous text.
            if (jcombobox.getSelectedItem() != null) {
                oldValue = jcombobox.getSelectedItem().toString();
            }
            String newValue = itemobj.toString();

            // After this the combo holds only the new value, preceded by an empty entry when the
            // field is not required, so that the empty entry can still be chosen.
            jcombobox.removeAllItems();
            if (!isRequired()) {
                jcombobox.addItem("");
            }
            jcombobox.addItem(itemobj);
            jcombobox.setSelectedItem(itemobj);
            // 发送值变更事件
            jcombobox.firePropertyChangeV2("valueChange", oldValue, newValue);
            // The selection hides the popup, after the combo has been updated and the event has
            // been fired.
            destroy();
        }

        public void mouseEntered(MouseEvent e) {
            // Disabled cells from neighbouring months get no hover highlight. Making the label
            // opaque lets the selection background show.
            if (isEnabled()) {
                setOpaque(true);
                setBackground(selectedBackground);
                setForeground(selectedForeground);
            }
        }

        public void mouseExited(MouseEvent e) {
            if (isEnabled()) {
                setOpaque(false);
                setBackground(background);
                setForeground(foreground);
            }
        }

        public void paint(Graphics g) {
            super.paint(g);
            // Draws the icon over the text of the marked day cell, but not for cells from other
            // months.
            if (isToday && todayIcon != null && isEnabled()) {
                // Centres the icon in the cell. For a cell 40 pixels wide, an icon 16 pixels wide
                // would be drawn from x = 12.
                int x = (getWidth() - todayIcon.getIconWidth()) / 2;
                int y = (getHeight() - todayIcon.getIconHeight()) / 2;
                todayIcon.paintIcon(this, g, x, y);
            }
        }
    }

    /**
     * Draws only a top and a bottom line around the day grid. AbstractBorder's default insets are
     * zero, so the lines are drawn over the outermost rows of pixels.
     */
    class TopBottomLineBorder extends AbstractBorder {
        private static final long serialVersionUID = -3057182793363756740L;
        private Color lineColor;

        public TopBottomLineBorder(Color color){
            this.lineColor = color;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            g.setColor(lineColor);
            // Uses the component's own size rather than the x, y, width and height arguments, so
            // the lines always span the whole component.
            g.drawLine(0, 0, c.getWidth(), 0);
            g.drawLine(0, c.getHeight() - 1, c.getWidth(), c.getHeight() - 1);
        }
    }
}
