/*
 * A single shared status bar for the bottom of the client window, holding a light icon, a
 * clickable status label, a progress bar, an optional live clock and a trailing spacer. Messages
 * passed to setStatusMessage appear in the label and, when recorded, go into an in-memory list
 * with a timestamp; five seconds later the label switches to a prompt to click for history.
 * Clicking the label opens a modal dialog whose table reads that same list through the inner data
 * provider, and its Clear button empties the list. Background work started through
 * launchModuleAndShowProgressBar reports to the bar via propertyChange, and every change to the
 * bar's visibility goes through a one-shot timer.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import org.jdesktop.swingx.JXStatusBar;
import org.jdesktop.swingx.plaf.basic.BasicStatusBarUI;

/**
 * 
 * 底部状态栏信息
 * 
 */
public class StatusBar extends JXStatusBar implements PropertyChangeListener {

	/**
	 * Supplies the history table. Its rows are read from the enclosing bar's histMsgList, so the
	 * table shows whatever the list holds at the moment it is refreshed.
	 */
	private class HistoryMessageDataProvider extends AbstractVCIJTableDataProvider<HistoryMessage>
	{
		/**
		 * 获取表格中特殊列的标题名称
		 * 
		 * @return
		 */
		public String[] getSpecialColumns() {
			// The order of the titles is the order in which getNewRowNode fills values: time
			// first, then message content.
			return "时间,消息内容".split(",");
		}

		/**
		 * 获取总数
		 * 
		 * @return
		 */
		public int getTotal() {
			return histMsgList.size();
		}

		/**
		 * 
		 * 根据数据创建一个新的数据行对象
		 * 
		 * @return
		 */
		@Override
		public VCIJTableNode<HistoryMessage> getNewRowNode(HistoryMessage dataObj) {
			VCIJTableNode<HistoryMessage> tableNode = new VCIJTableNode<HistoryMessage>(dataObj);

			int index = 0;
			String[] names = getSpecialColumns();

			// The index walks the titles in order, so the first title gets the timestamp and the
			// second gets the content; reordering getSpecialColumns would swap the two columns.
			tableNode.setPropertyValue(names[index++], dataObj.getAddTime());
			tableNode.setPropertyValue(names[index++], dataObj.getMessageContent());

			return tableNode;
		}

		/**
		 * 
		 * 获取指定页的数据
		 * 
		 * @param pageSize
		 * @param pageIndex
		 * @return
		 */
		public HistoryMessage[] getDatas(int pageIndex, int pageSize) {
			// Ignores pageIndex and pageSize and returns the whole list, which matches paging
			// being switched off in getHistoryMessageDataPanel.
			return histMsgList.toArray(new HistoryMessage[0]);
		}

	}

	private static final long serialVersionUID = -8839998684796112327L;
	private static StatusBar _instance = null;

	/**
	 * Creates the single instance on the first call. The second null check inside the lock stops
	 * two threads that both saw null from each building a bar.
	 */
	public static StatusBar getInstance() {
		if (_instance == null) {
			synchronized (StatusBar.class) {
				if (_instance == null) {
					_instance = new StatusBar();
				}
			}
		}
		return _instance;
	}

	private VCIJLabel lblStatus = new VCIJLabel();
	private VCIJLabel lightIcon = new VCIJLabel();
	private JProgressBar progressBar = new JProgressBar(0, 100);

	private VCIJLabel lblDate = new VCIJLabel();

	private StatusBar() {
		init();
	}

