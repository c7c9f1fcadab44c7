/*
 * Runs submitted Runnables on a shared cached thread pool, which reuses idle threads and creates
 * new ones as needed, so executeRequest returns without waiting for the work.
 */
package com.aldaza.bangwoba.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//后台执行网络请求的线程池
public class HttpManager {
    private static HttpManager instance;
    private ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void executeRequest(Runnable runnable) {
        executor.execute(runnable);
    }
}
