/*
 * Fetches the remote media configuration and caches pieces of it in preferences, then answers two
 * questions from that cache: whether the cached config is stale and whether a text contains a
 * blocked keyword. mediaConfigRequest sends a MediaConfigRequest whose listener writes the fetch
 * time, the ad flag, the per-platform switches and a brand-matched keyword list. isExpires and
 * isSensitive only read those preference keys, so they see their defaults until a response has
 * been stored. CONFIG_SP_KEY and SENSITIVE_KEYWORDS are the state shared between the writer and
 * the two readers.
 */
package com.zero.iad.core.config;

import android.os.Build;
import android.text.TextUtils;

import com.zero.iad.core.bean.MediaConfig;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.http.callback.CommonResponseListener;
import com.zero.iad.core.http.request.MediaConfigRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PreferencesHelper;

import static com.zero.iad.core.constants.Constants.DEVICE_MSG_ITEL;
import static com.zero.iad.core.constants.Constants.DEVICE_MSG_TECNO;
import static com.zero.iad.core.constants.Constants.DEVICE_MSG_infinix;
import static com.zero.iad.core.constants.Constants.PLATFORM_ADMOB;
import static com.zero.iad.core.constants.Constants.PLATFORM_FACEBOOK;
import static com.zero.iad.core.constants.Constants.PLATFORM_SELF;

public class MediaControl {
    /**
     * Preference key for the refresh interval in minutes that isExpires reads; nothing in this
     * class writes it, so here it falls back to 60.
     */
    public static final String SK_KEY_UPDATE_TIME = "config_update_time";
    public static final String AD_FLAG = "ad_flag";
    private static final String TAG = "MediaControl";
    /**
     * Holds the epoch milliseconds of the last response with suc equal to 1; when it is absent it
     * reads as 0, so isExpires reports stale.
     */
    private static final String CONFIG_SP_KEY = "config_last_time";
    private static final String SENSITIVE_KEYWORDS = "keywords";

    /**
     * Preferences change only inside the listener callbacks below, not as a direct effect of this
     * method's body.
     */
    public static void mediaConfigRequest() {
        AdLogUtil.Log().d(TAG, "mediaConfigRequest() be called");
        MediaConfigRequest mediaConfigRequest = new MediaConfigRequest().setListener(new CommonResponseListener<MediaConfig>() {
            @Override
            protected void onRequestError(TAdError error) {
                AdLogUtil.Log().e(TAG, error.getErrorMessage());
            }

            // Applies the response in stages and returns at the first missing level. suc == 1
            // stamps the time and the ad flag, ad_config sets the three platform switches, and msg
            // picks the keyword string. The platform switches and keywords are written even when
            // suc is not 1.
            protected void applyMediaConfig(int statusCode, MediaConfig mediaConfig, RequestBase request, String responseString) {
                if (mediaConfig == null) {
                    return;
                }
                AdLogUtil.Log().d(TAG, "MediaConfig is+" + mediaConfig.toString());

                if (mediaConfig.getSuc() == 1) {
                    PreferencesHelper.getInstance().putLong(CONFIG_SP_KEY, System.currentTimeMillis());
                    PreferencesHelper.getInstance().putInt(AD_FLAG, mediaConfig.getAdFlag());
                }
                if (mediaConfig.getData() == null) {
                    return;
                }
                if (mediaConfig.getData().getAd_config() != null) {
                    PreferencesHelper.getInstance().putInt(PLATFORM_FACEBOOK, mediaConfig.getData().getAd_config().getFan());
                    PreferencesHelper.getInstance().putInt(PLATFORM_ADMOB, mediaConfig.getData().getAd_config().getAdmob());
                    PreferencesHelper.getInstance().putInt(PLATFORM_SELF, mediaConfig.getData().getAd_config().getSelf());
                }
                if (mediaConfig.getData().getMsg() == null) {
                    return;
                }
                // Scans entries in order. The first entry whose brand-specific list is non-empty
                // and matches Build.BRAND (lowercased, trimmed, substring test) is written and
                // ends the loop. Example: entries [other="a"] then [brand list "b"] on a matching
                // device store "a" and then "b", leaving "b".
                for (int i = 0; i < mediaConfig.getData().getMsg().size(); i++) {
                    MediaConfig.AdMsg adMsg = mediaConfig.getData().getMsg().get(i);
                    if (adMsg == null) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(adMsg.getItel())) {
                        if (Build.BRAND.toLowerCase().trim().contains(DEVICE_MSG_ITEL)) {
                            PreferencesHelper.getInstance().putString(SENSITIVE_KEYWORDS, adMsg.getItel());
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(adMsg.getInfinix())) {
                        if (Build.BRAND.toLowerCase().trim().contains(DEVICE_MSG_infinix)) {
                            PreferencesHelper.getInstance().putString(SENSITIVE_KEYWORDS, adMsg.getInfinix());
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(adMsg.getTecno())) {
                        if (Build.BRAND.toLowerCase().trim().contains(DEVICE_MSG_TECNO)) {
                            PreferencesHelper.getInstance().putString(SENSITIVE_KEYWORDS, adMsg.getTecno());
                            break;
                        }
                    }
                    // Written with no brand check and no break, so a later entry's generic or
                    // brand list can overwrite it.
                    if (!TextUtils.isEmpty(adMsg.getOther())) {
                        PreferencesHelper.getInstance().putString(SENSITIVE_KEYWORDS, adMsg.getOther());
                    }
                }
            }

            @Override
            protected void onRequestSuccess(int statusCode, MediaConfig mediaConfig, RequestBase request, String responseString) {
                applyMediaConfig(statusCode, mediaConfig, request, responseString);
            }
        });
        mediaConfigRequest.setParams(mediaConfigRequest.createServerRequestParams());
        mediaConfigRequest.netRequestPreExecute();
    }

    /**
     * Example: with no stored interval the window is 60 × 60000 = 3600000 ms, so a config stamped
     * more than an hour ago is expired. With no stamp the elapsed time equals the whole current
     * epoch time, so the result is true.
     */
    public static boolean isExpires() {
        long update_time = PreferencesHelper.getInstance().getLong(SK_KEY_UPDATE_TIME, 60);
        long expires = 60 * 1000 * update_time;
        return (System.currentTimeMillis() - PreferencesHelper.getInstance().getLong(CONFIG_SP_KEY, 0L)) > expires;
    }

    /**
     * Splits the stored comma-separated list and tests, case-insensitively, whether the trimmed
     * content contains each trimmed term; the first hit returns true. Example: the stored list
     * "Foo, bar" flags "a BAR here" through its second term.
     */
    public static boolean isSensitive(String content) {
        if(TextUtils.isEmpty(content)) return false;
        String words = PreferencesHelper.getInstance().getString(SENSITIVE_KEYWORDS, "");
        AdLogUtil.Log().d(TAG, "Sensitive keywords is:=" + words);
        if (words.length() > 0) {
            String[] sensitive = words.split(",");
            for (String aSensitive : sensitive) {
                // This skips blank items from doubled or trailing commas, spaces included.
                // Matching against an empty string would flag every piece of content.
                if (TextUtils.isEmpty(aSensitive.trim())) {
                    continue;
                }
                if (content.toLowerCase().trim().contains(aSensitive.toLowerCase().trim())) {
                    AdLogUtil.Log().e(TAG, "is sensitive ,word is: " + aSensitive);
                    AdLogUtil.Log().e(TAG, "is sensitive ,content is: " + content);
                    return true;
                }
            }
        }
        AdLogUtil.Log().d(TAG, "sensitive check is pass");
        return false;
    }
}
