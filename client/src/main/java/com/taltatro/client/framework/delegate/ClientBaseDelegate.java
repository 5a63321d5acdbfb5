/*
 * Holds the user context every delegate sends with its service calls, along with shared helpers
 * for date text and exception conversion. A UserEntityObject is kept next to a UserEntityInfo
 * derived from it through UserEntityClientDelegate, and subclasses send the info form. Dates are
 * written as "yyyy-MM-dd HH:mm:ss", while parsing also accepts "yyyyMMdd HH:mm:ss".
 */
package com.taltatro.client.framework.delegate;

import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.common.data.UserEntityInfo;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClientBaseDelegate
  implements Serializable
{
  private static final long serialVersionUID = -6808139609741384733L;
  protected UserEntityObject userEntityObject;
  protected UserEntityInfo userEntityInfo;

  /**
   * Leaves both user fields null until a setter runs.
   */
  public ClientBaseDelegate() {}

  public ClientBaseDelegate(UserEntityObject userEntityObject) {
    this.userEntityObject = userEntityObject;
    this.userEntityInfo = UserEntityClientDelegate.changeUserEntityToInfo(userEntityObject);
  }

  public UserEntityObject getUserEntityObject() {
    return this.userEntityObject;
  }

  /**
   * Re-derives userEntityInfo so both fields describe the same user again.
   */
  public void setUserEntityObject(UserEntityObject userEntityObject) {
    this.userEntityObject = userEntityObject;
    this.userEntityInfo = UserEntityClientDelegate.changeUserEntityToInfo(userEntityObject);
  }

  /**
   * Replaces only the info form, so it may no longer match userEntityObject; subclasses send this
   * field.
   */
  public void setUserEntityInfo(UserEntityInfo userEntityInfo) {
    this.userEntityInfo = userEntityInfo;
  }

  public UserEntityInfo getUserEntityInfo() {
    return this.userEntityInfo;
  }

  public final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
  /**
   * The pattern is written out literally instead of using DATE_FORMAT, so editing one does not
   * change the other.
   */
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  /**
   * Serves as the text for a null date and as the fallback result when parsing fails.
   */
  private String defaultDateString = "1977-01-01 00:00:00";
  public final String DATE_FORMAT_OLD = "yyyyMMdd HH:mm:ss";
  private SimpleDateFormat sdfOld = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

  public String getStringFromDate(Date date) {
    // A null date yields the default string, and a formatting exception is printed and also leaves
    // the default string.
    String res = this.defaultDateString;
    try {
      if (date != null) {
        res = this.sdf.format(date);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return res;
  }

  // Starts from the default date, then tries the current format and falls back to the old one.
  public Date getDateFromString(String string) {
    // This value is kept only if even the default string fails to parse.
    Date res = new Date();

    try {
      res = this.sdf.parse(this.defaultDateString);
    }
    catch (ParseException e) {
      e.printStackTrace();
    }

    try {
      // Text in the compact "yyyyMMdd HH:mm:ss" form fails here and is retried below; text neither
      // pattern can read leaves the default date.
      res = this.sdf.parse(string);
    }
    catch (Exception ex) {

      try {
        res = this.sdfOld.parse(string);
      }
      catch (Exception ex1) {
        ex1.printStackTrace();
      }
    }
    return res;
  }

  public VciException convertPLExceptionToVciException(PLException e) {
    // Keeps the messages and turns the numeric code into its decimal string, so 7 becomes "7".
    return new VciException(String.valueOf(e.code), e.messages);
  }

  public VciException convertVCIErrorToVCIException(VCIError e) {
    return new VciException(String.valueOf(e.code), e.messages);
  }
}
