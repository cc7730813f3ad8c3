/*
 * Inherits all behaviour from ViewGroupViewStatusImp without changes.
 */
package com.galdara.commonbase.widget.pagestatus.imp;

public class FrameLayoutViewStatusImp extends ViewGroupViewStatusImp {

}
