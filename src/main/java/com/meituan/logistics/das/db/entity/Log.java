/*
 * Defines a Realm-stored log record with a string primary key and an indexed tag, registered in
 * DBManager under the scheme "Log" with primary key "id". Public getters and setters go through
 * the realmGet$/realmSet$ accessors. On an unmanaged instance those accessors read and write the
 * plain fields. On a managed instance, a Realm proxy subclass overrides them so that reads and
 * writes go to the database instead.
 */
package com.meituan.logistics.das.db.entity;

import android.support.annotation.Keep;

import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.com_meituan_logistics_das_db_entity_LogRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@Keep
public class Log extends RealmObject implements com_meituan_logistics_das_db_entity_LogRealmProxyInterface {
    /**
     * The field must stay named "id" to match the key DBManager registers; renaming or retyping
     * any stored field changes the Realm schema.
     */
    @PrimaryKey
    private String id;
    private String mis;
    private String planTakeDate;
    private long lineNo;
    /**
     * Indexed for faster equality queries on tag, at some cost to writes and file size.
     */
    @Index
    private String tag;
    private String msg;
    private long time;

    /**
     * Only a Realm-made proxy is a RealmObjectProxy, so a plain new Log() skips context injection
     * and stays unmanaged.
     */
    public Log() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getMis() {
        return realmGet$mis();
    }

    public void setMis(String mis) {
        realmSet$mis(mis);
    }

    public String getPlanTakeDate() {
        return realmGet$planTakeDate();
    }

    public void setPlanTakeDate(String planTakeDate) {
        realmSet$planTakeDate(planTakeDate);
    }

    public long getLineNo() {
        return realmGet$lineNo();
    }

    public void setLineNo(long lineNo) {
        realmSet$lineNo(lineNo);
    }

    public String getTag() {
        return realmGet$tag();
    }

    public void setTag(String tag) {
        realmSet$tag(tag);
    }

    public String getMsg() {
        return realmGet$msg();
    }

    public void setMsg(String msg) {
        realmSet$msg(msg);
    }

    public long getTime() {
        return realmGet$time();
    }

    public void setTime(long time) {
        realmSet$time(time);
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$lineNo() {
        return lineNo;
    }

    @Override
    public String realmGet$mis() {
        return mis;
    }

    @Override
    public String realmGet$msg() {
        return msg;
    }

    @Override
    public String realmGet$planTakeDate() {
        return planTakeDate;
    }

    @Override
    public String realmGet$tag() {
        return tag;
    }

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$lineNo(long lineNo) {
        this.lineNo = lineNo;
    }

    @Override
    public void realmSet$mis(String mis) {
        this.mis = mis;
    }

    @Override
    public void realmSet$msg(String msg) {
        this.msg = msg;
    }

    @Override
    public void realmSet$planTakeDate(String planTakeDate) {
        this.planTakeDate = planTakeDate;
    }

    @Override
    public void realmSet$tag(String tag) {
        this.tag = tag;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }
}
