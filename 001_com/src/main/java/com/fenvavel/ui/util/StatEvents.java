/*
 * Defines the analytics event keys as static string fields and wraps the Mobstat StatService calls
 * that report them, so a screen can record a user action with one static call. Most methods send a
 * single fixed key through StatService.onEvent with the label "pass" and a count of 1. The timing
 * methods hand a duration measured by the caller to onEventDuration instead, and elapsedSince
 * turns a start timestamp into such a duration. initStats applies the library settings, and
 * recordPause/recordResume forward page lifecycle calls to the library. trackEventByName and
 * trackDurationByName take a public key by its string value and report it only when it matches a
 * listed field.
 */
package com.fenvavel.ui.util;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

/**
 * Every member is static, so callers use the class directly and never need an instance. The key
 * fields are its only state, and no method here assigns to them. Private keys are reachable only
 * through the track and on*Click methods, while public keys can also be passed by value to
 * trackEventByName or trackDurationByName.
 */
public class StatEvents {
  // ********************************************
  // 首页 发现 我的


  private static String clickAd =  "click_ad";

  /**
   * Sent by trackClickActivity. It is a separate string from click_ad, so ad clicks and activity
   * clicks fall into separate series, even though both methods take only a context.
   */
  private static String clickActivity = "click_activity";

  /**
   * Counted once for each trackPulldown call. The time a refresh takes is reported under its own
   * key, time_refresh, by trackTimeRefresh.
   */
  private static String pulldown =  "pulldown";

  /**
   * Reported with onEventDuration, so each entry carries the duration value supplied by the caller
   * rather than a count of 1.
   */
  private static String timeRefresh =  "time_refresh";

  /**
   * Sent by trackRefreshFail as a plain count of 1 for each call, with no detail about the failure
   * attached.
   */
  private static String refreshFail =  "refresh_fail";

  private static String refreshError = "refresh_error";

  // 授权关联
  private static String getAuthorizedCam =  "get_authorizedcam";

  private static String getAuthorizedCamError = "get_authorizedcam_error";

  /**
   * Sent by trackDeleteAuthorizedCam. Deleting a camera here and cancelling by swipe, reported
   * under slide_cancel_authorizedcam, are distinct keys and are counted apart.
   */
  private static String deleteAuthorizedCam =  "delete_authorizedcam";

  private static String viewAuthorizedCam =  "view_authorizedcam";

  private static String viewFavorPubCam =  "view_favorpubcam";


  // 升级

  public static String upgradeFirm =  "upgrade_firm";

  /**
   * Sent by trackUpgradeLater. It is a key separate from upgrade_firm, so choosing to upgrade now
   * and choosing to postpone end up in separate series.
   */
  private static String upgradeLater =  "upgrade_later";

  private static String upgradeFail =  "upgrade_fail";

  private static String upgradeError = "upgrade_error";

  /**
   * Duration key. trackUpgradeTime passes the caller's long value to onEventDuration without
   * checking it, so zero or a negative value is sent exactly as given.
   */
  private static String upgradeTime =  "upgrade_time";



  // 私有分享

  private static String slideCancelAuthorizedCam =  "slide_cancel_authorizedcam";

  /**
   * Sent by trackCancelShare. It is a different string from slide_cancel_authorizedcam, which
   * trackSlideCancelAuthorizedCam reports, so the two cancel paths stay in separate counts.
   */
  private static String cancelShare = "cancel_share";

  /**
   * start_privateshare and close_privateshare are reported by separate methods. Nothing in this
   * class checks that a close follows a start, so the two counts are independent.
   */
  private static String startPrivateShare =  "start_privateshare";

  private static String closePrivateShare =  "close_privateshare";

  private static String privateShareWechat =  "privateshare_wechat";

  private static String privateShareFriends =  "privateshare_friends";

  private static String privateShareLink =  "privateshare_link";

  /**
   * The value uses upper-case QR. Keys are compared as exact strings, so a lower-case spelling
   * would count as a different event.
   */
  private static String privateShareQr = "privateshare_QR";
  /**
   * The four keys privateShareCamName through privateShareTiming are reported by onCamNameClick,
   * onLocationClick, onPermissionClick and onTimingClick near the end of the class, not by methods
   * with a track prefix.
   */
  private static String privateShareCamName = "privateshare_camname";
  private static String privateShareLocation = "privateshare_location";
  private static String privateSharePermission = "privateshare_permission";
  private static String privateShareTiming = "privateshare_timing";

  /**
   * Download counts for the private and public QR codes use separate keys: download_private_QR
   * here and download_public_QR in downloadPublicQr.
   */
  private static String downloadPrivateQr = "download_private_QR";

  /**
   * Each of the four warn_fail_edit keys has its own method. A failure while editing the name,
   * location, share time or permission therefore lands under its own key.
   */
  private static String warnFailEditCamName = "warn_fail_edit_camname";

  private static String warnFailEditCamLocation = "warn_fail_edit_camlocation";

  private static String warnFailEditCamShareTime = "warn_fail_edit_camsharetime";

  private static String warnFailEditCamPermission = "warn_fail_edit_campermission";

  // 公有分享


  private static String closePublicShare =  "close_publicshare";

  /**
   * publicshare_wechat is a different string from public_share_wechat, the value of
   * publicShareToWechat. This private group and that public group therefore report into separate
   * series.
   */
  private static String publicShareWechat =  "publicshare_wechat";

  private static String publicShareFriends =  "publicshare_friends";

  private static String publicShareLink =  "publicshare_link";

  /**
   * "publicshare_QR" here and "public_share_QR" in publicShareToQr differ by an underscore. They
   * are two keys, each fed by a different path: trackPublicShareQr for this one, trackEventByName
   * for the other.
   */
  private static String publicShareQr = "publicshare_QR";

  private static String downloadPublicQr = "download_public_QR";

// 直播
  private static String bLiveTime =  "b_live_time";

  /**
   * The keys with b_ and l_ prefixes come in pairs, and each half is sent by its own method, such
   * as trackBLiveTime and trackLLiveTime. The two halves never add to one series.
   */
  private static String lLiveTime =  "l_live_time";

  private static String bLiveReconnect = "b_live_reconnect";

  private static String lLiveReconnect = "l_live_reconnect";

  /**
   * The refresh pair follows the same split: trackBLiveRefresh sends b_live_refresh and
   * trackLLiveRefresh sends l_live_refresh, both as a count of 1.
   */
  private static String bLiveRefresh =  "b_live_refresh";

  private static String lLiveRefresh =  "l_live_refresh";

  /**
   * b_live_solution and l_live_solution are likewise paired, and the calling screen decides which
   * of the two methods to use.
   */
  private static String bLiveSolution =  "b_live_solution";

  private static String lLiveSolution =  "l_live_solution";

  /**
   * The notice keys for a definition change are paired b_/l_ counts, each sent by its own
   * trackBNoticeDefiChange or trackLNoticeDefiChange call.
   */
  private static String bNoticeDefiChange =  "b_notice_defichange";

  private static String lNoticeDefiChange =  "l_notice_defichange";

  private static String bCloseDefiChangeNotice =  "b_close_defichangenotice";

  private static String lCloseDefiChangeNotice =  "l_close_defichangenotice";

  /**
   * b_definition_low and l_definition_low are sent by trackBDefinitionLow and trackLDefinitionLow,
   * again as separate counts of 1.
   */
  private static String bDefinitionLow =  "b_definition_low";

  private static String lDefinitionLow =  "l_definition_low";


  /**
   * screen_operate is the portrait-screen key for live view. Cloud playback uses its own key,
   * cloud_screen_operate, so operations there are not added to this count.
   */
  private static String screenOperate = "screen_operate";

  /**
   * Sent by trackLiveFullscreen when landscape is entered. Leaving landscape is counted separately
   * under live_fullscreen_out by trackLiveFullscreenOut.
   */
  private static String liveFullscreen =  "live_fullscreen";

  private static String liveFullscreenZoomIn = "live_fullscreen_zoomin";

  private static String liveFullscreenOriginalPic = "live_fullscreen_originalpic";

  /**
   * The full_livedefinition keys are the landscape counterparts of livedefinition_low,
   * livedefinition_HD and livedefinition_super. The HD values use upper case, which is part of the
   * key.
   */
  private static String fullLiveDefinitionLow = "full_livedefinition_low";

  private static String fullLiveDefinitionHd = "full_livedefinition_HD";

  private static String fullLiveDefinitionSuper = "full_livedefinition_super";

  /**
   * Sent by trackLiveDefinitionFail. A single failure key serves both portrait and landscape,
   * since no full_ variant exists.
   */
  private static String liveDefinitionFail = "livedefinition_fail";

  private static String fullPressRecord = "full_press_record";

  /**
   * Duration key for landscape recording. trackFullTimeRecord takes the duration from its caller,
   * while trackFullPressRecord separately counts the press that starts it.
   */
  private static String fullTimeRecord = "full_time_record";

  private static String fullPressToTalk = "full_press_to_talk";

  /**
   * Landscape talk duration, taken from the caller. The matching count of presses is
   * full_press_to_talk, sent by trackFullPressToTalk.
   */
  private static String fullTimeToTalk = "full_time_to_talk";

  private static String fullPressSnapshot =  "full_press_snapshot";

  private static String fullCheckSnapshotPic =  "full_check_snapshotpic";

  private static String fullscreenOpenPan = "fullscreen_open_pan";

  private static String fullscreenClosePan = "fullscreen_close_pan";

  private static String fullscreenMovePan = "fullscreen_move_pan";

  /**
   * The full_ preset-position keys mirror the portrait keys starting at favor_position. Each
   * landscape method sends only its own full_ key, never the portrait one.
   */
  private static String fullFavorPosition = "full_favor_position";

  private static String fullNamePosition = "full_name_position";

  /**
   * Each naming variant (door, windows, room) has its own method and key. Calling one of them does
   * not also send full_name_position.
   */
  private static String fullNamePositionDoor = "full_name_position_door";

  private static String fullNamePositionWindows = "full_name_position_windows";

  private static String fullNamePositionRoom = "full_name_position_room";

  private static String fullEditPosition = "full_edit_position";

  private static String fullDeletePosition = "full_delete_position";

  private static String fullSelectPosition = "full_select_position";

  private static String fullStartRotating =  "full_start_rotating";

  private static String fullStopRotating = "full_stop_rotating";

  /**
   * Showing and hiding the landscape toolbar are separate keys, so each toggle direction is
   * counted on its own.
   */
  private static String liveFullShowToolbar = "live_full_showtoolbar";

  private static String liveFullHideToolbar = "live_full_hidetoolbar";

  private static String liveFullscreenOut =  "live_fullscreen_out";

  /**
   * Portrait definition keys, sent by trackLiveDefinitionLow, trackLiveDefinitionHd and
   * trackLiveDefinitionSuper. The landscape choices go to the full_livedefinition keys instead.
   */
  private static String liveDefinitionLow =  "livedefinition_low";

  private static String liveDefinitionHd =  "livedefinition_HD";

  private static String liveDefinitionSuper =  "livedefinition_super";

  private static String liveAudioClose =  "live_audio_close";

  private static String liveAudioOpen =  "live_audio_open";

  /**
   * press_to_talk counts presses, while time_to_talk, just below, is reported through
   * onEventDuration with the length the caller measured.
   */
  private static String pressToTalk =  "press_to_talk";

  private static String timeToTalk =  "time_to_talk";

  private static String bFailToTalk =  "b_fail_to_talk";

  private static String lFailToTalk =  "l_fail_to_talk";

  /**
   * press_snapshot counts snapshot presses in portrait view. Opening the captured picture is
   * counted separately under check_snapshotpic.
   */
  private static String pressSnapshot =  "press_snapshot";

  private static String checkSnapshotPic =  "check_snapshotpic";

  private static String zoomSnapshotPic = "zoom_snapshotpic";

  private static String shareSnapshotPic = "share_snapshotpic";

  /**
   * press_record counts the start press, and time_record, sent by trackTimeRecord, carries the
   * recording length supplied by the caller.
   */
  private static String pressRecord =  "press_record";

  private static String timeRecord =  "time_record";

  private static String failRecord = "fail_record";

  /**
   * Portrait pan keys: opening, closing and moving the pan control each go to their own key
   * through trackOpenPan, trackClosePan and trackMovePan.
   */
  private static String openPan =  "open_pan";

  private static String closePan =  "close_pan";

  private static String movePan = "move_pan";

