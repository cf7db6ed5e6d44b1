package com.dianping.video.manager;

/** Names the video task that ran last ("process video" once a job has ended), for crash and log reports. */
public class VideoManager {
    private static volatile String currentTask;

    public static void setCurrentTask(String task) {
        currentTask = task;
    }

    public static String getCurrentTask() {
        return currentTask;
    }
}
