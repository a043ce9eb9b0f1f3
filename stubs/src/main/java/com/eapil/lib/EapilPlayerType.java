// Stand-in for the Eapil panorama SDK's player types.
package com.eapil.lib;

public enum EapilPlayerType {
    RENDERWIDESCREEN
}
