package com.zennomex.hrms.bean;

/**
 * 一个表情；EmojiUtils 只按页保存它们的列表，不读取其中的内容
 */
public class EmojiBean {
}
