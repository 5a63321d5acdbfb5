/*
 * Looks up localized text for a key by delegating to LocaleDisplay with the fixed bundle name
 * "RMIPFramework".
 */
package com.taltatro.client.framework.util;

import com.taltatro.client.ui.locale.LocaleDisplay;

import java.util.Locale;

public class ClientHelper {
    public static String getI18nStringForFramework(String key, Locale local)
    {
        return LocaleDisplay.getI18nString(key,"RMIPFramework",local);
    }
}
