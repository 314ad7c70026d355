package com.elreza.appfactory.aibinfenzaojiao;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