	private void init() {
		boolean autoAddSeparator = true;
		// On Windows with os.version 6.0 or higher, the separators that the UI inserts
		// automatically between parts are turned off. A version string that is not a plain decimal
		// number would make Double.valueOf throw.
		boolean isWindowPlatform = System.getProperty("os.name").toLowerCase().contains("windows");

		if (isWindowPlatform) {
			double osVersion = Double.valueOf(System.getProperty("os.version"));
			if (osVersion >= 6.0) {
				// VISTA操作系统
				autoAddSeparator = false;
			}
		}

		this.putClientProperty(BasicStatusBarUI.AUTO_ADD_SEPARATOR, autoAddSeparator);
		lightIcon.setIcon(VCISwingUtil.createImageIcon("lightbulb.png"));
		Insets insets = new Insets(0, 5, 0, 5);
		// Every part gets 5 pixels of padding on the left and right. The icon is fixed at 32
		// pixels wide and the status label at 400.
		Constraint c = new Constraint(insets);
		c.setFixedWidth(32);
		this.add(lightIcon, c);

		lblStatus.setForeground(Color.BLUE);
		c = new Constraint(insets);
		c.setFixedWidth(400);

		this.add(lblStatus, c);

		lblStatus.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Only a left click opens the history dialog.
		lblStatus.addMouseListener(new MouseAdapter() {
			// 监听鼠标左键事件
			public void mouseClicked(MouseEvent e) {
				if ((e.getButton() == MouseEvent.BUTTON1)) {
					showHistoryMessage();// 显示历史信息
				}
			}
		});

		// FILL gives the progress bar all the width left over by the fixed-width parts.
		c = new Constraint(Constraint.ResizeBehavior.FILL, insets);
		this.add(progressBar, c);
		progressBar.setStringPainted(true);
		// The bar starts at 100, so it shows as full until a task reports progress.
		progressBar.setValue(100);

		c = new Constraint(insets);
		c.setFixedWidth(200);
		// The clock label is added, and its timer started, only when this config value equals
		// "true" ignoring case; otherwise timerNowDate never runs.
		String displayTime = ConfigUtils.getConfigValue("statusbar.display.time");
		if (displayTime != null && displayTime.equalsIgnoreCase("true")) {
			lblDate.setText(getNowDateString());
			timerNowDate.start();
			this.add(lblDate, c);
		}

		c = new Constraint(insets);
		c.setFixedWidth(200);
		this.add(new VCIJLabel(""), c);

	}

