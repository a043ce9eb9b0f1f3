/*
 * Obtains an app access token either synchronously through appTokenRequest or asynchronously
 * through getLightAppToken, which checks connectivity and then runs the request on an AsyncTask.
 * The task records a start time and calls back into the enclosing generator's appTokenRequest on a
 * background thread. On completion it records a behaviour statistic and forwards the token or the
 * error to the listener.
 */
package com.baidu.lightapp.AppTokenManager;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.frontia.base.check.NetworkCheck;
import com.baidu.frontia.base.stat.StatUtils;

import java.util.List;

public class AppTokenGenerator
{
  private Context context;

  public AppTokenGenerator(Context context)
  {
    this.context = context;
  }

  /**
   * Runs on the calling thread and returns the response of a new AppTokenAction created for each
   * call.
   */
  public AppTokenAction.AppTokenResponse appTokenRequest(String appId, String appSecret, List<String> scopes)
  {
    AppTokenAction action = new AppTokenAction();
    return action.requestAppToken(appId, appSecret, scopes);
  }

  public void getLightAppToken(String appId, String appSecret, List<String> scopes, LightAppTokenListener listener)
  {
    // With a null listener no request is made at all. Without network the failure is reported at
    // once on the caller's thread with code -1, and no task is started.
    if (listener != null)
    {
      if (NetworkCheck.isNetworkAvailable(this.context))
        new AppTokenFetchTask(appId, appSecret, scopes, listener).execute(new Object[0]);
      else
        listener.onFailure(-1, "The network is not available.");
    }
    else
      return;
  }

  public static abstract interface LightAppTokenListener
  {
    public abstract void onSuccess(String accessToken);

    public abstract void onFailure(int errorCode, String errorMessage);
  }

  /**
   * Raw AsyncTask: doInBackground runs requestToken off the main thread, and onPostExecute hands
   * its result to handleResult on the main thread.
   */
  private class AppTokenFetchTask extends AsyncTask
  {
    String appId;
    String appSecret;
    AppTokenGenerator.LightAppTokenListener listener;
    String logMessage;
    List<String> scopes;
    long startTime = 0L;

    @Override
    protected Object doInBackground(Object[] params)
    {
      return requestToken(params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
      handleResult((AppTokenAction.AppTokenResponse) result);
    }

    protected AppTokenAction.AppTokenResponse requestToken(Object[] params)
    {
      this.startTime = System.currentTimeMillis();
      return AppTokenGenerator.this.appTokenRequest(this.appId, this.appSecret, this.scopes);
    }

    protected void handleResult(AppTokenAction.AppTokenResponse response)
    {
      super.onPostExecute(response);
      if (this.listener != null)
      {
        // Error code 0 counts as success. Any other code is recorded under a different event id
        // and passed to onFailure together with the response message.
        if (response.status.errorCode == 0)
        {
          StatUtils.insertBehavior(AppTokenGenerator.this.context, "010103", 0, this.logMessage, "Success", this.startTime);
          this.listener.onSuccess(response.accessToken);
        }
        else
        {
          StatUtils.insertBehavior(AppTokenGenerator.this.context, "010406", response.status.errorCode, this.logMessage, response.status.message, this.startTime);
          this.listener.onFailure(response.status.errorCode, response.status.message);
        }
      }
    }

    AppTokenFetchTask(String appId, String appSecret, List<String> scopes, AppTokenGenerator.LightAppTokenListener listener)
    {
      this.appId = appId;
      this.appSecret = appSecret;
      this.listener = listener;
      this.scopes = scopes;
      // The secret appears as *** in the log text. scopes must be non-null here because toString
      // is called on it.
      this.logMessage = ("appId = " + this.appId + " app Secret = *** scope " + scopes.toString());
    }
  }
}
