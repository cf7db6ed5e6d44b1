/*
 * Declares a getter and a setter for each of the 22 TaskLog fields, typed int, long or String.
 */
package io.realm;

/**
 * Stand-in for the accessor interface that Realm's annotation processor generates for TaskLog (Realm is
 * outside code; see Realm.java): the realmGet$/realmSet$ members the entity implements.
 */
public interface com_meituan_logistics_das_db_entity_TaskLogRealmProxyInterface {
    int realmGet$demandType();
    String realmGet$deviceId();
    String realmGet$extra();
    String realmGet$fuzzySkuCode();
    int realmGet$groupPoint();
    String realmGet$lineInfoListStr();
    long realmGet$lineNo();
    String realmGet$logId();
    String realmGet$mis();
    String realmGet$msg();
    int realmGet$pickQty();
    String realmGet$planTakeDate();
    int realmGet$portCode();
    String realmGet$portCodeInfoListStr();
    long realmGet$scanTime();
    String realmGet$skuCode();
    String realmGet$skuId();
    String realmGet$skuImg();
    String realmGet$skuName();
    String realmGet$taskNo();
    int realmGet$type();
    int realmGet$workType();
    void realmSet$demandType(int demandType);
    void realmSet$deviceId(String deviceId);
    void realmSet$extra(String extra);
    void realmSet$fuzzySkuCode(String fuzzySkuCode);
    void realmSet$groupPoint(int groupPoint);
    void realmSet$lineInfoListStr(String lineInfoListStr);
    void realmSet$lineNo(long lineNo);
    void realmSet$logId(String logId);
    void realmSet$mis(String mis);
    void realmSet$msg(String msg);
    void realmSet$pickQty(int pickQty);
    void realmSet$planTakeDate(String planTakeDate);
    void realmSet$portCode(int portCode);
    void realmSet$portCodeInfoListStr(String portCodeInfoListStr);
    void realmSet$scanTime(long scanTime);
    void realmSet$skuCode(String skuCode);
    void realmSet$skuId(String skuId);
    void realmSet$skuImg(String skuImg);
    void realmSet$skuName(String skuName);
    void realmSet$taskNo(String taskNo);
    void realmSet$type(int type);
    void realmSet$workType(int workType);
}
