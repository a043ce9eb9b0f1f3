/*
 * Turns a server reply into either one object of the caller's class or, for one error code, a list
 * of that class. Success bodies go through parseSuccessResponse into mData via Gson. Failures go
 * through parseErrResponse, which first hands the exception to the base class. Then, when the code
 * is 400291 and the exception is a RetrofitError with a body, it pulls the "list" array into
 * mDataList. ParameterTypeImpl gives Gson a generic type at runtime, since a Class object alone
 * cannot express a List of T.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

import retrofit.RetrofitError;

public class FaceRecordResponse<T> extends Response{
    private T mData;
    private List<T> mDataList;

    /**
     * 根据传递的类型解析返回的json数据
     *
     * @param response
     * @param clz
     * @throws JSONException
     */
    public void parseSuccessResponse(String response,Class<T> clz) throws JSONException {
        // A null or empty body leaves mData null instead of reaching Gson.
        if (!TextUtils.isEmpty(response)){
            mData = new Gson().fromJson(response,clz);
        }
    }

    /**
     * 解析错误, 错误码为400291时解析返回体中的list
     *
     * @param exception
     * @param clz
     */
    public void parseErrResponse(Exception exception,Class<T> clz) {
        // Kept before the getErrorCode check below, which reads the state this call leaves in the
        // base class.
        parseError(exception);

        if (getErrorCode() == 400291 && exception instanceof RetrofitError){
            if (exception != null && ((RetrofitError) exception).getBody() != null){
                String rspJson = ((RetrofitError) exception).getBody().toString();
                String listJson = new JsonParser().parse(rspJson).getAsJsonObject().get("list").toString();
                if (!TextUtils.isEmpty(listJson)){
                    Gson gson = new Gson();
                    Class<List> outerCls = List.class;
                    Type[] listType =  new Type[]{
                            new ParameterTypeImpl(clz, new Class[]{clz}),
                    };
                    // Gson receives List parameterized by the type built above, so each array
                    // element is built as the requested class rather than a generic map.
                    mDataList = gson.fromJson(listJson, new ParameterTypeImpl(outerCls, listType));
                }
            }
        }
    }

    public T getData(){
        return mData;
    }

    public List<T> getDataList(){
        return mDataList;
    }

    /**
     * 用于构造List<T>这类泛型类型
     */
    public class ParameterTypeImpl implements ParameterizedType {
        private final Type[] args;
        private final Class raw;

        public ParameterTypeImpl(Class raw, Type[] args) {
            this.raw = raw;
            // A null argument array becomes an empty one, so getActualTypeArguments never returns
            // null.
            this.args = args != null ? args : new Type[0];
        }

        @Override
        public Type[] getActualTypeArguments() {
            return args;
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }

}
