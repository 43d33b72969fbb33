// Stand-in for the AppLovin mediation provider names (com.applovin.sdk.AppLovinMediationProvider).
package com.applovin.sdk;

public final class AppLovinMediationProvider {
    public static final String MAX = "max";
}
