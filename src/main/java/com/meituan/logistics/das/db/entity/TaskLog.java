/*
 * Defines a Realm-stored record keyed by logId, the key field DBManager registers for the
 * "TaskLog" scheme. It repeats several Task fields, such as skuCode, portCode and pickQty,
 * alongside its own. Public getters and setters delegate to the realmGet$/realmSet$ accessors. On
 * an unmanaged instance these read and write the plain fields, while on a managed instance Realm's
 * proxy subclass overrides them so values come from and go to the database. Every stored field is
 * a String, int or long, none indexed and none boxed, so no numeric field can be null.
 */
package com.meituan.logistics.das.db.entity;

import android.support.annotation.Keep;

import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.com_meituan_logistics_das_db_entity_TaskLogRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@Keep
public class TaskLog extends RealmObject implements com_meituan_logistics_das_db_entity_TaskLogRealmProxyInterface {
    /**
     * Named logId to match DBManager's registered key; Realm's own insert of a duplicate key
     * fails, whereas its insertOrUpdate overwrites the existing object.
     */
    @PrimaryKey
    private String logId;
    private String mis;
    private String taskNo;
    private String skuCode;
    /**
     * Kept as a separate column from skuCode; the two are set independently, and nothing here
     * keeps them in sync.
     */
    private String fuzzySkuCode;
    private String skuId;
    private String skuName;
    /**
     * Unset int and long fields read back as 0, so zero and absent look the same to readers.
     */
    private int portCode;
    private int groupPoint;
    private int pickQty;
    private String skuImg;
    private String msg;
    private long scanTime;
    /**
     * type, demandType and workType are plain ints with no range check here, so any int value is
     * stored as given.
     */
    private int type;
    private String extra;
    private int demandType;
    private String deviceId;
    private String planTakeDate;
    private long lineNo;
    private int workType;
    /**
     * Stored as one String column; Realm sees no structure inside it, so queries can match only
     * the whole text or its substrings, and any parsing is left to callers.
     */
    private String lineInfoListStr;
    private String portCodeInfoListStr;

    /**
     * Realm instantiates managed objects through a proxy subclass, so this constructor also runs
     * for them; only a RealmObjectProxy gets its object context injected, while a plain new
     * TaskLog() stays unmanaged.
     */
    public TaskLog() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Getters and setters never touch fields directly, so a proxy override of realmGet$/realmSet$
     * sees every access; on a managed instance, setters must run inside a Realm write transaction
     * or Realm throws.
     */
    public String getPortCodeInfoListStr() {
        return realmGet$portCodeInfoListStr();
    }

    public void setPortCodeInfoListStr(String portCodeInfoListStr) {
        realmSet$portCodeInfoListStr(portCodeInfoListStr);
    }

    public String getMsg() {
        return realmGet$msg();
    }

    public void setMsg(String msg) {
        realmSet$msg(msg);
    }

    public String getLineInfoListStr() {
        return realmGet$lineInfoListStr();
    }

    public void setLineInfoListStr(String lineInfoListStr) {
        realmSet$lineInfoListStr(lineInfoListStr);
    }

    public void setSkuId(String skuId) {
        realmSet$skuId(skuId);
    }

    public String getSkuId() {
        return realmGet$skuId();
    }

    public int getWorkType() {
        return realmGet$workType();
    }

    public void setWorkType(int workType) {
        realmSet$workType(workType);
    }

    public String getFuzzySkuCode() {
        return realmGet$fuzzySkuCode();
    }

    public void setFuzzySkuCode(String fuzzySkuCode) {
        realmSet$fuzzySkuCode(fuzzySkuCode);
    }

    public int getDemandType() {
        return realmGet$demandType();
    }

    public void setDemandType(int demandType) {
        realmSet$demandType(demandType);
    }

    public String getExtra() {
        return realmGet$extra();
    }

    public void setExtra(String extra) {
        realmSet$extra(extra);
    }

    public String getDeviceId() {
        return realmGet$deviceId();
    }

