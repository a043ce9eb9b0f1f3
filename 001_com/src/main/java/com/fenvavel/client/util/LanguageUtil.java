/*
 * Each flag reads Locale.getDefault() on every call and caches nothing, so a change of phone
 * language shows on the next call. The flags form two families that do not agree on traditional
 * Chinese. isChinese and the flags built on isOverseas treat zh with country TW or HK as overseas.
 * isForeignLanguage and its aliases check only the language code. For zh_HK, isTaiwan and
 * isOverseas are true, isForeignLanguage is false and useHotline is false.
 */
package com.fenvavel.client.util;

import java.util.Locale;

/**
 * What the phone's language and region switch on: simplified Chinese (mainland) gets the home
 * services (Baidu login, cloud, buying, hotline); any other language gets the overseas variant.
 * This build is neither the partner nor the own overseas brand.
 */
public class LanguageUtil {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLanguageCode() {
        return getLanguage();
    }

    public static boolean isTaiwan() {
        String country = Locale.getDefault().getCountry();
        // Both conditions must hold, so "en_TW" is not Taiwan, and zh with no country counts as
        // mainland.
        return "zh".equals(getLanguage()) && ("TW".equals(country) || "HK".equals(country));
    }

    public static boolean isChinese() {
        return "zh".equals(getLanguage()) && !isTaiwan();
    }

    public static boolean isEnglish() {
        return "en".equals(getLanguage());
    }

    /**
     * Only the language code counts, so zh_TW and zh_HK are not foreign here, unlike isOverseas.
     */
    public static boolean isForeignLanguage() {
        return !"zh".equals(getLanguage());
    }

    public static boolean isNonChinese() {
        return isForeignLanguage();
    }

    public static boolean isNonChineseLanguage() {
        return isForeignLanguage();
    }

    public static boolean isNotChinese() {
        return isForeignLanguage();
    }

    public static boolean isOverseas() {
        return !isChinese();
    }

    public static boolean isInternational() {
        return isOverseas();
    }

    public static boolean isIntlVersion() {
        return isOverseas();
    }

    public static boolean hideBaiduLogin() {
        return isOverseas();
    }

    public static boolean hideAgreement() {
        return isOverseas();
    }

    public static boolean isBuyDevHidden() {
        return isOverseas();
    }

    public static boolean isCloudHidden() {
        return isOverseas();
    }

    public static boolean isShareUnsupported() {
        return isOverseas();
    }

    public static boolean isLongNicknameAllowed() {
        return isOverseas();
    }

    public static boolean isTimeSuffixFormat() {
        // True only for Japanese or Korean; the other flags depend on the Chinese checks.
        return "ja".equals(getLanguage()) || "ko".equals(getLanguage());
    }

    public static boolean needsExtraTopMargin() {
        return isOverseas();
    }

    public static boolean useEmailSupport() {
        return isOverseas();
    }

    public static boolean useHotline() {
        return !isOverseas();
    }

    public static boolean isHotlineRegion() {
        return !isOverseas();
    }

    /**
     * A constant, so no locale makes this build the own brand.
     */
    public static boolean isOwnBrand() {
        return false;
    }

    /**
     * Also a constant false, whatever the locale.
     */
    public static boolean isPartnerBrand() {
        return false;
    }
}
