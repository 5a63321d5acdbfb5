/*
 * Decides whether a user may log on and builds a LogonResult describing the outcome, including a
 * follow-up message when the password should be changed. The public checkLogin overloads and
 * checkLoginForBS all lead to the five-argument checkLogin, which looks up the user and may load a
 * password strategy. With no strategy it runs a plain credential check; with one it also counts
 * retries, locks the account and checks password age and composition. After either path, a
 * machine-versus-user secrecy check may replace the result. Every remote call goes through the
 * rmcd delegate, which checkLogin rebuilds per call, and the four strategy fields are overwritten
 * and shared by the strategy methods.
 */
package com.taltatro.client.logon.base;

import com.taltatro.client.ClientSession;
import com.taltatro.client.common.objects.ClientInfo;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserLogonObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.framework.delegate.AppConfigDetailClientDelegate;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.object.CombinationObject;
import com.taltatro.client.framework.systemConfig.object.CombinationValueObject;
import com.taltatro.client.framework.systemConfig.object.PasswordStrategyObject;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.DataSourceInfo;
import com.taltatro.mw.ClientContextVariable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogonHandler {
    /**
     * Replaced at the start of every checkLogin and read by all helpers, so concurrent checkLogin
     * calls on one instance would share whichever delegate was assigned last.
     */
    private RightManagementClientDelegate rmcd = new RightManagementClientDelegate();

    /**
     * Failure count at which the account locks; overwritten from the strategy's retry time, so
     * these four defaults hold only until the first logon that uses a strategy.
     */
    private int defaultWrongNum = 5;// 默认连接错误次数

    /**
     * Compared against a gap in whole minutes, while the next two fields are compared against a
     * gap in whole days.
     */
    private int defaultLogonTime = 30;// 锁定时长（分钟）
    private int dafaultOverdueDay = 30;// 密码过期天数
    private int dafaultRemideDay = 5;// 提醒天数

    /**
     * 获取本类相关文件里的界面信息
     * 
     * @param key 获取界面信息的属性key
     * @return
     */
    private String getI18n(String key) {
        // Resolves the key in the "RMIPFramework" resource set for the JVM's default locale.
        return LocaleDisplay.getI18nString(key, "RMIPFramework", Locale.getDefault());
    }

    /**
     * 获取本类相关文件里的界面信息
     * 
     * @param key 获取界面信息的属性key
     * @return
     */
    private String getThisI18n(String key) {
        // Prefixes the runtime simple class name, so a subclass looks its keys up under its own
        // name rather than under "LogonHandler.".
        return getI18n(getClass().getSimpleName() + "." + key);
    }

    /**
     * 检测用户登录
     * 
     * 
     * @param userName
     * @param passWord
     * @param clientIP
     * @return
     * @throws VCIError
     */
    public LogonResult checkLogin(String userName, String passWord, String clientIP) throws VCIError, VCIException {

        // Defaults to password-strength verification on and to the non-BS form of the invocation
        // info.
        return checkLogin(userName, passWord, clientIP, true);
    }

    /**
     * 检测用户登录
     * 
     * 
     * @param userName
     * @param passWord
     * @param clientIP
     * @param pwdStagVerify 是否做密码强度验证
     * @throws VCIError
     */
    public LogonResult checkLogin(String userName, String passWord, String clientIP, boolean pwdStagVerify) throws VCIError, VCIException {
        // Passes forBS as false; checkLoginForBS is the only caller here that passes true.
        return checkLogin(userName, passWord, clientIP, pwdStagVerify, false);
    }

    /**
     * 检测用户登录（用于BS客户端登录）
     * 
     * @param userName
     * @param passWord
     * @param clientIP
     * @param pwdStagVerify 是否做密码强度验证
     * @return
     * @throws VCIError
     */
    public LogonResult checkLoginForBS(String userName, String passWord, String clientIP, boolean pwdStagVerify)
            throws VCIError, VCIException {
        return checkLogin(userName, passWord, clientIP, pwdStagVerify, true);
    }

    /**
     * 检测用户登录
     * 
     * @param userName
     * @param passWord
     * @param clientIP
     * @param pwdStagVerify 是否做密码强度验证
     * @param forBS 是否用于BS客户端登录
     * @return
     * @throws VCIError
     */
    protected LogonResult checkLogin(String userName, String passWord, String clientIP, boolean pwdStagVerify, boolean forBS)
            throws VCIError, VCIException {

        // Rebuilt per call so every later delegate call carries this user name, client IP and the
        // logon module text.
        rmcd = new RightManagementClientDelegate(getUserEntityObject(userName, clientIP));
        LogonResult res = new LogonResult();// 返回值
        UserObject existUserObj = getUserObjToLock(userName);// 查询出用户信息
        // An empty id marks an unknown user, so this is reported before the password is checked at
        // all.
        if ("".equals(existUserObj.getId())) {// 用户名不存在
            return new LogonResult(false, getThisI18n("userNameNotExists"));
        }
        UserLogonObject userLogonObj = getUserLogonObj(existUserObj.getId());
        PasswordStrategyObject pwdStgObj = null;
        // Admin, developer and root users, and callers passing pwdStagVerify false, leave
        // pwdStgObj null and take the plain path below.
        if (pwdStagVerify && !RightControlUtil.isAdminOrDeveloperOrRoot(userName)) {
            pwdStgObj = rmcd.fetchPasswordStrategyByUserId(existUserObj.getId());// 查询出该用户所在角色的密码强度信息对象PasswordStrategyObject
        }
        // A missing strategy or one with an empty id means a plain check with no retry counting,
        // locking or password-age messages.
        if (pwdStgObj == null || "".equals(pwdStgObj.getId())) {
            UserObject userObj = checkLoginToSystem(userName, passWord, clientIP);
            if (userObj == null) {
                return new LogonResult(false, getThisI18n("userNameOrPwdWrong"));
            } else if (userObj.getStatus() == 1) {// 校验用户是否被禁用
                return new LogonResult(false, getThisI18n("userIsDisabled"));
            } else {
                res.setSuccess(true);
                res.setMessage("");
                res.setLogonedUserObject(userObj);
                res.setInvocationInfo(rmcd.getLogonedUserInvocationInfo(userObj, getClientInfo(clientIP), forBS));
            }
        } else {
            res = checkLogiForNoPwdStage(userName, passWord, clientIP, existUserObj, userLogonObj, pwdStgObj, forBS);
        }
        // 判断用户密级是否符合登录机器密级
        LogonResult ipChkRes = checkUserIPSecetIsOk(userName);
        if (ipChkRes != null) {
            res = ipChkRes;
        }
        return res;
    }

    /**
     * 
     * 判断用户密级是否不低于登录机器涉密级别 如果不符合返回登录失败结果 如果符合返回null.
     * 
     * @param userName
     * @return
     * @throws VCIException
     */
    private LogonResult checkUserIPSecetIsOk(String userName) throws VCIException {
        AppConfigDetailClientDelegate delegate = new AppConfigDetailClientDelegate(rmcd.getUserEntityObject());
        AppConfigDetailObject ipConfigDetail = delegate.getAppConfigDetailByKey("ipSecuritySwitch");
        AppConfigDetailObject userConfigDetail = delegate.getAppConfigDetailByKey("userSecuritySwith");
        String machineSwitch = ipConfigDetail.getValue();
        String userSwitch = userConfigDetail.getValue();
        // Both switches must equal "on" exactly; otherwise no comparison is made and null keeps
        // the earlier result.
        if (machineSwitch.equals("on") && userSwitch.equals("on")) {

            String machineValue = ClientContextVariable.getVariablebyKey(userName, "CURRENTMACHINE.SECRET");
            String userValue = ClientContextVariable.getUserInvocation(userName).secretGrade;
            // Both levels are parsed as integers, and a user grade equal to the machine level
            // passes; e.g. user 2 against machine 3 fails.
            if (Integer.parseInt(userValue) < Integer.parseInt(machineValue)) {
                return new LogonResult(false, getThisI18n("userSecretNotMatchMachineSecret"));
            }
        }
        return null;
    }

    /**
     * 有密码策略时做登录验证（含错误次数和锁定检查）
     * 
     * @param userName
     * @param passWord
     * @param clientIP
     * @param existUserObj
     * @param userLogonObj
     * @param pwdStgObj
     * @param forBS
     * @return
     * @throws VCIError
     * @throws VCIException
     */
    private LogonResult checkLogiForNoPwdStage(String userName, String passWord, String clientIP, UserObject existUserObj,
                                               UserLogonObject userLogonObj, PasswordStrategyObject pwdStgObj, boolean forBS)
            throws VCIError, VCIException {
        LogonResult res = new LogonResult();
        // Copies the strategy into the shared fields so checkOtherMessage and later logons see the
        // same limits.
        defaultWrongNum = pwdStgObj.getRetryTime();
        defaultLogonTime = pwdStgObj.getLockTime();
        dafaultOverdueDay = pwdStgObj.getOverdueDay();
        dafaultRemideDay = pwdStgObj.getRemideDay();
        int wrongNum = userLogonObj.getPlWrongNum();
        long lastLogonTime = userLogonObj.getPlLogonTime() + 1;
        long systemTime = 0;

        systemTime = rmcd.getSystemTime();

        // Whole minutes since the stored last logon time, truncated; e.g. 12 minutes 40 seconds
        // gives 12.
        int timeGap = compare_time(lastLogonTime, systemTime, true);
        // wrongNum > 0 keeps a retry time of 0 from locking a user with no failures; e.g. retry 5,
        // lock 30, five failures 12 minutes ago gives 18 minutes remaining.
        if (wrongNum > 0 && wrongNum >= defaultWrongNum && timeGap < defaultLogonTime) {// 说明已被锁定，错误次数达到上限且在禁止时段内
            int remainTime = defaultLogonTime - timeGap;// 剩余时间
            return new LogonResult(false,
                    MessageFormat.format(getThisI18n("userIsLockedPleaseWaitSomeTimeToTry"), remainTime));
        } else {// 说明未被锁定，或已过了禁止时段，允许登录
            // Reached also once the lock window has passed; the stored failure count is not reset
            // here.
            UserObject userObj = checkLoginToSystem(userName, passWord, clientIP);
            if (userObj == null || (userObj != null && "".equals(userObj.getId()))) {// 登录公共信息模块返回用户信息失败
                // Records the failure before re-reading the logon record, so the message below
                // uses the updated count.
                updateLogonInfo(existUserObj.getId(), false);
                res = new LogonResult(false, getThisI18n("userNameOrPwdWrong"));
                userLogonObj = getUserLogonObj(existUserObj.getId());
                // Admin and developer users get neither the remaining-chances text nor the lock,
                // even when their count reaches the limit.
                if (userLogonObj != null
                        && !RightControlUtil.isAdmin(userName)
                        && !RightControlUtil.isDeveloper(userName)) {
                    wrongNum = userLogonObj.getPlWrongNum();// 增加次数后的错误登录信息
                    lastLogonTime = userLogonObj.getPlLogonTime() + 1;
                    systemTime = rmcd.getSystemTime();
                    timeGap = compare_time(lastLogonTime, systemTime, true);
                    // E.g. retry 5 and a re-read count of 3 append "2" remaining chances to the
                    // wrong-password message.
                    if (wrongNum >= 1 && wrongNum < defaultWrongNum) {
                        res.setMessage(res.getMessage() + "还有" + (defaultWrongNum - wrongNum) + "次机会将被锁定");
                    }
                    // When this failure brings the count to the limit inside the lock window, the
                    // failure is logged for non-privileged users, blocklog is called and the lock
                    // message with remaining minutes replaces the wrong-password message.
                    if (wrongNum >= defaultWrongNum && timeGap < defaultLogonTime) {// 说明已被锁定，错误次数达到上限且在禁止时段内

                        if (!RightControlUtil.isAdminOrDeveloperOrRoot(userName)) {
                            rmcd.savelogFail(getThisI18n("userLoginWrongTooMuch"));
                        }
                        int remainTime = defaultLogonTime - timeGap;// 剩余时间
                        rmcd.blocklog(existUserObj.getId());
                        res = new LogonResult(false,
                                MessageFormat.format(getThisI18n("userIsLockedPleaseWaitSomeTimeToTry"), remainTime));
                    }
                }
                return res;
            } else {// 登录公共信息模块返回用户信息成功
                // Checked before the success is recorded, so a disabled user's logon leaves the
                // logon record and log unchanged.
                if (userObj != null && userObj.getStatus() == 1) {// 校验用户是否被禁用
                    return new LogonResult(false, getThisI18n("userIsDisabled"));
                }
                updateLogonInfo(userObj.getId(), true);
                rmcd.savelog(getThisI18n("logon"));
                res.setSuccess(true);
                res.setMessage("");
                res.setLogonedUserObject(userObj);
                res.setInvocationInfo(rmcd.getLogonedUserInvocationInfo(userObj, getClientInfo(clientIP), forBS));
            }

            // Only successful strategy logons get password-age and composition checks; these set
            // otherMessage and needChangePassword but leave success as it is.
            res = checkOtherMessage(userName, existUserObj, userObj, pwdStgObj, res);
        }

        return res;
    }

    /**
     * 判断密码过期强度等信息
     * @param userName
     * @param existUserObj
     * @param userObj
     * @param pwdStgObj
     * @param res
     * @return
     * @throws VCIError
     * @throws VCIException
     */
    private LogonResult checkOtherMessage(String userName, UserObject existUserObj, UserObject userObj,
                                          PasswordStrategyObject pwdStgObj, LogonResult res)
            throws VCIError, VCIException {
        // Privileged users keep the result unchanged and skip all password checks.
        if (RightControlUtil.isAdminOrDeveloperOrRoot(userName)) {// 如果是超级管理员或开发者
            return res;
        }
        // Each strategy combination counts once if any password character is among its values;
        // e.g. combinations for digits, lowercase and uppercase give 2 for "abc123", below a
        // required 3.
        int actualType = 0;
        int requiredType = pwdStgObj.getRequiredType();
        CombinationObject[] combinationObjs = rmcd.fetchCombinationsByPstId(pwdStgObj.getId());
        for (CombinationObject combObj : combinationObjs) {
            List<String> list = new ArrayList<String>();
            CombinationValueObject[] combValObj = rmcd.fetchCombinationValuesByParentId(combObj.getId());
            for (CombinationValueObject obj : combValObj) {
                list.add(obj.getValue());
            }
            for (int p = 0; p < userObj.getPwd().length(); p++) {
                String charStr = "" + userObj.getPwd().charAt(p);
                if (list.contains(charStr)) {
                    actualType++;
                    break;
                }
            }
        }
        // pwdStgObj is non-null here because this method is only reached from the strategy path.
        if (!"".equals(pwdStgObj.getId())) {
            defaultWrongNum = pwdStgObj.getRetryTime();
            defaultLogonTime = pwdStgObj.getLockTime();
            dafaultOverdueDay = pwdStgObj.getOverdueDay();
            dafaultRemideDay = pwdStgObj.getRemideDay();
        }
        long pwdUpdateTime = userObj.getPwdUpdateTime();

        long systemTime = rmcd.getSystemTime();
        // Whole days since the last password update, truncated toward zero.
        int date = compare_time(pwdUpdateTime, systemTime, false);
        // Only the first matching branch sets a message; a zero update time marks an initial
        // password and wins over expiry and composition.
        if (0 == pwdUpdateTime) {
            res.setOtherMessage(getThisI18n("userPwdIsInitPleaseChange"));
            res.setNeedChangePassword(true);
        } else if (date > dafaultOverdueDay && userObj.getUserType() >= 1) {
            res.setOtherMessage(getThisI18n("userPwdIsExpiredPleaseChange"));
            res.setNeedChangePassword(true);
        } else if (actualType < requiredType) {
            res.setOtherMessage(getThisI18n("userPwdStagIsUpdatePleaseChange"));
            res.setNeedChangePassword(true);
        } else if (dafaultOverdueDay > date && dafaultOverdueDay - date <= dafaultRemideDay
                && userObj.getUserType() >= 1) {// 密码过期的时间大于且快提前默认提醒的天数
            // E.g. overdue 30 and remind 5: 27 days since update gives 3 days left, while 24 days
            // gives 6 and no reminder.
            int pwValidity = dafaultOverdueDay - date;
            res.setOtherMessage(MessageFormat.format(getThisI18n("userPwdHasSomeDayExpire"), pwValidity));
            res.setNeedChangePassword(false);
        } else if (RightControlUtil.isThreeAdmin(userName) && checkLogSpaced()) {
            res.setOtherMessage(getThisI18n("logDataIsTooMuch"));
            res.setNeedChangePassword(false);
        }
        return res;
    }

    /**
     * 获取给公共模块组件使用的实体对象
     * 
     * @param userName
     * @return
     */
    private UserEntityObject getUserEntityObject(String userName, String clientIP) {
        // Carried by the delegate into every remote call made during this logon.
        UserEntityObject obj = new UserEntityObject();
        obj.setUserName(userName);
        obj.setIp(clientIP);
        obj.setModules(getThisI18n("logonModule"));
        return obj;
    }

    /**
     * 判断日志空间是否占用大于90%
     * 
     * @return
     * @throws VCIError
     * @throws VCIException
     */
    private boolean checkLogSpaced() throws VCIError, VCIException {
        // Rate is the data source's log count over LogMaxCount; e.g. 92000 over the 100000 default
        // gives 0.92, so the warning shows.
        DataSourceInfo dsInfo = ClientSession.getFrameworkService().getDataSourceInfo();
        AppConfigDetailObject logMaxCount = new AppConfigDetailClientDelegate((UserEntityObject) null)
                .getAppConfigDetailByKey("LogMaxCount");
        String logMaxCountValue = logMaxCount.getValue();
        // An empty configured maximum falls back to 100000 so the division has a divisor.
        if (logMaxCountValue.equals("") || logMaxCountValue.length() < 1) {
            logMaxCountValue = "100000";
        }
        String logCount = dsInfo.pllogCount;
        float logRate = Float.parseFloat(logCount) / Float.parseFloat(logMaxCountValue);
        if (logRate >= 0.9) {
            return true;
        }
        return false;
    }

    /**
     * 调用公共模块组件登陆方法
     * 
     * @param userName
     * @param passWord
     * @param clientIP
     * @return
     * @throws VCIException
     */
    private UserObject checkLoginToSystem(String userName, String passWord, String clientIP) throws VCIException {
        // The password is passed to the delegate unchanged.
        String desPassword = passWord;
        return rmcd.checkLogin(userName, desPassword, getClientInfo(clientIP));
    }

    /**
     * 获取客户端ClientInfo对象
     * 
     * @param clientIP
     * @return
     */
    private ClientInfo getClientInfo(String clientIP) {
        // Only the IP is set on the ClientInfo sent with the logon call and the invocation info.
        ClientInfo client = new ClientInfo();
        client.setIp(clientIP);
        return client;
    }

    /**
     * 更新登录信息
     * 
     * @param userId
     * @param flag 是否成功
     * @throws VCIException
     */
    private void updateLogonInfo(String userId, boolean flag) throws VCIException {

        // true records a success and false a failure; the strategy path re-reads the logon record
        // after a false call to get the new count.
        rmcd.updateLogonInfo(userId, flag);
    }

    /**
     * 获取User对象
     * 
     * @param userName
     * @return
     * @throws VCIException
     */
    private UserObject getUserObjToLock(String userName) throws VCIException {
        // Callers treat a returned user whose id is empty as an unknown user name.
        return rmcd.getUserObjToLock(userName);
    }

    /**
     * 获取登录信息表中数据
     * 
     * @param userId
     * @return
     * @throws VCIException
     */
    private UserLogonObject getUserLogonObj(String userId) throws VCIException {
        // Holds the failure count and last logon time used for the lock decision.
        return rmcd.getUserLogonObj(userId);
    }

    /**
     * 比较两个时间的差
     * 
     * @param startTime 开始时间的毫秒数
     * @param endTime 结束时间的毫秒数
     * @param flag flag为true则比较的结果是分钟，false则比较的结果是天数
     * @return 两个时间的差（分钟或天）
     */
    private int compare_time(long startTime, long endTime, boolean flag) {
        // Integer division truncates, so 90,000,000 ms gives 1500 minutes or 1 day, and a start
        // after the end gives a negative gap.
        Date startDate = null;
        startDate = new Date(startTime);
        long millis = endTime - startDate.getTime();
        long seconds = millis / 1000;
        long days = seconds / (3600 * 24);
        long hours = seconds / 3600;
        long minutes = seconds / 60;

        if (flag) {
            return (int) minutes;
        } else {
            return (int) days;
        }
    }
}
