// Stand-in for the smart-wall ad SDK's settings (the SDK is not served): takes the settings and shows no ad.
package com.ohlqzhm.pleiyel227960;

public class AdConfig {
    public enum EulaLanguage { ENGLISH }

    public enum AdType { smartwall }

    public static void setAppId(int appId) {}

    public static void setApiKey(String apiKey) {}

    public static void setCachingEnabled(boolean enabled) {}

    public static void setPlacementId(int placementId) {}

    public static void setEulaLanguage(EulaLanguage language) {}
}
