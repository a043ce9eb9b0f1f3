/*
 * Keeps one process-wide instance that maps plugin API keys to secret keys. A missing key is
 * requested synchronously through SecretKeyGenerator.skRequest, with hostApiKey as the outer key,
 * and only non-empty results are cached.
 */
package com.baidu.lightapp.SecretKeyManager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SecretKeyManager {
    private static SecretKeyManager instance = null;
    private Map<String, String> secretKeyCache;
    private String hostApiKey;
    private Context context;

    /**
     * The Context passed on the first call is kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static SecretKeyManager newInstance(Context context) {
        if (instance == null) {
            synchronized (SecretKeyManager.class) {
                if (instance == null) {
                    instance = new SecretKeyManager(context);
                }
            }
        }
        return instance;
    }

    public void setHostApiKey(String hostApiKey) {
        this.hostApiKey = hostApiKey;
    }

    private SecretKeyManager(Context context) {
        this.context = context;
        this.secretKeyCache = new HashMap<String, String>();
        hostApiKey = "YOUR_HOST_API_KEY";
    }

    public String getSecretKeyByApiKey(String apiKey) {
        String secretKey = "";
        if (secretKeyCache.containsKey(apiKey)) {
            secretKey = secretKeyCache.get(apiKey);
        } else {
            // A null or empty result is returned but not cached, so the next call for the same key
            // requests it again.
            secretKey = requestSecretKey(apiKey);
            if (secretKey != null && secretKey.length() > 0) {
                secretKeyCache.put(apiKey, secretKey);
            }
        }
        return secretKey;
    }

    private String requestSecretKey(String apiKey) {
        SecretKeyGenerator skGenerator = new SecretKeyGenerator(context);
        SecretKeyAction.SecretKeyResponse skr = skGenerator.skRequest(hostApiKey, apiKey);
        return skr.secretKey;
    }
}
