/*
 * Runs under Robolectric to check two things: that the manifest's launcher entry resolves to
 * MainActivity, and that its two buttons start the editor and the saved-videos list.
 */
package com.belmenex.videopenamlikhe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.belmenex.videopenamlikhe.activity.COM_BELMENEX_VIDEOPENAMLIKHE_MyWork;
import com.belmenex.videopenamlikhe.activity.COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class COM_BELMENEX_VIDEOPENAMLIKHE_MainActivityTest {

    @Test
    public void launcherStartsAndOpensBothScreens() {
        // setPackage limits the lookup to this app's own launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(COM_BELMENEX_VIDEOPENAMLIKHE_MainActivity.class.getName(), info.activityInfo.name);

        // setup drives the activity through create, start and resume, so the layout is inflated
        // and its views can be clicked.
        Activity main = Robolectric.buildActivity(COM_BELMENEX_VIDEOPENAMLIKHE_MainActivity.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // myWork click.
        main.findViewById(R.id.write).performClick();
        assertEquals(COM_BELMENEX_VIDEOPENAMLIKHE_ShayriEditActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.myWork).performClick();
        assertEquals(COM_BELMENEX_VIDEOPENAMLIKHE_MyWork.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
