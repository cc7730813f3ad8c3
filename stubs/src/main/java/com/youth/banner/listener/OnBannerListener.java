// Stand-in for Banner 1.4 (com.youth.banner), which no registry serves: only the members this app calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: 0-based index of the tapped item in the list given to setImages. */
    void OnBannerClick(int position);
}
