/*
 * Stand-in for AndroidAutoSize's AutoSizeConfig (me.jessyan.autosize), written from the app's callers:
 * takes the settings the app makes; no screen-density adaptation is done.
 */
package me.jessyan.autosize;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** Whether fragments are adapted as well as activities; nothing is adapted here. */
    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        return this;
    }
}
