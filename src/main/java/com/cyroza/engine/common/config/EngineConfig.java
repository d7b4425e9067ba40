package com.cyroza.engine.common.config;

/**
 * Engine-wide mode flags. sdkMode is true when the engine runs inside a host app (AVLEngine).
 */
public class EngineConfig {
    public static boolean sdkMode = false;
}
