// Stand-in for the old AdMob banner sizes, which can't be had here.
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
