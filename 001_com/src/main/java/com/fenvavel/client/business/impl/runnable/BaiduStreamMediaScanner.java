package com.fenvavel.client.business.impl.runnable;

/**
 * Scanner of stream media files; MedaiScannerListener and MediaStatusListener get a file's Status from it.
 */
public class BaiduStreamMediaScanner {

    public enum Status {
    }
}
