package com.zero.iad.core.http.request;

import android.text.TextUtils;

import com.zero.iad.core.bean.request.HttpProperty;
import com.zero.iad.core.config.MediaControl;
import com.zero.iad.core.config.ServerManager;
import com.zero.iad.core.config.TAdManager;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Fetches the media config (bean.MediaConfig JSON) for MediaControl with a GET. MediaControl
 * starts it on every ad load, so it is only sent once the stored config has expired
 * (MediaControl.isExpires()). The answer body goes to the listener as bytes, which
 * CommonResponseListener turns into the config.
 */
public class MediaConfigRequest extends RequestBase<MediaConfigRequest> {
    private static final String TAG = "MediaConfigRequest";

    /**
     * The media config address: the release one in APP_RELEASE mode, else the test one. It
     * already carries "?r=...".
     */
    static String mediaConfigUrl() {
        return ServerManager.getAppModle() == ServerManager.APP_RELEASE
                ? Constants.MEDIA_CONFIG_ADD : Constants.TEST_MEDIA_CONFIG;
    }

    /**
     * mediav (sdk version), mediaid and lang (language of the default locale).
     */
    static ArrayList<HttpProperty> mediaConfigParams(String mediaId) {
        ArrayList<HttpProperty> properties = new ArrayList<>();
        properties.add(new HttpProperty(Constants.KEY_MEDIAV, PackageUtil.getSdkVersion()));
        properties.add(new HttpProperty(Constants.KEY_MEDIAID, mediaId));
        // Read at each call, so a change of the default locale shows in the next request.
        properties.add(new HttpProperty(Constants.KEY_MEDIALANG, Locale.getDefault().getLanguage()));
        return properties;
    }

    @Override
    public ArrayList<HttpProperty> createServerRequestParams() {
        String appId = TAdManager.getAppid();
        // An empty or null app id falls back to Constants.VALUE_MEDIAID, so mediaid is never sent
        // empty.
        return mediaConfigParams(TextUtils.isEmpty(appId) ? Constants.VALUE_MEDIAID : appId);
    }

    @Override
    protected String getRequestUrl() {
        return mediaConfigUrl();
    }

    /**
     * Sends nothing while the stored config is still fresh.
     */
    @Override
    public void netRequestPreExecute() {
        // Checked before super, so a fresh config means no network check and no callback of any
        // kind to the listener.
        if (!MediaControl.isExpires()) {
            AdLogUtil.Log().d(TAG, "media config is not expired, no request");
            return;
        }
        super.netRequestPreExecute();
    }

    @Override
    protected void netRequestPosExecute() {
        // params is what the caller set from createServerRequestParams(); it is joined to the url
        // only at send time, with the library certificate factory.
        sendGet(UrlUtils.getFullServerUrl(getRequestUrl(), params), getSSLSocketfactory(), TAG);
    }
}
