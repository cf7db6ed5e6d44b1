/*
 * Holds one BLE operation: its service and characteristic UUIDs, a type code from the TYPE_
 * constants, and an optional byte payload.
 */
package com.meituan.android.grocery.das.ble;

import java.util.UUID;

/**
 * 封装蓝牙请求的实体类
 */
class BleRequest {
    // 请求类型常量
    public static int TYPE_CONNECT = 10000;
    public static int TYPE_WRITE = 10001;
    public static int TYPE_READ = 10002;

    /**
     * This constructor leaves value null, so getValue returns null for requests built this way.
     */
    public BleRequest(UUID serviceUuid, UUID characteristicUuid, int type) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.type = type;
    }

    public BleRequest(UUID serviceUuid, UUID characteristicUuid, byte[] value, int type) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.value = value;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    /**
     * Returns the array passed to the constructor itself, not a copy, so later changes to that
     * array show through here.
     */
    public byte[] getValue() {
        return value;
    }

    private UUID serviceUuid;
    private UUID characteristicUuid;
    private int type;
    private byte[] value;
}
