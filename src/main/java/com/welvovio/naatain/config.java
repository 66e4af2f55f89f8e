package com.welvovio.naatain;

/**
 * Values shared across the app; interstitial_id is the ad unit set on every InterstitialAd
 * created.
 */
public class config {
    public static final String SHARED_PREF = "ah_firebase";
    public static String app_package_id="com.welvovio.naatain";
    public static String ver="1";
    public static String email="contact@developer.example";//give developer email address to this field
    public static String app_name="Naatain";//Give App Name Here
    public static String test_device="";//Give test device id

    public static String interstitial_id="ca-app-pub-0000000000000000/0000000000";//give admob interstitial ad id

}
