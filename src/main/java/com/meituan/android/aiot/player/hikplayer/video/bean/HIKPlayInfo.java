/*
 * Carries the settings for playing back recorded video from one device channel: address,
 * credentials, channel, time range, current play position, speed and UI options. Gson fills the
 * fields from the JSON key on each one. isValid accepts the object only when checkIp passes, the
 * user name and password are non-empty, and the channel is positive. Two string helpers format the
 * fields for logging.
 */
package com.meituan.android.aiot.player.hikplayer.video.bean;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.aiot.player.hikplayer.video.model.PlaybackSpeed;

import java.io.Serializable;
import java.util.List;

@Keep
public class HIKPlayInfo implements Serializable {
    @SerializedName("userID")
    private int userID;

    /**
     * Starts at -1 when the JSON does not contain the key.
     */
    @SerializedName("playBackID")
    private int playBackID = -1;

    @SerializedName("ipAddress")
    private String ipAddress;

    @SerializedName("userName")
    private String userName;

    @SerializedName("password")
    private String password;

    /**
     * Must be at least 1 for isValid to pass.
     */
    @SerializedName("dwChannel")
    private int dwChannel;

    @SerializedName("startTime")
    private long startTime;

    @SerializedName("endTime")
    private long endTime;

    /**
     * Starts at -1 when the JSON does not contain the key.
     */
    @SerializedName("playTime")
    private long playTime = -1;

    @SerializedName("pointName")
    private String pointName;

    /**
     * Starts as an empty string, so JSON without this key still gives a non-null token. An
     * explicit JSON null still sets it to null.
     */
    @SerializedName("playerToken")
    private String playerToken = "";

    @SerializedName("isDebug")
    private boolean isDebug;

    private PlaybackSpeed playbackSpeed;

    @SerializedName("sowTime")
    private long sowTime;

    @SerializedName("greyButtonsList")
    private List<String> greyButtonsList;

    public List<String> getGreyButtonsList() {
        return greyButtonsList;
    }

    public void setGreyButtonsList(List<String> greyButtonsList) {
        this.greyButtonsList = greyButtonsList;
    }

    public long getSowTime() {
        return sowTime;
    }

    public void setSowTime(long sowTime) {
        this.sowTime = sowTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public String getPlayerToken() {
        return playerToken;
    }

    public void setPlayerToken(String playerToken) {
        this.playerToken = playerToken;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public PlaybackSpeed getPlaybackSpeed() {
        return playbackSpeed;
    }

    public void setPlaybackSpeed(PlaybackSpeed playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getPlayBackID() {
        return playBackID;
    }

    public void setPlayBackID(int playBackID) {
        this.playBackID = playBackID;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getDwChannel() {
        return dwChannel;
    }

    public void setDwChannel(int dwChannel) {
        this.dwChannel = dwChannel;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Checks run in order and stop at the first failure. userID, playBackID, the time fields and
     * the play position are never checked.
     */
    public boolean isValid() {
        if (!checkIp()) {
            return false;
        }
        if (userName == null || userName.isEmpty()) {
            return false;
        }
        if (password == null || password.isEmpty()) {
            return false;
        }
        if (dwChannel <= 0) {
            return false;
        }
        return true;
    }

    public boolean checkIp() {
        if (ipAddress == null || ipAddress.isEmpty()) {
            return false;
        }
        if (ipAddress.length() < 7 || ipAddress.length() > 15 || "".equals(ipAddress)) {
            return false;
        }
        String rexp = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
                + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
        return ipAddress.matches(rexp);
    }

    public String getValidParams() {
        return "ipAddress:" + ipAddress +
                "userName:" + userName +
                "password:" + password +
                "dwChannel:" + dwChannel;
    }

    @NonNull
    @Override
    public String toString() {
        return "HIKPlayInfo{" +
                "userID=" + userID +
                ", playBackID=" + playBackID +
                ", ipAddress='" + ipAddress + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", dwChannel=" + dwChannel +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", playTime=" + playTime +
                ", pointName='" + pointName + '\'' +
                ", playerToken='" + playerToken + '\'' +
                ", isDebug=" + isDebug +
                ", playbackSpeed=" + playbackSpeed +
                '}';
    }
}
