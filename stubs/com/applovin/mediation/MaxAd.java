// Stand-in for the AppLovin MAX ad handed to listeners (com.applovin.mediation.MaxAd).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
