package com.zero.iad.core.config;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.transsion.core.CoreUtil;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.utils.PreferencesHelper;
import com.zero.iad.core.utils.TAdNetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaConfigTest {

    @Test
    public void adFlagTwoRefusesEveryLoad() {
        CoreUtil.init(RuntimeEnvironment.getApplication());
        assertNull(TAdNetUtil.checkMediaConfig());
        PreferencesHelper.getInstance().putInt("ad_flag", 2);
        assertSame(TAdError.ADMEDIA_NO_FILL, TAdNetUtil.checkMediaConfig());
    }
}
