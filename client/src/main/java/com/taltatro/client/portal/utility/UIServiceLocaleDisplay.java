/*
 * Looks up a key's text in the PLMUIService resource through LocaleDisplay, then fills its
 * placeholders with MessageFormat, using the JVM default locale when none is given.
 */
package com.taltatro.client.portal.utility;

import com.taltatro.client.ui.locale.LocaleDisplay;

import java.text.MessageFormat;
import java.util.Locale;

public class UIServiceLocaleDisplay
{

    public static String getIl18n(String key, Object... params)
    {
        return getIl18n(key, Locale.getDefault(), params);
    }

    public static String getIl18n(String key, Locale locale, Object... params)
    {
        String fileName = "PLMUIService";
        String value = LocaleDisplay.getI18nString(key, fileName, locale);
        // With no params, one empty-string argument is passed, so a pattern like "{0} saved"
        // becomes " saved" instead of keeping the literal {0}.
        if (params == null || params.length == 0)
            params = (new Object[] {
                ""
            });
        value = MessageFormat.format(value, params);
        return value;
    }
}
