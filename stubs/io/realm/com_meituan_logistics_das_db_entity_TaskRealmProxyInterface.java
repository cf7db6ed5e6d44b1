/*
 * Declares a getter and a setter for each of the 16 Task fields; sourcePointType and
 * targetPointType are boxed Integer, so they can hold null.
 */
package io.realm;

/**
 * Stand-in for the accessor interface that Realm's annotation processor generates for Task (Realm is
 * outside code; see Realm.java): the realmGet$/realmSet$ members the entity implements.
 */
public interface com_meituan_logistics_das_db_entity_TaskRealmProxyInterface {
    String realmGet$binCode();
    int realmGet$groupPoint();
    int realmGet$lackQty();
    int realmGet$pickQty();
    int realmGet$planQty();
    int realmGet$portCode();
    String realmGet$skuCode();
    String realmGet$skuId();
    String realmGet$skuImg();
    String realmGet$skuName();
    String realmGet$sourcePointNo();
    Integer realmGet$sourcePointType();
    int realmGet$status();
    String realmGet$targetPointNo();
    Integer realmGet$targetPointType();
    String realmGet$taskId();
    void realmSet$binCode(String binCode);
    void realmSet$groupPoint(int groupPoint);
    void realmSet$lackQty(int lackQty);
    void realmSet$pickQty(int pickQty);
    void realmSet$planQty(int planQty);
    void realmSet$portCode(int portCode);
    void realmSet$skuCode(String skuCode);
    void realmSet$skuId(String skuId);
    void realmSet$skuImg(String skuImg);
    void realmSet$skuName(String skuName);
    void realmSet$sourcePointNo(String sourcePointNo);
    void realmSet$sourcePointType(Integer sourcePointType);
    void realmSet$status(int status);
    void realmSet$targetPointNo(String targetPointNo);
    void realmSet$targetPointType(Integer targetPointType);
    void realmSet$taskId(String taskId);
}
