package com.torbelor.belentrega;

// Automaticamente generado, no cambiar.

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
