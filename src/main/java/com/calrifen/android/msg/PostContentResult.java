/*
 * Jackson-bound response describing one post's content: the author's id, name and image, and the
 * post's name, time, description, voice URL, place, coupon, head images, city, tags and QR code,
 * plus follow, collect and like values. Each field is filled from the JSON key in its
 * @JsonProperty, and every accessor reads or writes one field with no conversion. Flags and counts
 * such as isFollowed, is_collect and count_good arrive as Strings, so callers compare or parse
 * them.
 */
package com.calrifen.android.msg;

import com.calrifen.android.model.Coupon;
import com.calrifen.android.model.HeadImg;
import com.calrifen.android.model.PostPlace;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class PostContentResult extends BaseResult
{
    /**
     * Nested PostPlace built by Jackson from the postPlace JSON object; it stays null when the key
     * is missing.
     */
    @JsonProperty("postPlace")
    private PostPlace postPlace;
    
    /**
     * Kept as the raw String from the server; this class gives its values no meaning, so any check
     * belongs to the caller.
     */
    @JsonProperty("is_collect")
    private String is_collect;
    
    @JsonProperty("QRCode")
    private String QRCode;
    
    @JsonProperty("userId")
    private String userId;
    
    @JsonProperty("isFollowed")
    private String isFollowed;
    
    /**
     * Kept as a String; no date parsing happens in this class.
     */
    @JsonProperty("postTime")
    private String postTime;
    
    @JsonProperty("postName")
    private String postName;
    
    /**
     * getHeadImgList and setHeadImgList pass this list reference through as is, so caller edits to
     * it change this result.
     */
    @JsonProperty("headImgList")
    private ArrayList<HeadImg> headImgList;
    
    @JsonProperty("userName")
    private String userName;
    
    @JsonProperty("voiceUrl")
    private String voiceUrl;
    
    @JsonProperty("postDetailId")
    private String postDetailId;
    
    @JsonProperty("userImage")
    private String userImage;

    @JsonProperty("postDescript")
    private String postDescript;
    
    /**
     * Nested Coupon built by Jackson from the coupon JSON object; null when the key is absent.
     */
    @JsonProperty("coupon")
    private Coupon coupon;
   
    @JsonProperty("cityName")
    private String cityName;
    
    /**
     * Read through getCount_good but written through setPraiseNum; both accessors touch this one
     * field.
     */
    @JsonProperty("count_good")
    private String count_good;
    
    /**
     * All tags arrive in one String; this class does not split it, so any separator handling is up
     * to the caller.
     */
    @JsonProperty("tags")
    private String tags;
    
    public String getCount_good()
    {
        return count_good;
    }

    
    public Coupon getCoupon()
    {
        return coupon;
    }
    
    public ArrayList<HeadImg> getHeadImgList()
    {
        return headImgList;
    }
    
    public String getIsFollowed()
    {
        return isFollowed;
    }

    public String getIs_collect()
    {
        return is_collect;
    }

    
    /** 
     * 获取 内容描述
     * @return postDescript 内容描述
     */ 
    public String getPostDescript()
    {
        return postDescript;
    }

    
    /** 
     * 获取 发帖内容ID
     * @return postDetailId 发帖内容ID
     */ 
    public String getPostDetailId()
    {
        return postDetailId;
    }

    
    public String getPostName()
    {
        return postName;
    }

    
    /** 
     * 获取 地理位置
     * @return postPlace 地理位置
     */ 
    public PostPlace getPostPlace()
    {
        return postPlace;
    }
    
    public String getPostTime()
    {
        return postTime;
    }
    
    public String getQRCode()
    {
        return QRCode;
    }
    
    public String getUserId()
    {
        return userId;
    }
    
    public String getUserImage()
    {
        return userImage;
    }
    
    public String getUserName()
    {
        return userName;
    }
    
    public String getVoiceUrl()
    {
        return voiceUrl;
    }
    
    
    /** 
     * 获取 城市名称
     * @return cityName 城市名称
     */ 
    public String getcityName()
    {
        return cityName;
    }
    
    /** 
     * 获取 标签 
     * @return tags 标签
     */ 
    public String gettags()
    {
        return tags;
    }
    
    
    public void setCoupon(Coupon coupon)
    {
        this.coupon = coupon;
    }
    
    
    public void setHeadImgList(ArrayList<HeadImg> headImgList)
    {
        this.headImgList = headImgList;
    }

    
    public void setIsFollowed(String isFollowed)
    {
        this.isFollowed = isFollowed;
    }

    
    public void setIs_collect(String is_collect)
    {
        this.is_collect = is_collect;
    }

    
    /** 
     * 设置 内容描述
     * @param postDescript 内容描述
     */ 
    public void setPostDescript(String postDescript)
    {
        this.postDescript = postDescript;
    }

    
    /** 
     * 设置 发帖内容ID
     * @param postDetailId 发帖内容ID
     */ 
    public void setPostDetailId(String postDetailId)
    {
        this.postDetailId = postDetailId;
    }

    
    public void setPostName(String postName)
    {
        this.postName = postName;
    }

    
    /** 
     * 设置 地理位置
     * @param postPlace 地理位置
     */ 
    public void setPostPlace(PostPlace postPlace)
    {
        this.postPlace = postPlace;
    }

    
    public void setPostTime(String postTime)
    {
        this.postTime = postTime;
    }

    
    /**
     * Stores into count_good, the value getCount_good returns; this class has no praiseNum field.
     */
    public void setPraiseNum(String count_good)
    {
        this.count_good = count_good;
    }

    
    /**
     * The parameter is qRCode with a lower-case q, so it does not shadow the field and the
     * assignment reaches QRCode without this.
     */
    public void setQRCode(String qRCode)
    {
        QRCode = qRCode;
    }

    
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    
    public void setUserImage(String userImage)
    {
        this.userImage = userImage;
    }
    
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setVoiceUrl(String voiceUrl)
    {
        this.voiceUrl = voiceUrl;
    }
    
    
    /** 
     * 设置 城市名称
     * @param cityName 城市名称
     */ 
    public void setcityName(String cityName)
    {
        this.cityName = cityName;
    }
    
    /** 
     * 设置 标签
     * @param tags 标签
     */ 
    public void settags(String tags)
    {
        this.tags = tags;
    }
    
}
