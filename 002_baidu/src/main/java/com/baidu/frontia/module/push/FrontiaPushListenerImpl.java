/*
 * Declares the callback interfaces and result holders for push-service operations; each listener
 * pairs an onSuccess that carries that operation's payload with an onFailure that carries an
 * integer code and a message. DescribeMessageResult, TagResult and StartResult are plain value
 * holders. Each is filled once through its constructor and read through getters, and none has
 * setters. ListMessageListenerImpl delivers a list of DescribeMessageResult, so the description of
 * one message and an entry in a message list share the same type.
 */
package com.baidu.frontia.module.push;

import java.util.List;

import org.json.JSONObject;

public abstract interface FrontiaPushListenerImpl
{
  public static abstract interface DescribeMessageListenerImpl
  {
    public abstract void onSuccess(DescribeMessageResult result);

    public abstract void onFailure(int errorCode, String errorMessage);
  }

  /**
   * Snapshot of one stored push message. Its fields are package-private, so code in this package
   * can read or overwrite them directly without going through the getters.
   */
  public static class DescribeMessageResult
  {
    String id;
    String userId;
    String channelId;
    String tag;
    FrontiaPushUtilImpl.TriggerImpl trigger;
    FrontiaPushUtilImpl.MessageContentImpl message;
    JSONObject extras;

    public DescribeMessageResult(String id, String userId, String channelId, String tag, FrontiaPushUtilImpl.TriggerImpl trigger, FrontiaPushUtilImpl.MessageContentImpl message, JSONObject extras)
    {
      this.trigger = trigger;
      this.message = message;
      this.id = id;
      this.userId = userId;
      this.channelId = channelId;
      this.tag = tag;
      this.extras = extras;
    }

    public String getId()
    {
      return this.id;
    }

    public String getUserId()
    {
      return this.userId;
    }

    public String getChannelId()
    {
      return this.channelId;
    }

    public String getTag()
    {
      return this.tag;
    }

    public FrontiaPushUtilImpl.TriggerImpl getTrigger()
    {
      return this.trigger;
    }

    public FrontiaPushUtilImpl.MessageContentImpl getMessage()
    {
      return this.message;
    }

    public JSONObject getExtras()
    {
      return this.extras;
    }
  }

  public static abstract interface ListMessageListenerImpl
  {
    public abstract void onSuccess(List<FrontiaPushListenerImpl.DescribeMessageResult> results);

    public abstract void onFailure(int errorCode, String errorMessage);
  }

  public static abstract interface ListTagsListenerImpl
  {
    public abstract void onSuccess(List<String> tags);

    public abstract void onFailure(int errorCode, String errorMessage);
  }

  public static abstract interface TagListenerImpl
  {
    public abstract void onSuccess(FrontiaPushListenerImpl.TagResult result);

    public abstract void onFailure(int errorCode, String errorMessage);
  }

  /**
   * Success carries a single string result instead of a structured object.
   */
  public static abstract interface PushMessageListenerImpl
  {
    public abstract void onSuccess(String result);

    public abstract void onFailure(int errorCode, String errorMessage);
  }

  /**
   * Used for operations whose success carries no payload, only the outcome itself.
   */
  public static abstract interface CommonMessageListenerImpl
  {
    public abstract void onSuccess();

    public abstract void onFailure(int errorCode, String errorMessage);
  }

  /**
   * Holds a success count and the list of tags reported as failed. The list reference is stored
   * without copying, so the caller's list and this result share one object.
   */
  public static class TagResult
  {
    private int successCount;
    private List<String> failedTags;

    public TagResult(int successCount, List<String> failedTags)
    {
      this.successCount = successCount;
      this.failedTags = failedTags;
    }

    public int getSuccessCount()
    {
      return this.successCount;
    }

    public List<String> getFailedTags()
    {
      return this.failedTags;
    }
  }

  /**
   * Holds the app, user and channel identifiers delivered to StartListenerImpl.onSuccess. The
   * getters spell ID in capitals while the fields do not.
   */
  public static class StartResult
  {
    private String appId;
    private String userId;
    private String channelId;

    public StartResult(String appId, String userId, String channelId)
    {
      this.appId = appId;
      this.userId = userId;
      this.channelId = channelId;
    }

    public String getAppID()
    {
      return this.appId;
    }

    public String getChannelID()
    {
      return this.channelId;
    }

    public String getUserID()
    {
      return this.userId;
    }
  }

  public static abstract interface StartListenerImpl
  {
    public abstract void onSuccess(FrontiaPushListenerImpl.StartResult result);

    public abstract void onFailure(int errorCode, String errorMessage);
  }
}
