// Stand-in for the video SDK's monitor report (outside code): the fields of one video-task report, set by chained calls.
package com.dianping.video.monitor.reporter;

import com.dianping.video.monitor.TaskState;

public class ReportBuilder {
    private String taskId;
    private int step;
    private TaskState state;
    private int clipType;
    private long duration;
    private long originDuration;
    private int editType;
    private int bgmType;
    private int filterType;

    public ReportBuilder setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public ReportBuilder setStep(int step) {
        this.step = step;
        return this;
    }

    public ReportBuilder setState(TaskState state) {
        this.state = state;
        return this;
    }

    public ReportBuilder setClipType(int clipType) {
        this.clipType = clipType;
        return this;
    }

    public ReportBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public ReportBuilder setOriginDuration(long originDuration) {
        this.originDuration = originDuration;
        return this;
    }

    public ReportBuilder setEditType(int editType) {
        this.editType = editType;
        return this;
    }

    public ReportBuilder setBgmType(int bgmType) {
        this.bgmType = bgmType;
        return this;
    }

    public ReportBuilder setFilterType(int filterType) {
        this.filterType = filterType;
        return this;
    }

    /** One line per report: what the monitor keeps. */
    @Override
    public String toString() {
        return "task=" + taskId + " step=" + step + " state=" + state + " clip=" + clipType + " duration=" + duration
                + " origin=" + originDuration + " edit=" + editType + " bgm=" + bgmType + " filter=" + filterType;
    }
}
