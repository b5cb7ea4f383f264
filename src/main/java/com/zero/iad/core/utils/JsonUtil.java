package com.zero.iad.core.utils;

import android.text.TextUtils;

import com.transsion.json.Tson;
import com.transsion.json.annotations.TserializedName;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.request.ImpBean;
import com.zero.iad.core.bean.request.Request;
import com.zero.iad.core.bean.response.AdBean;
import com.zero.iad.core.bean.response.ClickUrlBean;
import com.zero.iad.core.bean.response.ExtBean;
import com.zero.iad.core.bean.response.ImgBean;
import com.zero.iad.core.bean.response.ImptrackersBean;
import com.zero.iad.core.bean.response.NativeBean;
import com.zero.iad.core.bean.response.Response;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.constants.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the ad server's answer into ad items. Runs on pool threads and on the main thread, and
 * touches nothing but its arguments.
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * Asset types by position when the request does not name an asset id (no request, or an
     * answer to another build): AdServerRequest numbers a build's six assets on from the last id,
     * in the order icon, main image, graphics image, title, description, description2, so an id
     * is read as that list at (id - 1) % 6. The title is found by its own object.
     */
    private static final int[] DEFAULT_ASSET_TYPES = {Type.ImgType.ICON, Type.ImgType.MAIN,
            Type.ImgType.GRAPHICS, 0, Type.DataType.DESC1, Type.DataType.DESC2};

    /**
     * Returns one AdItem per bid over all seatbids, in order. Never returns null: with no bean or
     * no bid the list is empty and nbr / customdata tell why. request may be null.
     */
    public static Response parseToResponse(AdBean bean, Request request) {
        Response response = new Response();
        List<AdItem> adItems = new ArrayList<>();
        // The list is attached before the null check, so callers always get a non-null list, even
        // with no bean.
        response.setAdItems(adItems);
        if (bean == null) {
            AdLogUtil.Log().w(TAG, "parseToResponse, ad bean is null");
            return response;
        }
        // nbr and customdata are copied before the bids, so an answer without bids still says why.
        response.setResponse_id(bean.getId());
        response.setNbr(bean.getNbr());
        response.setCustomdata(bean.getCustomdata());

        if (bean.getSeatbid() != null) {
            for (AdBean.SeatbidBean seatbid : bean.getSeatbid()) {
                if (seatbid == null || seatbid.getBid() == null) {
                    continue;
                }
                for (AdBean.SeatbidBean.BidBean bid : seatbid.getBid()) {
                    if (bid != null) {
                        // Several bids may answer the same impression. Each one looks up its own.
                        adItems.add(toAdItem(bid, findImp(request, bid.getImpid())));
                    }
                }
            }
        }
        AdLogUtil.Log().d(TAG, "parseToResponse, ad items: " + adItems.size());
        return response;
    }

    private static AdItem toAdItem(AdBean.SeatbidBean.BidBean bid, ImpBean imp) {
        AdItem item = new AdItem();
        item.setAdId(bid.getAdid());
        item.setcId(bid.getCid());
        item.setAdm(bid.getAdm());
        item.setIurl(bid.getIurl());
        item.setW(bid.getW());
        item.setH(bid.getH());
        // The ad type comes from the request impression, not from the bid. Without an impression
        // it keeps AdItem's default.
        if (imp != null && imp.getExt() != null) {
            item.setAdType(imp.getExt().getAd_type());
        }

        List<ImptrackersBean> imptrackers = new ArrayList<>();
        List<ClickUrlBean> clickTrackers = new ArrayList<>();
        String landingUrl = null;

        ExtBean ext = bid.getExt();
        if (ext != null) {
            item.setAdSource(toAdSource(ext.getSource()));
            item.setFill_url(ext.getFill_url());
            item.setPu_url(ext.getPb_url());
            landingUrl = ext.getLanding_url();
            item.setDeeplink(ext.getDeeplink());
            addAll(imptrackers, ext.getImptrackers());
            addAll(clickTrackers, ext.getClicktrackers());
            item.setPlacementId(ext.getPlacement_id());
            item.setWaitTime(ext.getWait_time());
            item.setOffline_time(ext.getOffline_time());
            item.setThird_cache_url(ext.getThird_cache_url());
            item.setHtml_flag(ext.getHtml_flag());
            item.setImg_fill_type(ext.getImg_fill_type());
            item.setWebview(ext.getWebview());
            item.setMatType(ext.getMat_type());
            item.setStartTime(ext.getStartTime());
            item.setSkipUrl(ext.getSkipUrl());
            item.setPkgs(ext.getPkgs());
            item.setPkgname(ext.getPkgname());
            item.setPkgver(ext.getPkgver());
            item.setPkgmd5(ext.getPkgmd5());
            item.setVer(ext.getPkgver());
            item.setCallToAction(ext.getButton());
            item.setSponsored(ext.getSponsored());
            item.setRating(ext.getRating());
            item.setLikes(ext.getLikes());
            item.setDownloads(ext.getDownloads());
            // The bid's own size wins. adw and adh from ext fill in only a size of 0 or less.
            if (item.getW() <= 0) {
                item.setW(ext.getAdw());
            }
            if (item.getH() <= 0) {
                item.setH(ext.getAdh());
            }
        } else {
            // Without ext there is no third-party unit id, so only the server's own ad can be meant.
            item.setAdSource(AdSource.AD_SELF);
        }

        // With html_flag 1 the adm is not read as native JSON, so the item gets no assets from it.
        NativeBean nativeBean = item.getHtml_flag() == 1 ? null : parseNative(bid.getAdm());
        if (nativeBean != null) {
            readAssets(item, nativeBean, assetTypes(imp));
            if (nativeBean.getLink() != null) {
                // ext's landing_url wins over the native link url.
                if (TextUtils.isEmpty(landingUrl)) {
                    landingUrl = nativeBean.getLink().getUrl();
                }
                // Trackers are kept in order: ext's first, then the native ones. Null entries are
                // dropped.
                addAll(clickTrackers, nativeBean.getLink().getClicktrackers());
            }
            addAll(imptrackers, nativeBean.getImptrackers());
        }
        item.setLanding_url(landingUrl);
        item.setImptrackers(imptrackers);
        item.setClkUrlsList(clickTrackers);
        return item;
    }

    /**
     * Maps an ext source code (constants.Type.AdSource) to the AdSource enum.
     */
    private static AdSource toAdSource(int source) {
        // An unknown code is taken as AD_SELF, the same as a bid without ext.
        switch (source) {
            case Type.AdSource.AD_ADMOB_INSTALL:
                return AdSource.AD_ADMOB_APP_INSTALL;
            case Type.AdSource.AD_ADMOB_CONTENT:
                return AdSource.AD_ADMOB_CONTENT;
            case Type.AdSource.AD_FACEBOOK:
                return AdSource.AD_FAN;
            case Type.AdSource.AD_SELF:
                return AdSource.AD_SELF;
            case Type.AdSource.AD_ADMOB:
                return AdSource.AD_ADMOB;
            default:
                AdLogUtil.Log().w(TAG, "unknown ad source " + source + ", taken as the server's own ad");
                return AdSource.AD_SELF;
        }
    }

    /**
     * The request impression that the bid answers: the one with the bid's impid, else the first.
     */
    private static ImpBean findImp(Request request, String impid) {
        // Null only when there is no request or it has no impressions. Otherwise the result is
        // never null.
        if (request == null || request.getImp() == null || request.getImp().isEmpty()) {
            return null;
        }
        for (ImpBean imp : request.getImp()) {
            // A null impid matches nothing, so that bid gets the first impression.
            if (imp != null && imp.getId() != null && imp.getId().equals(impid)) {
                return imp;
            }
        }
        return request.getImp().get(0);
    }

    /**
     * Asset id to requested img or data type, for the native assets the impression asked for.
     */
    private static Map<Integer, Integer> assetTypes(ImpBean imp) {
        Map<Integer, Integer> types = new HashMap<>();
        if (imp == null || imp.getNative() == null || imp.getNative().getAssets() == null) {
            return types;
        }
        for (com.zero.iad.core.bean.request.NativeBean.AssetsBean asset : imp.getNative().getAssets()) {
            if (asset == null) {
                continue;
            }
            // img is checked before data, so an asset carrying both counts as an image.
            if (asset.getImg() != null) {
                types.put(asset.getId(), asset.getImg().getType());
            } else if (asset.getData() != null) {
                types.put(asset.getId(), asset.getData().getType());
            }
        }
        return types;
    }

    /**
     * Reads a native adm, {"native": {...}}; null when adm is not such JSON.
     */
    private static NativeBean parseNative(String adm) {
        // Text that does not start with "{" after trimming is not parsed at all, so markup in adm
        // logs no parse error.
        if (TextUtils.isEmpty(adm) || !adm.trim().startsWith("{")) {
            return null;
        }
        try {
            NativeAdm nativeAdm = Tson.fromJson(adm.trim(), NativeAdm.class);
            return nativeAdm != null ? nativeAdm.nativeBean : null;
        } catch (Exception e) {
            AdLogUtil.Log().e(TAG, "native adm is not valid json: " + e.getMessage());
            return null;
        }
    }

    private static void readAssets(AdItem item, NativeBean nativeBean, Map<Integer, Integer> types) {
        if (nativeBean.getAssets() == null) {
            return;
        }
        ImgBean mainImage = null;
        ImgBean graphicsImage = null;
        for (NativeBean.AssetsBean asset : nativeBean.getAssets()) {
            if (asset == null) {
                continue;
            }
            // The title is known by its own object, not by its id, so it skips the type lookup.
            if (asset.getTitle() != null) {
                item.setTitle(asset.getTitle().getText());
                continue;
            }
            // The type the request asked for wins. Otherwise it comes from the position. Example:
            // id 8 gives (8 - 1) % 6 = 1, MAIN; id 10 gives index 3, type 0, unknown.
            Integer type = types.get(asset.getId());
            if (type == null) {
                // Ids of 0 or less get type 0, which also keeps the array index from going
                // negative, since Java's % keeps the sign.
                type = asset.getId() > 0
                        ? DEFAULT_ASSET_TYPES[(asset.getId() - 1) % DEFAULT_ASSET_TYPES.length] : 0;
            }
            if (asset.getImg() != null) {
                switch (type) {
                    case Type.ImgType.ICON:
                        // A later asset of the same type overwrites an earlier one. The same holds
                        // for data below.
                        item.setIcon(asset.getImg());
                        break;
                    case Type.ImgType.MAIN:
                        // Main and graphics images are only held here and chosen after the loop,
                        // so their order in the answer does not matter.
                        mainImage = asset.getImg();
                        break;
                    case Type.ImgType.GRAPHICS:
                        graphicsImage = asset.getImg();
                        break;
                    default:
                        AdLogUtil.Log().w(TAG, "native img asset " + asset.getId() + " of unknown type " + type);
                        break;
                }
            } else if (asset.getData() != null) {
                switch (type) {
                    case Type.DataType.DESC1:
                        item.setData(asset.getData().getValue());
                        break;
                    case Type.DataType.DESC2:
                        item.setData2(asset.getData().getValue());
                        break;
                    default:
                        AdLogUtil.Log().w(TAG, "native data asset " + asset.getId() + " of unknown type " + type);
                        break;
                }
            }
        }
        // The graphics image stands in for a missing main image.
        item.setImage(mainImage != null ? mainImage : graphicsImage);
    }

    private static <T> void addAll(List<T> to, List<T> from) {
        // A null list is ignored. Null elements are never added.
        if (from == null) {
            return;
        }
        for (T t : from) {
            if (t != null) {
                to.add(t);
            }
        }
    }

    /**
     * The JSON inside a native bid's adm.
     */
    private static class NativeAdm {
        /**
         * Maps the JSON key "native", a Java keyword, to this field.
         */
        @TserializedName(name = "native")
        private NativeBean nativeBean;
    }
}
