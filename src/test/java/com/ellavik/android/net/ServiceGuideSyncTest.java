package com.ellavik.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ellavik.android.StandIn;
import com.ellavik.android.data.CacheManager;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServiceGuideSyncTest {

    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.call());
    }

    /** Launcher -> AptvNew -> SplashActivty: the sync stores the stand-in's guide, then the engine lists its channels. */
    @Test
    public void syncStoresTheGuideAndTheEngineListsItsChannels() throws Exception {
        StandIn.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent splashIntent = shadowOf(start).getNextStartedActivity();
        Activity splash = Robolectric.buildActivity(Class.forName(splashIntent.getComponent().getClassName()).asSubclass(Activity.class), splashIntent).setup().get();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        final List<String> titles = new ArrayList<>();
        final boolean[] done = new boolean[1];
        new CacheManager().fetchServices_By_ServiceType_And_Genre("1", "News", splash, new CacheManager.OnCacheResultFetchListener() {
            @Override
            public void onCacheResultFetchSuccess(List<BaseCardData> cards) {
                for (BaseCardData card : cards)
                    titles.add(card.title);
                done[0] = true;
            }

            @Override
            public void onCacheResultFetchFailed(String message) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        System.out.println("TITLES " + titles);
        assertTrue(titles.contains("News 24"));
    }
}
