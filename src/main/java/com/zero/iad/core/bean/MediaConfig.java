/*
 * Models a configuration response with a success code, a message, an update time, an ad flag and a
 * nested data block. The data block holds a label configuration and a list of message entries.
 * Annotations bind the JSON keys config_update_time and ad_flag to the camel-case fields. Setting
 * the update time also writes it to shared preferences, which makes that setter the one member
 * whose effect reaches beyond its object.
 */
package com.zero.iad.core.bean;

import com.transsion.json.annotations.TserializedName;
import com.zero.iad.core.utils.PreferencesHelper;

import java.util.List;

public class MediaConfig {

    private int suc;
    private String msg;
    /**
     * The annotation ties this field to the JSON key config_update_time, not to the field's own
     * name.
     */
    @TserializedName(name = "config_update_time")
    private int configUpdateTime;
    @TserializedName(name = "ad_flag")
    private int adFlag;
    private ConfigDada data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSuc() {
        return suc;
    }

    public void setSuc(int suc) {
        this.suc = suc;
    }

    public int getConfigUpdateTime() {
        return configUpdateTime;
    }

    /**
     * Besides setting the field, stores the value as a long under "config_update_time" in the
     * preferences singleton; the int widens without loss, so 1500 is stored as 1500L. If the field
     * is assigned any other way, the stored copy is not updated.
     */
    public void setConfigUpdateTime(int configUpdateTime) {
        this.configUpdateTime = configUpdateTime;
        PreferencesHelper.getInstance().putLong("config_update_time", configUpdateTime);
    }

    public int getAdFlag() {
        return adFlag;
    }

    public void setAdFlag(int adFlag) {
        this.adFlag = adFlag;
    }

    public ConfigDada getData() {
        return data;
    }

    public void setData(ConfigDada data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MediaConfig{" + "suc=" + suc + ", msg='" + msg + '\'' + ", configUpdateTime="
                + configUpdateTime + ", adFlag=" + adFlag + ", data=" + data + '}';
    }


    /**
     * Holds the response's data section, a single label configuration and a list of message
     * entries; both stay null until set.
     */
    public static class ConfigDada {

        /**
         * The underscore in this field's name is carried into its getter and setter names.
         */
        private AdLabelConfig ad_config;
        private List<AdMsg> msg;

        public AdLabelConfig getAd_config() {
            return ad_config;
        }

        public void setAd_config(AdLabelConfig ad_config) {
            this.ad_config = ad_config;
        }

        public List<AdMsg> getMsg() {
            return msg;
        }

        public void setMsg(List<AdMsg> msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "ConfigDada{" + "ad_config=" + ad_config + ", msg=" + msg + '}';
        }
    }

    /**
     * Three integer settings, each zero unless set.
     */
    public static class AdLabelConfig {

        private int fan;
        private int admob;
        private int self;

        public int getFan() {
            return fan;
        }

        public void setFan(int fan) {
            this.fan = fan;
        }

        public int getAdmob() {
            return admob;
        }

        public void setAdmob(int admob) {
            this.admob = admob;
        }

        public int getSelf() {
            return self;
        }

        public void setSelf(int self) {
            this.self = self;
        }

        @Override
        public String toString() {
            return "AdLabelConfig{" + "fan=" + fan + ", admob=" + admob + ", self=" + self + '}';
        }
    }

    /**
     * Four string entries, each null unless set; toString labels the object "adMsg".
     */
    public static class AdMsg {

        private String tecno;
        private String infinix;
        private String itel;
        private String other;

        public String getOther() {
            return other;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public String getItel() {
            return itel;
        }

        public void setItel(String itel) {
            this.itel = itel;
        }

        public String getInfinix() {
            return infinix;
        }

        public void setInfinix(String infinix) {
            this.infinix = infinix;
        }

        public String getTecno() {
            return tecno;
        }

        public void setTecno(String tecno) {
            this.tecno = tecno;
        }

        @Override
        public String toString() {
            return "adMsg{" + "tecno='" + tecno + '\'' + ", infinix='" + infinix + '\''
                    + ", itel='" + itel + '\'' + ", other='" + other + '\'' + '}';
        }
    }
}
