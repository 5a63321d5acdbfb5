/*
 * Gives the client create, update, delete and read calls for app config details, where each detail
 * carries a key, a value and a categoryId in addition to id, name and desc. Each call fetches the
 * framework service from ClientSession and sends the inherited userEntityInfo with it. Outgoing
 * objects are converted so that any null string field becomes "". Results come back through
 * converters that copy every field unchanged. Reads can ask for all details, the details of one
 * category, one detail by id, or one detail by key. Every PLException is rethrown as VciException
 * with its code turned into a string.
 */
package com.taltatro.client.framework.delegate;

import com.taltatro.client.ClientSession;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.AppConfigDetailInfo;

/**
 * Keeps no fields of its own beyond serialVersionUID; the user context lives in
 * ClientBaseDelegate.
 */
public class AppConfigDetailClientDelegate extends ClientBaseDelegate {
  private static final long serialVersionUID = 1L;

  public AppConfigDetailClientDelegate(UserEntityObject userEntityObject) {
    super(userEntityObject);
  }

  /**
   * Converts the object before the call, so all six string fields reach the service non-null; the
   * returned string is passed back as the service gives it.
   */
  public String saveAppConfigDetail(AppConfigDetailObject appConfigDetailObject) throws VciException {
    try {
      AppConfigDetailInfo appConfigDetailInfo = convertAppConfigDetailObjectToAppConfigDetailInfo(appConfigDetailObject);
      return ClientSession.getFrameworkService().saveAppConfigDetail(appConfigDetailInfo, this.userEntityInfo);
    }
    catch (PLException e) {
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  /**
   * Follows the same conversion as saving; the boolean result comes straight from the service.
   */
  public boolean updateAppConfigDetail(AppConfigDetailObject appConfigDetailObject) throws VciException {
    try {
      AppConfigDetailInfo appConfigDetailInfo = convertAppConfigDetailObjectToAppConfigDetailInfo(appConfigDetailObject);
      return ClientSession.getFrameworkService().updateAppConfigDetail(appConfigDetailInfo, this.userEntityInfo);
    }
    catch (PLException e) {
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  /**
   * The ids go to the service exactly as passed, with nothing converted or checked here.
   */
  public boolean deleteAppConfigDetail(String[] appConfigDetailIds) throws VciException {
    try {
      return ClientSession.getFrameworkService().deleteAppConfigDetail(appConfigDetailIds, this.userEntityInfo);
    }
    catch (PLException e) {
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  /**
   * The service must return an array, because the converter reads its length; an empty array
   * becomes an empty result.
   */
  public AppConfigDetailObject[] getAppConfigDetails() throws VciException {
    try {
      AppConfigDetailInfo[] appConfigDetailInfos = ClientSession.getFrameworkService().getAppConfigDetails(this.userEntityInfo);
      return convertAppConfigDetailInfosToAppConfigDetailObjects(appConfigDetailInfos);
    }
    catch (PLException e) {
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  /**
   * Passes clsfId to the service's category lookup, so the result holds the details of that
   * category, not one detail with that id.
   */
  public AppConfigDetailObject[] getAppConfigDetailsByID(String clsfId) throws VciException {
    try {
      AppConfigDetailInfo[] appConfigDetailInfos = ClientSession.getFrameworkService().getAppConfigDetailsByCatId(clsfId, this.userEntityInfo);
      return convertAppConfigDetailInfosToAppConfigDetailObjects(appConfigDetailInfos);
    }
    catch (PLException e) {
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  /**
   * Converts the result without a null check, so a missing record from the service is not handled
   * here.
   */
  public AppConfigDetailObject getAppConfigDetailById(String appConfigDetailId) throws VciException {
    try {
      AppConfigDetailInfo appConfigDetailInfo = ClientSession.getFrameworkService().getAppConfigDetailById(appConfigDetailId, this.userEntityInfo);
      return convertAppConfigDetailInfoToAppConfigDetailObject(appConfigDetailInfo);
    }
    catch (PLException e) {
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  /**
   * Looks the detail up by its key string rather than its id, with the same conversion and error
   * mapping as the id lookup.
   */
  public AppConfigDetailObject getAppConfigDetailByKey(String key) throws VciException {
    try {
      AppConfigDetailInfo appConfigDetailInfo = ClientSession.getFrameworkService().getAppConfigDetailByKey(key, this.userEntityInfo);
      return convertAppConfigDetailInfoToAppConfigDetailObject(appConfigDetailInfo);
    }
    catch (PLException e) {
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  public AppConfigDetailInfo[] convertAppConfigDetailObjectsToAppConfigDetailInfos(AppConfigDetailObject[] appConfigDetailObjects) {
    // Output length equals input length; a null array throws NullPointerException at this point.
    AppConfigDetailInfo[] appConfigDetailInfos = new AppConfigDetailInfo[appConfigDetailObjects.length];
    int i = 0;
    AppConfigDetailObject[] source = appConfigDetailObjects; int length = source.length;
    // i is incremented in step with index, so the order of the input is kept in the output.
    for (int index = 0; index < length; index++) {
      AppConfigDetailObject aco = source[index];
      appConfigDetailInfos[i++] = convertAppConfigDetailObjectToAppConfigDetailInfo(aco);
    }
    return appConfigDetailInfos;
  }

  public AppConfigDetailInfo convertAppConfigDetailObjectToAppConfigDetailInfo(AppConfigDetailObject appConfigDetailObject) {
    AppConfigDetailInfo appConfigDetailInfo = new AppConfigDetailInfo();
    // Each of the six string fields is set to "" when null; for example a detail with key "a" and
    // a null value is sent with value "".
    appConfigDetailInfo.id = (appConfigDetailObject.getId() == null) ? "" : appConfigDetailObject.getId();
    appConfigDetailInfo.name = (appConfigDetailObject.getName() == null) ? "" : appConfigDetailObject.getName();
    appConfigDetailInfo.desc = (appConfigDetailObject.getDesc() == null) ? "" : appConfigDetailObject.getDesc();
    appConfigDetailInfo.key = (appConfigDetailObject.getKey() == null) ? "" : appConfigDetailObject.getKey();
    appConfigDetailInfo.value = (appConfigDetailObject.getValue() == null) ? "" : appConfigDetailObject.getValue();
    appConfigDetailInfo.categoryId = (appConfigDetailObject.getCategoryId() == null) ? "" : appConfigDetailObject.getCategoryId();
    return appConfigDetailInfo;
  }

  public AppConfigDetailObject[] convertAppConfigDetailInfosToAppConfigDetailObjects(AppConfigDetailInfo[] appConfigDetailInfos) {
    AppConfigDetailObject[] appConfigDetailObjects = new AppConfigDetailObject[appConfigDetailInfos.length];
    int i = 0;
    AppConfigDetailInfo[] source = appConfigDetailInfos; int length = source.length;
    for (int index = 0; index < length; index++) {
      AppConfigDetailInfo aci = source[index];
      appConfigDetailObjects[i++] = convertAppConfigDetailInfoToAppConfigDetailObject(aci);
    }
    return appConfigDetailObjects;
  }

  public AppConfigDetailObject convertAppConfigDetailInfoToAppConfigDetailObject(AppConfigDetailInfo appConfigDetailInfo) {
    AppConfigDetailObject appConfigDetailObject = new AppConfigDetailObject();
    // Fields are copied as received, so "" from the service stays "" in the object.
    appConfigDetailObject.setId(appConfigDetailInfo.id);
    appConfigDetailObject.setName(appConfigDetailInfo.name);
    appConfigDetailObject.setDesc(appConfigDetailInfo.desc);
    appConfigDetailObject.setKey(appConfigDetailInfo.key);
    appConfigDetailObject.setValue(appConfigDetailInfo.value);
    appConfigDetailObject.setCategoryId(appConfigDetailInfo.categoryId);
    return appConfigDetailObject;
  }

  // Returns a copy of the given object.
  public AppConfigDetailObject convertAppConfigDetailObjectToAppConfigDetailObject(AppConfigDetailObject aco) {
    // Copies all six fields through the getters and setters into a new object, leaving the
    // argument itself untouched.
    AppConfigDetailObject res = new AppConfigDetailObject();
    res.setId(aco.getId());
    res.setName(aco.getName());
    res.setDesc(aco.getDesc());
    res.setKey(aco.getKey());
    res.setValue(aco.getValue());
    res.setCategoryId(aco.getCategoryId());
    return res;
  }
}