  /**
   * The portrait preset-position keys from favor_position to stop_rotating each have one matching
   * method below, which sends a count of 1.
   */
  private static String favorPosition =  "favor_position";

  private static String namePosition =  "name_position";

  private static String namePositionDoor =  "name_position_door";

  private static String namePositionWindows =  "name_position_windows";

  private static String namePositionRoom = "name_position_room";

  private static String editPosition =  "edit_position";

  private static String deletePosition = "delete_position";

  private static String selectPosition = "select_position";

  private static String startRotating =  "start_rotating";

  private static String stopRotating =  "stop_rotating";

  // 天气
  private static String showWeather = "show_weather";

  private static String viewWeatherDetail = "view_weatherdetail";

  private static String shareWeatherDetail = "share_weatherdetail";

  // 报警管理
  private static String newMpic =  "new_mpic";

  /**
   * Pairs with new_mpic. trackNewMpic and trackPreviousMpic count moving forward and backward
   * between cameras as two separate keys.
   */
  private static String previousMpic =  "previous_mpic";

  private static String refreshMpic =  "refresh_mpic";

  private static String allMpic =  "all_mpic";

  private static String moveMpic =  "move_mpic";

  private static String soundMpic =  "sound_mpic";

  private static String sosMpic =  "sos_mpic";

  private static String pirMpic =  "pir_mpic";

  private static String magnetismMpic =  "magnetism_mpic";

  private static String smokeMpic = "smoke_mpic";

  private static String cancelMpic =  "cancel_mpic";

  /**
   * Sent by trackSelectAllMpic. The key uses "selectall" as one word, and the match on it is
   * exact.
   */
  private static String selectAllMpic = "selectall_mpic";

  private static String getMpic =  "get_mpic";

  /**
   * Sent by trackSlideMpic each time it is called. The method does not limit repeated calls, so
   * every slide the caller reports adds 1.
   */
  private static String slideMpic =  "slide_mpic";

  private static String editMpic =  "edit_mpic";

  private static String saveMpic =  "save_mpic";

  private static String deleteMpic =  "delete_mpic";

  private static String liveMpic =  "live_mpic";

  private static String recordMpic =  "record_mpic";

  private static String enlargeMpic =  "enlarge_mpic";

  // 报警设置
  private static String closeAlarmSet =  "close_alarmset";

  private static String cancelCloseAlarmSet =  "cancel_close_alarmset";

  private static String openAlarmSet =  "open_alarmset";

  private static String resetAlarmSet = "reset_alarmset";

  /**
   * m_set_alarmtime is a different key from mpic_set_alarmtime. This one is sent directly by
   * trackMSetAlarmTime, while the public one is reachable only through trackEventByName.
   */
  private static String mSetAlarmTime =  "m_set_alarmtime";

  private static String mSetSensibilityMove =  "m_set_sensibility_move";

  private static String mSetSensibilitySound =  "m_set_sensibility_sound";

  private static String openAlarm =  "open_alarm";

  private static String closeAlarm =  "close_alarm";

  private static String openAlarmMove = "open_alarm_move";

  private static String closeAlarmMove =  "close_alarm_move";

  private static String openAlarmSound =  "open_alarm_sound";

  private static String closeAlarmSound =  "close_alarm_sound";

  /**
   * The success, fail and cancel outcomes of setting the alarm time are separate counts. The time
   * it took goes under m_set_alarmtime_time as a duration.
   */
  private static String mSetAlarmTimeSuccess =  "m_set_alarmtime_success";

  private static String mSetAlarmTimeFail =  "m_set_alarmtime_fail";

  private static String mSetAlarmTimeError =  "m_set_alarmtime_error";

  /**
   * Duration key. trackMSetAlarmTimeTime forwards the caller's long value unchanged, for example
   * 1800 is reported as 1800.
   */
  private static String mSetAlarmTimeTime =  "m_set_alarmtime_time";

  private static String mSetAlarmTimeCancel =  "m_set_alarmtime_cancel";

  /**
   * The high, def and low keys record which sensitivity level was chosen, with one method per
   * level and a separate set for sound.
   */
  private static String highMoveMpic =  "high_move_mpic";

  private static String defMoveMpic =  "def_move_mpic";

  private static String lowMoveMpic =  "low_move_mpic";

  private static String highSoundMpic =  "high_sound_mpic";

  private static String defSoundMpic =  "def_sound_mpic";

  private static String lowSoundMpic =  "low_sound_mpic";

  /**
   * fullday, day, night and customize are four separate reminder-period keys, each sent by its own
   * method.
   */
  private static String fullDayAlarmMpic =  "fullday_alarm_mpic";

  private static String dayAlarmMpic =  "day_alarm_mpic";

  private static String nightAlarmMpic =  "night_alarm_mpic";

  private static String customizeAlarmMpic =  "customize_alarm_mpic";


  /**
   * The public mpic_ and *_mpic keys from here to closeWechatMpic have no track method of their
   * own. They are reported by passing their value to trackEventByName, which has a branch for
   * each.
   */
  public static String mpicSetAlarmTime = "mpic_set_alarmtime";

  public static String mpicSetSensibilityMove = "mpic_set_sensibility_move";

  public static String mpicSetSensibilitySound = "mpic_set_sensibility_sound";

  public static String openNoticeMpic = "open_notice_mpic";

  public static String closeNoticeMpic = "close_notice_mpic";

  public static String openNoticeRingMpic = "open_noticering_mpic";

  public static String closeNoticeRingMpic = "close_noticering_mpic";

  public static String openVibrationMpic = "open_vibration_mpic";

  public static String closeVibrationMpic = "close_vibration_mpic";

  /**
   * The value starts with a digit. That has no effect on matching, because trackEventByName
   * compares whole strings with equals.
   */
  public static String oneMinRemindMpic = "1min_remind_mpic";

  public static String fiveMinsRemindMpic = "5mins_remind_mpic";

  public static String tenMinsRemindMpic = "10mins_remind_mpic";

  public static String thirtyMinsRemindMpic = "30mins_remind_mpic";

  public static String openWechatMpic = "open_wechat_mpic";

  public static String closeWechatMpic = "close_wechat_mpic";

  // 云时间轴

  private static String bCloudTime =  "b_cloud_time";

  private static String bCloudRefresh =  "b_cloud_refresh";

  private static String lCloudTime =  "l_cloud_time";

  private static String lCloudRefresh =  "l_cloud_refresh";

  /**
   * Cloud-timeline counterpart of screen_operate. trackCloudScreenOperate sends it as a count of
   * 1.
   */
  private static String cloudScreenOperate = "cloud_screen_operate";

  /**
   * Sent by trackOpenCloudDatePanel. Choosing a day in the panel is counted separately under
   * select_cloud_date.
   */
  private static String openCloudDatePanel =  "open_cloud_datepanel";

  private static String closeCloudDatePanel =  "close_cloud_datepanel";

  private static String selectCloudDate = "select_cloud_date";

  private static String cloudPlay =  "cloud_play";

  private static String cloudPause =  "cloud_pause";

  private static String cloudOut =  "cloud_out";

  /**
   * cloud_timeline and cloud_timeline_slide are sent by different methods, so opening the timeline
   * and sliding it are counted apart.
   */
  private static String cloudTimeline =  "cloud_timeline";

  private static String cloudTimelineSlide =  "cloud_timeline_slide";

  private static String cloudClip =  "cloud_clip";

  private static String cloudClipSlide =  "cloud_clip_slide";

  private static String cloudClipSelect =  "cloud_clip_select";

  private static String downloadCloud =  "download_cloud";

  private static String downloadCloudStartTime =  "download_cloud_starttime";

  /**
   * The download length choices of 1, 10 and 30 are each a separate key. Their methods go through
   * onEventDuration with a fixed argument of 1 and take no value from the caller.
   */
  private static String downloadCloudDuration1 =  "download_cloud_duration1";

  private static String downloadCloudDuration10 =  "download_cloud_duration10";

  private static String downloadCloudDuration30 =  "download_cloud_duration30";

  private static String downloadCloudClose =  "download_cloud_close";

  /**
   * Sent by trackDownloadCloudStart through onEventDuration with the fixed argument 1, the same
   * form used by the other cloud download methods.
   */
  private static String downloadCloudStart =  "download_cloud_start";

  private static String downloadingCloudClosePan =  "downloading_cloud_closepan";

  /**
   * The b_ and l_ download outcome keys are split the same way as the live keys, with one method
   * per prefix and per outcome.
   */
  private static String bDownloadCloudSuccess =  "b_download_cloud_success";

  private static String bDownloadCloudFail =  "b_download_cloud_fail";

  private static String bDownloadCloudTime =  "b_download_cloud_time";

  private static String lDownloadCloudSuccess =  "l_download_cloud_success";

  private static String lDownloadCloudFail =  "l_download_cloud_fail";

  /**
   * The only key the int overload of trackDownloadCloudTime sends. It carries that int as the
   * duration.
   */
  private static String lDownloadCloudTime =  "l_download_cloud_time";

  /**
   * Sent by trackCloudSnapshot. Like the other cloud-screen methods it uses onEventDuration with
   * the fixed value 1.
   */
  private static String cloudSnapshot =  "cloud_snapshot";

  private static String cloudCheckSnapshotPic =  "cloud_check_snapshotpic";

  private static String cloudAudioClose =  "cloud_audio_close";

  private static String cloudAudioOpen =  "cloud_audio_open";

// 云设置页
  private static String cloudSetting = "cloud_setting";

// 云横屏
  private static String cloudFullscreen =  "cloud_fullscreen";

  private static String cloudFullscreenZoomIn = "cloud_fullscreen_zoomin";

  private static String cloudFullscreenOriginalPic = "cloud_fullscreen_originalpic";


  /**
   * The landscape cloud date-panel keys carry a fullscreencloud infix, so they stay apart from the
   * portrait open_cloud_datepanel and select_cloud_date counts.
   */
  private static String openFullscreenCloudDatePanel =  "open_fullscreencloud_datepanel";

  private static String closeFullscreenCloudDatePanel =  "close_fullscreencloud_datepanel";

  private static String selectFullscreenCloudDate = "select_fullscreencloud_date";

  private static String fullscreenCloudPlay =  "fullscreencloud_play";

  private static String fullscreenCloudPause =  "fullscreencloud_pause";

  private static String fullscreenCloudSnapshot =  "fullscreencloud_snapshot";

  private static String fullscreenCloudCheckSnapshotPic =  "fullscreencloud_check_snapshotpic";

  private static String fullscreenCloudAudioClose =  "fullscreencloud_audio_close";

  private static String fullscreenCloudAudioOpen =  "fullscreencloud_audio_open";

  /**
   * The landscape timeline keys, from fullscreencloud_timeline to fullscreencloud_clip_select,
   * each have one method that sends through onEventDuration with 1.
   */
  private static String fullscreenCloudTimeline =  "fullscreencloud_timeline";

  private static String fullscreenCloudTimelineSlide =  "fullscreencloud_timeline_slide";

  private static String fullscreenCloudTimelineZoomIn = "fullscreencloud_timeline_zoomin";

  private static String fullscreenCloudTimelineZoomOut = "fullscreencloud_timeline_zoomout";

  private static String fullscreenCloudClip =  "fullscreencloud_clip";

  private static String fullscreenCloudClipSlide =  "fullscreencloud_clip_slide";

  private static String fullscreenCloudClipSelect =  "fullscreencloud_clip_select";

  /**
   * Showing and hiding the toolbar on the landscape cloud timeline are two keys, separate from the
   * live_full toolbar keys used on the live screen.
   */
  private static String fullscreenCloudShowToolbar = "fullscreencloud_showtoolbar";

  private static String fullscreenCloudHideToolbar = "fullscreencloud_hidetoolbar";

  private static String fullscreenCloudOut =  "fullscreencloud_out";

// 本地回放（包括nas和sd回放时间轴）


  private static String wlanNasTime =  "wlan_nas_time";

  private static String wlanNasRefresh =  "wlan_nas_refresh";

  private static String wlanSdTime =  "wlan_sd_time";

  private static String wlanSdRefresh =  "wlan_sd_refresh";

  private static String wanNasTime =  "wan_nas_time";

  private static String wanNasRefresh =  "wan_nas_refresh";

  private static String wanSdTime =  "wan_sd_time";

  private static String wanSdRefresh =  "wan_sd_refresh";

  /**
   * This value is upper case, unlike its neighbours. Keys are compared exactly, so a lower-case
   * spelling would be a different event.
   */
  private static String localRecScreenOperate = "LOCALREC_SCREEN_OPERATE";

