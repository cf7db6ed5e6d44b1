/*
 * Mutable holder for one detected screenshot image: its media-store metadata, the page it was
 * taken on, an upload id and the path of a compressed copy. Callers set the public fields directly
 * or through the ten-argument constructor. Equality and hashing use only the media metadata, so
 * the page, URI and upload state do not affect identity.
 */
package com.meituan.grocery.logistics.screenshot.bean;

import android.net.Uri;

import java.util.Objects;

public class ScreenShotInfo {

    /**
     * 图片名称
     */
    public String name;

    /**
     * 图片标题
     */
    public String title;

    /**
     * 图片路径
     */
    public String path;

    /**
     * 拍摄时间
     */
    public long dateTaken;

    /**
     * 图片类型
     */
    public String type;

    /**
     * 文件夹名
     */
    public String bucket_name;

    /**
     * 修改时间
     */
    public long time;

    /**
     * 图片Uri
     */
    public Uri uri;

    /**
     * 页面
     */
    public String page;

    /**
     * 截屏 Id（访问 URL）
     */
    public String url;

    /**
     * 压缩存储路径
     */
    public String compressPath;

    public ScreenShotInfo() {
    }

    /**
     * Sets every field except compressPath, which stays null until it is assigned directly.
     */
    public ScreenShotInfo(String name, String title, String path, long dateTaken, String type, String bucket_name, long time, Uri uri, String page, String url) {
        this.name = name;
        this.title = title;
        this.path = path;
        this.dateTaken = dateTaken;
        this.type = type;
        this.bucket_name = bucket_name;
        this.time = time;
        this.uri = uri;
        this.page = page;
        this.url = url;
    }

    /**
     * Compares only name, title, path, dateTaken, type, bucket_name and time, so two instances
     * that differ only in uri, page, url or compressPath are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ScreenShotInfo that = (ScreenShotInfo) o;
        return dateTaken == that.dateTaken && time == that.time && Objects.equals(name, that.name) && Objects.equals(title, that.title) && Objects.equals(path, that.path) && Objects.equals(type, that.type) && Objects.equals(bucket_name, that.bucket_name);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, which keeps the two consistent.
        return Objects.hash(name, title, path, dateTaken, type, bucket_name, time);
    }

    @Override
    public String toString() {
        // Unlike equals, this includes all eleven fields.
        return "ScreenShotInfo{" +
                "name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", path='" + path + '\'' +
                ", dateTaken=" + dateTaken +
                ", type='" + type + '\'' +
                ", bucket_name='" + bucket_name + '\'' +
                ", time=" + time +
                ", uri=" + uri +
                ", page='" + page + '\'' +
                ", url='" + url + '\'' +
                ", compressPath='" + compressPath + '\'' +
                '}';
    }
}
