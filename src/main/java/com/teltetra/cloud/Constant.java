/*
 * Holds shared server addresses, the page size, a factory for PageStatusHelper, and the height
 * rule for waterfall grid items.
 */
package com.teltetra.cloud;

import android.content.Context;

import com.galdara.commonbase.widget.pagestatus.PageStatusHelper;

public class Constant {
    /**
     * The cloud.base system property overrides the built-in address; its value should end with '/'
     * so that the path appended below joins correctly.
     */
    public static final String BASE = System.getProperty("cloud.base", "http://www.cloud-photo.example/");
    public static final String BASE_URL = BASE + "index.php/";
    public static final int ROW = 20;

    public static PageStatusHelper obtainPageStatusHelper(Context context) {
        return new PageStatusHelper(context);
    }

    /**
     *
     * @param totalWidth 网格布局显示宽度
     * @param width      图片原始宽度
     * @param height     图片原始高度
     * @return  根据网格布局显示宽度以及图片的原始宽高，将图片等比例放大，但是最高不能超过网格布局显示宽度的2倍。如果图片资源不存在长和宽，则直接使用1.5倍的等比例显示哦。
     */
    public static int calculationWaterfallFlowHeight(int totalWidth, int width, int height) {
        // A missing dimension falls back to 1.5 times the width; for example, totalWidth 300 gives
        // 450.
        if(0 == width || 0 == height){
            return (int) (totalWidth * 1.5F);
        }
        float ratio = height * 1.0F / width;
        // Tall images are capped at twice the width; for example, 300 wide with a 100×300 image
        // (ratio 3) gives 600.
        if (ratio > 2) {
            return (int) (totalWidth * 2F);
        }
        // For example, a 400×300 image (ratio 0.75) in a 300 px column gives 225, with the cast
        // truncating any fraction.
        return (int) (ratio * totalWidth);
    }
}