  private static String openLocalRecDatePanel =  "open_localrec_datepanel";

  private static String closeLocalRecDatePanel =  "close_localrec_datepanel";

  private static String selectLocalRecDate = "select_localrec_date";

  private static String localRecPlay =  "localrec_play";

  private static String localRecPause =  "localrec_pause";

  private static String localRecOut =  "localrec_out";

  private static String localRecTimelineSlide =  "localrec_timeline_slide";

  /**
   * The value has no localrec prefix, unlike the keys around it. Anything sent as
   * "timeline_zoomin" by this field or any other path falls into one series.
   */
  private static String localRecTimelineZoomIn =  "timeline_zoomin";

  private static String localRecTimelineZoomOut =  "timeline_zoomout";

  private static String downloadLocalRec =  "download_localrec";

  private static String downloadLocalRecStartTime =  "download_localrec_starttime";

  private static String downloadLocalRecDuration1 =  "download_localrec_duration1";

  private static String downloadLocalRecDuration10 =  "download_localrec_duration10";

  private static String downloadLocalRecDuration30 =  "download_localrec_duration30";

  private static String downloadLocalRecClose =  "download_localrec_close";

  private static String downloadLocalRecStart =  "download_localrec_start";

  private static String downloadingLocalRecNotice =  "downloading_localrec_notice";

  private static String downloadingLocalRecContinue =  "downloading_localrec_continue";

  private static String downloadingLocalRecStop =  "downloading_localrec_stop";

  private static String wlanDownloadNasSuccess =  "wlan_download_nas_success";

  private static String wlanDownloadSdSuccess =  "wlan_download_sd_success";

  private static String wanDownloadNasSuccess =  "wan_download_nas_success";

  private static String wanDownloadSdSuccess =  "wan_download_sd_success";

  private static String wlanDownloadNasFail =  "wlan_download_nas_fail";

  private static String wlanDownloadSdFail =  "wlan_download_sd_fail";

  private static String wanDownloadNasFail =  "wan_download_nas_fail";

  private static String wanDownloadSdFail =  "wan_download_sd_fail";

  private static String wlanDownloadNasTime =  "wlan_download_nas_time";

  private static String wlanDownloadSdTime =  "wlan_download_sd_time";

  private static String wanDownloadNasTime =  "wan_download_nas_time";

  private static String wanDownloadSdTime =  "wan_download_sd_time";


  private static String localRecSnapshot =  "localrec_snapshot";

  private static String localRecCheckSnapshotPic = "localrec_check_snapshotpic";

  private static String localRecAudioClose =  "localrec_audio_close";

  private static String localRecAudioOpen =  "localrec_audio_open";

  private static String localRecInfo =  "localrec_info";

  private static String localRecFullscreen =  "localrec_fullscreen";

  private static String localRecFullscreenOriginalPic = "localrec_fullscreen_originalpic";


// 横屏

  private static String fullscreenLocalRecOut =  "fullscreenlocalrec_out";

  private static String openFullscreenLocalRecDatePanel =  "open_fullscreenlocalrec_datepanel";

  private static String closeFullscreenLocalRecDatePanel =  "close_fullscreenlocalrec_datepanel";

  private static String selectFullscreenLocalRecDate = "select_fullscreenlocalrec_date";

  private static String fullscreenLocalRecPlay =  "fullscreenlocalrec_play";

  private static String fullscreenLocalRecPause =  "fullscreenlocalrec_pause";

  private static String fullscreenLocalRecSnapshot =  "fullscreenlocalrec_snapshot";

  private static String fullscreenLocalRecCheckSnapshotPic =  "fullscreenlocalrec_check_snapshotpic";

  private static String fullscreenLocalRecAudioClose =  "fullscreenlocalrec_audio_close";

  private static String fullscreenLocalRecAudioOpen =  "fullscreenlocalrec_audio_open";

  private static String fullscreenLocalRecTimelineSlide =  "fullscreenlocalrec_timeline_slide";

  /**
   * The landscape local-playback zoom keys carry the full fullscreenlocalrec prefix, so they do
   * not share a series with timeline_zoomin.
   */
  private static String fullscreenLocalRecTimelineZoomIn =  "fullscreenlocalrec_timeline_zoomin";

  private static String fullscreenLocalRecTimelineZoomOut =  "fullscreenlocalrec_timeline_zoomout";

  private static String fullscreenLocalRecShowToolbar = "fullscreenlocalrec_showtoolbar";

  private static String fullscreenLocalRecHideToolbar = "fullscreenlocalrec_hidetoolbar";


// 摄像头设置

  public static String camNameSave = "cam_name_save";

  /**
   * The public keys from cam_name_save through image_turnover_fail are all matched by
   * trackEventByName. None of them has a dedicated track method in this class.
   */
  public static String camNameSaveFail = "cam_name_save_fail";

  public static String camLocationNone = "cam_location_none";

  public static String camLocationSet = "cam_location_set";

  public static String camLocationRelocate = "cam_location_relocate";

  public static String camLocationFail = "cam_location_fail";

  public static String camTimezoneSet = "cam_timezone_set";

  public static String camTimezoneFail = "cam_timezone_fail";

  public static String camOnSet = "cam_on_set";

  public static String camOffSet = "cam_off_set";

  public static String camStateFail = "cam_state_fail";

  public static String camTimeAllDay = "cam_time_allday";

  public static String camTimeDay = "cam_time_day";

  public static String camTimeNight = "cam_time_night";

  public static String camTimeCustom = "cam_time_custom";

  public static String camTimeOff = "cam_time_off";

  public static String camTimeFail = "cam_time_fail";

  public static String statusOn = "status_on";

  public static String statusOff = "status_off";

  public static String statusFail = "status_fail";

  public static String imageTurnoverOn = "image_turnover_on";

  public static String imageTurnoverOff = "image_turnover_off";

  public static String imageTurnoverFail = "image_turnover_fail";


// 摄像头拾音

  public static String camAudioOn = "cam_audio_on";

  /**
   * The cam_audio on, off and fail keys are public and reported by passing their value to
   * trackEventByName.
   */
  public static String camAudioOff = "cam_audio_off";

  public static String camAudioFail = "cam_audio_fail";


// 摄像头画面

  public static String sceneIndoor = "scene_indoor";

  /**
   * The scene, nightvision and exposure keys are public and reported through trackEventByName,
   * with one branch per key.
   */
  public static String sceneOutdoor = "scene_outdoor";

  public static String sceneFail = "scene_fail";

  public static String nightVisionAuto = "nightvision_auto";

  public static String nightVisionOff = "nightvision_off";

  public static String nightVisionOn = "nightvision_on";

  public static String nightVisionFail = "nightvision_fail";

  public static String exposureAudio = "exposure_audio";

  public static String exposureHighlight = "exposure_highlight";

  public static String exposureLowlight = "exposure_lowlight";

  public static String exposureFail = "exposure_fail";

  /**
   * The only key trackDurationByName accepts. trackEventByName has no branch for it, so passing
   * this value there sends nothing.
   */
  public static String camInfoTime = "cam_info_time";

  /**
   * The cloud_set and cloud_time keys are matched by trackEventByName and sent as counts of 1,
   * never as durations.
   */
  public static String cloudSetOn = "cloud_set_on";

  public static String cloudSetOff = "cloud_set_off";

  public static String cloudSetFail = "cloud_set_fail";

  public static String cloudTimeAllDay = "cloud_time_allday";

  public static String cloudTimeDay = "cloud_time_day";

  public static String cloudTimeNight = "cloud_time_night";

  public static String cloudTimeCustom = "cloud_time_custom";

  public static String cloudTimeOff = "cloud_time_off";

  public static String cloudTimeFail = "cloud_time_fail";

  /**
   * localrec_notice and localrec_none are public keys sent through trackEventByName.
   */
  public static String localRecNotice = "localrec_notice";

  public static String localRecNone = "localrec_none";

  /**
   * The nas_ keys, covering switch, record mode, definition and setup results, are each matched by
   * trackEventByName.
   */
  public static String nasOn = "nas_on";

  public static String nasOff = "nas_off";

  public static String nasSwitchFail = "nas_switch_fail";

  public static String nasRecordContinue = "nas_record_continue";

  public static String nasRecordMove = "nas_record_move";

  public static String nasDefinitionSuper = "nas_definition_super";

  public static String nasDefinitionHd = "nas_definition_hd";

  public static String nasDefinitionLow = "nas_definition_low";

  public static String nasSetAnonymity = "nas_set_anonymity";

  public static String nasSetNoDirectory = "nas_set_nodirectory";

  public static String nasSetScan = "nas_set_scan";

  public static String nasSetFail = "nas_set_fail";


  /**
   * The sd_ keys mirror the nas_ record and definition keys, plus a format result, and are
   * reported through trackEventByName.
   */
  public static String sdFormat = "sd_format";

  public static String sdFormatFail = "sd_format_fail";

  public static String sdRecordContinue = "sd_record_continue";

  public static String sdRecordMove = "sd_record_move";

  public static String sdDefinitionSuper = "sd_definition_super";

  public static String sdDefinitionHd = "sd_definition_hd";

  public static String sdDefinitionLow = "sd_definition_low";

  /**
   * Restart and remove each have a confirm key and a cancel key, all four of them matched by
   * trackEventByName.
   */
  public static String camRestart = "cam_restart";

  public static String camRestartCancel = "cam_restart_cancel";

  public static String camRemove = "cam_remove";

  public static String camRemoveCancel = "cam_remove_cancel";

// 发现

  public static String recommendView = "recommend_view";

  /**
   * The discover-page view keys recommend_view, hot_view and new_view are reported through
   * trackEventByName.
   */
  public static String hotView = "hot_view";

  public static String newView = "new_view";

  /**
   * The public_ comment, audio, share, favor, details and report keys are each matched by
   * trackEventByName.
   */
  public static String publicCommentOn = "public_comment_on";

  public static String publicCommentOff = "public_comment_off";

  public static String publicAudioOpen = "public_audio_open";

  public static String publicAudioClose = "public_audio_close";

  /**
   * public_share_wechat differs from publicshare_wechat, the value of the private
   * publicShareWechat, so these two share families count separately.
   */
  public static String publicShareToWechat = "public_share_wechat";

  public static String publicShareToFriend = "public_share_friend";

  public static String publicShareToLink = "public_share_link";

  public static String publicShareToQr = "public_share_QR";

  public static String publicFavor = "public_favor";

  public static String publicFavorCancel = "public_favor_cancel";

  public static String publicDetailsOpen = "public_details_open";

  public static String publicDetailsClose = "public_details_close";

  public static String publicReport = "public_report";

  public static String publicCommentSend = "public_comment_send";

  public static String publicCommentReply = "public_comment_reply";

  public static String publicCommentCancel = "public_comment_cancel";

  public static String publicCommentMore = "public_comment_more";


  /**
   * The landscape public-view keys carry a public_fullscreen prefix and are matched by
   * trackEventByName like the portrait ones.
   */
  public static String publicFullscreen = "public_fullscreen";

  public static String publicFullscreenOut = "public_fullscreen_out";

  public static String publicFullscreenCommentOn = "public_fullscreen_comment_on";

  public static String publicFullscreenCommentOff = "public_fullscreen_comment_off";

  public static String publicFullscreenAudioOpen = "public_fullscreen_audio_open";

  public static String publicFullscreenAudioClose = "public_fullscreen_audio_close";

// 收藏

  public static String favorDelete = "favor_delete";

  /**
   * The favor_ delete and video keys are public and reported by value through trackEventByName.
   */
  public static String favorDeleteAll = "favor_delete_all";

  public static String favorDeleteFail = "favor_delete_fail";

  public static String favorVideoView = "favor_video_view";

  public static String favorVideoDelete = "favor_video_delete";

  public static String favorVideoNext = "favor_video_next";

// 登录
  public static String passwordShowAccount = "password_show_account";

  /**
   * password_show_account and password_hide_account are public, but trackEventByName has no branch
   * for them, so passing either value there sends nothing.
   */
  public static String passwordHideAccount = "password_hide_account";

// 注销

  public static String logoutSure = "logout_sure";

  /**
   * logout_sure and logout_cancel are matched by trackEventByName and sent as counts of 1.
   */
  public static String logoutCancel = "logout_cancel";

