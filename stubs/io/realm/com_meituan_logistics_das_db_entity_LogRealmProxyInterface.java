package io.realm;

/**
 * Stand-in for the accessor interface that Realm's annotation processor generates for Log (Realm is
 * outside code; see Realm.java): the realmGet$/realmSet$ members the entity implements.
 */
public interface com_meituan_logistics_das_db_entity_LogRealmProxyInterface {
    String realmGet$id();
    long realmGet$lineNo();
    String realmGet$mis();
    String realmGet$msg();
    String realmGet$planTakeDate();
    String realmGet$tag();
    long realmGet$time();
    void realmSet$id(String id);
    void realmSet$lineNo(long lineNo);
    void realmSet$mis(String mis);
    void realmSet$msg(String msg);
    void realmSet$planTakeDate(String planTakeDate);
    void realmSet$tag(String tag);
    void realmSet$time(long time);
}
