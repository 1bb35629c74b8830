/*
 * Request parameters built on BasicVo. It has five string fields, each named with an sm_ prefix.
 * Three of them echo names used in LoginVo and ChangePos (requestype, mchnitid, verifystring) but
 * are separate fields here. The accessors only store and return values with no checks, so unset
 * fields are null, while the method name and channel type come from BasicVo.
 */
package com.brabebex.vo;

/**
 * 描述：手机模块注册
 */
public class SmmcVo extends BasicVo
{
    private String sm_tradetype;
    private String sm_mchnitid;
    private String sm_phone_num;
    private String sm_verifystring;
    private String sm_requestype;

    public String getSm_tradetype()
    {
        return sm_tradetype;
    }

    public void setSm_tradetype(String sm_tradetype)
    {
        this.sm_tradetype = sm_tradetype;
    }

    public String getSm_mchnitid()
    {
        return sm_mchnitid;
    }

    public void setSm_mchnitid(String sm_mchnitid)
    {
        this.sm_mchnitid = sm_mchnitid;
    }

    public String getSm_phone_num()
    {
        return sm_phone_num;
    }

    public void setSm_phone_num(String sm_phone_num)
    {
        this.sm_phone_num = sm_phone_num;
    }

    public String getSm_verifystring()
    {
        return sm_verifystring;
    }

    public void setSm_verifystring(String sm_verifystring)
    {
        this.sm_verifystring = sm_verifystring;
    }

    public String getSm_requestype()
    {
        return sm_requestype;
    }

    public void setSm_requestype(String sm_requestype)
    {
        this.sm_requestype = sm_requestype;
    }

}
