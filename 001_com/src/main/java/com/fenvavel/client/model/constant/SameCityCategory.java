/*
 * Two levels for same-city listings: province and city.
 */
package com.fenvavel.client.model.constant;

public enum SameCityCategory {
    PROVINCE, CITY;
}
