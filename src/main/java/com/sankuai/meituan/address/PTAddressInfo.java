/*
 * Data holder for an address at city, area or detail level, serialized with Gson and compared by
 * equals according to its addressType. equals and hashCode agree, because any two equal objects
 * share addressType and cityId, the only inputs to the hash.
 */
package com.sankuai.meituan.address;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.base.GsonHolder;

/**
 * 该类封装了地址管理所需要的信息，包括城市/区县/详细地址三部分信息
 */
@Keep
public class PTAddressInfo {
    public static final String CHANNEL_PT = "pt";
    /**
     * Float tolerance, widened to double when compared, used for coordinates in equals and in
     * AddressController's change detection.
     */
    static final float DOUBLE_ACCURACY = 0.000001f;

    @SerializedName("id")
    public long addressId;
    public double latitude;
    public double longitude;
    public long cityId;

    public String cityName = "";
    public long areaId;
    public String areaName = "";
    // 完整的地址信息
    public String address = "";
    // 门牌号
    public String houseNumber;
    // 地址类型
    public int addressType = 0;
    // 地址来源
    public PTAddressSource sourceType = PTAddressSource.SOURCE_TYPE_USER_CHOOSE;
    // 地址改变类型
    // 0：没改变  1：城市改变   2：区县改变  4：地址改变
    public int changeType;
    // 地址生效时间
    public long createTime;
    // 地址生效渠道
    public String channel = "";
    public float accuracy;
    public String extraData;
    // ---------------以下扩展字段不会参与equals判断-----------------
    // 收货人-姓名
    public String name;
    // 收货人-手机号
    public String phone;
    // 收货人-性别
    public String gender;
    // 地址标签
    public AddressTag addressTag;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        PTAddressInfo another = (PTAddressInfo) obj;
        if (another.addressType != addressType) {
            return false;
        }
        // Both city ids must be positive and equal. A city-level pair then matches, an area-level
        // pair matches on areaId, and anything else needs the same non-empty address text with
        // coordinates within DOUBLE_ACCURACY; for example, latitudes 31.2000000 and 31.2000005
        // still match.
        if ((another.cityId > 0 && cityId > 0) && another.cityId == cityId) {
            if (AddressTypes.isCityLevel(another.addressType)) {
                return true;
            }
            if (AddressTypes.isAreaLevel(another.addressType)) {
                return another.areaId == areaId;
            }
            return !TextUtils.isEmpty(another.address) &&
                    TextUtils.equals(another.address, address) &&
                    Math.abs(another.latitude - latitude) <= DOUBLE_ACCURACY &&
                    Math.abs(another.longitude - longitude) <= DOUBLE_ACCURACY;
        }
        return false;

    }

    @Override
    public int hashCode() {
        // Uses only fields that equals requires to be identical, so it stays consistent when
        // coordinates differ within tolerance.
        return 31 * addressType + (int) (cityId ^ (cityId >>> 32));
    }

    @Override
    public String toString() {
        return GsonHolder.gson.toJson(this);
    }

    public boolean isValidAddress() {
        // A coordinate of exactly zero on either axis makes the address invalid, even with text
        // present.
        return !TextUtils.isEmpty(address) && Math.abs(latitude) > 0.000001f && Math.abs(longitude) > 0.000001f;
    }

    @Keep
    public static class AddressTag {
        public int tagId;
        public String tagName;
    }
}
