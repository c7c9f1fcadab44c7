package com.aldaza.bangwoba.bean;

//通知栏提示信息
public class NotificationInfo {
}