  /**
   * 初始化百度统计
   */
  public static void initStats(Context context) {
    // The library settings are applied in sequence through static StatService calls. Nothing is
    // stored in this class, so initStats has no local state to reset.
    StatService.setAppChannel(context, "", false);
    // The session timeout is 30, in whatever unit the library uses for setSessionTimeOut.
    StatService.setSessionTimeOut(30);
    StatService.setOn(context, 1);
    StatService.setLogSenderDelayed(1);
    // SET_TIME_INTERVAL selects interval-based sending, here with an interval argument of 1, for
    // the given context.
    StatService.setSendLogStrategy(context,
            SendStrategyEnum.SET_TIME_INTERVAL, 1, false);
    StatService.setDebugOn(true);
    StatService.getSdkVersion();
  }

  /**
   * 距离给定时间点已经过去的毫秒数
   */
  public static long elapsedSince(long startedMs) {
    // Wall-clock difference in milliseconds, for example a start of 1000 and a current time of
    // 4500 give 3500. If the start lies in the future or the clock moves back, the result is
    // negative. The long result matches the duration parameters of the timing methods.
    return System.currentTimeMillis() - startedMs;
  }

  // 广告

  /**
   * 点击广告
   */
  public static void trackClickAd(Context context) {
    // The label "pass" and the count 1 are fixed. Every call adds exactly 1 to click_ad, and the
    // label cannot tell calls apart.
    StatService.onEvent(context, clickAd, "pass", 1);
  }

  /**
   *  点击常规活动
   */
  public static void trackClickActivity(Context context) {
    // The same form as trackClickAd, but the key is click_activity, so the two counts never mix.
    StatService.onEvent(context, clickActivity, "pass", 1);
  }

  /**
   * 查看胶囊
   */
  public static void trackCheckCapsule(Context context) {
    // The key is written here as the literal "check_capsule" rather than read from a field, so no
    // field in this class holds it.
    StatService.onEvent(context, "check_capsule", "pass", 1);
  }
  /**
   * 胶囊ID
   */
  public static void trackCapsuleId(Context context) {
    // Sends the fixed key capsule_id with no capsule value attached. The method takes only a
    // context, so every call adds 1 to the same key.
    StatService.onEvent(context, "capsule_id", "pass", 1);
  }

  // 记录页面生命周期 onPause() & onResume()

  public static void recordPause(Context mContext) {
    // Forwards to the library's Context form. The call is expected to pair with recordResume on
    // the same context so the library sees both ends of the page visit.
    StatService.onPause(mContext);
  }

  /**
   * The Context counterpart of recordPause. Overload resolution picks this method for an Activity
   * or any other Context argument.
   */
  public static void recordResume(Context mContext) {
    StatService.onResume(mContext);
  }

  /**
   * Chosen at compile time for a support-library Fragment argument, which is then passed on to the
   * library's Fragment form of onPause.
   */
  public static void recordPause(Fragment mFragment) {
    StatService.onPause(mFragment);
  }

  /**
   * The Fragment counterpart of recordPause(Fragment). The Fragment and Context overloads reach
   * different library methods, so one page should use one form for both calls.
   */
  public static void recordResume(Fragment mFragment) {
    StatService.onResume(mFragment);
  }

  // ********************************************
  // 首页、发现、我

  /**
   * 下拉刷新
   */
  public static void trackPulldown(Context context) {
    // One count for each pull-down. The refresh time for the same action is reported separately by
    // trackTimeRefresh.
    StatService.onEvent(context, pulldown, "pass", 1);
  }


  /**
   * 刷新耗时
   */
  public static void trackTimeRefresh(Context context, long duration) {
    // The duration comes from the caller, for example elapsedSince(start) taken when the refresh
    // ends. A value of 2300 is reported as 2300 under time_refresh.
    StatService.onEventDuration(context, timeRefresh, "pass" , duration);
  }

  /**
   * 刷新失败
   */
  public static void trackRefreshFail(Context context) {
    // Counts a failed refresh. Nothing here relates it to the pulldown or time_refresh entries for
    // the same attempt.
    StatService.onEvent(context, refreshFail, "pass", 1);
  }

  /**
   * 点击"我的摄像头"
   */
  public static void trackGetAuthorizedCam(Context context) {
    // One count under get_authorizedcam for each call, with no camera detail attached.
    StatService.onEvent(context, getAuthorizedCam, "pass", 1);
  }

  /**
   * 通过"我的摄像头"，删除摄像头
   */
  public static void trackDeleteAuthorizedCam(Context context) {
    // Counts deletions made from the camera list. The swipe-to-cancel path uses
    // trackSlideCancelAuthorizedCam with its own key.
    StatService.onEvent(context, deleteAuthorizedCam, "pass", 1);
  }

  /**
   * 点击"我的摄像头"，查看摄像头
   */
  public static void trackViewAuthorizedCam(Context context) {
    // view_authorizedcam counts openings of a camera from the user's own list, and
    // view_favorpubcam counts openings from the public favourites.
    StatService.onEvent(context, viewAuthorizedCam, "pass", 1);
  }

  /**
   * 点击"公开收藏摄像头"，查看摄像头
   */
  public static void trackViewFavorPubCam(Context context) {
    StatService.onEvent(context, viewFavorPubCam, "pass", 1);
  }

  // 升级

  /**
   * 立即升级
   */
  public static void trackUpgradeFirm(Context context) {
    // The key upgrade_firm is also matched by trackEventByName, so calling this method and passing
    // "upgrade_firm" there both add to the same series.
    StatService.onEvent(context, upgradeFirm, "pass", 1);
  }

  /**
   * 暂不升级
   */
  public static void trackUpgradeLater(Context context) {
    // Counts the postpone choice. It is a separate key from upgrade_firm, so the two choices can
    // be compared.
    StatService.onEvent(context, upgradeLater, "pass", 1);
  }

  /**
   * 升级失败
   */
  public static void trackUpgradeFail(Context context) {
    // Counts failed upgrades only. The time an upgrade takes goes to trackUpgradeTime.
    StatService.onEvent(context, upgradeFail, "pass", 1);
  }

  /**
   * 升级耗时
   */
  public static void trackUpgradeTime(Context context, long duration) {
    // Forwards the caller's duration unchanged, for example 45000 is sent as 45000 under
    // upgrade_time.
    StatService.onEventDuration(context, upgradeTime, "pass", duration);
  }

  // 关联

  /**
   * 通过"我的摄像头"，左滑取消关联
   */
  public static void trackSlideCancelAuthorizedCam(Context context) {
    // Counts only the swipe gesture. trackCancelShare counts cancelling under cancel_share, so one
    // cancellation may be reported by both if the caller invokes both.
    StatService.onEvent(context, slideCancelAuthorizedCam, "pass", 1);
  }

  /**
   * 取消关联
   */
  public static void trackCancelShare(Context context) {
    // Reported under cancel_share, which is independent of slide_cancel_authorizedcam.
    StatService.onEvent(context, cancelShare, "pass", 1);
  }

  /**
   * 开启私有分享
   */
  public static void trackStartPrivateShare(Context context) {
    // Counts the private share being switched on. Switching it off is a separate key,
    // close_privateshare.
    StatService.onEvent(context, startPrivateShare, "pass", 1);
  }

  /**
   * 关闭私有分享
   */
  public static void trackClosePrivateShare(Context context) {
    StatService.onEvent(context, closePrivateShare, "pass", 1);
  }

  /**
   *  分享到微信
   */
  public static void trackPrivateShareWechat(Context context) {
    // The private-share channel keys (WeChat, friends, link, QR) each have their own method, so
    // each channel is counted alone.
    StatService.onEvent(context, privateShareWechat, "pass", 1);
  }

  /**
   * 分享给好友
   */
  public static void trackPrivateShareFriends(Context context) {
    StatService.onEvent(context, privateShareFriends, "pass", 1);
  }

  /**
   * 获取分享链接
   */
  public static void trackPrivateShareLink(Context context) {
    StatService.onEvent(context, privateShareLink, "pass", 1);
  }

  /**
   * 获取分享二维码
   */
  public static void trackPrivateShareQr(Context context) {
    // The key has an upper-case QR suffix, so it is not the same string as a lower-case spelling
    // would be.
    StatService.onEvent(context, privateShareQr, "pass", 1);
  }

  /**
   * 下载二维码
   */
  public static void trackDownloadPrivateQr(Context context) {
    // Counts the private QR download under download_private_QR, separate from the public
    // download_public_QR.
    StatService.onEvent(context, downloadPrivateQr, "pass", 1);
  }

  /**
   * 私有分享修改摄像头名称 获取异常
   */
  public static void trackWarnFailEditCamName(Context context) {
    // The warn_fail_edit methods each send one fixed key. The failure itself is not described in
    // the event.
    StatService.onEvent(context, warnFailEditCamName, "pass", 1);
  }

  /**
   * 私有分享修改摄像头地址 获取异常
   */
  public static void trackWarnFailEditCamLocation(Context context) {
    StatService.onEvent(context, warnFailEditCamLocation, "pass", 1);
  }

  /**
   * 私有分享修改摄像头时间 获取异常
   */
  public static void trackWarnFailEditCamShareTime(Context context) {
    StatService.onEvent(context, warnFailEditCamShareTime, "pass", 1);
  }

  /**
   * 私有分享修改摄像头权限 获取异常
   */
  public static void trackWarnFailEditCamPermission(Context context) {
    StatService.onEvent(context, warnFailEditCamPermission, "pass", 1);
  }


  // 公有分享

  /**
   * 关闭公有分享
   */
  public static void trackClosePublicShare(Context context) {
    // Counts the public share being closed. No key for opening a public share is sent from this
    // class.
    StatService.onEvent(context, closePublicShare, "pass", 1);
  }

  /**
   * 分享到微信
   */
  public static void trackPublicShareWechat(Context context) {
    // Sends publicshare_wechat. The similar public_share_wechat key is reached only through
    // trackEventByName.
    StatService.onEvent(context, publicShareWechat, "pass", 1);
  }

  /**
   * 分享给好友
   */
  public static void trackPublicShareFriends(Context context) {
    StatService.onEvent(context, publicShareFriends, "pass", 1);
  }

  /**
   * 获取分享链接
   */
  public static void trackPublicShareLink(Context context) {
    StatService.onEvent(context, publicShareLink, "pass", 1);
  }

  /**
   * 获取分享二维码
   */
  public static void trackPublicShareQr(Context context) {
    // Sends publicshare_QR, a different key from public_share_QR, which trackEventByName reports.
    StatService.onEvent(context, publicShareQr, "pass", 1);
  }

  /**
   * 下载二维码
   */
  public static void trackDownloadPublicQr(Context context) {
    StatService.onEvent(context, downloadPublicQr, "pass", 1);
  }

  // 直播

  /**
   * 直播观看时长
   */
  public static void trackBLiveTime(Context context, long duration) {
    // Forwards the caller's duration unchanged under b_live_time. Measuring it, for example with
    // elapsedSince, is up to the caller.
    StatService.onEventDuration(context, bLiveTime, "pass", duration);
  }

  /**
   * 直播页观看时长
   */
  public static void trackLLiveTime(Context context, long duration) {
    // The l_live_time twin of trackBLiveTime. The two keys are never combined here.
    StatService.onEventDuration(context, lLiveTime, "pass", duration);
  }

  /**
   * 点击刷新
   */
  public static void trackBLiveRefresh(Context context) {
    // b_live_refresh and l_live_refresh, the next method, count refresh presses separately.
    StatService.onEvent(context, bLiveRefresh, "pass", 1);
  }

  /**
   * 点击刷新
   */
  public static void trackLLiveRefresh(Context context) {
    StatService.onEvent(context, lLiveRefresh, "pass", 1);
  }

  /**
   * 直播无法加载，点击解决方案
   */
  public static void trackBLiveSolution(Context context) {
    // One count of b_live_solution for each call. Its l_ twin is trackLLiveSolution.
    StatService.onEvent(context, bLiveSolution, "pass", 1);
  }

  /**
  * 直播无法加载，点击解决方案
  */
  public static void trackLLiveSolution(Context context) {
    StatService.onEvent(context, lLiveSolution, "pass", 1);
  }



  /**
   * 提示清晰度切换
   */
  public static void trackBNoticeDefiChange(Context context) {
    // One count for each definition-change notice, under the b_ key. The l_ variant is sent by the
    // next method.
    StatService.onEvent(context, bNoticeDefiChange, "pass", 1);
  }

  /**
   * 提示清晰度切换
   */
  public static void trackLNoticeDefiChange(Context context) {
    StatService.onEvent(context, lNoticeDefiChange, "pass", 1);
  }

