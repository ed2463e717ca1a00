// Stand-in for the ad and promotion services (banner, full-screen and interstitial ads, the offer
// wall, the promoted-game icon and the more-games page): those are outside services that are not
// rebuilt here. It shows no ad; each request is only noted, so the game's calls run.
package com.gw.moto.racing.stunt.ads;

import java.util.ArrayList;
import java.util.List;

public class AdServices {
    /** The requests made, oldest first, e.g. "banner menu" or "close banner". */
    public final List<String> requests = new ArrayList<String>();

    public void showBanner(String place) {
        requests.add("banner " + place);
    }

    public void closeBanner() {
        requests.add("close banner");
    }

    public void showFullScreen() {
        requests.add("full screen");
    }

    public void showInterstitial() {
        requests.add("interstitial");
    }

    public void showOfferWall() {
        requests.add("offer wall");
    }

    public void showIcon(boolean show) {
        requests.add("icon " + show);
    }

    public void showMoreApps() {
        requests.add("more apps");
    }
}
