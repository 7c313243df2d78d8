/*
 * Analytics stand-in for Umeng's MobclickAgent (com.umeng.analytics); the analytics service is not rebuilt,
 * so nothing is collected.
 */
package com.umeng.analytics;

public final class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