	/**
	 * Ticks every second to refresh the clock text. Like the other fields initialized in their
	 * declarations, it is already built when the constructor body calls init.
	 */
	private Timer timerNowDate = new Timer(1000, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			lblDate.setText(getNowDateString());
		}
	});

	private String getNowDateString() {
		String res = "";
		try {
			Calendar cal = Calendar.getInstance();
			// The pattern puts Chinese units after the year and month but none after the day, then
			// the time; the weekday name is appended after a space. On any exception the trace is
			// printed and an empty string is returned.
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy年MM月dd HH:mm:ss");
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			res = sdf.format(cal.getTime()) + " " + getDayOfWeekString(dayOfWeek);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}

	/**
	 * Maps a Calendar day-of-week constant to its Chinese name; any value other than the seven
	 * constants gives an empty string.
	 */
	private String getDayOfWeekString(int dayOfWeek) {
		String res = "";
		if (dayOfWeek == Calendar.MONDAY) {
			res = "星期一";
		} else if (dayOfWeek == Calendar.TUESDAY) {
			res = "星期二";
		} else if (dayOfWeek == Calendar.WEDNESDAY) {
			res = "星期三";
		} else if (dayOfWeek == Calendar.THURSDAY) {
			res = "星期四";
		} else if (dayOfWeek == Calendar.FRIDAY) {
			res = "星期五";
		} else if (dayOfWeek == Calendar.SATURDAY) {
			res = "星期六";
		} else if (dayOfWeek == Calendar.SUNDAY) {
			res = "星期日";
		}

		return res;
	}

	// Timer实现提示信息持续5秒
	private Timer timer = new Timer(5000, new ActionListener() {
		// Fires once (setRepeats(false) in setStatusMessage) and replaces whatever message is
		// showing with a fixed prompt to click for more history.
		public void actionPerformed(ActionEvent e) {
			lblStatus.setText("点击查看更多历史消息！");
		}
	});

	/**
	 * 设置状态栏显示信息，toHistory为true且信息非空时加入历史信息列表
	 * 
	 * @param message
	 * @param toHistory
	 */
	public void setStatusMessage(String message, boolean toHistory) {
		// A null message changes nothing: it does not touch the label, the history or the timer.
		if (message == null)
			return;
		// The history keeps every recorded message. A blank or non-history message is not added.
		if (toHistory) {
			if (!"".equals(message.trim())) {
				// The timestamp uses the clock's format and is taken at the moment the message is
				// recorded.
				HistoryMessage historyMessage = new HistoryMessage(getNowDateString(), message);
				histMsgList.add(historyMessage);
			}
		}

		lblStatus.setText(message);

		// 定时器开始计算5秒
		timer.setRepeats(false);
		timer.start();
	}

	public void setStatusMessage(String message) {
		// The one-argument form always asks for the message to be recorded in history.
		this.setStatusMessage(message, true);
	}

	/**
	 * 清空状态栏
	 */
	public void clearStatusMessage() {
		// Empties the list the table reads, then refreshes the table, but only if the dialog has
		// already been built.
		histMsgList.clear();
		lblStatus.setText("");
		if (tablePanel != null) {
			tablePanel.refreshTableData();
		}
	}

	// 显示历史消息
	private void showHistoryMessage() {
		// Defers opening to a later turn of the event queue. Because the dialog is modal,
		// setVisible blocks there until the dialog is closed.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showHistoryMessageDialog();
			}
		});

	}

	/**
	 * Built on the first open and reused afterwards; later opens only refresh the table and
	 * re-center the dialog.
	 */
	VCIJDialog dialogHistMsg = null;

	private void showHistoryMessageDialog() {
		Frame frame = ClientContextVariable.getFrame();
		if (dialogHistMsg == null) {
			dialogHistMsg = new VCIJDialog(frame);
			dialogHistMsg.setModal(true);
			dialogHistMsg.setTitle("消息列表");
			dialogHistMsg.setSize(800, 600);

			if (tablePanel == null) {
				tablePanel = getHistoryMessageDataPanel();
			}

			VCIJPanel pal = new VCIJPanel(new BorderLayout());
			pal.add(tablePanel, BorderLayout.CENTER);
			pal.add(getDialogSouthButtonPanel(), BorderLayout.SOUTH);
			dialogHistMsg.getContentPane().add(pal);
		}
		// Refreshed on every open so that messages recorded since the last view appear.
		tablePanel.refreshTableData();
		dialogHistMsg.setLocationRelativeTo(frame);
		dialogHistMsg.setVisible(true);
	}

	private VCIJPanel getDialogSouthButtonPanel() {
		VCIJPanel pal = new VCIJPanel();
		// Close only hides the dialog, so it can be shown again with its table intact.
		VCIJButton btnClose = VCISwingUtil.createVCIJButton("close", "关闭", "关闭", "close.png", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (dialogHistMsg != null) {
					dialogHistMsg.setVisible(false);
				}
			}
		});

		// Clear empties the history and the label through clearStatusMessage while the dialog
		// stays open.
		VCIJButton btnClear = VCISwingUtil.createVCIJButton("clearn", "清空", "清空", "clear.gif", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clearStatusMessage();
			}
		});

		pal.add(btnClear);
		pal.add(btnClose);
		return pal;
	}

	private VCIJTablePanel<HistoryMessage> tablePanel = null;

	private VCIJTablePanel<HistoryMessage> getHistoryMessageDataPanel() {
		HistoryMessageDataProvider dataProvider = new HistoryMessageDataProvider();

		// Assigns the field as well as returning the panel, so clearStatusMessage can refresh the
		// table.
		tablePanel = new VCIJTablePanel<HistoryMessage>(dataProvider);
		tablePanel.setShowExport(false);
		tablePanel.setShowPaging(false);
		tablePanel.setShowProgressBar(false);

		// 设置各列的显示宽度
		LinkedHashMap<Integer, Integer> columnWidthMap = new LinkedHashMap<Integer, Integer>();
		// Widths are keyed by table column index counted from the provider's first data column, so
		// the time column gets 200 and the message column gets 450.
		int index = dataProvider.getDataColumnStartIndex();
		columnWidthMap.put(index++, 200);
		columnWidthMap.put(index++, 450);

		tablePanel.setColumnDefaultWidthMax(1000);
		tablePanel.setColumnWidthMaps(columnWidthMap);

		//构建表格面板
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();

		return tablePanel;
	}

	/**
	 * Grows by one entry for each recorded message until clearStatusMessage empties it.
	 */
	private LinkedList<HistoryMessage> histMsgList = new LinkedList<HistoryMessage>();

	private class HistoryMessage {
		public HistoryMessage(String addTime, String messageContent) {
			super();
			this.addTime = addTime;
			this.messageContent = messageContent;
		}

		private String addTime = "";
		private String messageContent = "";

		public String getAddTime() {
			return addTime;
		}

		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}

		public String getMessageContent() {
			return messageContent;
		}

		public void setMessageContent(String messageContent) {
			this.messageContent = messageContent;
		}

	}

	// 线程执行结束后，设置状态栏信息
	public void launchFinished(String message) {
		// Records the message, then hides the bar after the default three-second delay.
		this.setStatusMessage(message);
		setProgressBarVisiable(false);
	}

	// 设置进度条的显示与否,默认延迟3秒
	public void setProgressBarVisiable(boolean visiable) {
		setProgressBarVisiable(visiable, 3);
	}

	// 设置进度条的显示与否
	public void setProgressBarVisiable(final boolean visiable, int lazySeconds) {
		// Each call replaces any pending change, and the visibility change runs on the Swing
		// event thread.
		synchronized (this) {
			if (progressBarTimer != null) {
				progressBarTimer.stop();
			}
			// The delay is in milliseconds, so 3 seconds becomes 3000 and 0 applies the change on
			// the next timer dispatch. Stopping the previous timer first means a hide that
			// launchFinished scheduled is cancelled if a new launch shows the bar before it fires.
			progressBarTimer = new Timer(lazySeconds * 1000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					progressBar.setVisible(visiable);
				}
			});
			progressBarTimer.setRepeats(false);
			progressBarTimer.start();
		}

	}

	private Timer progressBarTimer = null;

	// 启动模块，并显示模块的操作进度
	@SuppressWarnings("rawtypes")
	public void launchModuleAndShowProgressBar(SwingWorker worker, boolean indeterminate) {
		launchModuleAndShowProgressBar(worker, indeterminate, true);
	}

	public void launchModuleAndShowProgressBar(SwingWorker worker, boolean indeterminate,
			boolean addProgressPropertyChange) {
		// Shows the bar with no delay, which also cancels any pending hide.
		setProgressBarVisiable(true, 0);
		// Passing false blanks the label without recording an empty entry.
		setStatusMessage("", false);
		// In indeterminate mode the bar animates and ignores its value.
		progressBar.setIndeterminate(indeterminate);
		if (addProgressPropertyChange) {
			// Registers this bar so the worker's progress events move it. A caller that passes
			// false must drive the bar through setProgressBarValue.
			worker.addPropertyChangeListener(this);
		}
		worker.execute();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the "progress" property is used. SwingWorker fires it on the event thread with
		// values from 0 to 100, which matches the bar's range.
		if ("progress".equals(evt.getPropertyName())) {
			int progress = 0;
			Object newValue = evt.getNewValue();
			if (newValue instanceof Integer) {
				progress = (Integer) newValue;
				progressBar.setValue(progress);
			}
		}

	}

	// 设置进度条的值
	public void setProgressBarValue(int value) {
		progressBar.setValue(value);
	}
}
