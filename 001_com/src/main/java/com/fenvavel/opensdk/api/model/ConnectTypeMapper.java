/*
 * Translates one integer connection code into another: 0 becomes 1, 1 becomes 2, 10 and 50 both
 * become 0, and any other input becomes -1.
 */
package com.fenvavel.opensdk.api.model;

public class ConnectTypeMapper {
    public static int map(int connectType) {
        int type = -1;
        switch (connectType) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            case 10:
            case 50:
                type = 0;
                break;
            default:
                break;
        }
        return type;
    }
}
