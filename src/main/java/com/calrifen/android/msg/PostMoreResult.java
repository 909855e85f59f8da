package com.calrifen.android.msg;

import com.calrifen.android.model.Score;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply listing what the current viewer may do with a post, plus its counts. Every isCan* flag and
 * every count is kept as the raw string sent.
 */
public class PostMoreResult extends BaseResult
{
    @JsonProperty("isCanMakeFriend")
    private String isCanMakeFriend;
    
    @JsonProperty("isCanViewSamePost")
    private String isCanViewSamePost;
    
    @JsonProperty("postTime")
    private String postTime;
    
    @JsonProperty("isCanCollect")
    private String isCanCollect;
    
    /**
     * praiseNum and shareNum are text. Parsing them as numbers must allow for null or non-numeric
     * values.
     */
    @JsonProperty("praiseNum")
    private String praiseNum;
    
    /**
     * This is a nested object that stays null when the reply has no "score" key.
     */
    @JsonProperty("score")
    private Score score;
    
    @JsonProperty("isCanReport")
    private String isCanReport;
    
    /**
     * "Persion" matches the JSON keys postPersionName and postPersionId. If the annotation is
     * changed to another spelling, these fields are no longer filled.
     */
    @JsonProperty("postPersionName")
    private String postPersionName;
    
    @JsonProperty("shareNum")
    private String shareNum;
    
    @JsonProperty("isCanDelete")
    private String isCanDelete;
    
    /**
     * This field is exposed through getIsCollected and setIsCollected. Only the annotation binds
     * it to the key "is_collect".
     */
    @JsonProperty("is_collect")
    private String is_collect;
    
    /**
     * The flag is stored as the raw string. This class gives it no meaning.
     */
    @JsonProperty("pageTypeFlg")
    private String pageTypeFlg;
    
    @JsonProperty("postPersionId")
    private String postPersionId;
    
    @JsonProperty("isCanPraise")
    private String isCanPraise;

    @JsonProperty("isCanEdit")
    private String isCanEdit;
    
    @JsonProperty("isCanBeMaster")
    private String isCanBeMaster;
    
    public String getIsCanBeMaster()
    {
        return isCanBeMaster;
    }

    
    /**
     * @return the isCanCollect
     */
    public String getIsCanCollect()
    {
        return isCanCollect;
    }
    
    /**
     * @return the isCanDelete
     */
    public String getIsCanDelete()
    {
        return isCanDelete;
    }

    
    /**
     * @return the isCanEdit
     */
    public String getIsCanEdit()
    {
        return isCanEdit;
    }

    
    /** 
     * @return the isCanMakeFriend 
     */
    public String getIsCanMakeFriend()
    {
        return isCanMakeFriend;
    }

    

    /**
     * @return the isCanPraise
     */
    public String getIsCanPraise()
    {
        return isCanPraise;
    }

    
    /**
     * @return the isCanReport
     */
    public String getIsCanReport()
    {
        return isCanReport;
    }
    
    /** 
     * @return the isCanViewSamePost 
     */
    public String getIsCanViewSamePost()
    {
        return isCanViewSamePost;
    }

    
    /** 
     * 获取 是否已收藏
     * @return is_collect 是否已收藏
     */ 
    public String getIsCollected()
    {
        return is_collect;
    }

    

    /**
     * @return the pageTypeFlg
     */
    public String getPageTypeFlg()
    {
        return pageTypeFlg;
    }

    /**
     * @return the postPersionId
     */
    public String getPostPersionId()
    {
        return postPersionId;
    }

    
    public String getPostPersionName()
    {
        return postPersionName;
    }
    
    public String getPostTime()
    {
        return postTime;
    }
    
    public String getPraiseNum()
    {
        return praiseNum;
    }
  
    public Score getScore()
    {
        return score;
    }

    /**
     * @return the shareNum
     */
    public String getShareNum()
    {
        return shareNum;
    } 

    
    public void setIsCanBeMaster(String isCanBeMaster)
    {
        this.isCanBeMaster = isCanBeMaster;
    }
    
    /**
     * @param isCanCollect the isCanCollect to set
     */
    public void setIsCanCollect(String isCanCollect)
    {
        this.isCanCollect = isCanCollect;
    }

    /**
     * @param isCanDelete the isCanDelete to set
     */
    public void setIsCanDelete(String isCanDelete)
    {
        this.isCanDelete = isCanDelete;
    }

    
    /**
     * @param isCanEdit the isCanEdit to set
     */
    public void setIsCanEdit(String isCanEdit)
    {
        this.isCanEdit = isCanEdit;
    }

    
    /** 
     * @param isCanMakeFriend the isCanMakeFriend to set 
     */
    public void setIsCanMakeFriend(String isCanMakeFriend)
    {
        this.isCanMakeFriend = isCanMakeFriend;
    }

    
    /**
     * @param isCanPraise the isCanPraise to set
     */
    public void setIsCanPraise(String isCanPraise)
    {
        this.isCanPraise = isCanPraise;
    }
    
    /**
     * @param isCanReport the isCanReport to set
     */
    public void setIsCanReport(String isCanReport)
    {
        this.isCanReport = isCanReport;
    }

    
    /** 
     * @param isCanViewSamePost the isCanViewSamePost to set 
     */
    public void setIsCanViewSamePost(String isCanViewSamePost)
    {
        this.isCanViewSamePost = isCanViewSamePost;
    }

    
    /** 
     * 设置 是否已收藏
     * @param isCollect 是否已收藏
     */ 
    public void setIsCollected(String isCollect)
    {
        this.is_collect = isCollect;
    }


    

    /**
     * @param pageTypeFlg the pageTypeFlg to set
     */
    public void setPageTypeFlg(String pageTypeFlg)
    {
        this.pageTypeFlg = pageTypeFlg;
    }

    /**
     * @param postPersionId the postPersionId to set
     */
    public void setPostPersionId(String postPersionId)
    {
        this.postPersionId = postPersionId;
    }

    
    /** 
     * 设置 发帖人名称
     * @param postPersionName 发帖人名称
     */ 
    public void setPostPersionName(String postPersionName)
    {
        this.postPersionName = postPersionName;
    }
    
    public void setPostTime(String postTime)
    {
        this.postTime = postTime;
    }

    
    public void setPraiseNum(String praiseNum)
    {
        this.praiseNum = praiseNum;
    }
    
    
    public void setScore(Score score)
    {
        this.score = score;
    }

    
    /**
     * @param shareNum the shareNum to set
     */
    public void setShareNum(String shareNum)
    {
        this.shareNum = shareNum;
    }

}