  /**
   * 提示网络变慢导致分辨率变低
   */
  public static void trackBDefinitionLow(Context context) {
    // Counts the low-definition notice under the b_ key. trackLDefinitionLow covers the l_ key.
    StatService.onEvent(context, bDefinitionLow, "pass", 1);
  }

  /**
   * 提示网络变慢导致分辨率变低
   */
  public static void trackLDefinitionLow(Context context) {
    StatService.onEvent(context, lDefinitionLow, "pass", 1);
  }

  /**
   * 竖屏屏幕操作
   */
  public static void trackScreenOperate(Context context) {
    // Counts portrait screen operations under screen_operate, one for each call.
    StatService.onEvent(context, screenOperate, "pass", 1);
  }

  /**
   * 进入横屏按钮
   */
  public static void trackLiveFullscreen(Context context) {
    // Counts entering landscape. Leaving is counted by trackLiveFullscreenOut.
    StatService.onEvent(context, liveFullscreen, "pass", 1);
  }

  /**
   * 横屏清晰度切换至流畅
   */
  public static void trackFullLiveDefinitionLow(Context context) {
    // The three landscape definition methods send full_livedefinition_low, _HD and _super. The
    // portrait choices go to the livedefinition keys instead.
    StatService.onEvent(context, fullLiveDefinitionLow, "pass", 1);
  }

  /**
   * 横屏清晰度切换至高清
   */
  public static void trackFullLiveDefinitionHd(Context context) {
    StatService.onEvent(context, fullLiveDefinitionHd, "pass", 1);
  }

  /**
   * 横屏清晰度切换至超清
   */
  public static void trackFullLiveDefinitionSuper(Context context) {
    StatService.onEvent(context, fullLiveDefinitionSuper, "pass", 1);
  }

  /**
   * 直播清晰度请求失败
   */
  public static void trackLiveDefinitionFail(Context context) {
    // Counts a failed definition request under one key for both screen orientations.
    StatService.onEvent(context, liveDefinitionFail, "pass", 1);
  }

  /**
   * 横屏点击录像
   */
  public static void trackFullPressRecord(Context context) {
    // Counts the landscape record press. The recording length goes through trackFullTimeRecord.
    StatService.onEvent(context, fullPressRecord, "pass", 1);
  }

  /**
   * 横屏录像时长
   */
  public static void trackFullTimeRecord(Context context,long duration) {
    // Forwards the caller's duration unchanged under full_time_record.
    StatService.onEventDuration(context, fullTimeRecord, "pass", duration);
  }

  /**
   * 长按开启对讲功能
   */
  public static void trackFullPressToTalk(Context context) {
    // Counts the landscape talk press under full_press_to_talk, separate from the portrait
    // press_to_talk.
    StatService.onEvent(context, fullPressToTalk, "pass", 1);
  }

  /**
   * 横屏对讲时长
   */
  public static void trackFullTimeToTalk(Context context,long duration) {
    // Landscape talk length as the caller supplies it, for example 8000 is sent as 8000.
    StatService.onEventDuration(context, fullTimeToTalk, "pass" , duration);
  }

  /**
   * 点击截图（横屏）
   */
  public static void trackFullPressSnapshot(Context context) {
    // Counts the landscape snapshot press, separate from the portrait press_snapshot.
    StatService.onEvent(context, fullPressSnapshot, "pass", 1);
  }

  /**
   *  打开云台
   */
  public static void trackFullscreenOpenPan(Context context) {
    // The landscape pan keys carry a fullscreen_ prefix and stay apart from the portrait open_pan,
    // close_pan and move_pan.
    StatService.onEvent(context, fullscreenOpenPan, "pass", 1);
  }

  /**
   * 关闭云台
   */
  public static void trackFullscreenClosePan(Context context) {
    StatService.onEvent(context, fullscreenClosePan, "pass", 1);
  }

  /**
   * 移动云台
   */
  public static void trackFullscreenMovePan(Context context) {
    // Each call adds 1 under fullscreen_move_pan. The method does not limit how often it may be
    // called during one drag.
    StatService.onEvent(context, fullscreenMovePan, "pass", 1);
  }

  /**
   * 点击收藏预设位
   */
  public static void trackFullFavorPosition(Context context) {
    // Counts saving a landscape preset position under full_favor_position.
    StatService.onEvent(context, fullFavorPosition, "pass", 1);
  }

  /**
   * 点击给预设位命名
   */
  public static void trackFullNamePosition(Context context) {
    // Counts opening the naming step. Choosing door, windows or room is sent by the three methods
    // that follow, each under its own key.
    StatService.onEvent(context, fullNamePosition, "pass", 1);
  }

  /**
   * 点击给预设位命名-房门
   */
  public static void trackFullNamePositionDoor(Context context) {
    StatService.onEvent(context, fullNamePositionDoor, "pass", 1);
  }

  /**
   * 点击给预设位命名-窗口
   */
  public static void trackFullNamePositionWindows(Context context) {
    StatService.onEvent(context, fullNamePositionWindows, "pass", 1);
  }

  /**
   * 点击给预设位命名-房间
   */
  public static void trackFullNamePositionRoom(Context context) {
    StatService.onEvent(context, fullNamePositionRoom, "pass", 1);
  }

  /**
   * 点击编辑预设位
   */
  public static void trackFullEditPosition(Context context) {
    // The edit, delete and select methods for landscape preset positions each send one fixed full_
    // key.
    StatService.onEvent(context, fullEditPosition, "pass", 1);
  }

  /**
   * 点击删除预设位
   */
  public static void trackFullDeletePosition(Context context) {
    StatService.onEvent(context, fullDeletePosition, "pass", 1);
  }

  /**
   * 点击选择预设位
   */
  public static void trackFullSelectPosition(Context context) {
    StatService.onEvent(context, fullSelectPosition, "pass", 1);
  }

  /**
   * 开启预设位旋转
   */
  public static void trackFullStartRotating(Context context) {
    // Start and stop of rotation in landscape are separate keys, so an unmatched start is still
    // counted.
    StatService.onEvent(context, fullStartRotating, "pass", 1);
  }

  /**
   * 停止预设位旋转
   */
  public static void trackFullStopRotating(Context context) {
    StatService.onEvent(context, fullStopRotating, "pass", 1);
  }

  /**
   * 横屏直播显示工具条
   */
  public static void trackLiveFullShowToolbar(Context context) {
    // Counts the toolbar being shown. Hiding it goes through trackLiveFullHideToolbar.
    StatService.onEvent(context, liveFullShowToolbar, "pass", 1);
  }

  /**
   * 横屏直播隐藏工具条
   */
  public static void trackLiveFullHideToolbar(Context context) {
    StatService.onEvent(context, liveFullHideToolbar, "pass", 1);
  }

  /**
   * 退出横屏直播
   */
  public static void trackLiveFullscreenOut(Context context) {
    // Counts leaving landscape live view under live_fullscreen_out.
    StatService.onEvent(context, liveFullscreenOut, "pass", 1);
  }

  /**
   * 清晰度切换至流畅
   */
  public static void trackLiveDefinitionLow(Context context) {
    // Portrait definition choice, counted under livedefinition_low. High and super each have their
    // own method.
    StatService.onEvent(context, liveDefinitionLow, "pass", 1);
  }

  /**
   * 清晰度切换至高清
   */
  public static void trackLiveDefinitionHd(Context context) {
    StatService.onEvent(context, liveDefinitionHd, "pass", 1);
  }

  /**
   * 清晰度切换至超清
   */
  public static void trackLiveDefinitionSuper(Context context) {
    StatService.onEvent(context, liveDefinitionSuper, "pass", 1);
  }

  /**
   * 点击关闭直播MIC
   */
  public static void trackLiveAudioClose(Context context) {
    // The audio close and open methods send live_audio_close and live_audio_open, one count each.
    StatService.onEvent(context, liveAudioClose, "pass", 1);
  }

  /**
   * 点击开启直播MIC
   */
  public static void trackLiveAudioOpen(Context context) {
    StatService.onEvent(context, liveAudioOpen, "pass", 1);
  }

  /**
   * 长按开启对讲功能
   */
  public static void trackPressToTalk(Context context) {
    // Counts portrait talk presses. The talk length is reported by trackTimeToTalk.
    StatService.onEvent(context, pressToTalk, "pass", 1);
  }

  /**
   * 对讲时长
   */
  public static void trackTimeToTalk(Context context,long duration) {
    // Forwards the caller's duration unchanged under time_to_talk.
    StatService.onEventDuration(context, timeToTalk, "pass", duration);
  }

  /**
   * 点击截图
   */
  public static void trackPressSnapshot(Context context) {
    // Counts a portrait snapshot press under press_snapshot.
    StatService.onEvent(context, pressSnapshot, "pass", 1);
  }

  /**
   * 点击查看截图
   */
  public static void trackCheckSnapshotPic(Context context) {
    // Counts viewing a captured picture under check_snapshotpic.
    StatService.onEvent(context, checkSnapshotPic, "pass", 1);
  }

  /**
   * 点击开始录制
   */
  public static void trackPressRecord(Context context) {
    // Counts a portrait record press. The length goes through trackTimeRecord.
    StatService.onEvent(context, pressRecord, "pass", 1);
  }

  /**
   * 录制时长
   */
  public static void trackTimeRecord(Context context,long duration) {
    // Forwards the caller's duration unchanged under time_record, for example 60000 stays 60000.
    StatService.onEventDuration(context, timeRecord, "pass", duration);
  }

  /**
   *  打开云台
   */
  public static void trackOpenPan(Context context) {
    // The portrait pan methods send open_pan, close_pan and move_pan. The fullscreen_ versions are
    // separate.
    StatService.onEvent(context, openPan, "pass", 1);
  }

  /**
   * 关闭云台
   */
  public static void trackClosePan(Context context) {
    StatService.onEvent(context, closePan, "pass", 1);
  }

  /**
   * 移动云台
   */
  public static void trackMovePan(Context context) {
    StatService.onEvent(context, movePan, "pass", 1);
  }

  /**
   * 点击收藏预设位
   */
  public static void trackFavorPosition(Context context) {
    // The portrait preset-position methods from here to trackStopRotating each send their own
    // unprefixed key.
    StatService.onEvent(context, favorPosition, "pass", 1);
  }

  /**
   * 点击给预设位命名
   */
  public static void trackNamePosition(Context context) {
    StatService.onEvent(context, namePosition, "pass", 1);
  }

  /**
   * 点击给预设位命名-房门
   */
  public static void trackNamePositionDoor(Context context) {
    // The door, windows and room naming keys are counted on their own and do not also add to
    // name_position.
    StatService.onEvent(context, namePositionDoor, "pass", 1);
  }

  /**
   * 点击给预设位命名-窗口
   */
  public static void trackNamePositionWindows(Context context) {
    StatService.onEvent(context, namePositionWindows, "pass", 1);
  }

  /**
   * 点击给预设位命名-房间
   */
  public static void trackNamePositionRoom(Context context) {
    StatService.onEvent(context, namePositionRoom, "pass", 1);
  }

  /**
   * 点击编辑预设位
   */
  public static void trackEditPosition(Context context) {
    StatService.onEvent(context, editPosition, "pass", 1);
  }

  /**
   * 点击删除预设位
   */
  public static void trackDeletePosition(Context context) {
    StatService.onEvent(context, deletePosition, "pass", 1);
  }

  /**
   * 点击选择预设位
   */
  public static void trackSelectPosition(Context context) {
    StatService.onEvent(context, selectPosition, "pass", 1);
  }

  /**
   * 开启预设位旋转
   */
  public static void trackStartRotating(Context context) {
    // Starting and stopping rotation in portrait are separate counts under start_rotating and
    // stop_rotating.
    StatService.onEvent(context, startRotating, "pass", 1);
  }

  /**
   * 停止预设位旋转
   */
  public static void trackStopRotating(Context context) {
    StatService.onEvent(context, stopRotating, "pass", 1);
  }
  // 天气

  /**
   * 查看天气
   */
  public static void trackShowWeather(Context context) {
    // Counts showing the weather under show_weather, one for each call.
    StatService.onEvent(context, showWeather, "pass", 1);
  }

  // 报警管理

  /**
   * Mpic报警管理的点击下一个摄像头
   */
  public static void trackNewMpic(Context context) {
    // Counts moving to the next camera under new_mpic. Moving back goes to previous_mpic.
    StatService.onEvent(context, newMpic, "pass", 1);
  }

  /**
   * Mpic报警管理的点击上一个摄像头
   */
  public static void trackPreviousMpic(Context context) {
    StatService.onEvent(context, previousMpic, "pass", 1);
  }

