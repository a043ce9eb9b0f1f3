/*
 * Builds a two-level comment tree. Each object of the outer array becomes a CamCommentParent
 * holding the comment itself and its replies from that object's "list" array. The private mapper
 * reads both levels, and a null array at either level gives an empty list rather than null.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.CamComment;
import com.fenvavel.client.model.CamCommentParent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads comments of a public camera; a top-level comment carries its replies in "list".
 */
public class CamCommentConverter {

    public static List<CamCommentParent> fromJson(JSONArray array) throws JSONException {
        List<CamCommentParent> list = new ArrayList<CamCommentParent>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object, which
                // aborts the whole list instead of skipping that entry.
                JSONObject json = array.getJSONObject(i);
                // optJSONArray returns null for a missing or non-array "list", and fromChildJson
                // turns that into an empty reply list.
                list.add(new CamCommentParent(fromJson(json), fromChildJson(json.optJSONArray("list"))));
            }
        }
        return list;
    }

    public static List<CamComment> fromChildJson(JSONArray array) throws JSONException {
        List<CamComment> list = new ArrayList<CamComment>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.getJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * Absent string keys become empty strings through optString, and an absent "replynum" becomes
     * 0.
     */
    private static CamComment fromJson(JSONObject json) {
        CamComment comment = new CamComment();
        comment.setCId(json.optString("cid"));
        comment.setUid(json.optString("uid"));
        comment.setOwnerName(json.optString("username"));
        comment.setAvator(json.optString("avatar"));
        comment.setContent(json.optString("comment"));
        comment.setDate(json.optString("time"));
        comment.setParentId(json.optString("parent_cid"));
        comment.setParentName(json.optString("parent_name"));
        comment.setReplyId(json.optString("reply_cid"));
        comment.setReplyNum(json.optInt("replynum"));
        return comment;
    }
}
