/*
 * A Serializable base for request parameter objects. It carries the request method name and a
 * channel type that starts as "2", through getters and setters.
 */
package com.brabebex.vo;

import java.io.Serializable;

/**
 * 描述：接口请求参数基类
 */
public class BasicVo implements Serializable
{
    // 请求方法
    public String method;
    // 终端类型
    public String channelType = "2";

    public String getMethod()
    {
        return method;
    }

    public void setMethod(String method)
    {
        this.method = method;
    }

    public String getChannelType()
    {
        return channelType;
    }

    public void setChannelType(String channelType)
    {
        this.channelType = "2";
    }

}
