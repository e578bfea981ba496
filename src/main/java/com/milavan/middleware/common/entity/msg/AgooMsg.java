/*
 * Plain holder for the fields of a pushed message, filled by JSON parsing in RawMsg.
 */
package com.milavan.middleware.common.entity.msg;

/**
 * Agoo传递的消息体
 */
public class AgooMsg {
    public String text;
    public String url;
    public String img;
    public String sound;
    public String title;
    public String ticker;
}
