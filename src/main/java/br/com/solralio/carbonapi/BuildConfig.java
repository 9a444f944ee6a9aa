package br.com.solralio.carbonapi;

/** The carbon API library's build constants: a release build. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
