/*
 * Plain data holder for ad and cross-promotion settings, filled by Gson from JSON; with no setters
 * or constructor, a new instance has every field null.
 */
package js.luckyblockmod.modelodatos;

import java.util.List;

public class BlogEntity {

    private String crossPromotionImage;
    private String crossPromotionPackage;
    private String firstBannerNetwork;
    private String firstBannerPlacementId;
    /**
     * Rows of interstitial ids; the activity picks one row by index and keeps its id order as the
     * display order.
     */
    private int[][] interstitialOrder;
    /**
     * Every configured slot, looked up by id when a row is resolved.
     */
    private List<Interstitial> interstitials;
    private String secondBannerNetwork;
    private String secondBannerPlacementId;

    public String getCrossPromotionImage() {
        return this.crossPromotionImage;
    }

    public String getCrossPromotionPackage() {
        return this.crossPromotionPackage;
    }

    public String getFirstBannerNetwork() {
        return this.firstBannerNetwork;
    }

    public String getFirstBannerPlacementId() {
        return this.firstBannerPlacementId;
    }

    public int[][] getInterstitialOrder() {
        return this.interstitialOrder;
    }

    public List<Interstitial> getInterstitials() {
        return this.interstitials;
    }

    public String getSecondBannerNetwork() {
        return this.secondBannerNetwork;
    }

    public String getSecondBannerPlacementId() {
        return this.secondBannerPlacementId;
    }
}
