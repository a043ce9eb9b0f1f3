package com.fenvavel.client.config;

/**
 * Names of stored preferences.
 */
public class PreferenceConfig {

    /**
     * Which player a camera's sound switch belongs to.
     */
    public enum SoundType {
        mineCam, cardRecord
    }
}
