/*
 * Builds a read-only panel showing two usage figures: database table space (total against used)
 * and the system log (configured maximum against actual row count). The constructor calls init,
 * init calls initContentPanel, and initContentPanel calls getData once, so the service is queried
 * only at construction and the figures do not refresh. getData returns a 2x4 string grid with one
 * row per figure. Its columns hold total, used, percentage text and progress-bar value, which
 * initContentPanel puts into labels and two 0–100 progress bars at fixed coordinates.
 */
package com.taltatro.client.framework.systemConfig.usedSpaceStatis;

import com.taltatro.client.ClientSession;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.framework.delegate.AppConfigDetailClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.DataSourceInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.text.DecimalFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

public class UsedSpaceStatisAndPcPanel extends VCIBasePanel implements
		IModuleShow {
	
	private static final long serialVersionUID = 1L;
	
	VCIJLabel sysDBALabel = new VCIJLabel("系统数据库（表空间）");//$NON-NLS-1$
	VCIJLabel sysLogLabel = new VCIJLabel("系统日志表容量");//$NON-NLS-1$
	public UsedSpaceStatisAndPcPanel(FunctionObject funcObj){
		super(funcObj);
		init();
	}
	
	/**
	 * 页面初始化方法.
	 */
	private void init(){
		setLayout(new BorderLayout());
		setBorder(new TitledBorder("使用空间统计"));//$NON-NLS-1$
		JPanel mainPanel=new JPanel();
		JPanel contentPanel=initContentPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(contentPanel,BorderLayout.LINE_START);
		add(mainPanel,BorderLayout.LINE_START);
	}
	
	/**
	 * 初始化内容面板.
	 * @return
	 */
	private JPanel initContentPanel(){
		//获取统计数据
		String [][] data=getData();
		
		// Rows are read by column: 0 is total or maximum, 1 is used or actual, 2 is the percentage
		// text and 3 is the integer bar value. If getData failed, columns 0–2 are null and the
		// labels show "null".
		String sysDBAData="总大小：" + data[0][0]+"            已使用大小："+data[0][1];//$NON-NLS-1$ //$NON-NLS-2$
		String sysLogData="最大条数：" + data[1][0]+"       实际条数："+data[1][1];//$NON-NLS-1$ //$NON-NLS-2$
		
		//数据显示label
		VCIJLabel sysDBADataLabel=new VCIJLabel(sysDBAData);
		VCIJLabel sysLogDataLabel=new VCIJLabel(sysLogData);
		//系数显示label
		VCIJLabel sysDBADataRatLabel=new VCIJLabel("使用比率：" +data[0][2]);//$NON-NLS-1$
		VCIJLabel sysLogDataRatLabel=new VCIJLabel("使用比率：" +data[1][2]);//$NON-NLS-1$
		
		//进度条显示panel
		JPanel contentPanel=new JPanel();
		// With a null layout the labels and bars are placed only by their setBounds calls, so the
		// BorderLayout constraints passed to add have no effect.
		contentPanel.setLayout(null);
		contentPanel.setPreferredSize(new Dimension(3000,40));
		//设置边界
		sysDBALabel.setBounds(20, 10, 200, 25);
		sysDBADataLabel.setBounds(30, 30, 500, 25);
		sysDBADataRatLabel.setBounds(340, 30, 120, 25);
		sysLogLabel.setBounds(20, 80, 200, 25);
		sysLogDataLabel.setBounds(30, 100, 500, 25);
		sysLogDataRatLabel.setBounds(340, 100, 120, 25);
		
		contentPanel.add(sysDBADataLabel,BorderLayout.LINE_START);
		contentPanel.add(sysLogDataLabel,BorderLayout.LINE_START);
		contentPanel.add(sysDBADataRatLabel,BorderLayout.LINE_START);
		contentPanel.add(sysLogDataRatLabel,BorderLayout.LINE_START);
		contentPanel.add(sysDBALabel,BorderLayout.LINE_START);
		contentPanel.add(sysLogLabel,BorderLayout.LINE_START);
		//初始化进度条
		JProgressBar barSysDBA = new JProgressBar();
		JProgressBar barSysLog = new JProgressBar();
		//设置边界
		barSysDBA.setMinimum(0);
		barSysDBA.setMaximum(100);
		// Column 3 must parse as an integer. getData seeds it with "0", so the bar shows 0 when
		// the service call fails.
		barSysDBA.setValue(Integer.parseInt(data[0][3]));
		barSysDBA.setStringPainted(true);
		barSysDBA.setPreferredSize(new  Dimension(200,20));
		barSysDBA.setBounds(470, 32, 200, 20);
		barSysLog.setMinimum(0);
		barSysLog.setMaximum(100);
		barSysLog.setValue(Integer.parseInt(data[1][3]));
		barSysLog.setStringPainted(true);
		barSysLog.setPreferredSize(new  Dimension(200,20));
		barSysLog.setBounds(470, 102, 200, 20);
		// At 90 or more the bar turns red; for example, any table-space ratio of 0.99 or above
		// gives a bar value of 99, which is red.
		if(Integer.parseInt(data[0][3])>=90)
		{
			barSysDBA.setForeground(new Color(255,0,0));	
		}
		if(Integer.parseInt(data[1][3])>=90)
		{
			barSysLog.setForeground(new Color(255,0,0));	
		}
		contentPanel.add(barSysDBA,BorderLayout.LINE_START);
		contentPanel.add(barSysLog,BorderLayout.LINE_START);
		return contentPanel;
	}
	/**
	 * 获取统计数据.
	 * @return
	 */
	private String[][] getData(){
		// Only column 3 is pre-filled, because initContentPanel parses it. On a caught PLException
		// or VciException the other cells stay null.
		String [][] data=new String[2][4];
		data[0][3] = "0";//$NON-NLS-1$
		data[1][3] = "0";//$NON-NLS-1$
		try{
			String[] dataBase = new String[2];
			DataSourceInfo dsInfo = ClientSession.getFrameworkService().getDataSourceInfo();
			// getFormatString cuts the sizes to two decimals before they are parsed for the ratio
			// and later given a unit.
			dataBase[0] = getFormatString(dsInfo.tbSpaceTotal);//$NON-NLS-1$
			dataBase[1] = getFormatString(dsInfo.tbSpaceUsed);//$NON-NLS-1$
			
			//获取日志最大条数
			AppConfigDetailClientDelegate ss = new AppConfigDetailClientDelegate(null);
			// The configured maximum stays as text; it is both the divisor of the log ratio and
			// the displayed maximum.
			AppConfigDetailObject tempArr =ss.getAppConfigDetailByKey("LogMaxCount");//$NON-NLS-1$
			String logMaxCountValue = tempArr.getValue();
			if(logMaxCountValue.isEmpty()){
				//配置值为空时，默认取100000
				logMaxCountValue = "100000";//$NON-NLS-1$
			}
			String logCount = dsInfo.pllogCount;

			//计算使用比率
			String[] rate = new String[2];
			String[] rateShow = new String[2];
			// The ratio is computed from the plain numeric strings, so this must run before the
			// loop below appends M or G. Used 512 of 2048 gives 0.25, shown as "25%" with bar 25.
			// A ratio of 0.005 gives "< 1%" with bar 1, so small use still shows. A ratio of 0.995
			// gives "99.5%" with the bar held at 99.
			float dataBaseRate = Float.parseFloat(dataBase[1])/Float.parseFloat(dataBase[0]);
			if(dataBaseRate>0 && dataBaseRate < 0.01){
				rate[0] = "< 1%";//$NON-NLS-1$
				rateShow[0] = "1";//$NON-NLS-1$
			}else if(dataBaseRate == 0){
				rate[0] = "0%";//$NON-NLS-1$
				rateShow[0] = "0";//$NON-NLS-1$
			}else if(dataBaseRate >= 0.99){
				rate[0] = new DecimalFormat("##.##").format(dataBaseRate*100);//$NON-NLS-1$
				rate[0] = rate[0]+"%";//$NON-NLS-1$
				rateShow[0] = "99";//$NON-NLS-1$
			}else{
				rate[0] = new DecimalFormat("##.##").format(dataBaseRate*100);//$NON-NLS-1$
				rate[0] = rate[0]+"%";//$NON-NLS-1$
				rateShow[0] = new DecimalFormat("0").format(dataBaseRate*100);//$NON-NLS-1$
			}

			String[] logRateShow = new String[2];
			// The log ratio has an extra branch for 1 and above. 120000 rows against a maximum of
			// 100000 gives 1.2, shown as "120%" with the bar capped at 100, while the table-space
			// bar stops at 99. For 0.4567 the text is "45.67%" and DecimalFormat("0") rounds the
			// bar to 46.
			float logRate = Float.parseFloat(logCount)/Float.parseFloat(logMaxCountValue);
			if(logRate>0 && logRate < 0.01){
				logRateShow[0] = "< 1%";//$NON-NLS-1$
				logRateShow[1] = "1";//$NON-NLS-1$
			}else if(logRate == 0){
				logRateShow[0] = "0%";//$NON-NLS-1$
				logRateShow[1] = "0";//$NON-NLS-1$
			}else if(logRate >= 0.99 && logRate <1){
				logRateShow[0] = new DecimalFormat("##.##").format(logRate*100);//$NON-NLS-1$
				logRateShow[0] = logRateShow[0]+"%";//$NON-NLS-1$
				logRateShow[1] = "99";//$NON-NLS-1$
			}else if(logRate >= 1){
				logRateShow[0] = new DecimalFormat("##.##").format(logRate*100);//$NON-NLS-1$
				logRateShow[0] = logRateShow[0]+"%";//$NON-NLS-1$
				logRateShow[1] = "100";//$NON-NLS-1$
			}else{
				logRateShow[0] = new DecimalFormat("##.##").format(logRate*100);//$NON-NLS-1$
				logRateShow[0] = logRateShow[0]+"%";//$NON-NLS-1$
				logRateShow[1] = new DecimalFormat("0").format(logRate*100);//$NON-NLS-1$
			}

			//计算总大小和已使用大小
			for(int i=0;i<dataBase.length;i++){
				String temp = dataBase[i];
				if(temp.isEmpty()){
					dataBase[i] = "0";//$NON-NLS-1$
				}else{
					float size = Float.parseFloat(temp);
					if(size > 1024){//当单位为M时
						dataBase[i] = String.valueOf(new DecimalFormat("##.##").format(size/1024))+"G";//$NON-NLS-1$
					}else{
						dataBase[i] += "M";//$NON-NLS-1$
					}
				}
			}

			data[0][0] = dataBase[0];
			data[0][1] = dataBase[1];
			data[0][2] = rate[0];
			data[0][3] = rateShow[0];

			data[1][0] = logMaxCountValue;
			data[1][1] = logCount;
			data[1][2] = logRateShow[0];
			data[1][3] = logRateShow[1];

		}catch(PLException e){
			e.printStackTrace();
		}catch(VciException e){
			e.printStackTrace();
		}
		return data;
	}

	/**计算磁盘大小保留2位小数
	 * @param value
	 * @return String
	 */
	private String getFormatString(String value){
			// Truncates rather than rounds: "123.4567" becomes "123.45", while "123.4", "123" and
			// strings with more than one dot are returned unchanged.
			String[] split = value.split("\\.");//$NON-NLS-1$
			if(split.length == 2 && split[1].length() > 2){
				return split[0]+"."+split[1].substring(0, 2);//$NON-NLS-1$
			}
		return value;
	}

	/**
	 * All six IModuleShow accessors return null.
	 */
	@Override
	public String getUserID() {
		return null;
	}

	@Override
	public String getRoleID() {
		return null;
	}

	@Override
	public JPanel getModuleComponent() {
		return null;
	}

	@Override
	public String getModuleName() {
		return null;
	}

	@Override
	public String getIconName() {
		return null;
	}

	@Override
	public String getModuleShowInfo() {
		return null;
	}
}
