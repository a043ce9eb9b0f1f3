/*
 * Parses AI service entries into AiService objects. The id, name and type come from the top level
 * of each object. The credentials, domain and status come from the nested ai_config object. An
 * optional library_list is converted through formJsonLibrary, and everything is passed to the
 * AiService constructor.
 */
package com.fenvavel.client.business.api.converter;

import com.fenvavel.client.model.LibraryList;
import com.fenvavel.client.model.constant.AiService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiServiceConverter {

    public static List<AiService> fromJson(JSONArray array)throws JSONException {
        // A null array gives an empty list, and any element that is not an object throws
        // JSONException, which aborts the whole list.
        List<AiService> list = new ArrayList<>();
        if(array != null){
            for(int i = 0;i < array.length(); ++i){
                JSONObject jsonObject = array.getJSONObject(i);
                AiService aiService = fromJson(jsonObject);
                if(aiService != null){
                    list.add(aiService);
                }
            }
        }
        return list;
    }

    /**
     * Key names must match the response exactly. Two of the config keys contain a space and
     * capital letters.
     */
    class Field {
        static final String AI_ID         = "ai_id";
        static final String NAME         = "name";
        static final String AI_TYPE       = "ai_type";
        static final String AI_CONFIG       = "ai_config";
        static final String API_KEY    = "API Key";
        static final String SECRET_KEY   = "Secret Key";
        static final String DOMAIN   = "domain";
        static final String STATUS   = "status";
        static final String LIBRARY_LIST   = "library_list";
        static final String LIBRARY_ID   = "library_id";
        static final String LIBRARY_NAME   = "library_name";
        static final String TYPE   = "type";
        static final String GROUP_TYPE   = "group_type";
    }
    public static List<LibraryList> formJsonLibrary(JSONArray array)throws JSONException {
        // Converts the elements into LibraryList objects in order. Missing ids or names become "",
        // and a missing type or group_type becomes 0. A null array yields an empty list.
        List<LibraryList> list = new ArrayList<>();
        if(array != null){
            for(int i = 0;i<array.length();++i){
                JSONObject jsonObject = array.getJSONObject(i);
                String library_id = jsonObject.optString(Field.LIBRARY_ID);
                String library_name = jsonObject.optString(Field.LIBRARY_NAME);
                int type = jsonObject.optInt(Field.TYPE);
                int group_type = jsonObject.optInt(Field.GROUP_TYPE);
                LibraryList libraryList = new LibraryList(library_id,library_name,type,group_type);
                list.add(libraryList);
            }
        }
        return list;
    }

    public static AiService fromJson(JSONObject object)throws JSONException {
        String ai_id = object.optString(Field.AI_ID);
        String name = object.optString(Field.NAME);
        String ai_type = object.optString(Field.AI_TYPE);
        JSONObject ai_object = object.optJSONObject(Field.AI_CONFIG);
        // A missing or non-object ai_config is replaced with an empty object, so the reads below
        // need no null checks. In that case the credentials and domain stay "" and the status is
        // 0.
        if(ai_object == null){
            ai_object = new JSONObject();
        }
        String apiKey = "";
        if(ai_object.has(Field.API_KEY)){
            apiKey = ai_object.optString(Field.API_KEY);
        }
        String secretKey = "";
        if(ai_object.has(Field.SECRET_KEY)){
            secretKey = ai_object.optString(Field.SECRET_KEY);
        }
        String domain = "";
        if(ai_object.has(Field.DOMAIN)){
            domain = ai_object.optString(Field.DOMAIN);
        }
        // The status is read from inside ai_config, not from the top-level service object.
        int status = ai_object.optInt(Field.STATUS);
        // The list stays null when library_list is absent. If the key is present but is not an
        // array, optJSONArray gives null, and formJsonLibrary turns that into an empty list.
        // Callers must therefore handle both null and empty.
        List<LibraryList> libraryLists = null;
        if(object.has(Field.LIBRARY_LIST)){
            JSONArray jsonArray = object.optJSONArray(Field.LIBRARY_LIST);
          libraryLists = formJsonLibrary(jsonArray);
        }
        AiService.AiConfig aiConfig = AiService.build().setApiKey(apiKey).setSecretKey(secretKey).setDomain(domain);
        AiService aiService = new AiService(ai_id,name,ai_type,aiConfig,status,libraryLists);
        return aiService;
    }
}
