/*
 * Parses an API reply for a subclass: parse reads the text given to setBody as JSON, pulls out
 * paging, success, message and code, then hands the innermost data object to parseData. If the
 * reply has a "result" object, message, code and data are read from inside it, otherwise from the
 * top level. When the data object holds "httpStatus", that status is stored and parseData receives
 * its "httpResponse" object instead. code and desc are set only through their setters.
 */
package com.open.opensdk.api.client;

import com.open.opensdk.api.utils.BaseLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求数据成功后响应数据解析类的基类.
 *
 */
public abstract class BaseResponse {

    protected String apiRetMsg;
    protected String apiRetCode;
    protected Page page;

    private String body;
    private int code;
    private String desc;
    private boolean success;
    private int httpStatus;

    public class Page{
        public int size;
        public int total;

        public Page(int size, int total){
            this.size = size;
            this.total = total;
        }
    }
    public boolean parse(int page){
        try {
            JSONObject data = new JSONObject(getBody());

            // A "result" wrapper takes priority, so "success" is read only when "result" is
            // absent.
            if(data.has("result")){
                data = data.getJSONObject("result");
                if(data.has("page")){
                    int size = data.getJSONObject("page").getInt("size");
                    int total = data.getJSONObject("page").getInt("total");
                    this.page = new Page(size, total);
                }
            }else if(data.has("success")){
                success = data.getBoolean("success");
            }

            apiRetMsg = data.optString("msg");
            if(apiRetMsg == null){
                apiRetMsg = "";
            }

            // A missing code defaults to "0".
            apiRetCode = data.optString("code", "0");
            if(apiRetCode == null){
                apiRetCode = "0";
            }

            if(data.has("data")){
                // A "data" value that is not an object throws here, and parse returns false.
                data = data.getJSONObject("data");
                if(data != null){
                    if(data.has("httpStatus")){
                        httpStatus = data.getInt("httpStatus");
                        data = data.getJSONObject("httpResponse");
                    }
                    parseData(data);
                }

            }

        } catch (JSONException e) {

            // Fields assigned before the failure keep their new values.
            BaseLogger.e("ApiResponse parse fail("+e.getMessage()+")...");
            return false;
        }
        return true;
    }

    public String getApiRetCode() {
        return apiRetCode;
    }

    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public abstract void parseData(JSONObject json);

    public Page getPage(){
        return this.page;
    }

    public String getApiRetMsg() {
        return apiRetMsg;
    }

    public void setApiRetCode(String apiRetCode) {
        this.apiRetCode = apiRetCode;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }
}
