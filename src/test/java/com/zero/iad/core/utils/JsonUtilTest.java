/*
 * Parses hand-written ad-server answers with Tson and maps them through JsonUtil.parseToResponse.
 * Each bid becomes an AdItem in bid order, with its source taken from ext.source (3 gives AD_SELF,
 * 2 gives AD_FAN) and its image, landing, tracker, placement and fill values copied. An answer
 * with no seatbid gives an empty item list but keeps nbr and customdata.
 */
package com.zero.iad.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.transsion.json.Tson;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.response.AdBean;
import com.zero.iad.core.bean.response.Response;
import com.zero.iad.core.constants.AdSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void eachBidBecomesAnItemWithItsSourceUrlsAndTrackers() {
        // The first bid is the library's own ad, with an image, a landing URL and one impression
        // and one click tracker; the second has only a placement id and a fill URL.
        String answer = "{\"id\":\"r1\",\"seatbid\":[{\"bid\":["
                + "{\"adid\":\"a1\",\"iurl\":\"http://cdn/1.png\",\"ext\":{\"source\":3,\"landing_url\":\"http://land/1\","
                + "\"imptrackers\":[{\"url\":\"http://t/imp1\"}],\"clicktrackers\":[{\"url\":\"http://t/clk1\"}]}},"
                + "{\"adid\":\"a2\",\"ext\":{\"source\":2,\"placement_id\":\"fb-unit\",\"fill_url\":\"http://t/fill2\"}}]}]}";
        Response response = JsonUtil.parseToResponse(Tson.fromJson(answer, AdBean.class), null);

        assertEquals("r1", response.getResponse_id());
        List<AdItem> items = response.getAdItems();
        assertEquals(2, items.size());
        AdItem self = items.get(0);
        assertEquals(AdSource.AD_SELF, self.getAdSource());
        assertEquals("http://cdn/1.png", self.getIurl());
        assertEquals("http://land/1", self.getLanding_url());
        assertEquals("http://t/imp1", self.getImptrackers().get(0).getUrl());
        // Click trackers are read through getClkUrlsList, not a getter named after the JSON key.
        assertEquals("http://t/clk1", self.getClkUrlsList().get(0).getUrl());
        AdItem fan = items.get(1);
        assertEquals(AdSource.AD_FAN, fan.getAdSource());
        assertEquals("fb-unit", fan.getPlacementId());
        assertEquals("http://t/fill2", fan.getFill_url());
    }

    @Test
    public void anAnswerWithoutBidsGivesNoItemAndKeepsTheReason() {
        // With no seatbid at all, the answer keeps only the no-bid code and its text.
        Response response = JsonUtil.parseToResponse(
                Tson.fromJson("{\"id\":\"r2\",\"nbr\":1001,\"customdata\":\"no fill\"}", AdBean.class), null);

        assertTrue(response.getAdItems().isEmpty());
        assertEquals(1001, response.getNbr());
        assertEquals("no fill", response.getCustomdata());
    }
}
