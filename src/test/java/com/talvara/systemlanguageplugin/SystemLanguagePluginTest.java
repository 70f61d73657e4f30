/*
 * Checks that the plugin joins the device language and country with an underscore. The ja-rJP
 * qualifier yields ja_JP.
 */
package com.talvara.systemlanguageplugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SystemLanguagePluginTest {
	@Test
	@Config(qualifiers = "ja-rJP")
	public void currentLanguageJoinsTheDeviceLanguageAndCountry() {
		assertEquals("ja_JP", new SystemLanguagePlugin().CurrentLanguage_());
	}
}
