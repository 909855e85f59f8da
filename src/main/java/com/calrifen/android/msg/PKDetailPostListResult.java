/*
 * Jackson-bound response for a PK detail post list. Each field is filled from the JSON key named
 * in its @JsonProperty, and the getters and setters read and write those fields directly.
 * remainDays arrives as a String, so callers parse it themselves. getReason overrides
 * BaseResult's, so code holding this object as a BaseResult reads this class's reason field.
 */
package com.calrifen.android.msg;

import com.calrifen.android.model.PKDetailPost;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class PKDetailPostListResult extends BaseResult
{
    @JsonProperty("remainDays")
    private String remainDays;
    
    @JsonProperty("parentuserid")
    private String parentuserid;
    
    @JsonProperty("parentpostId")
    private String parentpostId;
    
    @JsonProperty("postList")
    private ArrayList<PKDetailPost> postList;
    
    @JsonProperty("reason")
    private String reason;
    
    public String getParentpostId()
    {
        return parentpostId;
    }
    
    public String getParentuserid()
    {
        return parentuserid;
    }
    
    /**
     * Returns the held list itself, not a copy, so changes the caller makes show up in this
     * result; it is null when the JSON had no postList key.
     */
    public ArrayList<PKDetailPost> getPostList()
    {
        return postList;
    }
    
    /** 
     * 获取 服务器返回值信息 
     * @return reason 服务器返回值信息
     */ 
    @Override
    public String getReason()
    {
        return reason;
    }
    
    /** 
     * 获取 PK结束剩余天数 
     * @return remainDays PK结束剩余天数
     */ 
    public String getRemainDays()
    {
        return remainDays;
    }

    public void setParentpostId(String parentpostId)
    {
        this.parentpostId = parentpostId;
    }

    public void setParentuserid(String parentuserid)
    {
        this.parentuserid = parentuserid;
    }

    public void setPostList(ArrayList<PKDetailPost> postList)
    {
        this.postList = postList;
    }
    
    /** 
     * 设置 服务器返回值信息
     * @param reason 服务器返回值信息
     */ 
    @Override
    public void setReason(String reason)
    {
        this.reason = reason;
    }
    
    /** 
     * 设置 PK结束剩余天数
     * @param remainDays PK结束剩余天数
     */ 
    public void setRemainDays(String remainDays)
    {
        this.remainDays = remainDays;
    }
    
}
