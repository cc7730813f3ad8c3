// Stand-in for Banner 1.4 (com.youth.banner), which no registry serves: only the members this app calls.
package com.youth.banner;

public class BannerConfig {
    /** Banner style without the page indicator; any other style shows dots. */
    public static final int NOT_INDICATOR = 0;
}
