package adsdk.core.networks;

/**
 * Stand-in for the ad mediation library (the maker's, not served): the networks that a
 * configuration names. DUMMY stands for a name that is none of them.
 */
public enum AdNetwork {
    ADMOB,
    FACEBOOK,
    APPNEXT,
    STARTAPP,
    DUMMY
}
