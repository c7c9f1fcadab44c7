package com.aldaza.bangwoba.bean;

//快捷回复
public class QuickReplyItem {
}
