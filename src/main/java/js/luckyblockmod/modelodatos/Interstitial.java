/*
 * One interstitial ad slot read from the config, holding its network, its placement and a mutable
 * state that starts at INIT.
 */
package js.luckyblockmod.modelodatos;

public class Interstitial {

    private int id;
    private String placementId;
    private String networkType;
    private InterstitialState state = InterstitialState.INIT;

    public int getId() {
        return this.id;
    }

    public String getNetworkType() {
        return this.networkType;
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public InterstitialState getState() {
        return this.state;
    }

    /**
     * Equal means same id whatever the state, which lets List.indexOf find a slot by id; the
     * unchecked cast throws on any other type.
     */
    @Override
    public boolean equals(Object o) {
        Interstitial that = (Interstitial) o;
        return this.id == that.getId();
    }

    @Override
    public String toString() {
        return "-------------------\n id: " + this.id + "\n placementId: "
                + this.placementId + "\n networkType: " + this.networkType + "\n state: " + this.state.toString() + "\n";
    }

    public void setState(InterstitialState state) {
        this.state = state;
    }
}
