/*
 * Tests TAdNative, TAdNativeView and TAdNativeClean, plus keyword filtering that also reaches
 * TAdsNativeGroup. The load helper installs request(), whose Recorder writes events and also keeps
 * each loaded TAdNativeInfo in infos, then waits for the first event. The tests bind an info into
 * a view, register it, and check the impression, click and landing requests and what happens after
 * destroy. Facebook ads need the Facebook package to be installed and get an AdChoicesView.
 * Keywords stored with PreferencesHelper filter ads out before they load.
 */
package com.zero.iad.core.ad;

import static com.zero.iad.core.AdServerSupport.hit;
import static com.zero.iad.core.AdServerSupport.hitOf;
import static com.zero.iad.core.AdServerSupport.settle;
import static com.zero.iad.core.AdServerSupport.startApp;
import static com.zero.iad.core.AdServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.zero.iad.core.AdServerSupport.Recorder;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.utils.PreferencesHelper;
import com.zero.iad.core.widget.TAdNativeClean;
import com.zero.iad.core.widget.TAdNativeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TAdNativeTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Filled only by the single-info onAdLoaded in request(), in load order.
     */
    private final List<TAdNativeInfo> infos = new ArrayList<>();

    @Test
    public void ownNativeIsShownInTAdNativeViewClickedAndDestroyed() throws Exception {
        Context context = startApp();
        TAdNative ad = load(new TAdNative(context, "native"));
        TAdNativeInfo info = infos.get(0);
        // The title, description and call to action come from the answer served for the "native"
        // slot.
        assertEquals(Arrays.asList("Garden game", "Grow a garden in five minutes a day", "Install"),
                Arrays.asList(info.getTitle(), info.getDescription(), info.getAdCallToAction()));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TAdNativeView nativeView = new TAdNativeView(activity);
        LinearLayout content = new LinearLayout(activity);
        TextView title = new TextView(activity);
        ImageView icon = new ImageView(activity);
        ImageView image = new ImageView(activity);
        content.addView(title);
        content.addView(icon);
        content.addView(image);
        activity.setContentView(nativeView);
        // The content is added with its info and owning ad before the headline, icon and image
        // views are set.
        nativeView.addNativeAdView(content, info, ad);
        nativeView.setHeadlineView(title);
        nativeView.setIconView(icon, info);
        nativeView.setImageView(image, info);
        assertNotNull(icon.getDrawable());
        // assertSame: the image view must hold the very drawable object that the info's image
        // keeps.
        assertSame(info.getImage().getDrawable(), image.getDrawable());

        ad.registerView(nativeView, info);
        waitFor(hitOf("/imp/n1"));
        assertEquals(View.VISIBLE, nativeView.getVisibility());
        // Clicking the headline view reports selfClicked with the ad title rather than a plain
        // click.
        title.performClick();
        waitFor(hitOf("/click/n1"));
        assertEquals(Arrays.asList("loaded Garden game", "show", "selfClicked Garden game"), events);
        ShadowApplication app = shadowOf(activity.getApplication());
        assertEquals("http://land.adnet.example/page/n1", app.getNextStartedActivity().getStringExtra("url"));

        ad.destroy();
        // After destroy and a wait of more than 2 s, a click on the content must start no landing
        // activity and add no event.
        settle(2100);
        content.performClick();
        settle(200);
        assertNull(app.getNextStartedActivity());
        assertEquals(3, events.size());
    }

    @Test
    public void facebookNativeNeedsTheFacebookAppAndShowsItsAdChoices() throws Exception {
        Context context = startApp();
        load(new TAdNative(context, "native-fb"));
        // Without com.facebook.katana installed, the load ends with the PLATFORM_IS_NOT_EXIT code.
        assertEquals(Arrays.asList("error " + TAdError.PLATFORM_IS_NOT_EXIT.getErrorCode()), events);
        events.clear();

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing a PackageInfo with that package name in the shadow package manager is enough
        // for the next load to succeed.
        shadowOf(context.getPackageManager()).installPackage(facebook);
        TAdNative ad = load(new TAdNative(context, "native-fb"));
        TAdNativeInfo info = infos.get(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TAdNativeView nativeView = new TAdNativeView(activity);
        TextView content = new TextView(activity);
        nativeView.addNativeAdView(content, info, ad);
        // The AdChoicesView sits first in the LinearLayout at child index 1 of the native view.
        assertTrue(((LinearLayout) nativeView.getChildAt(1)).getChildAt(0) instanceof AdChoicesView);
        ad.registerView(nativeView, info);
        waitFor(hitOf("/imp/n2"));
        content.performClick();
        waitFor(hitOf("/click/n2"));
        // Besides the impression and click requests, a fill request for n2 must have been sent.
        assertTrue(hit("/fill/n2"));
        assertEquals(Arrays.asList("loaded Native ad fb-native-unit", "show", "clicked"), events);
    }

    @Test
    public void sensitiveWordsOfTheMediaConfigFilterAdsOut() throws Exception {
        Context context = startApp();
        // as MediaControl stores the words of an applied media config
        PreferencesHelper.getInstance().putString("keywords", "casino, GARDEN");
        // The "native" ad has "Garden" and "garden" in its texts and is refused on the word
        // "GARDEN", so this match ignores case.
        load(new TAdNative(context, "native"));
        assertEquals(Arrays.asList("error " + TAdError.SENSITIVE_ERROR.getErrorCode()), events);
        events.clear();

        // With only "second" as a keyword, of the group's two ads the one described as "Second
        // puzzle" is dropped, leaving "Puzzle one".
        PreferencesHelper.getInstance().putString("keywords", "second");
        TAdsNativeGroup group = new TAdsNativeGroup(context, "native-group", 2);
        group.setAdRequest(request());
        group.loadAd();
        waitFor(loaded());
        assertEquals(Arrays.asList("loaded list Puzzle one"), events);
    }

    @Test
    public void tAdNativeCleanTakesNoViewForAnAdMobAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // For an ad with source AD_ADMOB, addNativeAdView must add no child view.
        TAdNativeClean clean = new TAdNativeClean(activity);
        TAdNativeInfo info = new TAdNativeInfo();
        info.setSource(AdSource.AD_ADMOB);
        clean.addNativeAdView(new TextView(activity), info);
        assertEquals(0, clean.getChildCount());
    }

    /**
     * Blocks until the first event only, so infos.get(0) is safe only after a "loaded" event.
     */
    private TAdNative load(TAdNative ad) {
        ad.setAdRequest(request());
        ad.loadAd();
        waitFor(loaded());
        return ad;
    }

    private Callable<Boolean> loaded() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.isEmpty();
            }
        };
    }

    private TAdRequest request() {
        return new TAdRequest.TAdRequestBuild().setListener(new Recorder(events) {
            @Override
            public void onAdLoaded(TAdNativeInfo info) {
                infos.add(info);
                // Calls super after storing the info, so the "loaded <title>" event is still
                // recorded.
                super.onAdLoaded(info);
            }
        }).build();
    }
}
