package com.melbevik.baseshop.bean;

/**
 * A row of the message list; it carries no data.
 */
public class MessageBean {
}
