package com.ellavik.android.net;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.ellavik.android.data.CacheManager;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.SplashActivty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceGuideSyncTest {

    /** Launcher -> AptvNew -> SplashActivty: the sync stores the stand-in's guide, then the engine lists its channels. */
    @Test
    public void splashSyncsTheGuideAndTheEngineListsTheStandInsChannels() throws Exception {
        Intent splashIntent = Net.nextStarted(Net.launch());
        assertEquals(SplashActivty.class.getName(), splashIntent.getComponent().getClassName());
        Activity splash = Net.start(splashIntent);
        assertEquals(MainActivity.class.getName(), Net.nextStarted(splash).getComponent().getClassName());

        final List<String> titles = new ArrayList<>();
        final boolean[] done = new boolean[1];
        new CacheManager().fetchServices_By_ServiceType_And_Genre("1", "News", splash, new CacheManager.OnCacheResultFetchListener() {
            @Override
            public void onCacheResultFetchSuccess(List<BaseCardData> cards) {
                for (BaseCardData card : cards)
                    titles.add(card.title + "/" + card.serviceID + "/" + card.imgUri);
                done[0] = true;
            }

            @Override
            public void onCacheResultFetchFailed(String message) {
                done[0] = true;
            }
        });
        Net.await(() -> done[0]);
        assertEquals(Arrays.asList("News 24/SRV_NEWS24/http://127.0.0.1:18080/images/SRV_NEWS24.png",
                "Al Akhbar/SRV_ALAKHBAR/http://127.0.0.1:18080/images/SRV_ALAKHBAR.png"), titles);
    }
}
