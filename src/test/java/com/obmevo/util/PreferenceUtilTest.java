/*
 * Checks under Robolectric that initializing PreferenceUtil imports values from an old
 * LocalFilePreference ini file into the preferences. It also checks that the Tea-encrypted
 * password and device id come back decrypted and that the file is then deleted.
 */
package com.obmevo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmevo.yjh.AppHost;
import com.obmevo.yjh.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PreferenceUtilTest {

    @Test
    public void anOldIniFileMovesIntoThePreferencesDecryptedAndIsDeleted() {
        MyApplication app = AppHost.boot();
        // Writes the old-format file that the import reads: an int, a long, a boolean and three
        // strings.
        LocalFilePreference ini = new LocalFilePreference(app, "qmzn");
        ini.putInt("someoneCount", 3);
        ini.putLong("startTime", 123456789012L);
        ini.putBoolean("loginstaus", true);
        ini.putString("identity", "13800000000");
        ini.putString("password", Tea.encrypt("pass word"));
        ini.putString("devid", Tea.encrypt("DEV-0001"));
        assertTrue(LocalFilePreference.hasIniFile("qmzn"));

        // boot already initialized the singleton while creating the application, so it is cleared
        // to make initPreference run again while the ini file exists.
        AppHost.drop(PreferenceUtil.class, "preference");
        PreferenceUtil.initPreference(app, "qmzn");
        PreferenceUtil preference = PreferenceUtil.getInstance();

        assertEquals(3, preference.getSomneoneCount());
        assertEquals(123456789012L, preference.getExceptionStartTime());
        assertTrue(preference.getIsLogin());
        assertEquals("13800000000", preference.getIdentity());
        assertEquals("pass word", preference.getPassword());
        assertEquals("DEV-0001", preference.getDevID());
        assertFalse(LocalFilePreference.hasIniFile("qmzn"));
    }
}
