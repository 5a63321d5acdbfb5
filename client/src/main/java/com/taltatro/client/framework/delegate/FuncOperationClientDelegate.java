/*
 * Lets the client read, save, update and delete function-operation records through the framework
 * service obtained from ClientSession. Outgoing records pass through a private converter that maps
 * null strings to "", and incoming records are copied back unchanged by a second one. Some calls
 * send the inherited userEntityInfo, while the module and identifier lookups, saveFunOper and
 * selSameOper do not. PLException is printed and rethrown as VciException with its code as a
 * string in every method except selSameOper.
 */
package com.taltatro.client.framework.delegate;

import com.taltatro.client.ClientSession;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.rightConfig.object.FuncOperationObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.FuncOperationInfo;

/**
 * Client-side wrapper for function-operation records; one call below logs service errors and
 * does not rethrow them.
 */
public class FuncOperationClientDelegate extends ClientBaseDelegate {
  public FuncOperationClientDelegate(UserEntityObject userEntityObject) {
    super(userEntityObject);
  }

  /**
   * Leaves the user fields null; calls that send userEntityInfo would then send null.
   */
  public FuncOperationClientDelegate() {}

  /**
   * Sends functionId, operateId and onlyIsValid with no user info, then converts each result into
   * an array of the same length.
   */
  public FuncOperationObject[] getFuncOperationByModuleId(String functionId, String operateId, boolean onlyIsValid) throws VciException {
    FuncOperationObject[] objs = null;
    try {
      FuncOperationInfo[] infos = ClientSession.getFrameworkService().getFuncOperationByModule(functionId, operateId, onlyIsValid);
      objs = new FuncOperationObject[infos.length];
      for (int i = 0; i < infos.length; i++) {
        objs[i] = changeFuncOperationInfoToObj(infos[i]);
      }
      return objs;
    } catch (PLException e) {
      e.printStackTrace();
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  public boolean saveFuncOperation(FuncOperationObject[] funcOperationObjs) throws VciException {
    // The initial true is always replaced by the service result or skipped by the throw.
    boolean res = true;
    try {
      // All objects are converted before the single service call, so a null element fails before
      // anything is sent.
      FuncOperationInfo[] funcOperationInfos = new FuncOperationInfo[funcOperationObjs.length];
      for (int i = 0; i < funcOperationObjs.length; i++) {
        funcOperationInfos[i] = changeFuncOperationObjToInfo(funcOperationObjs[i]);
      }
      res = ClientSession.getFrameworkService().saveFuncOperation(funcOperationInfos, this.userEntityInfo);
      return res;
    } catch (PLException e) {
      e.printStackTrace();
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  /**
   * Sends only the id, alias and selection flag, and rethrows without printing the stack trace.
   */
  public boolean updateFuncOperation(String id, String alias, boolean isSelected) throws VciException {
    boolean res = false;
    try {
      res = ClientSession.getFrameworkService().updateFuncOperation(id, alias, isSelected, this.userEntityInfo);
      return res;
    } catch (PLException e) {
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  public boolean deleteFuncOperation(FuncOperationObject funcOperationObj) throws VciException {
    boolean res = true;
    try {
      res = ClientSession.getFrameworkService().deleteFuncOperation(changeFuncOperationObjToInfo(funcOperationObj), this.userEntityInfo);
      return res;
    } catch (PLException e) {
      e.printStackTrace();
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  /**
   * Looks up one operation by function id and identifier, with no user info; the result is
   * converted without a null check.
   */
  public FuncOperationObject getFuncOperationByIdentify(String functionId, String identify) throws VciException {
    try {
      FuncOperationInfo info = ClientSession.getFrameworkService().getFuncOperationByIdentify(functionId, identify);
      return changeFuncOperationInfoToObj(info);
    } catch (PLException e) {
      e.printStackTrace();
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  private FuncOperationObject changeFuncOperationInfoToObj(FuncOperationInfo info) {
    FuncOperationObject obj = new FuncOperationObject();
    // Copies every field as it arrives, so "" from the service stays "" in the object.
    obj.setId(info.id);
    obj.setFuncId(info.funcId);
    obj.setOperId(info.operId);
    obj.setOperName(info.operName);
    obj.setOperIndentify(info.operIndentify);
    obj.setOperAlias(info.operAlias);
    obj.setOperDesc(info.operDesc);
    obj.setNumber(info.number);
    obj.setIsValid(info.isValid);
    return obj;
  }

  private FuncOperationInfo changeFuncOperationObjToInfo(FuncOperationObject obj) {
    FuncOperationInfo info = new FuncOperationInfo();
    // The seven string fields get "" for null, while number and isValid are copied directly.
    info.id = (obj.getId() == null) ? "" : obj.getId();
    info.funcId = (obj.getFuncId() == null) ? "" : obj.getFuncId();
    info.operId = (obj.getOperId() == null) ? "" : obj.getOperId();
    info.operName = (obj.getOperName() == null) ? "" : obj.getOperName();
    info.operIndentify = (obj.getOperIndentify() == null) ? "" : obj.getOperIndentify();
    info.operAlias = (obj.getOperAlias() == null) ? "" : obj.getOperAlias();
    info.operDesc = (obj.getOperDesc() == null) ? "" : obj.getOperDesc();
    info.number = obj.getNumber();
    info.isValid = obj.getIsValid();
    return info;
  }

  /**
   * Service errors are rethrown as VciException; on success the method returns null.
   */
  public String saveFunOper(FuncOperationObject funcOperationObject) throws VciException {
    try {
      // No user info is sent here; success is signalled only by the absence of an exception.
      ClientSession.getFrameworkService().saveFunOper(changeFuncOperationObjToInfo(funcOperationObject));
    } catch (PLException e) {
      e.printStackTrace();
      throw new VciException(String.valueOf(e.code), e.messages);
    }
    return null;
  }

  /**
   * Returns true when the service call completes; service errors are rethrown as VciException.
   */
  public boolean saveFuncOperation2(FuncOperationObject funcOperationObject) throws VciException {
    try {
      // Unlike saveFunOper, this call also sends userEntityInfo.
      ClientSession.getFrameworkService().saveFuncOperation2(changeFuncOperationObjToInfo(funcOperationObject), this.userEntityInfo);
    } catch (PLException e) {
      e.printStackTrace();
      throw new VciException(String.valueOf(e.code), e.messages);
    }
    return true;
  }

  /**
   * Always returns null; failures are rethrown as VciException.
   */
  public String updateOperation(FuncOperationObject funcOperationObject, String dataOperName, String plFuncOid) throws VciException {
    try {
      // dataOperName and plFuncOid go to the service alongside the converted object and the user
      // info.
      ClientSession.getFrameworkService().updateOperation(changeFuncOperationObjToInfo(funcOperationObject), this.userEntityInfo, dataOperName, plFuncOid);
    } catch (PLException e) {
      e.printStackTrace();
      throw new VciException(String.valueOf(e.code), e.messages);
    }
    return null;
  }

  /**
   * Returns the service's answer for the name and oid pair; on PLException it prints the trace and
   * returns false, so a failed call looks the same as a false answer.
   */
  public boolean selSameOper(String dataOperName, String plFuncOid) throws VciException {
    boolean same = false;
    try {
      same = ClientSession.getFrameworkService().selSameOper(dataOperName, plFuncOid);
    } catch (PLException e) {
      e.printStackTrace();
    }
    return same;
  }
}
