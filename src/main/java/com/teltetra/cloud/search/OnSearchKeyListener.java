/*
 * The search tabs implement this; SearchActivity casts a tab to it to pass the typed keyword.
 */
package com.teltetra.cloud.search;

public interface OnSearchKeyListener {

    void onSearchKey(String key);
}
