/*
 * Jackson-bound response carrying the list of publish types and the server's reason text.
 * getReason and setReason override BaseResult's, so code holding a BaseResult reads this class's
 * reason field.
 */
package com.calrifen.android.msg;

import com.calrifen.android.model.PubType;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class PublishTypeResult extends BaseResult
{

    @JsonProperty("pubTypeList")
    private ArrayList<PubType> pubTypeList;
    
    @JsonProperty("reason")
    private String reason;
    
    /**
     * Returns the held list itself, or null if pubTypeList was absent.
     */
    public ArrayList<PubType> getPubTypeList()
    {
        return pubTypeList;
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

    
    public void setPubTypeList(ArrayList<PubType> pubTypeList)
    {
        this.pubTypeList = pubTypeList;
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

}
