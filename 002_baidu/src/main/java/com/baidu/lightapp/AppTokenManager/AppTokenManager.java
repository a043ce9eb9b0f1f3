/*
 * Keeps one process-wide manager that returns access tokens per API key. It caches each successful
 * response in a map and requests a new one through AppTokenGenerator when the key is unknown or
 * the requested scopes differ from the cached ones. Requests run synchronously on the calling
 * thread.
 */
package com.baidu.lightapp.AppTokenManager;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppTokenManager
{
  private static AppTokenManager instance = null;
  private Context context;
  private String logTag = "[AppTokenManager]";
  private Map<String, AppTokenAction.AppTokenResponse> tokenCache;

  private AppTokenManager(Context context)
  {
    this.context = context;
    this.tokenCache = new HashMap();
  }

  /**
   * Double-checked creation: only the context from the first call is kept, and contexts passed
   * later are ignored.
   */
  public static AppTokenManager newInstance(Context context)
  {
    if (instance == null)
    {
      synchronized (AppTokenManager.class)
      {
        if (instance == null)
          instance = new AppTokenManager(context);
      }
    }
    return instance;
  }

  private AppTokenAction.AppTokenResponse requestToken(String apiKey, String secretKey, List<String> scopes)
  {
    AppTokenGenerator generator = new AppTokenGenerator(this.context);
    return generator.appTokenRequest(apiKey, secretKey, scopes);
  }

  public String getTokenByApiKey(String apiKey, String secretKey, List<String> scopes)
  {
    String token = null;

    if (this.tokenCache.containsKey(apiKey))
    {
      AppTokenAction.AppTokenResponse cachedResponse = this.tokenCache.get(apiKey);
      // scopes joined by spaces, compared with the cached token's scope
      String     scopeString = "";
      // Null or empty scopes give an empty string, which matches a cached token whose scope is
      // empty. For example, [a, b] becomes "a b " and trims to "a b". The comparison ignores case
      // but not order, so [b, a] does not match.
      if ((scopes != null) && (scopes.size() > 0))
      {
        Iterator iterator = scopes.iterator();
        while (iterator.hasNext())
          scopeString = scopeString + (String)iterator.next() + " ";
      }

      if(cachedResponse.scope.equalsIgnoreCase(scopeString.trim())) {
        token = cachedResponse.accessToken;
      } else {
        AppTokenAction.AppTokenResponse newResponse = requestToken(apiKey, secretKey, scopes);
        // A failed or empty refresh returns null but leaves the old entry cached, so a later call
        // with the old scopes still gets the cached token.
        if((newResponse != null) && (newResponse.accessToken != null) && (newResponse.accessToken.length()>0)) {

          tokenCache.put(apiKey, newResponse);
          token = newResponse.accessToken;
        } else {
          token = null;
        }
      }
    } else {
      AppTokenAction.AppTokenResponse response = requestToken(apiKey, secretKey, scopes);
      // Failed first requests are not cached, so every later call for this key sends the request
      // again.
      if((response != null) && (response.accessToken != null) && (response.accessToken.length()>0)) {

        tokenCache.put(apiKey, response);
        token = response.accessToken;
      }
    }
    return token;
  }
}
