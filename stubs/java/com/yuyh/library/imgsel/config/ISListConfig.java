/*
 * Stand-in for the yuyh ImageSelector library's ISListConfig (com.yuyh.library.imgsel.config):
 * the picker's settings, built by the app with the builder calls it makes.
 */
package com.yuyh.library.imgsel.config;

import java.io.Serializable;

public class ISListConfig implements Serializable {
    public boolean multiSelect;
    public boolean rememberSelected;
    public int statusBarColor;

    public static class Builder {
        private final ISListConfig config = new ISListConfig();

        public Builder multiSelect(boolean b) {
            config.multiSelect = b;
            return this;
        }

        public Builder rememberSelected(boolean b) {
            config.rememberSelected = b;
            return this;
        }

        public Builder statusBarColor(int color) {
            config.statusBarColor = color;
            return this;
        }

        public ISListConfig build() {
            return config;
        }
    }
}
