package adsdk.core.utils;

/**
 * Stand-in for the ad mediation library's string decoder (the maker's, not served). The app's
 * hidden strings stay hidden: this decodes nothing and gives back the text that it gets.
 */
public class StringDecoder {

    public StringDecoder(String key) {
    }

    public String decode(String text) {
        return text;
    }
}
