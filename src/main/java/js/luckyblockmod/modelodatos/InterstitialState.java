/*
 * Lifecycle states of an interstitial slot, each carrying its own name as a string.
 */
package js.luckyblockmod.modelodatos;

public enum InterstitialState {
    INIT("INIT"),
    LOADED("LOADED"),
    FAILED("FAILED"),
    OPENED("OPENED"),
    CLOSED("CLOSED"),
    SHOWED("SHOWED");

    private final String interstitialState;

    InterstitialState(String interstitialState) {
        this.interstitialState = interstitialState;
    }
}
