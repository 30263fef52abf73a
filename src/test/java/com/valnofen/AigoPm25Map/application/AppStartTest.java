/*
 * Starts the app under Robolectric and checks that its application object is a Pm25Application
 * whose startup has run. ACRA, the weather module and the image loader all report themselves
 * initialised. The push, Bluetooth and publish services have been started. The Weibo key agrees
 * between the app and the user module, and the user module's settings register users from "pm25".
 */
package com.valnofen.AigoPm25Map.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.me.ipush.client.service.PushService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnofen.AigoPm25Map.business.core.bluetooth.BluetoothService;
import com.valnofen.AigoPm25Map.business.core.weather.WeatherModule;
import com.valnofen.AigoPm25Map.service.PublishService;
import com.valnofen.AigoPm25Map.util.UiConstant;
import com.valnofen.usermodule.business.UserModule;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The app starts: Pm25Application sets up every module. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theApplicationSetsUpEveryModuleAndStartsItsServices() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Pm25Application);
        assertTrue(ACRA.isInitialised());
        assertTrue(WeatherModule.getInstance().isInit());
        assertTrue(ImageLoader.getInstance().isInited());
        Set<String> started = new HashSet<>();
        // Drains the shadow's queue of started services into a set; getNextStartedService returns
        // null once the queue is empty, and the set ignores both order and a service started
        // twice.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.contains(PushService.class.getName()));
        assertTrue(started.contains(BluetoothService.class.getName()));
        assertTrue(started.contains(PublishService.class.getName()));
        // The key in the app's UiConstant and the one in the user module's own Constant must be
        // equal.
        assertEquals(UiConstant.WEI_BO_APP_KEY, com.valnofen.usermodule.business.util.Constant.WEI_BO_APP_KEY);
        assertEquals("pm25", UserModule.getInstance().userSettings().getRegisterFrom());
    }
}
