package com.privobex.bridge.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.bridge.ui.SettingsMenuFragment;
import app.scan.IntroFragment;

import org.json.JSONObject;
import org.junit.Test;

import testing.AppHarness;

/** J1: the start, from AppDelegate and MainActivity to the Home tab and the set-up intro. */
public class StartTest extends AppHarness {

    @Test
    public void firstStartShowsHomeWithTheSetUpIntro() throws Exception {
        startApp();

        // setupTabs puts the four tab screens in their containers, Home first.
        assertEquals(4, activity.fragments.size());
        assertTrue(activity.fragments.get(0) instanceof app.bridge.device.GarageFragment);
        assertTrue(activity.fragments.get(3) instanceof SettingsMenuFragment);
        assertEquals(0, activity.currentTabIndex);
        // With no car the set-up intro opens over Home.
        assertNotNull(find(IntroFragment.class));
        // The first start gave the app an id and saved the settings.
        JSONObject saved = new JSONObject(AppDelegate.sharedPreferences.getString("app_settings", null));
        assertTrue(saved.getInt("appId") > 0);
    }
}