    public void setDeviceId(String deviceId) {
        realmSet$deviceId(deviceId);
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


    /**
     * scanTime is a 64-bit long column; assigning getScanTime() to an int needs an explicit cast,
     * which drops the high bits.
     */
    public long getScanTime() {
        return realmGet$scanTime();
    }

    public void setScanTime(long scanTime) {
        realmSet$scanTime(scanTime);
    }

    public String getSkuImg() {
        return realmGet$skuImg();
    }

    public void setSkuImg(String skuImg) {
        realmSet$skuImg(skuImg);
    }

    public String getLogId() {
        return realmGet$logId();
    }

    public void setLogId(String logId) {
        realmSet$logId(logId);
    }

    public String getMis() {
        return realmGet$mis();
    }

    public void setMis(String mis) {
        realmSet$mis(mis);
    }

    public String getTaskNo() {
        return realmGet$taskNo();
    }

    public void setTaskNo(String taskNo) {
        realmSet$taskNo(taskNo);
    }

    public String getSkuCode() {
        return realmGet$skuCode();
    }

    public void setSkuCode(String skuCode) {
        realmSet$skuCode(skuCode);
    }

    public String getSkuName() {
        return realmGet$skuName();
    }

    public void setSkuName(String skuName) {
        realmSet$skuName(skuName);
    }

    public int getPortCode() {
        return realmGet$portCode();
    }

    public void setPortCode(int portCode) {
        realmSet$portCode(portCode);
    }

    public int getGroupPoint() {
        return realmGet$groupPoint();
    }

    public void setGroupPoint(int groupPoint) {
        realmSet$groupPoint(groupPoint);
    }

    public int getPickQty() {
        return realmGet$pickQty();
    }

    public void setPickQty(int pickQty) {
        realmSet$pickQty(pickQty);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    /**
     * Plain field reads used on unmanaged instances; Realm's proxy overrides these on managed
     * ones, so any extra logic belongs in the public getters.
     */
    @Override
    public int realmGet$demandType() {
        return demandType;
    }

    @Override
    public String realmGet$deviceId() {
        return deviceId;
    }

    @Override
    public String realmGet$extra() {
        return extra;
    }

    @Override
    public String realmGet$fuzzySkuCode() {
        return fuzzySkuCode;
    }

    @Override
    public int realmGet$groupPoint() {
        return groupPoint;
    }

    @Override
    public String realmGet$lineInfoListStr() {
        return lineInfoListStr;
    }

    @Override
    public long realmGet$lineNo() {
        return lineNo;
    }

    @Override
    public String realmGet$logId() {
        return logId;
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
    public int realmGet$pickQty() {
        return pickQty;
    }

    @Override
    public String realmGet$planTakeDate() {
        return planTakeDate;
    }

    @Override
    public int realmGet$portCode() {
        return portCode;
    }

    /**
     * Returns the stored text unchanged, including null when it was never set.
     */
    @Override
    public String realmGet$portCodeInfoListStr() {
        return portCodeInfoListStr;
    }

    @Override
    public long realmGet$scanTime() {
        return scanTime;
    }

    @Override
    public String realmGet$skuCode() {
        return skuCode;
    }

    @Override
    public String realmGet$skuId() {
        return skuId;
    }

    @Override
    public String realmGet$skuImg() {
        return skuImg;
    }

    @Override
    public String realmGet$skuName() {
        return skuName;
    }

    @Override
    public String realmGet$taskNo() {
        return taskNo;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public int realmGet$workType() {
        return workType;
    }

    /**
     * Plain field writes for unmanaged instances; nothing checks the values, so null Strings and
     * negative ints are stored as given.
     */
    @Override
    public void realmSet$demandType(int demandType) {
        this.demandType = demandType;
    }

    @Override
    public void realmSet$deviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void realmSet$extra(String extra) {
        this.extra = extra;
    }

    @Override
    public void realmSet$fuzzySkuCode(String fuzzySkuCode) {
        this.fuzzySkuCode = fuzzySkuCode;
    }

    @Override
    public void realmSet$groupPoint(int groupPoint) {
        this.groupPoint = groupPoint;
    }

    @Override
    public void realmSet$lineInfoListStr(String lineInfoListStr) {
        this.lineInfoListStr = lineInfoListStr;
    }

    @Override
    public void realmSet$lineNo(long lineNo) {
        this.lineNo = lineNo;
    }

    @Override
    public void realmSet$logId(String logId) {
        this.logId = logId;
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
    public void realmSet$pickQty(int pickQty) {
        this.pickQty = pickQty;
    }

    @Override
    public void realmSet$planTakeDate(String planTakeDate) {
        this.planTakeDate = planTakeDate;
    }

    @Override
    public void realmSet$portCode(int portCode) {
        this.portCode = portCode;
    }

    /**
     * Stores the string as given; nothing here checks its format.
     */
    @Override
    public void realmSet$portCodeInfoListStr(String portCodeInfoListStr) {
        this.portCodeInfoListStr = portCodeInfoListStr;
    }

    @Override
    public void realmSet$scanTime(long scanTime) {
        this.scanTime = scanTime;
    }

    @Override
    public void realmSet$skuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    @Override
    public void realmSet$skuId(String skuId) {
        this.skuId = skuId;
    }

    @Override
    public void realmSet$skuImg(String skuImg) {
        this.skuImg = skuImg;
    }

    @Override
    public void realmSet$skuName(String skuName) {
        this.skuName = skuName;
    }

    @Override
    public void realmSet$taskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    /**
     * A new stored field follows the same pattern: a private field, a public getter and setter
     * that call realmGet$/realmSet$, and that pair of accessors.
     */
    @Override
    public void realmSet$workType(int workType) {
        this.workType = workType;
    }
}
