package net.bravidor.theme.takgoldblk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