  /**
   *  Mpic报警管理界面刷新
   */
  public static void trackRefreshMpic(Context context) {
    // Counts a refresh of the alarm-management screen under refresh_mpic.
    StatService.onEvent(context, refreshMpic, "pass", 1);
  }

  /**
   * Mpic全选
   */
  public static void trackSelectAllMpic(Context context) {
    // Counts select-all under selectall_mpic.
    StatService.onEvent(context, selectAllMpic, "pass", 1);
  }
  /**
   * Mpic报警管理的时间轴滑动
   */
  public static void trackSlideMpic(Context context) {
    StatService.onEvent(context, slideMpic, "pass", 1);
  }
  /**
   * Mpic报警管理的编辑
   */
  public static void trackEditMpic(Context context) {
    // The edit, save and delete methods each send their own _mpic key, so one edit session may add
    // to all three.
    StatService.onEvent(context, editMpic, "pass", 1);
  }

  /**
   * Mpic报警管理的点击保存按钮
   */
  public static void trackSaveMpic(Context context) {
    StatService.onEvent(context, saveMpic, "pass", 1);
  }

  /**
   * Mpic报警管理的删除
   */
  public static void trackDeleteMpic(Context context) {
    StatService.onEvent(context, deleteMpic, "pass", 1);
  }
  /**
   * Mpic报警管理的实时监控
   */
  public static void trackLiveMpic(Context context) {
    // Counts opening live view from alarm management under live_mpic.
    StatService.onEvent(context, liveMpic, "pass", 1);
  }

  /**
   * Mpic报警管理的录像
   */
  public static void trackRecordMpic(Context context) {
    StatService.onEvent(context, recordMpic, "pass", 1);
  }

  /**
   * Mpic报警设置：关闭报警设置
   */
  public static void trackCloseAlarmSet(Context context) {
    // Counts closing the alarm settings under close_alarmset.
    StatService.onEvent(context, closeAlarmSet, "pass", 1);
  }

  /**
   * Mpic报警设置：时间设置
   */
  public static void trackMSetAlarmTime(Context context) {
    // Sends m_set_alarmtime. The public mpic_set_alarmtime is a different key, reported only
    // through trackEventByName.
    StatService.onEvent(context, mSetAlarmTime, "pass", 1);
  }

  /**
   * Mpic报警设置：设置移动侦测
   */
  public static void trackMSetSensibilityMove(Context context) {
    StatService.onEvent(context, mSetSensibilityMove, "pass", 1);
  }

  /**
   * Mpic报警设置：声音侦测
   */
  public static void trackMSetSensibilitySound(Context context) {
    StatService.onEvent(context, mSetSensibilitySound, "pass", 1);
  }

  /**
   * Mpic报警设置：打开报警
   */
  public static void trackOpenAlarm(Context context) {
    // Open and close for the alarm and for each detector type are separate keys, each with its own
    // method.
    StatService.onEvent(context, openAlarm, "pass", 1);
  }

  /**
   * Mpic报警设置：关闭报警
   */
  public static void trackCloseAlarm(Context context) {
    StatService.onEvent(context, closeAlarm, "pass", 1);
  }

  /**
   * Mpic报警设置：打开移动侦测
   */
  public static void trackOpenAlarmMove(Context context) {
    StatService.onEvent(context, openAlarmMove, "pass", 1);
  }

  /**
   * Mpic报警设置：关闭移动侦测
   */
  public static void trackCloseAlarmMove(Context context) {
    StatService.onEvent(context, closeAlarmMove, "pass", 1);
  }

  /**
   * Mpic报警设置：打开声音侦测
   */
  public static void trackOpenAlarmSound(Context context) {
    StatService.onEvent(context, openAlarmSound, "pass", 1);
  }

  /**
   * Mpic报警设置：关闭声音侦测
   */
  public static void trackCloseAlarmSound(Context context) {
    StatService.onEvent(context, closeAlarmSound, "pass", 1);
  }

  /**
   * Mpic报警设置：设置成功
   */
  public static void trackMSetAlarmTimeSuccess(Context context) {
    // The success, fail and cancel results of the time setting are three separate counts.
    StatService.onEvent(context, mSetAlarmTimeSuccess, "pass", 1);
  }

  /**
   * Mpic报警设置：设置失败
   */
  public static void trackMSetAlarmTimeFail(Context context) {
    StatService.onEvent(context, mSetAlarmTimeFail, "pass", 1);
  }

  /**
   * Mpic报警设置：设置耗时
   */
  public static void trackMSetAlarmTimeTime(Context context,long duration) {
    // Forwards the caller's long duration unchanged under m_set_alarmtime_time.
    StatService.onEventDuration(context, mSetAlarmTimeTime, "pass", duration);
  }

  /**
   * Mpic报警设置：取消设置
   */
  public static void trackMSetAlarmTimeCancel(Context context) {
    StatService.onEvent(context, mSetAlarmTimeCancel, "pass", 1);
  }

  /**
   *  Mpic移动侦测灵敏度（高）
   */
  public static void trackHighMoveMpic(Context context) {
    // The high, def and low sensitivity methods each send one key, with separate sets for move and
    // sound.
    StatService.onEvent(context, highMoveMpic, "pass", 1);
  }

  /**
   * Mpic移动侦测灵敏度（中）
   */
  public static void trackDefMoveMpic(Context context) {
    StatService.onEvent(context, defMoveMpic, "pass", 1);
  }

  /**
   * Mpic移动侦测灵敏度（低）
   */
  public static void trackLowMoveMpic(Context context) {
    StatService.onEvent(context, lowMoveMpic, "pass", 1);
  }

  /**
   *  Mpic声音侦测灵敏度（高）
   */
  public static void trackHighSoundMpic(Context context) {
    StatService.onEvent(context, highSoundMpic, "pass", 1);
  }

  /**
   * Mpic声音侦测灵敏度（中）
   */
  public static void trackDefSoundMpic(Context context) {
    StatService.onEvent(context, defSoundMpic, "pass", 1);
  }

  /**
   * Mpic声音侦测灵敏度（低）
   */
  public static void trackLowSoundMpic(Context context) {
    StatService.onEvent(context, lowSoundMpic, "pass", 1);
  }

  /**
   * Mpic全天提醒
   */
  public static void trackFullDayAlarmMpic(Context context) {
    // The reminder-period methods send fullday, day, night and customize keys, one count for each
    // call.
    StatService.onEvent(context, fullDayAlarmMpic, "pass", 1);
  }

  /**
   * Mpic白天提醒
   */
  public static void trackDayAlarmMpic(Context context) {
    StatService.onEvent(context, dayAlarmMpic, "pass", 1);
  }

  /**
   * Mpic夜晚提醒
   */
  public static void trackNightAlarmMpic(Context context) {
    StatService.onEvent(context, nightAlarmMpic, "pass", 1);
  }

  /**
   * Mpic自定义提醒
   */
  public static void trackCustomizeAlarmMpic(Context context) {
    StatService.onEvent(context, customizeAlarmMpic, "pass", 1);
  }



  // ********************************************
  // 云时间轴

  /**
   * 云时间轴刷新
   */
  public static void trackCloudRefresh(Context context) {
    // Reports bCloudRefresh. trackCloudRefreshAlt sends lCloudRefresh, so the two methods feed
    // separate series.
    StatService.onEvent(context, bCloudRefresh, "pass", 1);
  }

  /**
   * 云时间轴刷新
   */
  public static void trackCloudRefreshAlt(Context context) {
    // Sends lCloudRefresh, a separate key from trackCloudRefresh, so calls through either method
    // are counted apart in the reports.
    StatService.onEvent(context, lCloudRefresh, "pass", 1);
  }

  /**
   *  竖屏/云时间轴屏幕操作
   */
  public static void trackCloudScreenOperate(Context context) {
    // Counts operations on the cloud-timeline screen under cloud_screen_operate.
    StatService.onEvent(context, cloudScreenOperate, "pass", 1);
  }

  /**
   * 点击日期，打开日期面板
   */
  public static void trackOpenCloudDatePanel(Context context) {
    // Counts opening the cloud date panel. Choosing a day goes to trackSelectCloudDate.
    StatService.onEvent(context, openCloudDatePanel, "pass", 1);
  }

  /**
   * 选择具体某一天
   */
  public static void trackSelectCloudDate(Context context) {
    StatService.onEvent(context, selectCloudDate, "pass", 1);
  }

  /**
   * 点击播放云回放
   */
  public static void trackCloudPlay(Context context) {
    // Play and pause of cloud playback are separate counts, cloud_play and cloud_pause.
    StatService.onEvent(context, cloudPlay, "pass", 1);
  }

  /**
   * 点击暂停回放
   */
  public static void trackCloudPause(Context context) {
    StatService.onEvent(context, cloudPause, "pass", 1);
  }

  /**
   * 退出云时间轴
   */
  public static void trackCloudOut(Context context) {
    // Counts leaving the cloud timeline under cloud_out.
    StatService.onEvent(context, cloudOut, "pass", 1);
  }

  /**
   * 云时间轴
   */
  public static void trackCloudTimeline(Context context) {
    StatService.onEvent(context, cloudTimeline, "pass", 1);
  }

  /**
   * 云时间轴滑动
   */
  public static void trackCloudTimelineSlide(Context context) {
    // Counts each slide of the cloud timeline that the caller reports.
    StatService.onEvent(context, cloudTimelineSlide, "pass", 1);
  }

  /**
   * 片段时间轴滑动
   */
  public static void trackCloudClipSlide(Context context) {
    // Clip slide and clip select are separate keys, so a slide that ends without a selection is
    // still counted.
    StatService.onEvent(context, cloudClipSlide, "pass", 1);
  }

  /**
   * 片段时间轴选中片段
   */
  public static void trackCloudClipSelect(Context context) {
    StatService.onEvent(context, cloudClipSelect, "pass", 1);
  }

  /**
   * 选择录制片段时长（1min）
   */
  public static void trackDownloadCloudDuration1(Context context) {
    // Reports through onEventDuration with the fixed argument 1. The method takes no time from the
    // caller.
    StatService.onEventDuration(context, downloadCloudDuration1, "pass", 1);
  }

  /**
   * 选择录制片段时长（10min）
   */
  public static void trackDownloadCloudDuration10(Context context) {
    // The same form as the 1-minute method, but under download_cloud_duration10.
    StatService.onEventDuration(context, downloadCloudDuration10, "pass", 1);
  }

  /**
   * 选择录制片段时长（30min）
   */
  public static void trackDownloadCloudDuration30(Context context) {
    // The same form again, under download_cloud_duration30.
    StatService.onEventDuration(context, downloadCloudDuration30, "pass", 1);
  }

  /**
   * 点击关闭下载面板
   */
  public static void trackDownloadCloudClose(Context context) {
    // Sends download_cloud_close through onEventDuration with the fixed value 1.
    StatService.onEventDuration(context, downloadCloudClose, "pass", 1);
  }

  /**
   * 点击开始下载
   */
  public static void trackDownloadCloudStart(Context context) {
    // Sends download_cloud_start through onEventDuration with the fixed value 1.
    StatService.onEventDuration(context, downloadCloudStart, "pass", 1);
  }

  /**
   * 下载中关闭面板
   */
  public static void trackDownloadingCloudClosePan(Context context) {
    // Sends downloading_cloud_closepan, kept separate from download_cloud_close, through
    // onEventDuration with 1.
    StatService.onEventDuration(context, downloadingCloudClosePan, "pass", 1);
  }

  /**
   * 云直播下载完成
   */
  public static void trackBDownloadCloudSuccess(Context context) {
    // The b_ success and fail methods send their keys through onEventDuration with 1. The l_ pair
    // follows.
    StatService.onEventDuration(context, bDownloadCloudSuccess, "pass", 1);
  }

  /**
   * 云直播下载失败
   */
  public static void trackBDownloadCloudFail(Context context) {
    StatService.onEventDuration(context, bDownloadCloudFail, "pass", 1);
  }

  /**
   * 云实时下载完成
   */
  public static void trackLDownloadCloudSuccess(Context context) {
    // The l_ twin of trackBDownloadCloudSuccess, reported under l_download_cloud_success.
    StatService.onEventDuration(context, lDownloadCloudSuccess, "pass", 1);
  }

  /**
   * 云实时下载失败
   */
  public static void trackLDownloadCloudFail(Context context) {
    StatService.onEventDuration(context, lDownloadCloudFail, "pass", 1);
  }

