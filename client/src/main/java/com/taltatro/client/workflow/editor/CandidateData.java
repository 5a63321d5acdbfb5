/*
 * Splits one candidate definition string into three groups: users, roles and departments. Groups
 * are separated by ";" and the items inside a group by ",". The constructor stores the raw string
 * and runs calcCandidateData once. That pass pads and tidies the text, cuts out the three groups,
 * splits each into an item array and sets a flag for each non-empty group. The getters only read
 * those results; for example "a,b;r;" gives users ["a","b"], roles ["r"], no departments, and
 * flags true, true, false.
 */
package com.taltatro.client.workflow.editor;

/**
 * 候选人对话框中对数据进行预处理的数据类
 */
public class CandidateData {

	/**
	 * 候选人数据之间的分割符
	 */
	public static final String CANDIDATE_GROUP_SPLIT_CHAR = ";";

	/**
	 * 候选人组内的项目分割符
	 */
	public static final String CANDIDATE_DATA_SPLIT_CHAR = ",";

	/**
	 * 用户定义标识
	 */
	private boolean userDefined = false;
	/**
	 * 角色定义标识
	 */
	private boolean roleDefined = false;
	/**
	 * 部门定义标识
	 */
	private boolean deptDefined = false;

	/**
	 * 用户定义的字符串
	 */
	private String userDefinedString = "";
	/**
	 * 角色定义的字符串
	 */
	private String roleDefinedString = "";
	/**
	 * 部门定义的字符串
	 */
	private String deptDefinedString = "";

	/**
	 * 用户定义的数据组
	 */
	private String[] userDefinedStrings = new String[0];
	/**
	 * 角色定义的字符串数组
	 */
	private String[] roleDefinedStrings = new String[0];
	/**
	 * 部门定义的字符串数组
	 */
	private String[] deptDefinedStrings = new String[0];

	/**
	 * 候选者定义字符串
	 */
	private String candidateDefineString = "";

	/**
	 * 构造函数
	 * @param candidateDefinedString
	 */
	public CandidateData(String candidateDefinedString) {

		// A null argument fails in calcCandidateData when its characters are read. An empty string
		// is accepted and yields three empty groups with every flag false.
		this.candidateDefineString = candidateDefinedString;
		calcCandidateData();
	}

