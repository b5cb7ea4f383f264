package com.zero.iad.core.bean.response;

import com.zero.iad.core.bean.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer turned into ad items by JsonUtil.parseToResponse. An empty list means no
 * fill; nbr and customdata then tell why.
 */
public class Response {
    /**
     * Starts as an empty list, so it is never null unless setAdItems(null) is called.
     */
    private List<AdItem> adItems = new ArrayList<>();
    /**
     * Id of the server answer, reported as tid.
     */
    private String response_id;
    /**
     * 0 when not set, the same value a fill leaves.
     */
    private int nbr;
    private String customdata;

    public List<AdItem> getAdItems() {
        return adItems;
    }

    /**
     * Stores the given list itself, so later changes by the caller show here; null replaces the
     * empty-list default.
     */
    public void setAdItems(List<AdItem> adItems) {
        this.adItems = adItems;
    }

    public String getResponse_id() {
        return response_id;
    }

    public void setResponse_id(String response_id) {
        this.response_id = response_id;
    }

    public int getNbr() {
        return nbr;
    }

    public void setNbr(int nbr) {
        this.nbr = nbr;
    }

    public String getCustomdata() {
        return customdata;
    }

    public void setCustomdata(String customdata) {
        this.customdata = customdata;
    }

    @Override
    public String toString() {
        return "Response{" +
                "adItems=" + adItems +
                ", response_id='" + response_id + '\'' +
                ", nbr=" + nbr +
                ", customdata='" + customdata + '\'' +
                '}';
    }
}
