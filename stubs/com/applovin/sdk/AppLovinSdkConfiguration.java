// Stand-in for the AppLovin SDK configuration (com.applovin.sdk.AppLovinSdkConfiguration).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public String getCountryCode() { return "US"; }
    public String getConsentDialogState() { return "UNKNOWN"; }
}
