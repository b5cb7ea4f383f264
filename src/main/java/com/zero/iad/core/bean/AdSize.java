package com.zero.iad.core.bean;

/**
 * Banner sizes asked for by TAdBannerView (bannerSize 0, 1 and 2). A width of -1 means the full
 * width of the container.
 */
public final class AdSize {

    /**
     * A width of -1 stands for the container width, so only the height differs among these three.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

    private final int width;
    private final int height;

    /**
     * The constructor is private, so these three constants are the only instances and comparing
     * them with == is enough.
     */
    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "AdSize{" + "width=" + width + ", height=" + height + '}';
    }
}