	/**
	 * 处理数据为系统需要的格式
	 */
	private void calcCandidateData() {

		// 1.保证数据符合规范：不足3个组分隔符时在末尾补足，并去掉分隔符两侧多余的项目分割符
		String temp = candidateDefineString;
		// Padding to three separators makes the indexOf and lastIndexOf lookups below always find
		// a ";", so no substring call gets -1; "a,b;r" has one, so two are appended, giving
		// "a,b;r;;".
		int maxSplitCharNumber = 3;// 用户组、角色组、部门组各需一个分隔符
		int splitCharNumber=0;
		for (char ch : temp.toCharArray()) {
			if (String.valueOf(ch).equals(CANDIDATE_GROUP_SPLIT_CHAR))
				splitCharNumber++;
		}
		
		for (int i = splitCharNumber; i < maxSplitCharNumber; i++) {
			temp += CANDIDATE_GROUP_SPLIT_CHAR;
		}
		// Commas touching a ";" and one leading comma are dropped so groups do not start with an
		// empty item; "a,;,r;;" becomes "a;r;;".
		temp = temp.replaceAll(CANDIDATE_DATA_SPLIT_CHAR+CANDIDATE_GROUP_SPLIT_CHAR, CANDIDATE_GROUP_SPLIT_CHAR);
		temp = temp.replaceAll(CANDIDATE_GROUP_SPLIT_CHAR+CANDIDATE_DATA_SPLIT_CHAR, CANDIDATE_GROUP_SPLIT_CHAR);
		if(temp.startsWith(CANDIDATE_DATA_SPLIT_CHAR))
			temp =temp.substring(1);
		
		// 2.分割
		// 2.1取用户组、角色组、部门组，之间以";"分隔
		
		// 用户组起始索引
		int userStartIdx = 0;
		// 用户组结束索引，通过第1个分隔符获取
		int userEndIdx = temp.indexOf(CANDIDATE_GROUP_SPLIT_CHAR);
		// 角色组起始索引，通过第1个分隔符偏移1位得到
		int roleStartIdx =  userEndIdx + 1;
        // temp_back is the text after the first ";" and tmpSplit is the role group's length inside
        // it, so roleStartIdx + tmpSplit is the second ";" in temp: for "a,b;r;;" that is 4 + 1 =
        // 5.
        String temp_back =  temp.substring(temp.indexOf(CANDIDATE_GROUP_SPLIT_CHAR)+ 1);
        int tmpSplit = temp_back.indexOf(CANDIDATE_GROUP_SPLIT_CHAR);
		// 角色组结束索引，通过第2个分隔符+第1个分隔符获取
		int roleEndIdx = roleStartIdx + tmpSplit;
		temp_back = temp_back.substring(tmpSplit + 1);
		// 部门组起始索引，通过第2个分隔符偏移1位得到
		int deptStartIdx = roleEndIdx + 1;
		// 部门组结束索引，通过最后个分隔符获取
		int deptEndIdx = temp.lastIndexOf(CANDIDATE_GROUP_SPLIT_CHAR);
		
		// The department group ends at the last ";" rather than the third, so "a;b;c;d;" gives
		// departments "c;d" as a single item, and text after the last ";" belongs to no group.
		String userDefinedString = temp.substring(userStartIdx, userEndIdx);
		String roleDefinedString = temp.substring(roleStartIdx, roleEndIdx);
		String deptDefinedString = temp.substring(deptStartIdx, deptEndIdx);
		
		// 3、处理数据，转换为指定格式的数据
		
		String[] userDefinedStrings = userDefinedString.length()==0?(new String[0]):userDefinedString.split(CANDIDATE_DATA_SPLIT_CHAR);
		// Like the user line above, an empty group becomes a zero-length array rather than the
		// one-element [""] that split would return.
		String[] roleDefinedStrings = roleDefinedString.length()==0?(new String[0]):roleDefinedString.split(CANDIDATE_DATA_SPLIT_CHAR);
		String[] deptDefinedStrings = deptDefinedString.length()==0?(new String[0]):deptDefinedString.split(CANDIDATE_DATA_SPLIT_CHAR);
		// A zero index means the ";" closing a group sits at the group's start, so each flag is
		// true exactly when its group text is non-empty; for "a,b;r;;" deptDefined reads
		// ";".indexOf(";") = 0 and is false.
		boolean userDefined = userEndIdx != 0;
		boolean roleDefined = tmpSplit != 0;
		boolean deptDefined = temp_back.indexOf(CANDIDATE_GROUP_SPLIT_CHAR) != 0;

		this.userDefined = userDefined;			// 用户定义标识
		this.roleDefined = roleDefined;     // 角色定义标识
		this.deptDefined = deptDefined;			// 部门定义标识
		this.userDefinedString = userDefinedString;			// 用户定义的字符串
		this.roleDefinedString = roleDefinedString;     // 角色定义的字符串
		this.deptDefinedString = deptDefinedString;			// 部门定义的字符串
		this.userDefinedStrings = userDefinedStrings;           // 用户定义的数据组
		this.roleDefinedStrings = roleDefinedStrings;     // 角色定义的字符串数组
		this.deptDefinedStrings = deptDefinedStrings;			// 部门定义的字符串数组
	}
	
	/**
	 * 获取候选定义字符串
	 * @return
	 */
	public String getCandidateDefineString() {
		return candidateDefineString;
	}
	/**
	 * 设定候选定义字符串
	 * @param candidateDefineString
	 */
	public void setCandidateDefineString(String candidateDefineString) {
		// Only the raw string changes; flags, group strings and arrays keep the values computed in
		// the constructor because calcCandidateData is not run again.
		this.candidateDefineString = candidateDefineString;
	}
	
	/**
	 * 获取用户定义标识
	 * @return
	 */
	public boolean isUserDefined() {
		return userDefined;
	}
	/**
	 * 获取角色定义标识
	 * @return
	 */
	public boolean isRoleDefined() {
		return roleDefined;
	}
	/**
	 * 获取部门定义标识
	 * @return
	 */
	public boolean isDeptDefined() {
		return deptDefined;
	}
	/**
	 * 获取用户定义字符串
	 * @return
	 */
	public String getUserDefinedString() {
		return userDefinedString;
	}
	/**
	 * 获取角色定义字符串
	 * @return
	 */
	public String getRoleDefinedString() {
		return roleDefinedString;
	}
	/**
	 * 获取部门定义字符串
	 * @return
	 */
	public String getDeptDefinedString() {
		return deptDefinedString;
	}
	/**
	 * 获取用户定义的字符数组
	 * @return
	 */
	public String[] getUserDefinedStrings() {
		// The object's own array is returned, so changes a caller makes to it show up in later
		// calls, as with the role and department getters.
		return userDefinedStrings;
	}
	/**
	 * 获取角色定义的字符数组
	 * @return String[]
	 */
	public String[] getRoleDefinedStrings() {
		return roleDefinedStrings;
	}
	/**
	 * 获取部门定义的字符数组
	 * @return String[]
	 */
	public String[] getDeptDefinedStrings() {
		return deptDefinedStrings;
	}
}
