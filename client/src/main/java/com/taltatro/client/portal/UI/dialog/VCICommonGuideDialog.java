/*
 * Runs a modal wizard whose steps are VCIGuideStepPanel instances, which addStepUI links into a
 * two-way chain. The top strip shows the current step's name and progress text, the center holds
 * the current step panel, and the bottom row holds previous, next and cancel buttons. setCurStepUI
 * is the one place that swaps the center panel and copies button texts and visibility from the
 * step. The button listeners first ask the current step whether to move, then follow its preStepUI
 * or nextStepUI link. Steps must be added before setVisible(true), which restarts the wizard at
 * the first step.
 */
package com.taltatro.client.portal.UI.dialog;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.ui.swing.components.VCIJDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * VCI通用向导窗口，可以新增多个向导Step
 * 
 *
 */
public class VCICommonGuideDialog extends VCIJDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * 对话框通用共享数据
	 */
	private Map<String, Object> dialogCommonShareData = null;
	/**
	 * 向导第一步的UI
	 */
	private VCIGuideStepPanel firstStep = null;
	/**
	 * 当前向导步骤UI
	 */
	private VCIGuideStepPanel curStepUI = null;

	/**
	 * Set only through setLastStep; each Next click clears this step's nextStepUI first, so the
	 * wizard cannot go past it even if addStepUI linked a later step after it.
	 */
	private VCIGuideStepPanel lastStep = null;

	private JPanel centerPanel = null;
	private JLabel lblStepName = null;
	private JButton preBtn = null;
	private JButton nextBtn = null;
	private JButton cancelBtn = null;
	private JLabel lblProcess;

	/**
	 * 创建向导页面
	 * 
	 * @param title
	 *            窗口标题，为空则使用默认标题
	 * @param width
	 *            窗口宽度，小于200时使用800
	 * @param height
	 *            窗口高度，小于150时使用600
	 */
	public VCICommonGuideDialog(String title, int width, int height) {
		// Modal and owned by LogonApplication.frame, so setVisible(true) blocks the caller until
		// the dialog is hidden.
		super(LogonApplication.frame, true);
		// Example: new VCICommonGuideDialog(null, 100, 500) gives an 800 x 500 window with the
		// default title, since only values below the limits are replaced.
		if (width < 200) {
			width = 800;
		}
		if (height < 150) {
			height = 600;
		}
		this.setSize(width, height);
		// Centering must come after setSize, because setLocationRelativeTo(null) uses the current
		// size to center the window on screen.
		this.setLocationRelativeTo(null);

		// 设置弹窗标题
		if (title == null || title.trim().equals("")) {
			title = "VCI向导窗口";
		}
		this.setTitle(title);

		JPanel topPanel = new JPanel();
		this.getContentPane().add(topPanel, BorderLayout.NORTH);
		GridBagLayout gbl_topPanel = new GridBagLayout();
		// Column 1 holds the step name and is the only weighted column, so it takes the spare
		// width; column 2 keeps 60 pixels for the progress label, and the trailing
		// Double.MIN_VALUE column is the usual GridBag filler.
		gbl_topPanel.columnWidths = new int[] { 0, 200, 60, 0, 0 };
		gbl_topPanel.rowHeights = new int[] { 40, 0 };
		gbl_topPanel.columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_topPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		topPanel.setLayout(gbl_topPanel);

		{
			JLabel label = new JLabel(" ");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.insets = new Insets(0, 0, 0, 5);
			gbc_label.gridx = 0;
			gbc_label.gridy = 0;
			topPanel.add(label, gbc_label);
		}
		{
			lblStepName = new JLabel("第一步:向导步骤内容");
			GridBagConstraints gbc_lblStepName = new GridBagConstraints();
			gbc_lblStepName.insets = new Insets(0, 0, 0, 5);
			gbc_lblStepName.fill = GridBagConstraints.BOTH;
			gbc_lblStepName.gridx = 1;
			gbc_lblStepName.gridy = 0;
			topPanel.add(lblStepName, gbc_lblStepName);
		}
		lblProcess = new JLabel("[第X步/共X步]");
		GridBagConstraints gbc_lblProcess = new GridBagConstraints();
		gbc_lblProcess.insets = new Insets(0, 0, 0, 5);
		gbc_lblProcess.gridx = 2;
		gbc_lblProcess.gridy = 0;
		topPanel.add(lblProcess, gbc_lblProcess);
		{
			JLabel label = new JLabel(" ");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.gridx = 3;
			gbc_label.gridy = 0;
			topPanel.add(label, gbc_label);
		}

		JPanel buttonPanel = new JPanel();
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		GridBagLayout gbl_buttonPanel = new GridBagLayout();
		// Column 1 stays empty but carries all the weight, so it pushes the buttons in columns 2
		// to 4 to the right edge.
		gbl_buttonPanel.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		gbl_buttonPanel.rowHeights = new int[] { 40, 0 };
		gbl_buttonPanel.columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_buttonPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		buttonPanel.setLayout(gbl_buttonPanel);

		{
			JLabel label = new JLabel(" ");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.insets = new Insets(0, 0, 0, 5);
			gbc_label.gridx = 0;
			gbc_label.gridy = 0;
			buttonPanel.add(label, gbc_label);
		}
		{
			preBtn = new JButton("上一步");
			preBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Relies on curStepUI having been set by setVisible(true) or setCurStepUI; if
					// the step returns false, or has no previous step, the current panel stays on
					// screen.
					if (curStepUI.doPreBtnAction()) {
						// 判断单击上一步按钮时，是否需要切换到上一个步骤UI
						if (curStepUI.getPreStepUI() != null) {
							// 切换到上一个步骤UI
							setCurStepUI(curStepUI.getPreStepUI());
						}
					}
				}
			});
			GridBagConstraints gbc_preBtn = new GridBagConstraints();
			gbc_preBtn.insets = new Insets(0, 0, 0, 5);
			gbc_preBtn.gridx = 2;
			gbc_preBtn.gridy = 0;
			buttonPanel.add(preBtn, gbc_preBtn);
		}
		{
			nextBtn = new JButton("下一步");
			nextBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// 单击下一步时，首先设置最后一步的nextStepUI为空
					if (lastStep != null) {
						lastStep.setNextStepUI(null);
					}
					// The step decides: false keeps it shown, and true with a null nextStepUI also
					// keeps it shown, so a last step can do its own finishing work inside
					// doNextBtnAction.
					if (curStepUI.doNextBtnAction()) {
						// 判断单击下一步按钮时，是否需要切换到下一个步骤UI
						if (curStepUI.getNextStepUI() != null) {
							// 切换到下一个步骤UI
							setCurStepUI(curStepUI.getNextStepUI());
						}
					}
				}
			});
			GridBagConstraints gbc_nextBtn = new GridBagConstraints();
			gbc_nextBtn.insets = new Insets(0, 0, 0, 5);
			gbc_nextBtn.gridx = 3;
			gbc_nextBtn.gridy = 0;
			buttonPanel.add(nextBtn, gbc_nextBtn);
		}
		{
			cancelBtn = new JButton("取消");
			cancelBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A step can turn cancel into a finish button by returning this same text from
					// getcancelBtnText; the dialog then closes without asking.
					if (cancelBtn.getText().trim().equals("完成")) {
						// Closing only hides the dialog, so the step chain and the shared map
						// remain for a later setVisible(true).
						VCICommonGuideDialog.this.setVisible(false);
					} else {
						int confirm = JOptionPane.showConfirmDialog(ClientContextVariable.getFrame(), "是否确认关闭该向导窗口？", "Action导出", JOptionPane.OK_CANCEL_OPTION);
						// Only OK closes the dialog.
						if (confirm == JOptionPane.OK_OPTION) {
							VCICommonGuideDialog.this.setVisible(false);
						}
					}
				}
			});
			GridBagConstraints gbc_cancelBtn = new GridBagConstraints();
			gbc_cancelBtn.insets = new Insets(0, 0, 0, 5);
			gbc_cancelBtn.gridx = 4;
			gbc_cancelBtn.gridy = 0;
			buttonPanel.add(cancelBtn, gbc_cancelBtn);
		}
		{
			JLabel label = new JLabel(" ");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.gridx = 5;
			gbc_label.gridy = 0;
			buttonPanel.add(label, gbc_label);
		}
		{
			// The center uses BorderLayout and holds exactly one step panel at a time, replaced by
			// setCurStepUI.
			centerPanel = new JPanel();
			getContentPane().add(centerPanel, BorderLayout.CENTER);
			centerPanel.setLayout(new BorderLayout(0, 0));
		}

	}

	protected void exportAction() {
	}

	/**
	 * Showing the dialog places firstStep and then calls its initUI; no other step's initUI or
	 * initData is called here. Hiding passes straight through, and with no steps added, nothing is
	 * placed in the center.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) {
			if (firstStep != null) {
				this.setCurStepUI(firstStep);
				this.firstStep.initUI();
			}
		}
		super.setVisible(b);
	}

	/**
	 * 获取对话框通用共享数据
	 * 
	 * @return
	 */
	@Deprecated
	public Map<String, Object> getDialogCommonShareData() {
		if (dialogCommonShareData == null) {
			dialogCommonShareData = new HashMap<String, Object>();
		}
		return dialogCommonShareData;
	}

	/**
	 * Tail of the chain built by addStepUI; the next added step is linked after it.
	 */
	private VCIGuideStepPanel preStepTemp = null;

	/**
	 * 添加一个步骤面板
	 * 
	 * @param stepUI
	 */
	public void addStepUI(VCIGuideStepPanel stepUI) {
		if (stepUI == null) {
			return;
		}
		stepUI.setOwnParent(this);// 设置父对话类
		if (firstStep == null) {// 第一个步骤面板
			this.firstStep = stepUI;
			this.firstStep.setPreStepUI(null);// 第一个步骤，上一步为空
		}
		if (this.preStepTemp != null) {// 如果上一步存在，则把上一步中的下一步的引用设置为当前添加的这个步骤
			this.preStepTemp.setNextStepUI(stepUI);
			// 设置当前步骤的上一步
			stepUI.setPreStepUI(this.preStepTemp);
		}
		// 记录当前步骤，作为下一次面板添加时的上一步
		this.preStepTemp = stepUI;
	}

	public VCIGuideStepPanel getCurStepUI() {
		return curStepUI;
	}

	/**
	 * Reads every display setting from the given step, so it must not be null; any step may be
	 * passed, not only a neighbour of the current one.
	 */
	public void setCurStepUI(VCIGuideStepPanel curStepUI) {
		this.curStepUI = curStepUI;
		lblStepName.setText(this.curStepUI.getStepName());
		preBtn.setVisible(this.curStepUI.isPreBtnVisible());
		preBtn.setText(this.curStepUI.getPreBtnText());
		nextBtn.setText(this.curStepUI.getNextBtnText());
		nextBtn.setVisible(this.curStepUI.isNextBtnVisible());
		cancelBtn.setVisible(this.curStepUI.isCancelBtnVisible());
		cancelBtn.setText(this.curStepUI.getcancelBtnText());
		// Removing first is needed because adding to BorderLayout.CENTER alone would not take the
		// old step panel out of the container.
		centerPanel.removeAll();// 先移除之前添加的步骤面板
		centerPanel.add(this.curStepUI, BorderLayout.CENTER);
		centerPanel.validate();
		centerPanel.repaint();
		// Forces an immediate paint, so the new step shows at once rather than after pending
		// events.
		update(getGraphics());
		// 步骤显示，取决于向导步骤面板
		String dialogProcess = curStepUI.getDialogProcess();
		// A null or blank progress text leaves the label as it was, showing the previous step's
		// text or the initial placeholder.
		if (dialogProcess != null && !dialogProcess.trim().equals("")) {
			this.lblProcess.setText(dialogProcess);
		}
	}

	public VCIGuideStepPanel getLastStep() {
		return lastStep;
	}

	public void setLastStep(VCIGuideStepPanel lastStep) {
		this.lastStep = lastStep;
	}
}
