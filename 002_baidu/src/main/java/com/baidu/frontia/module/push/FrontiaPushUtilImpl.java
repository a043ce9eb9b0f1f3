/*
 * Builds the JSON payload for a push message. MessageContentImpl is the root: its toJSON writes
 * the method, keys, deploy status and timestamp, then either a plain string or, for a
 * notification, the serialized NotificationContentImpl. That notification in turn nests an
 * optional Android section (AndroidContentImpl with a DefaultNotificationStyleImpl bitmask) and an
 * optional iOS section (IOSContentImpl). TriggerImpl only holds time and crontab strings and is
 * not serialized here. Each toJSON catches JSONException, prints it and returns whatever was built
 * so far.
 */
package com.baidu.frontia.module.push;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FrontiaPushUtilImpl
{
  /**
   * Holds the schedule strings exactly as given; no format is checked here.
   */
  public static class TriggerImpl
  {
    private String time;
    private String crontab;

    public void setTime(String time)
    {
      this.time = time;
    }

    public void setCrontab(String crontab)
    {
      this.crontab = crontab;
    }

    public String getTime()
    {
      return this.time;
    }

    public String getCrontab()
    {
      return this.crontab;
    }
  }

  public static class MessageContentImpl
  {
    private String messageKeys;
    private int deployStatus;
    private String message;
    private FrontiaPushUtilImpl.NotificationContentImpl notificationContent;
    private boolean notification;

    public MessageContentImpl(String messageKeys, int deployStatus)
    {
      this.messageKeys = messageKeys;
      this.deployStatus = deployStatus;
    }

    public static MessageContentImpl createStringMessage(String messageKeys, String message)
    {
      // Both factories always use deploy status 2, the PRODUCTION value of DeployStatusImpl; a
      // development push has to go through the constructor.
      MessageContentImpl content = new MessageContentImpl(messageKeys, 2);
      content.setMessage(message);
      return content;
    }

    public static MessageContentImpl createNotificationMessage(String messageKeys, String title, String description)
    {
      MessageContentImpl content = new MessageContentImpl(messageKeys, 2);
      content.setNotification(new FrontiaPushUtilImpl.NotificationContentImpl(title, description));
      return content;
    }

    public void setMessage(String message)
    {
      // setMessage and setNotification each flip the notification flag, so whichever was called
      // last decides what toJSON writes. The other field keeps its old value but is ignored.
      this.message = message;
      this.notification = false;
    }

    public void setNotification(FrontiaPushUtilImpl.NotificationContentImpl notificationContent)
    {
      this.notificationContent = notificationContent;
      this.notification = true;
    }

    public String getMesssage()
    {
      return this.message;
    }

    public FrontiaPushUtilImpl.NotificationContentImpl getNotificationContent()
    {
      return this.notificationContent;
    }

    public int getDeployStatus()
    {
      return this.deployStatus;
    }

    public boolean isNotification()
    {
      return this.notification;
    }

    public String getMessageKeys()
    {
      return this.messageKeys;
    }

    public JSONObject toJSON()
    {
      JSONObject json = new JSONObject();
      try
      {
        json.put("method", "pushmsg");
        json.put("msg_keys", getMessageKeys());
        json.put("deploy_status", getDeployStatus());
        // A plain message goes out as-is with message_type 0. A notification is serialized to a
        // JSON string and embedded as the messages value with message_type 1, so the receiver has
        // to parse that string a second time.
        if (!isNotification())
        {
          json.put("messages", getMesssage());
          json.put("message_type", 0);
        }
        else
        {
          json.put("messages", getNotificationContent().toJSON().toString());
          json.put("message_type", 1);
        }
        // Taken at serialization time in epoch milliseconds, so two toJSON calls on the same
        // object give different timestamps.
        json.put("timestamp", Calendar.getInstance().getTimeInMillis());
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      return json;
    }
  }

  public static class NotificationContentImpl
  {
    private String title;
    private String description;
    private JSONObject customContent;
    private FrontiaPushUtilImpl.AndroidContentImpl androidContent;
    private FrontiaPushUtilImpl.IOSContentImpl iosContent;

    /**
     * customContent starts as an empty JSONObject, so custom_content is always written even when
     * nothing was added.
     */
    public NotificationContentImpl(String title, String description)
    {
      this.title = title;
      this.description = description;
      this.customContent = new JSONObject();
    }

    public String getTitle()
    {
      return this.title;
    }

    public String getDescription()
    {
      return this.description;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void addCustomContent(String key, String value)
    {
      try
      {
        this.customContent.put(key, value);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }

    public JSONObject getCustomContent()
    {
      return this.customContent;
    }

    public void addAndroidContent(FrontiaPushUtilImpl.AndroidContentImpl androidContent)
    {
      this.androidContent = androidContent;
    }

    public FrontiaPushUtilImpl.AndroidContentImpl getAndroidContent()
    {
      return this.androidContent;
    }

    public void addIOSContent(FrontiaPushUtilImpl.IOSContentImpl iosContent)
    {
      this.iosContent = iosContent;
    }

    public FrontiaPushUtilImpl.IOSContentImpl getIOSContent()
    {
      return this.iosContent;
    }

    public JSONObject toJSON()
    {
      JSONObject json = new JSONObject();
      try
      {
        json.put("title", getTitle());
        json.put("description", getDescription());
        json.put("custom_content", getCustomContent());
        // The android and aps sections are written only when set, so a notification without
        // platform content carries just title, description and custom_content.
        if (getAndroidContent() != null)
          json.put("android", getAndroidContent().toJSON());
        if (getIOSContent() != null)
          json.put("aps", getIOSContent().toJSON());
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      return json;
    }
  }

  public static class IOSContentImpl
  {
    /**
     * These defaults make alert, Sound and Badge appear in the output even when no setter was
     * called.
     */
    private String alertMsg = "";
    private String soundFile = "";
    private int badge = 0;

    public void setAlertMsg(String alertMsg)
    {
      this.alertMsg = alertMsg;
    }

    public String getAlertMsg()
    {
      return this.alertMsg;
    }

    public void setSoundFile(String soundFile)
    {
      this.soundFile = soundFile;
    }

    public String getSoundFile()
    {
      return this.soundFile;
    }

    public void setBadge(int badge)
    {
      this.badge = badge;
    }

    public int getBadge()
    {
      return this.badge;
    }

    public JSONObject toJSON()
    {
      JSONObject json = new JSONObject();
      try
      {
        json.put("alert", getAlertMsg());
        // JSON keys are case-sensitive, so the capitalised Sound and Badge are emitted exactly as
        // spelled here.
        json.put("Sound", getSoundFile());
        json.put("Badge", getBadge());
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      return json;
    }
  }

  public static class AndroidContentImpl
  {
    private String pkgContent = "";
    /**
     * openUrl starts true with an empty url. setUrl and setPKGContent each switch the mode, and
     * the last one called wins.
     */
    private boolean openUrl = true;
    private String url = "";
    protected int mNotificationBuilderId = 0;
    /**
     * Starts with all three style flags on, which gives mask 7.
     */
    private FrontiaPushUtilImpl.DefaultNotificationStyleImpl notificationStyle = new FrontiaPushUtilImpl.DefaultNotificationStyleImpl();

    public void setBuilderId(int builderId)
    {
      this.mNotificationBuilderId = builderId;
    }

    public int getBuilderId()
    {
      return this.mNotificationBuilderId;
    }

    public void setPKGContent(String pkgContent)
    {
      this.pkgContent = pkgContent;
      this.openUrl = false;
    }

    public String getPKGContent()
    {
      return this.pkgContent;
    }

    public void setUrl(String url)
    {
      this.url = url;
      this.openUrl = true;
    }

    public String getUrl()
    {
      return this.url;
    }

    public void setNotificationStyle(FrontiaPushUtilImpl.DefaultNotificationStyleImpl notificationStyle)
    {
      this.notificationStyle = notificationStyle;
    }

    public FrontiaPushUtilImpl.DefaultNotificationStyleImpl getNotificationStyle()
    {
      return this.notificationStyle;
    }

    public boolean isOpenUrl()
    {
      return this.openUrl;
    }

    public JSONObject toJSON()
    {
      JSONObject json = new JSONObject();
      try
      {
        // In URL mode the url is parsed first. If java.net.URL rejects it, the catch skips both
        // url and open_type, so the output has no open action at all. The default empty url has no
        // protocol and falls into this case.
        if (this.openUrl)
          try
          {
            // only a well-formed URL is written
            new URL(this.url);
            json.put("url", this.url);
            json.put("open_type", 1);
          }
          catch (MalformedURLException e)
          {
            e.printStackTrace();
          }
        else
        {
          json.put("pkg_content", this.pkgContent);
          json.put("open_type", 2);
        }
        // The style mask is always written first and then removed whenever the builder id is
        // non-zero. toMask returns an int, so isNull is false here. For example, builder id 3
        // leaves notification_builder_id 3 plus the open fields and no notification_basic_style.
        json.put("notification_basic_style", this.notificationStyle.toMask());
        json.put("notification_builder_id", this.mNotificationBuilderId);
        if ((this.mNotificationBuilderId != 0) && (!json.isNull("notification_basic_style")))
          json.remove("notification_basic_style");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      return json;
    }
  }

  public static class DefaultNotificationStyleImpl
  {
    private boolean dismissible = true;
    private boolean vibrationEnabled = true;
    private boolean alertEnabled = true;

    public void enableAlert()
    {
      this.alertEnabled = true;
    }

    public void disableAlert()
    {
      this.alertEnabled = false;
    }

    public boolean isAlertEnabled()
    {
      return this.alertEnabled;
    }

    public void enableVibration()
    {
      this.vibrationEnabled = true;
    }

    public void disableVibration()
    {
      this.vibrationEnabled = false;
    }

    public boolean isVibrationEnabled()
    {
      return this.vibrationEnabled;
    }

    public void enableDismissible()
    {
      this.dismissible = true;
    }

    public void disableDismissible()
    {
      this.dismissible = false;
    }

    public boolean isDismissible()
    {
      return this.dismissible;
    }

    /**
     * Each enabled flag sets one bit: alert 4, vibration 2, dismissible 1. With vibration disabled
     * and the others on, the mask is 4|1 = 5; with all three off it is 0.
     */
    public int toMask()
    {
      int i = 0;
      if (this.alertEnabled)
        i |= 4;
      if (this.vibrationEnabled)
        i |= 2;
      if (this.dismissible)
        i |= 1;
      return i;
    }
  }

  /**
   * Values for deploy_status; the factories in MessageContentImpl use PRODUCTION.
   */
  public static class DeployStatusImpl
  {
    public static final int DEVELOPE = 1;
    public static final int PRODUCTION = 2;
  }
}
