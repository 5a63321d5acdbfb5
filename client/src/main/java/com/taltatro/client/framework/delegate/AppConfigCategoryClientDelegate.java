/*
 * Gives the client create, update, delete and read calls for app config categories by forwarding
 * each one to the framework service obtained from ClientSession. Every service call sends the
 * userEntityInfo inherited from ClientBaseDelegate, so the delegate needs a user before it is
 * used. Outgoing records go through a converter that turns a null id, name or desc into an empty
 * string. Incoming records are copied field by field unchanged, so a category saved with a null
 * name is read back with "". Any PLException from the service is rethrown as VciException, with
 * the numeric code as a string and the same messages.
 */
package com.taltatro.client.framework.delegate;

import com.taltatro.client.ClientSession;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.appConfig.object.AppConfigCategoryObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.AppConfigCategoryInfo;

/**
 * Keeps no state of its own; all user context comes from the base class fields.
 */
public class AppConfigCategoryClientDelegate extends ClientBaseDelegate {
  private static final long serialVersionUID = 1L;

  public AppConfigCategoryClientDelegate(UserEntityObject userEntityObject) {
    super(userEntityObject);
  }

  /**
   * Converts the object first, so null fields are sent as empty strings, then returns the string
   * the service gives back. A PLException with code 12 becomes a VciException whose code is "12".
   */
  public String saveAppConfigCategory(AppConfigCategoryObject appConfigCategoryObject) throws VciException {
    try {
      AppConfigCategoryInfo appConfigCategoryInfo = convertAppConfigCategoryObjectToAppConfigCategoryInfo(appConfigCategoryObject);
      return ClientSession.getFrameworkService().saveAppConfigCategory(appConfigCategoryInfo, this.userEntityInfo);
    }
    catch (PLException e) {
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  /**
   * Uses the same conversion as the save path, and the boolean is the service's answer passed
   * through unchanged.
   */
  public boolean updateAppConfigCategory(AppConfigCategoryObject appConfigCategoryObject) throws VciException {
    try {
      AppConfigCategoryInfo appConfigCategoryInfo = convertAppConfigCategoryObjectToAppConfigCategoryInfo(appConfigCategoryObject);
      return ClientSession.getFrameworkService().updateAppConfigCategory(appConfigCategoryInfo, this.userEntityInfo);
    }
    catch (PLException e) {
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  /**
   * The id array goes to the service as given, with no conversion or null check here.
   */
  public boolean deleteAppConfigCategory(String[] appConfigCategoryIds) throws VciException {
    try {
      return ClientSession.getFrameworkService().deleteAppConfigCategory(appConfigCategoryIds, this.userEntityInfo);
    }
    catch (PLException e) {
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  /**
   * Converts the whole result with the array converter, which reads its length, so the service
   * must return an array; an empty one yields an empty result.
   */
  public AppConfigCategoryObject[] getAppConfigCategorys() throws VciException {
    try {
      AppConfigCategoryInfo[] appConfigCategoryInfos = ClientSession.getFrameworkService().getAppConfigCategorys(this.userEntityInfo);
      return convertAppConfigCategoryInfosToAppConfigCategoryObjects(appConfigCategoryInfos);
    }
    catch (PLException e) {
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  /**
   * The single result is converted without a null check, so this relies on the service returning a
   * record.
   */
  public AppConfigCategoryObject getAppConfigCategoryById(String appConfigCategoryId) throws VciException {
    try {
      AppConfigCategoryInfo appConfigCategoryInfo = ClientSession.getFrameworkService().getAppConfigCategoryById(appConfigCategoryId, this.userEntityInfo);
      return convertAppConfigCategoryInfoToAppConfigCategoryObject(appConfigCategoryInfo);
    }
    catch (PLException e) {
      throw new VciException(String.valueOf(e.code), e.messages);
    }
  }

  public AppConfigCategoryInfo[] convertAppConfigCategoryObjectsToAppConfigCategoryInfos(AppConfigCategoryObject[] appConfigCategoryObjects) {
    // The result has the same length as the input; a null input throws NullPointerException here,
    // and an empty input gives an empty array.
    AppConfigCategoryInfo[] appConfigCategoryInfos = new AppConfigCategoryInfo[appConfigCategoryObjects.length];
    int i = 0;
    AppConfigCategoryObject[] source = appConfigCategoryObjects; int length = source.length;
    // i and index advance together, so element k of the input lands at position k of the output.
    for (int index = 0; index < length; index++) {
      AppConfigCategoryObject aco = source[index];
      appConfigCategoryInfos[i++] = convertAppConfigCategoryObjectToAppConfigCategoryInfo(aco);
    }
    return appConfigCategoryInfos;
  }

  public AppConfigCategoryInfo convertAppConfigCategoryObjectToAppConfigCategoryInfo(AppConfigCategoryObject appConfigCategoryObject) {
    AppConfigCategoryInfo appConfigCategoryInfo = new AppConfigCategoryInfo();
    // Null becomes "" so no null string reaches the outgoing struct, while a non-null value, even
    // "", passes through as is.
    appConfigCategoryInfo.id = (appConfigCategoryObject.getId() == null) ? "" : appConfigCategoryObject.getId();
    appConfigCategoryInfo.name = (appConfigCategoryObject.getName() == null) ? "" : appConfigCategoryObject.getName();
    appConfigCategoryInfo.desc = (appConfigCategoryObject.getDesc() == null) ? "" : appConfigCategoryObject.getDesc();
    return appConfigCategoryInfo;
  }

  public AppConfigCategoryObject[] convertAppConfigCategoryInfosToAppConfigCategoryObjects(AppConfigCategoryInfo[] appConfigCategoryInfos) {
    AppConfigCategoryObject[] appConfigCategoryObjects = new AppConfigCategoryObject[appConfigCategoryInfos.length];
    int i = 0;
    AppConfigCategoryInfo[] source = appConfigCategoryInfos; int length = source.length;
    for (int index = 0; index < length; index++) {
      AppConfigCategoryInfo aci = source[index];
      appConfigCategoryObjects[i++] = convertAppConfigCategoryInfoToAppConfigCategoryObject(aci);
    }
    return appConfigCategoryObjects;
  }

  public AppConfigCategoryObject convertAppConfigCategoryInfoToAppConfigCategoryObject(AppConfigCategoryInfo appConfigCategoryInfo) {
    AppConfigCategoryObject appConfigCategoryObject = new AppConfigCategoryObject();
    // Values are copied as they arrive, and "" is not mapped back to null.
    appConfigCategoryObject.setId(appConfigCategoryInfo.id);
    appConfigCategoryObject.setName(appConfigCategoryInfo.name);
    appConfigCategoryObject.setDesc(appConfigCategoryInfo.desc);
    return appConfigCategoryObject;
  }

  // Returns a copy of the given object.
  public AppConfigCategoryObject convertAppConfigCategoryObjectToAppConfigCategoryObject(AppConfigCategoryObject aco) {
    AppConfigCategoryObject res = new AppConfigCategoryObject();
    res.setId(aco.getId());
    res.setName(aco.getName());
    res.setDesc(aco.getDesc());
    return res;
  }
}
