package base.core.app.util;

/** Per-process launch flags. */
public final class LaunchFlags {

    /** True once the cold launch duration was reported in this process. */
    public static boolean coldLaunchLogged;

    private LaunchFlags() {
    }
}
