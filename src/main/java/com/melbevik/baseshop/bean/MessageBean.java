package com.melbevik.baseshop.bean;

/**
 * Empty class with no fields or methods; nothing in these files reads or writes it.
 */
public class MessageBean {
}
