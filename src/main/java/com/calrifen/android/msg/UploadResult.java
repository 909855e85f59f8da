package com.calrifen.android.msg;

import org.codehaus.jackson.annotate.JsonProperty;

/** 
 * 上传结果
 */
public class UploadResult extends BaseResult
{
    
    // 服务器返回信息
    @JsonProperty("reason")
    private String reason;
    
    // 上传文件的URL
    @JsonProperty("url")
    private String url;

    /** 
     * 获取 服务器返回信息
     * @return reason 服务器返回信息
     */ 
    @Override
    public String getReason()
    {
        // Overridden so that "reason" is read from and written to this class's own field.
        return reason;
    }

    
    /** 
     * 获取 上传文件的URL
     * @return url 上传文件的URL
     */ 
    public String getUrl()
    {
        // This is null when the reply has no "url" key, so check it before use.
        return url;
    }

    
    /** 
     * 设置 服务器返回信息
     * @param reason 服务器返回信息
     */ 
    @Override
    public void setReason(String reason)
    {
        this.reason = reason;
    }

    
    /** 
     * 设置 上传文件的URL
     * @param url 上传文件的URL
     */ 
    public void setUrl(String url)
    {
        this.url = url;
    }

}
