// Stand-in for citypicker's CityConfig (com.lljjcoder.citywheel), which no registry serves: only the members this app calls.
package com.lljjcoder.citywheel;

/** The picker's look, read by CityPickerView; colours are "#rrggbb" strings, sizes in sp. */
public class CityConfig {
    /** Only the province-and-city picker this app asks for. */
    public enum WheelType { PRO_CITY }

    public String title, titleTextColor, titleBackgroundColor;
    public String confirmText, confirmTextColor, cancelText, cancelTextColor;
    public int titleTextSize, confirmTextSize, cancelTextSize;
    public WheelType wheelType = WheelType.PRO_CITY;
    public boolean showBackground;
    public int visibleItemsCount = 5;

    public static class Builder {
        private final CityConfig c = new CityConfig();

        public Builder title(String v) { c.title = v; return this; }
        public Builder titleTextSize(int v) { c.titleTextSize = v; return this; }
        public Builder titleTextColor(String v) { c.titleTextColor = v; return this; }
        public Builder titleBackgroundColor(String v) { c.titleBackgroundColor = v; return this; }
        public Builder confirTextColor(String v) { c.confirmTextColor = v; return this; }
        public Builder confirmText(String v) { c.confirmText = v; return this; }
        public Builder confirmTextSize(int v) { c.confirmTextSize = v; return this; }
        public Builder cancelTextColor(String v) { c.cancelTextColor = v; return this; }
        public Builder cancelText(String v) { c.cancelText = v; return this; }
        public Builder cancelTextSize(int v) { c.cancelTextSize = v; return this; }
        public Builder setCityWheelType(WheelType v) { c.wheelType = v; return this; }
        public Builder showBackground(boolean v) { c.showBackground = v; return this; }
        public Builder visibleItemsCount(int v) { c.visibleItemsCount = v; return this; }

        public CityConfig build() {
            return c;
        }
    }
}