  /**
   * 云下载合成时长
   */
  public static void trackDownloadCloudTime(Context context, String eventName) {
    // Hands the name to trackEventByName, so it is sent as a count of 1 and only if it matches a
    // public key there. For example "cloud_set_on" is reported, while "l_download_cloud_time"
    // matches no branch and sends nothing. A null name throws NullPointerException inside that
    // call.
    trackEventByName(context, eventName);
  }

  /**
   * Chosen when the second argument is an int. A long argument must be cast, since long converts
   * implicitly to neither int nor String, and a String argument goes to the overload above.
   */
  public static void trackDownloadCloudTime(Context context,int duration) {
    // The int widens to the long duration parameter unchanged, for example 2500 is sent as 2500
    // under l_download_cloud_time.
    StatService.onEventDuration(context, lDownloadCloudTime, "pass", duration);
  }

  /**
   * 点击快照获取图片
   */
  public static void trackCloudSnapshot(Context context) {
    // Sends cloud_snapshot through onEventDuration with the fixed value 1.
    StatService.onEventDuration(context, cloudSnapshot, "pass", 1);
  }

  /**
   * 关闭底下音频
   */
  public static void trackCloudAudioClose(Context context) {
    // The cloud audio close and open methods send their keys through onEventDuration with 1.
    StatService.onEventDuration(context, cloudAudioClose, "pass", 1);
  }

  /**
   *  打开底部音频
   */
  public static void trackCloudAudioOpen(Context context) {
    StatService.onEventDuration(context, cloudAudioOpen, "pass", 1);
  }

  /**
   * 设置按钮点击
   */
  public static void trackCloudSetting(Context context) {
    // Sends cloud_setting through onEventDuration with the fixed value 1.
    StatService.onEventDuration(context, cloudSetting, "pass", 1);
  }

  /**
   * 进入横屏
   */
  public static void trackCloudFullscreen(Context context) {
    // Counts entering landscape cloud view, through onEventDuration with 1.
    StatService.onEventDuration(context, cloudFullscreen, "pass", 1);
  }

  /**
   * 横屏打开日期面板
   */
  public static void trackOpenFullscreenCloudDatePanel(Context context) {
    // The landscape date-panel methods use fullscreencloud_ keys, separate from the portrait cloud
    // date keys.
    StatService.onEventDuration(context, openFullscreenCloudDatePanel, "pass", 1);
  }

  /**
   * 横屏关闭日期面板
   */
  public static void trackCloseFullscreenCloudDatePanel(Context context) {
    StatService.onEventDuration(context, closeFullscreenCloudDatePanel, "pass", 1);
  }

  /**
   * 横屏选择日期
   */
  public static void trackSelectFullscreenCloudDate(Context context) {
    StatService.onEventDuration(context, selectFullscreenCloudDate, "pass", 1);
  }

  /**
   * 横屏播放
   */
  public static void trackFullscreenCloudPlay(Context context) {
    // Landscape play and pause are reported under fullscreencloud_play and fullscreencloud_pause.
    StatService.onEventDuration(context, fullscreenCloudPlay, "pass", 1);
  }

  /**
   * 横屏暂停
   */
  public static void trackFullscreenCloudPause(Context context) {
    StatService.onEventDuration(context, fullscreenCloudPause, "pass", 1);
  }

  /**
   * 横屏云截屏
   */
  public static void trackFullscreenCloudSnapshot(Context context) {
    // Landscape cloud snapshot, sent with the fixed value 1.
    StatService.onEventDuration(context, fullscreenCloudSnapshot, "pass", 1);
  }

  /**
   * 关闭音频
   */
  public static void trackFullscreenCloudAudioClose(Context context) {
    StatService.onEventDuration(context, fullscreenCloudAudioClose, "pass", 1);
  }

  /**
   * 打开音频
   */
  public static void trackFullscreenCloudAudioOpen(Context context) {
    StatService.onEventDuration(context, fullscreenCloudAudioOpen, "pass", 1);
  }

  /**
   * 横屏云时间轴
   */
  public static void trackFullscreenCloudTimeline(Context context) {
    // Sends fullscreencloud_timeline. Slides go to fullscreencloud_timeline_slide in the next
    // method.
    StatService.onEventDuration(context, fullscreenCloudTimeline, "pass", 1);
  }

  /**
   * 横屏时间轴滑动
   */
  public static void trackFullscreenCloudTimelineSlide(Context context) {
    StatService.onEventDuration(context, fullscreenCloudTimelineSlide, "pass", 1);
  }
  /**
   * 进入片段
   */
  public static void trackFullscreenCloudClip(Context context) {
    // The clip, clip slide and clip select methods each send their own fullscreencloud_ key.
    StatService.onEventDuration(context, fullscreenCloudClip, "pass", 1);
  }
  /**
   * 片段进度条开始滑动
   */
  public static void trackFullscreenCloudClipSlide(Context context) {
    StatService.onEventDuration(context, fullscreenCloudClipSlide, "pass", 1);
  }
  /**
   * 滑动成功选取片段
   */
  public static void trackFullscreenCloudClipSelect(Context context) {
    StatService.onEventDuration(context, fullscreenCloudClipSelect, "pass", 1);
  }
  /**
   * 横屏云时间轴界面显示工具条
   */
  public static void trackFullscreenCloudShowToolbar(Context context) {
    // Show and hide toolbar on the landscape cloud screen are separate keys.
    StatService.onEventDuration(context, fullscreenCloudShowToolbar, "pass", 1);
  }

  /**
   * 横屏云时间轴界面隐藏工具条
   */
  public static void trackFullscreenCloudHideToolbar(Context context) {
    StatService.onEventDuration(context, fullscreenCloudHideToolbar, "pass", 1);
  }

  /**
   * 退出横屏云时间轴
   */
  public static void trackFullscreenCloudOut(Context context) {
    // Counts leaving landscape cloud view under fullscreencloud_out.
    StatService.onEventDuration(context, fullscreenCloudOut, "pass", 1);
  }


  /**
   * Takes a context and does nothing with it, so a call sends no event.
   */
  public static void noopTrackEvent(Context context) {
    // Intentionally left empty.
  }

  /**
   * Identical to noopTrackEvent: the context is ignored and nothing is reported.
   */
  public static void noopTrackEventAlt(Context context) {
    // Intentionally left empty.
  }

