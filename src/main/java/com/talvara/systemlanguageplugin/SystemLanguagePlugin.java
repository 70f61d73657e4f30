/*
 * Reports the default Java locale as text, such as "ja_JP" or "en_US".
 */
package com.talvara.systemlanguageplugin;

import java.util.Locale;

public class SystemLanguagePlugin {
	public SystemLanguagePlugin(){
	}
	public String CurrentLanguage_(){
		Locale locale = Locale.getDefault();
        return locale.toString();
	}
}
