package com.aldaza.bangwoba.global;

import android.content.Intent;

/** The IM credentials the login leaves, and the services SetUp stops on logout. */
public class Constant {
    public static String USER_NAME = "";
    public static String PASS_WORD = "";
    public static String AGENT_ID = "";
    public static String SERVICE_ID = "";
    public static Intent PlayerMusicService;
    public static Intent Gps;
}
