package com.zero.iad.core.bean.request;

import com.transsion.json.annotations.TserializedName;

import java.util.List;

/**
 * The ad request (OpenRTB BidRequest shape) that AdServerRequest posts as JSON. It is kept after
 * sending, so JsonUtil can map the answer's native asset ids back to the types asked for.
 */
public class Request {
    private String id;
    private AppBean app;
    private DeviceBean device;
    /**
     * Bids point back to an impression by its id, so each ImpBean id must be unique in this list.
     */
    @TserializedName(name = "imp")
    private List<ImpBean> imp;
    private RegsBean regs;
    /**
     * 0 unless setTest is called; in OpenRTB 1 marks a test request.
     */
    private int test;
    private ExtBean ext;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public List<ImpBean> getImp() {
        return imp;
    }

    public void setImp(List<ImpBean> imp) {
        this.imp = imp;
    }

    public void setRegs(RegsBean regs) {
        this.regs = regs;
    }

    public void setTest(int test) {
        this.test = test;
    }

    public ExtBean getExt() {
        return ext;
    }

    public void setExt(ExtBean ext) {
        this.ext = ext;
    }

    /**
     * Includes the device's toString, so it carries the device identifiers too.
     */
    @Override
    public String toString() {
        return "Request{" +
                "id='" + id + '\'' +
                ", app=" + app +
                ", device=" + device +
                ", imp=" + imp +
                ", regs=" + regs +
                ", test=" + test +
                ", ext=" + ext +
                '}';
    }
}
