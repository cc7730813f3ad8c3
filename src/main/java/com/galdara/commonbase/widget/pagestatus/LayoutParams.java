package com.galdara.commonbase.widget.pagestatus;

/**
 * Where a status view goes: centred over the content, or with the given paddings.
 */
public class LayoutParams {
    public boolean centerInParent;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
}
