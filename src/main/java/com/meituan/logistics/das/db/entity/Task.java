/*
 * Defines a Realm-stored task record keyed by taskId, the key field DBManager registers for the
 * "Task" scheme, with an index on skuCode. Each public getter and setter goes through the matching
 * realmGet$/realmSet$ accessor rather than the field. That lets the same code work on an unmanaged
 * copy, where the accessors touch these fields, and on a managed object, whose Realm proxy
 * subclass overrides the accessors to reach the database. DBManager also uses this scheme to open
 * a handle when it deletes the files of a database that has nothing cached.
 */
package com.meituan.logistics.das.db.entity;

import android.support.annotation.Keep;

import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.com_meituan_logistics_das_db_entity_TaskRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@Keep
public class Task extends RealmObject implements com_meituan_logistics_das_db_entity_TaskRealmProxyInterface {
    /**
     * Must stay named taskId to match DBManager's "taskId" key; Realm requires primary-key values
     * to be unique within the table.
     */
    @PrimaryKey
    private String taskId;
    /**
     * Boxed Integer, so unlike the int fields it can hold null; switching between Integer and int
     * changes the column's nullability in the schema.
     */
    private Integer sourcePointType;
    private String sourcePointNo;
    private String binCode;
    private Integer targetPointType;
    /**
     * Primitive int fields default to 0 when never set, so a missing quantity cannot be told apart
     * from zero.
     */
    private int lackQty;
    private String targetPointNo;
    private String skuId;
    private int pickQty;
    private String skuImg;
    /**
     * Indexed so that equality lookups by skuCode avoid a full scan, at the price of slower
     * writes.
     */
    @Index
    private String skuCode;
    private String skuName;
    private int planQty;
    private int portCode;
    private int groupPoint;
    private int status;

    /**
     * Realm builds managed instances through a proxy subclass, so this constructor also runs for
     * them; only then is the object context injected, and a plain new Task() stays unmanaged.
     */
    public Task() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The public accessors call realmGet$ and realmSet$ instead of using the field, so a proxy
     * override is never bypassed; going to the field directly would skip the proxy's database
     * access.
     */
    public Integer getSourcePointType() {
        return realmGet$sourcePointType();
    }

    public void setSourcePointType(Integer sourcePointType) {
        realmSet$sourcePointType(sourcePointType);
    }

    public String getSourcePointNo() {
        return realmGet$sourcePointNo();
    }

    public void setSourcePointNo(String sourcePointNo) {
        realmSet$sourcePointNo(sourcePointNo);
    }

    public String getBinCode() {
        return realmGet$binCode();
    }

    public void setBinCode(String binCode) {
        realmSet$binCode(binCode);
    }

    public Integer getTargetPointType() {
        return realmGet$targetPointType();
    }

    public void setTargetPointType(Integer targetPointType) {
        realmSet$targetPointType(targetPointType);
    }

    public int getLackQty() {
        return realmGet$lackQty();
    }

    public void setLackQty(int lackQty) {
        realmSet$lackQty(lackQty);
    }

    public String getTargetPointNo() {
        return realmGet$targetPointNo();
    }

    public void setTargetPointNo(String targetPointNo) {
        realmSet$targetPointNo(targetPointNo);
    }

    public String getSkuId() {
        return realmGet$skuId();
    }

    public void setSkuId(String skuId) {
        realmSet$skuId(skuId);
    }

    public int getPickQty() {
        return realmGet$pickQty();
    }

    public void setPickQty(int pickQty) {
        realmSet$pickQty(pickQty);
    }

    public String getSkuImg() {
        return realmGet$skuImg();
    }

    public void setSkuImg(String skuImg) {
        realmSet$skuImg(skuImg);
    }

    public String getTaskId() {
        return realmGet$taskId();
    }

    public void setTaskId(String taskId) {
        realmSet$taskId(taskId);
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

    public int getPlanQty() {
        return realmGet$planQty();
    }

    public void setPlanQty(int planQty) {
        realmSet$planQty(planQty);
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

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    /**
     * Fields are read only in these methods and written only in the realmSet$ methods, so these
     * are the single point a Realm proxy overrides to redirect storage.
     */
    @Override
    public String realmGet$binCode() {
        return binCode;
    }

    @Override
    public int realmGet$groupPoint() {
        return groupPoint;
    }

    @Override
    public int realmGet$lackQty() {
        return lackQty;
    }

    @Override
    public int realmGet$pickQty() {
        return pickQty;
    }

    @Override
    public int realmGet$planQty() {
        return planQty;
    }

    @Override
    public int realmGet$portCode() {
        return portCode;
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
    public String realmGet$sourcePointNo() {
        return sourcePointNo;
    }

    /**
     * Returns the boxed value unchanged, so callers of getSourcePointType must handle null before
     * unboxing.
     */
    @Override
    public Integer realmGet$sourcePointType() {
        return sourcePointType;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$targetPointNo() {
        return targetPointNo;
    }

    @Override
    public Integer realmGet$targetPointType() {
        return targetPointType;
    }

    @Override
    public String realmGet$taskId() {
        return taskId;
    }

    /**
     * Setters store values without validation; on a managed object, Realm permits writes only
     * inside a transaction.
     */
    @Override
    public void realmSet$binCode(String binCode) {
        this.binCode = binCode;
    }

    @Override
    public void realmSet$groupPoint(int groupPoint) {
        this.groupPoint = groupPoint;
    }

    @Override
    public void realmSet$lackQty(int lackQty) {
        this.lackQty = lackQty;
    }

    @Override
    public void realmSet$pickQty(int pickQty) {
        this.pickQty = pickQty;
    }

    @Override
    public void realmSet$planQty(int planQty) {
        this.planQty = planQty;
    }

    @Override
    public void realmSet$portCode(int portCode) {
        this.portCode = portCode;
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
    public void realmSet$sourcePointNo(String sourcePointNo) {
        this.sourcePointNo = sourcePointNo;
    }

    @Override
    public void realmSet$sourcePointType(Integer sourcePointType) {
        this.sourcePointType = sourcePointType;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$targetPointNo(String targetPointNo) {
        this.targetPointNo = targetPointNo;
    }

    /**
     * Nullable in the same way as sourcePointType; targetPointType is the only other boxed field.
     */
    @Override
    public void realmSet$targetPointType(Integer targetPointType) {
        this.targetPointType = targetPointType;
    }

    @Override
    public void realmSet$taskId(String taskId) {
        this.taskId = taskId;
    }
}
