/*
 * Holds server base addresses and XMPP service names as static fields that other code reads.
 */
package com.aldaza.bangwoba.global;

public class Internet {

    public static final String FORMAL_CHAT_MAIN_IP = "https://mapi.servicedesk-net.example";

    public static final String EXPERIENCE_CHAT_MAIN_IP = "https://demo.servicedesk.example";


    /**
     * Not final, unlike the two addresses above, so code elsewhere may reassign it at runtime.
     */
    public static String CHAT_MAIN_IP = "https://www.servicedesk.example";


    public static boolean isPointHuidu = true;


    public static String XMPP_SERVICE_NAME ="im.servicedesk.example";
    public static String NOTICE_XMPP_SERVICE_NAME ="notify.servicedesk.example";

}
