// Stand-in for Tencent Bugly's Beta (app update service): no registry serves it and the update
// service is not rebuilt, so the check sends nothing and finds no update.
package com.tencent.bugly.beta;

public class Beta {

    public static void checkUpgrade() {
    }
}
