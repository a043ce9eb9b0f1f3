/*
 * Turns the member entries of a camera into GrantUser models. The array method runs each element
 * through the single-object method. That method copies the id, name, permission code, grant time,
 * remark name, view count and avatar, and scales the last view time from seconds to milliseconds.
 * Missing keys read as an empty string or 0.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.GrantUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:用户成员信息Model转换类
 */

public class GrantUserConverter {

    class Field {
        public static final String UK = "uk";// 该成员的UID
        public static final String NAME = "name";// 该成员的用户名
        public static final String AUTH_CODE = "auth_code";// 该成员对该摄像机具有的权限码
        public static final String TIME = "time";// 被授权时间
        public static final String REMARK_NAME = "remarkname";// 被授权时主人给其他用户添加的备注名称
        public static final String VIEW_NUM = "viewnum";// 成员查看视频次数
        public static final String LAST_VIEW = "lastview";// 成员最后一次查看视频的时间
        public static final String AVATAR = "avatar";// 获取头像
    }

    /**
     * 根据用户成员列表信息Json转换成该摄像机下的组员信息Model
     * @param grantJson
     * @throws JSONException
     */
    public static GrantUser fromJson(JSONObject grantJson) throws JSONException {
        final String uk = grantJson.optString(Field.UK);
        final String name = grantJson.optString(Field.NAME);
        // The local named time carries the auth_code value and is stored as the auth code. The
        // grant time is the next value, time2.
        final String time = grantJson.optString(Field.AUTH_CODE);
        final String time2 = grantJson.optString(Field.TIME);
        final String remarkName = grantJson.optString(Field.REMARK_NAME);
        final int viewNum = grantJson.optInt(Field.VIEW_NUM);
        final long lastView = grantJson.optLong(Field.LAST_VIEW);
        final String avatar = grantJson.optString(Field.AVATAR);
        GrantUser lives = new GrantUser();
        lives.setUk(uk);
        lives.setName(name);
        lives.setAuthCode(time);
        lives.setTime(time2);
        lives.setRemarkName(remarkName);
        lives.setViewNum(viewNum);
        // The last view time is a long in seconds, so multiplying by 1000 stays in long
        // arithmetic: 1600000000 becomes 1600000000000.
        lives.setLastView(lastView * 1000);
        lives.setAvatar(avatar);
        return lives;
    }

    /**
     * 实例化该摄像机下的组员信息Model列表
     * @param jsonArray
     * @throws JSONException
     */
    public static List<GrantUser> fromJson(JSONArray jsonArray) throws JSONException {

        List<GrantUser> grantUsers = new ArrayList<GrantUser>();
        // A null or empty array gives an empty list. Any element that is not a JSON object makes
        // getJSONObject throw JSONException, and the whole list is lost.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                GrantUser liveGrantUser = fromJson(jsonArray.getJSONObject(i));
                grantUsers.add(liveGrantUser);
            }
        }
        return grantUsers;
    }
}
