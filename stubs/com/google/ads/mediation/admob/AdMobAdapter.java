// Stand-in for the ads SDK: the network whose extras carry "npa".
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
