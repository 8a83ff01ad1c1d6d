// Stand-in for the old AdMob request, which can't be had here: it asks for nothing.
package com.google.ads;

public class AdRequest {
}
