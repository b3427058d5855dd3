package cn.ralrarix.eononstore;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