  /**
   * 按事件名统计，只处理已知的公开事件名
   */
  public static void trackEventByName(Context context, String eventName) {
    // eventName must not be null, because equals is called on it and a null throws
    // NullPointerException before any branch is tried. Matching is by string content, so any
    // string equal to a listed field's value is reported, whether or not it came from that field.
    // A name with no branch here is dropped silently and nothing is sent. That includes any
    // misspelt or changed value. Each
    // branch sends the field it matched, which equals eventName, so what is sent is always the
    // same string that was passed in.
    if(eventName.equals(camNameSave)) {
      // The first matching branch sends its key and ends the chain. No two fields listed here hold
      // the same string, so branch order changes only how many comparisons a call makes, not which
      // key is reported.
      StatService.onEvent(context, camNameSave, "pass", 1);
    }else if(eventName.equals(camNameSaveFail)) {
      StatService.onEvent(context, camNameSaveFail, "pass", 1);
    }else if(eventName.equals(camLocationNone)) {
      StatService.onEvent(context, camLocationNone, "pass", 1);
    }else if(eventName.equals(camLocationSet)) {
      StatService.onEvent(context, camLocationSet, "pass", 1);
    }else if(eventName.equals(camLocationFail)) {
      StatService.onEvent(context, camLocationFail, "pass", 1);
    }else if(eventName.equals(camLocationRelocate)) {
      StatService.onEvent(context, camLocationRelocate, "pass", 1);
    }else if(eventName.equals(camTimezoneSet)) {
      StatService.onEvent(context, camTimezoneSet, "pass", 1);
    }else if(eventName.equals(camTimezoneFail)) {
      StatService.onEvent(context, camTimezoneFail, "pass", 1);
    }else if(eventName.equals(camOnSet)) {
      StatService.onEvent(context, camOnSet, "pass", 1);
    }else if(eventName.equals(camOffSet)) {
      StatService.onEvent(context, camOffSet, "pass", 1);
    }else if(eventName.equals(camStateFail)) {
      StatService.onEvent(context, camStateFail, "pass", 1);
    }else if(eventName.equals(camTimeOff)) {
      // cam_time_off is tested before cam_time_allday here, which is a different order from the
      // declarations. As noted above, the order does not change the result.
      StatService.onEvent(context, camTimeOff, "pass", 1);
    }else if(eventName.equals(camTimeFail)) {
      StatService.onEvent(context, camTimeFail, "pass", 1);
    }else if(eventName.equals(camTimeAllDay)) {
      StatService.onEvent(context, camTimeAllDay, "pass", 1);
    }else if(eventName.equals(camTimeDay)) {
      StatService.onEvent(context, camTimeDay, "pass", 1);
    }else if(eventName.equals(camTimeNight)) {
      StatService.onEvent(context, camTimeNight, "pass", 1);
    }else if(eventName.equals(camTimeCustom)) {
      StatService.onEvent(context, camTimeCustom, "pass", 1);
    }else if(eventName.equals(statusOn)) {
      StatService.onEvent(context, statusOn, "pass", 1);
    }else if(eventName.equals(statusOff)) {
      StatService.onEvent(context, statusOff, "pass", 1);
    }else if(eventName.equals(statusFail)) {
      StatService.onEvent(context, statusFail, "pass", 1);
    }else if(eventName.equals(imageTurnoverOn)) {
      StatService.onEvent(context, imageTurnoverOn, "pass", 1);
    }else if(eventName.equals(imageTurnoverOff)) {
      StatService.onEvent(context, imageTurnoverOff, "pass", 1);
    }else if(eventName.equals(imageTurnoverFail)) {
      StatService.onEvent(context, imageTurnoverFail, "pass", 1);
    }else if(eventName.equals(camAudioOn)) {
      StatService.onEvent(context, camAudioOn, "pass", 1);
    }else if(eventName.equals(camAudioOff)) {
      StatService.onEvent(context, camAudioOff, "pass", 1);
    }else if(eventName.equals(camAudioFail)) {
      StatService.onEvent(context, camAudioFail, "pass", 1);
    }else if(eventName.equals(sceneIndoor)) {
      StatService.onEvent(context, sceneIndoor, "pass", 1);
    }else if(eventName.equals(sceneOutdoor)) {
      StatService.onEvent(context, sceneOutdoor, "pass", 1);
    }else if(eventName.equals(sceneFail)) {
      StatService.onEvent(context, sceneFail, "pass", 1);
    }else if(eventName.equals(nightVisionAuto)) {
      StatService.onEvent(context, nightVisionAuto, "pass", 1);
    }else if(eventName.equals(nightVisionOff)) {
      StatService.onEvent(context, nightVisionOff, "pass", 1);
    }else if(eventName.equals(nightVisionOn)) {
      StatService.onEvent(context, nightVisionOn, "pass", 1);
    }else if(eventName.equals(nightVisionFail)) {
      StatService.onEvent(context, nightVisionFail, "pass", 1);
    }else if(eventName.equals(exposureAudio)) {
      StatService.onEvent(context, exposureAudio, "pass", 1);
    }else if(eventName.equals(exposureHighlight)) {
      StatService.onEvent(context, exposureHighlight, "pass", 1);
    }else if(eventName.equals(exposureLowlight)) {
      StatService.onEvent(context, exposureLowlight, "pass", 1);
    }else if(eventName.equals(exposureFail)) {
      StatService.onEvent(context, exposureFail, "pass", 1);
    }else if(eventName.equals(upgradeFirm)) {
      // upgrade_firm is also sent by trackUpgradeFirm, so this branch and that method add to one
      // series.
      StatService.onEvent(context, upgradeFirm, "pass", 1);
    }else if(eventName.equals(cloudSetOn)) {
      StatService.onEvent(context, cloudSetOn, "pass", 1);
    }else if(eventName.equals(cloudSetOff)) {
      StatService.onEvent(context, cloudSetOff, "pass", 1);
    }else if(eventName.equals(cloudSetFail)) {
      StatService.onEvent(context, cloudSetFail, "pass", 1);
    }else if(eventName.equals(cloudTimeAllDay)) {
      StatService.onEvent(context, cloudTimeAllDay, "pass", 1);
    }else if(eventName.equals(cloudTimeDay)) {
      StatService.onEvent(context, cloudTimeDay, "pass", 1);
    }else if(eventName.equals(cloudTimeNight)) {
      StatService.onEvent(context, cloudTimeNight, "pass", 1);
    }else if(eventName.equals(cloudTimeCustom)) {
      StatService.onEvent(context, cloudTimeCustom, "pass", 1);
    }else if(eventName.equals(cloudTimeOff)) {
      StatService.onEvent(context, cloudTimeOff, "pass", 1);
    }else if(eventName.equals(cloudTimeFail)) {
      StatService.onEvent(context, cloudTimeFail, "pass", 1);
    }else if(eventName.equals(localRecNotice)) {
      // The localrec and nas branches each send exactly the matched key as a count of 1.
      StatService.onEvent(context, localRecNotice, "pass", 1);
    }else if(eventName.equals(localRecNone)) {
      StatService.onEvent(context, localRecNone, "pass", 1);
    }else if(eventName.equals(nasOn)) {
      StatService.onEvent(context, nasOn, "pass", 1);
    }else if(eventName.equals(nasOff)) {
      StatService.onEvent(context, nasOff, "pass", 1);
    }else if(eventName.equals(nasSwitchFail)) {
      StatService.onEvent(context, nasSwitchFail, "pass", 1);
    }else if(eventName.equals(nasRecordContinue)) {
      StatService.onEvent(context, nasRecordContinue, "pass", 1);
    }else if(eventName.equals(nasRecordMove)) {
      StatService.onEvent(context, nasRecordMove, "pass", 1);
    }else if(eventName.equals(nasDefinitionSuper)) {
      StatService.onEvent(context, nasDefinitionSuper, "pass", 1);
    }else if(eventName.equals(nasDefinitionHd)) {
      StatService.onEvent(context, nasDefinitionHd, "pass", 1);
    }else if(eventName.equals(nasDefinitionLow)) {
      StatService.onEvent(context, nasDefinitionLow, "pass", 1);
    }else if(eventName.equals(nasSetAnonymity)) {
      StatService.onEvent(context, nasSetAnonymity, "pass", 1);
    }else if(eventName.equals(nasSetNoDirectory)) {
      StatService.onEvent(context, nasSetNoDirectory, "pass", 1);
    }else if(eventName.equals(nasSetScan)) {
      StatService.onEvent(context, nasSetScan, "pass", 1);
    }else if(eventName.equals(nasSetFail)) {
      StatService.onEvent(context, nasSetFail, "pass", 1);
    }else if(eventName.equals(sdFormat)) {
      StatService.onEvent(context, sdFormat, "pass", 1);
    }else if(eventName.equals(sdFormatFail)) {
      StatService.onEvent(context, sdFormatFail, "pass", 1);
    }else if(eventName.equals(sdRecordContinue)) {
      StatService.onEvent(context, sdRecordContinue, "pass", 1);
    }else if(eventName.equals(sdRecordMove)) {
      StatService.onEvent(context, sdRecordMove, "pass", 1);
    }else if(eventName.equals(sdDefinitionSuper)) {
      StatService.onEvent(context, sdDefinitionSuper, "pass", 1);
    }else if(eventName.equals(sdDefinitionHd)) {
      StatService.onEvent(context, sdDefinitionHd, "pass", 1);
    }else if(eventName.equals(sdDefinitionLow)) {
      StatService.onEvent(context, sdDefinitionLow, "pass", 1);
    }else if(eventName.equals(camRestart)) {
      StatService.onEvent(context, camRestart, "pass", 1);
    }else if(eventName.equals(camRestartCancel)) {
      StatService.onEvent(context, camRestartCancel, "pass", 1);
    }else if(eventName.equals(camRemove)) {
      StatService.onEvent(context, camRemove, "pass", 1);
    }else if(eventName.equals(camRemoveCancel)) {
      StatService.onEvent(context, camRemoveCancel, "pass", 1);
    }else if(eventName.equals(recommendView)) {
      // The discover-page branches start here. Each public key reported through this chain is sent
      // as a count, never as a duration.
      StatService.onEvent(context, recommendView, "pass", 1);
    }else if(eventName.equals(hotView)) {
      StatService.onEvent(context, hotView, "pass", 1);
    }else if(eventName.equals(newView)) {
      StatService.onEvent(context, newView, "pass", 1);
    }else if(eventName.equals(publicCommentOn)) {
      StatService.onEvent(context, publicCommentOn, "pass", 1);
    }else if(eventName.equals(publicCommentOff)) {
      StatService.onEvent(context, publicCommentOff, "pass", 1);
    }else if(eventName.equals(publicAudioOpen)) {
      StatService.onEvent(context, publicAudioOpen, "pass", 1);
    }else if(eventName.equals(publicAudioClose)) {
      StatService.onEvent(context, publicAudioClose, "pass", 1);
    }else if(eventName.equals(publicShareToWechat)) {
      StatService.onEvent(context, publicShareToWechat, "pass", 1);
    }else if(eventName.equals(publicShareToFriend)) {
      StatService.onEvent(context, publicShareToFriend, "pass", 1);
    }else if(eventName.equals(publicShareToLink)) {
      StatService.onEvent(context, publicShareToLink, "pass", 1);
    }else if(eventName.equals(publicShareToQr)) {
      StatService.onEvent(context, publicShareToQr, "pass", 1);
    }else if(eventName.equals(publicFavor)) {
      StatService.onEvent(context, publicFavor, "pass", 1);
    }else if(eventName.equals(publicFavorCancel)) {
      StatService.onEvent(context, publicFavorCancel, "pass", 1);
    }else if(eventName.equals(publicDetailsOpen)) {
      StatService.onEvent(context, publicDetailsOpen, "pass", 1);
    }else if(eventName.equals(publicDetailsClose)) {
      StatService.onEvent(context, publicDetailsClose, "pass", 1);
    }else if(eventName.equals(publicReport)) {
      StatService.onEvent(context, publicReport, "pass", 1);
    }else if(eventName.equals(publicCommentSend)) {
      StatService.onEvent(context, publicCommentSend, "pass", 1);
    }else if(eventName.equals(publicCommentReply)) {
      StatService.onEvent(context, publicCommentReply, "pass", 1);
    }else if(eventName.equals(publicCommentCancel)) {
      StatService.onEvent(context, publicCommentCancel, "pass", 1);
    }else if(eventName.equals(publicCommentMore)) {
      StatService.onEvent(context, publicCommentMore, "pass", 1);
    }else if(eventName.equals(publicFullscreen)) {
      StatService.onEvent(context, publicFullscreen, "pass", 1);
    }else if(eventName.equals(publicFullscreenOut)) {
      StatService.onEvent(context, publicFullscreenOut, "pass", 1);
    }else if(eventName.equals(publicFullscreenCommentOn)) {
      StatService.onEvent(context, publicFullscreenCommentOn, "pass", 1);
    }else if(eventName.equals(publicFullscreenCommentOff)) {
      StatService.onEvent(context, publicFullscreenCommentOff, "pass", 1);
    }else if(eventName.equals(publicFullscreenAudioOpen)) {
      StatService.onEvent(context, publicFullscreenAudioOpen, "pass", 1);
    }else if(eventName.equals(publicFullscreenAudioClose)) {
      StatService.onEvent(context, publicFullscreenAudioClose, "pass", 1);
    }else if(eventName.equals(favorDelete)) {
      StatService.onEvent(context, favorDelete, "pass", 1);
    }else if(eventName.equals(favorDeleteAll)) {
      StatService.onEvent(context, favorDeleteAll, "pass", 1);
    }else if(eventName.equals(favorDeleteFail)) {
      StatService.onEvent(context, favorDeleteFail, "pass", 1);
    }else if(eventName.equals(favorVideoView)) {
      StatService.onEvent(context, favorVideoView, "pass", 1);
    }else if(eventName.equals(favorVideoDelete)) {
      StatService.onEvent(context, favorVideoDelete, "pass", 1);
    }else if(eventName.equals(favorVideoNext)) {
      StatService.onEvent(context, favorVideoNext, "pass", 1);
    }else if(eventName.equals(logoutSure)) {
      StatService.onEvent(context, logoutSure, "pass", 1);
    }else if(eventName.equals(logoutCancel)) {
      // Neither password_show_account nor password_hide_account has a branch in this chain, so
      // those values fall through and nothing is sent.
      StatService.onEvent(context, logoutCancel, "pass", 1);
    }else if(eventName.equals(mpicSetAlarmTime)) {
      StatService.onEvent(context, mpicSetAlarmTime, "pass", 1);
    }else if(eventName.equals(mpicSetSensibilityMove)) {
      StatService.onEvent(context, mpicSetSensibilityMove, "pass", 1);
    }else if(eventName.equals(mpicSetSensibilitySound)) {
      StatService.onEvent(context, mpicSetSensibilitySound, "pass", 1);
    }else if(eventName.equals(openNoticeMpic)) {
      StatService.onEvent(context, openNoticeMpic, "pass", 1);
    }else if(eventName.equals(closeNoticeMpic)) {
      StatService.onEvent(context, closeNoticeMpic, "pass", 1);
    }else if(eventName.equals(openNoticeRingMpic)) {
      StatService.onEvent(context, openNoticeRingMpic, "pass", 1);
    }else if(eventName.equals(closeNoticeRingMpic)) {
      StatService.onEvent(context, closeNoticeRingMpic, "pass", 1);
    }else if(eventName.equals(openVibrationMpic)) {
      StatService.onEvent(context, openVibrationMpic, "pass", 1);
    }else if(eventName.equals(closeVibrationMpic)) {
      StatService.onEvent(context, closeVibrationMpic, "pass", 1);
    }else if(eventName.equals(oneMinRemindMpic)) {
      StatService.onEvent(context, oneMinRemindMpic, "pass", 1);
    }else if(eventName.equals(fiveMinsRemindMpic)) {
      StatService.onEvent(context, fiveMinsRemindMpic, "pass", 1);
    }else if(eventName.equals(tenMinsRemindMpic)) {
      StatService.onEvent(context, tenMinsRemindMpic, "pass", 1);
    }else if(eventName.equals(thirtyMinsRemindMpic)) {
      StatService.onEvent(context, thirtyMinsRemindMpic, "pass", 1);
    }else if(eventName.equals(openWechatMpic)) {
      StatService.onEvent(context, openWechatMpic, "pass", 1);
    }else if(eventName.equals(closeWechatMpic)) {
      // The last branch. A name such as "close_wechat_mpic" reaches it only after failing every
      // earlier comparison, and a name that also fails here leaves the method without any report.
      // cam_info_time is handled by trackDurationByName instead.
      StatService.onEvent(context, closeWechatMpic, "pass", 1);
    }

  }

  /**
   * 按事件名统计时长，只处理摄像头信息时长
   */
  public static void trackDurationByName(Context context, String eventName, long duration) {
    // Only cam_info_time passes. Any other name, even a valid key such as cam_name_save, sends
    // nothing, and a null name throws NullPointerException from equals.
    if(eventName.equals(camInfoTime)){
      // Sends eventName itself, which equals camInfoTime at this point, for example
      // ("cam_info_time", 1500) reports a duration of 1500.
      StatService.onEventDuration(context, eventName, "pass", duration);
    }
  }

  /**
   * The start argument is ignored, so no duration is computed and nothing is sent.
   */
  public static void noopTrackDuration(Context context, long start) {
    // Intentionally left empty.
  }

  /**
   * The same as noopTrackDuration: both parameters are unused and the call has no effect.
   */
  public static void noopTrackDurationAlt(Context context, long start) {
    // Intentionally left empty.
  }


  /**
   * 私密分享：点击名称、位置、权限、时效
   */
  public static void onCamNameClick(Context context) {
    // Sends privateshare_camname as a count of 1. The location, permission and timing clicks each
    // use their own key in the methods that follow.
    StatService.onEvent(context, privateShareCamName, "pass", 1);
  }

  /**
   * Sends privateshare_location as a count of 1.
   */
  public static void onLocationClick(Context context) {
    // One count under privateshare_location for each call, independent of the name, permission and
    // timing clicks.
    StatService.onEvent(context, privateShareLocation, "pass", 1);
  }

  /**
   * Sends privateshare_permission as a count of 1.
   */
  public static void onPermissionClick(Context context) {
    // One count under privateshare_permission for each call.
    StatService.onEvent(context, privateSharePermission, "pass", 1);
  }

  /**
   * Sends privateshare_timing as a count of 1.
   */
  public static void onTimingClick(Context context) {
    // One count under privateshare_timing. Like the other three click methods, it takes only a
    // context and attaches no detail.
    StatService.onEvent(context, privateShareTiming, "pass", 1);
  }
}
