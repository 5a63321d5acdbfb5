/*
 * Checks a password against the strategy fetched for a user id and returns false after showing a
 * message at the first rule broken. A strategy gives a minimum and maximum length, a bitmask of
 * allowed character types (1 digit, 2 lowercase, 4 uppercase, 8 symbol) and how many types are
 * required. The checks run in this order: length, then allowed types, then type count. When no
 * strategy is found the password passes. When the fetch throws a VciException an error is shown
 * and false is returned.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.object.PasswordStrategyObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.exception.VciException;

import java.awt.Component;

/**
 * <b>function:</b> 检查密码的策略是否正确
 */
public class CheckPassWordStrategy{
	/**
	 * 密码策略检测
	 * 
	 * @param id
	 *            用户ID字符串
	 * @param password
	 *            输入的密码字符串
	 * @param dialog
	 *            对话框
	 * @return boolean 是否通过密码检测
	 */
	public boolean passwordStrategyCheck(String id, String password,
			Component dialog) {
		try {
			PasswordStrategyObject pwdStgObj = new RightManagementClientDelegate()
					.fetchPasswordStrategyByUserId(id);
			if (pwdStgObj != null) {
				int pasLen = pwdStgObj.getPasswordLen(); // 密码长度
				int pasMaxLen = pwdStgObj.getPasswordMaxLen(); // 密码最大长度
				int requiredType = pwdStgObj.getRequiredType(); // 密码类型组合必有数量
				int containsTypes = pwdStgObj.getCharTypes();
				String names = ""; // 密码类型组合名称(供密码错误时显示用)
				int strategy = 0;
				// 数字1
				if ((containsTypes & 1) == 1) {
					// names lists the allowed types for the messages; mask 5 yields "数字,大写字母" once
					// the trailing comma is cut off.
					names += "数字,";
				}

				// 小写字母2
				if ((containsTypes & 2) == 2) {
					names += "小写字母,";
				}

				// 大写字母4
				if ((containsTypes & 4) == 4) {
					names += "大写字母,";
				}

				// 符号8
				if ((containsTypes & 8) == 8) {
					names += "符号,";
				}
				// 去掉最后一个字符
				names = names.substring(0, names.length() - 1);

				// Length bounds are checked before character types, so an out-of-range length is
				// reported even if the types are also wrong.
				if (password.length() < pasLen) {
					VCIOptionPane.showMessageDialog(dialog, 
							"密码长度不能小于" + pasLen
									+ ",且密码必须包含‘" + names + "’中的" + requiredType
										+ "种组合! 请重新输入密码!-1");
					return false;
				}
				if (password.length() > pasMaxLen) {
					VCIOptionPane.showMessageDialog(dialog, 
							"密码长度不能大于" + pasMaxLen
									+ ",且密码必须包含‘" + names + "’中的" + requiredType
									+ "种组合! 请重新输入密码!-2");
					return false;
				}
				
				// 检验符合范围
				int typeValid = 0; // 类型位与值
				// The else-if chain puts each character in only the first category it matches;
				// symbols are matched by indexOf against this string.
				String symbol = "[ _`~!@#$%^&*()-+={[}]|\\\'\":;,.<>/?"; // 符号
				for (int i = 0; i < password.length(); i++) {
					char c = password.charAt(i);
					// 数字1
					if (Character.isDigit(c)) {
						typeValid |= 1;
					}
					// 小写字母2
					else if (Character.isLowerCase(c)) {
						typeValid |= 2;
					}
					// 大写字母4
					else if (Character.isUpperCase(c)) {
						typeValid |= 4;
					}
					// 符号8
					else if (symbol.indexOf(c) > -1) {
						typeValid |= 8;
					}
				}
				// 输入的字符类型须都在允许的范围内，不符合的话，弹出错误提示
				if ( (typeValid & containsTypes) != typeValid) {

					// Rejects when the password uses a type outside the allowed mask: with mask 3,
					// "ab1C" gives typeValid 7, and 7 & 3 = 3 differs from 7.
					VCIOptionPane.showMessageDialog(dialog,
							"您输入的密码不正确,密码必须中必须含有‘" + names + "’中的"
									+ requiredType + "种密码组合方式," + "\n"
									+ "或密码组合方式取值范围中不含有您输入的字符,请确认!-3");
					return false;
				}
				
				// 检测共有几种字符
				int typeCount = 0;
				// Counts the set bits among 1, 2, 4 and 8; typeValid 11 (digit, lowercase, symbol)
				// gives 3.
				for (int i = 0; i < 4; i++) {
					int type = (int) Math.pow(2d, i);
					if ((typeValid & type) == type) {
						typeCount++;
					}
				}

				// 检验类型
				if (typeCount < requiredType) {
					// With requiredType 3, a password of only lowercase letters and digits has
					// typeCount 2 and is rejected here.
					VCIOptionPane.showMessageDialog(dialog,
							"您输入的密码不正确,密码必须中必须含有‘" + names + "’中的"
									+ requiredType + "种密码组合方式," + "\n"
									+ "或密码组合方式取值范围中不含有您输入的字符,请确认!-4");
					return false;
				}

				return true;
			} else {
				// No strategy for the user means no rules apply.
				return true;
			}
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
		// Reached only after a VciException, so a failed fetch rejects the password.
		return false;
	}

}
