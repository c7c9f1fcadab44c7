package com.aldaza.bangwoba.bean;

//客服权限
public class AuthorityItem {
}
