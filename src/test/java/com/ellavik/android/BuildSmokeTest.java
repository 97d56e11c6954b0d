/*
 * Checks that the app's resources resolve in the test build by reading R.string.app_name, with
 * Robolectric running a plain Application rather than the app's own.
 */
package com.ellavik.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import com.myplexetisalat.aptv.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {
    @Test
    public void resourcesResolve() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("APTV", app.getString(R.string.app_name));
    }
}
