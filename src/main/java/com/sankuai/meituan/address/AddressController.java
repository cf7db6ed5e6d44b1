/*
 * Keeps the current address per logged-in user and pushes each accepted address into the city
 * module and to listeners. saveAddress validates the address, fills a missing city name and clears
 * the text of city- or area-level addresses. It then computes changeType against the current city,
 * area and previously cached address, caches the address under the user id and dispatches on the
 * main thread, where the city and area are updated before listeners run. Reads and updateAddress
 * do nothing until the user is logged in, locate permission is granted and both ready flags have
 * been set.
 */
package com.sankuai.meituan.address;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.networklog.Logan;
import com.meituan.android.base.BaseConfig;
import com.meituan.android.base.CityController;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.singleton.CityControllerSingleton;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.android.singleton.UserCenterSingleton;
import com.meituan.passport.UserCenter;
import com.sankuai.meituan.model.dao.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AddressController {
    private static final String TAG = "AddressController";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the string form of the current user id, so each user has their own slot and
     * switching users switches which entry is read.
     */
    private Map<String, PTAddressInfo> addressCache = new ConcurrentHashMap<>();

    /**
     * Changed by add and remove and read by the notify loop; notify iterates a copy so a listener
     * can unregister itself during the callback.
     */
    private List<AddressListener> listeners = new ArrayList<>();

    public void addListener(AddressListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AddressListener listener) {
        if (listeners.size() == 0) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Returns null when not ready, when nothing is cached for this user, or when the cached
     * address is of a type without detail, so only addresses with detail reach callers.
     * getCachedAddress gives the raw entry.
     */
    public PTAddressInfo getCurrentAddress() {
        if (!isReadyToUse()) {
            return null;
        }
        PTAddressInfo address = getCachedAddress();
        if (address == null || AddressTypes.isNoDetail(address.addressType)) {
            return null;
        }
        return address;
    }

    /**
     * Gated wrapper around saveAddress; calls made before the ready conditions hold are dropped,
     * not queued.
     */
    public void updateAddress(PTAddressInfo addressInfo) {
        if (!isReadyToUse()) {
            return;
        }
        saveAddress(addressInfo);
    }

    public PTAddressInfo getCachedAddress() {
        return addressCache.get(String.valueOf(UserCenterSingleton.getInstance().getUserId()));
    }

    /**
     * Public and ungated, unlike updateAddress: it saves regardless of login, permission or ready
     * flags.
     */
    public void saveAddress(PTAddressInfo addressInfo) {
        if (!isValidForSave(addressInfo)) {
            return;
        }

        // 尝试更新城市名称，确保CityId生效地址的CityName是有效的
        if (TextUtils.isEmpty(addressInfo.cityName)) {
            CityController cityController = CityControllerSingleton.getInstance();
            if (cityController != null) {
                City city = cityController.getCity(addressInfo.cityId);
                if (city != null) {
                    addressInfo.cityName = city.getName();
                }
            }
        }

        if (AddressTypes.isNoDetail(addressInfo.addressType)
                && !TextUtils.isEmpty(addressInfo.address)) {
            // 城市/区县级别生效地址新建时赋空
            addressInfo.address = "";
        }

        // Must run before the put below, because computeChangeType compares against the previously
        // cached address for this user.
        addressInfo.changeType = computeChangeType(addressInfo);
        addressInfo.createTime = System.currentTimeMillis();
        addressCache.put(String.valueOf(UserCenterSingleton.getInstance().getUserId()), addressInfo);
        dispatchAddressChanged(addressInfo);
    }

    // 吐出线程，确保业务方在主线程处理
    private void dispatchAddressChanged(@NonNull final PTAddressInfo addressInfo) {
        // Listeners and the city module are always touched on the main thread. On the main thread
        // itself the call is synchronous; on any other thread it is posted and runs later.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyAddressChanged(addressInfo);
                }
            });
        } else {
            notifyAddressChanged(addressInfo);
        }
    }

    private void notifyAddressChanged(@NonNull final PTAddressInfo addressInfo) {
        log("notifyAddressChanged start", true);
        // City and area are updated before listeners run, so a listener reading the city module
        // sees the new values.
        updateCity(addressInfo.cityId);
        updateArea(addressInfo);

        for (AddressListener listener : new ArrayList<>(listeners)) {
            if (listener == null) {
                continue;
            }
            listener.onAddressChanged(addressInfo);
        }
        log("notifyAddressChanged end", true);
    }

    // 同步地址信息至城市模块
    private boolean updateCity(long cityId) {
        boolean cityChanged = false;
        if (cityId <= 0) {
            return cityChanged;
        }
        CityController cityController = CityControllerSingleton.getInstance();
        if (cityController == null) {
            return cityChanged;
        }
        City city = cityController.getCurrentCity();
        // A current city with a null id counts as unchanged; only a missing city or a different id
        // triggers setCityId.
        if (city == null || (city.getId() != null && city.getId() != cityId)) {
            cityController.setCityId(cityId, ContextSingleton.getInstance());
            cityChanged = true;
        }
        log("updateCity:" + cityChanged, true);
        return cityChanged;
    }

    private boolean updateArea(@NonNull PTAddressInfo addressInfo) {
        boolean areaChanged = false;
        CityController cityController = CityControllerSingleton.getInstance();
        if (cityController == null) {
            return areaChanged;
        }
        com.sankuai.meituan.model.Area currentAreaInfo = cityController.getArea();
        // An address with no area id or no area name clears any area the city module holds;
        // otherwise the area is replaced only when its id differs.
        if (addressInfo.areaId <= 0 || TextUtils.isEmpty(addressInfo.areaName)) {
            if (currentAreaInfo != null) {
                cityController.setArea((com.sankuai.meituan.model.Area) null);
                areaChanged = true;
            }
        } else {
            if (currentAreaInfo == null || addressInfo.areaId != currentAreaInfo.id) {
                com.sankuai.meituan.model.Area areaInfo = new com.sankuai.meituan.model.Area();
                areaInfo.id = addressInfo.areaId;
                areaInfo.name = addressInfo.areaName;
                areaInfo.cityId = addressInfo.cityId;
                cityController.setArea(areaInfo);
                areaChanged = true;
            }
        }
        log("updateArea:" + areaChanged, true);
        return areaChanged;
    }

    /**
     * 计算地址的修改状态
     * changeType由1（城市）、2（区县）、4（详细地址）组合而成
     *
     * @param newAddress 新地址
     * @return 返回三者的组合值
     */
    private int computeChangeType(@NonNull PTAddressInfo newAddress) {
        // Example: the city module still holds city 1 with area 10, and the new address has city
        // 2, area 10 and new street text. Bits 1 and 4 are set, giving 5; bit 2 stays clear
        // because the area id matches.
        int changeType = 0x00;

        // 城市差异
        CityController cityController = CityControllerSingleton.getInstance();
        if (cityController != null) {
            City currentCity = cityController.getCurrentCity();
            if (currentCity == null || (currentCity.getId() != null && currentCity.getId() != newAddress.cityId)) {
                changeType |= 1;
            }
            // 地区差异
            com.sankuai.meituan.model.Area currentAreaInfo = cityController.getArea();
            // Mirrors the rules in updateArea, so bit 2 is set exactly when updateArea would
            // change the area.
            if (newAddress.areaId <= 0 || TextUtils.isEmpty(newAddress.areaName)) {
                if (currentAreaInfo != null) {
                    changeType |= 1 << 1;
                }
            } else {
                if (currentAreaInfo == null || newAddress.areaId != currentAreaInfo.id) {
                    changeType |= 1 << 1;
                }
            }
        }

        // 详细地址差异
        PTAddressInfo cachedAddress = getCachedAddress();
        // With no previous address for this user, bit 4 is set only if the new one has valid text
        // and coordinates.
        if (cachedAddress != null) {
            if (!TextUtils.equals(newAddress.address, cachedAddress.address) ||
                    Math.abs(newAddress.latitude - cachedAddress.latitude) > PTAddressInfo.DOUBLE_ACCURACY ||
                    (Math.abs(newAddress.longitude - cachedAddress.longitude) > PTAddressInfo.DOUBLE_ACCURACY)) {
                changeType |= 1 << 2;
            }

        } else if (newAddress.isValidAddress()) {
            changeType |= 1 << 2;
        }

        log("changeType cityChanged：" + (changeType & 1), true);
        log("changeType areaChanged：" + (changeType & (1 << 1)), true);
        log("changeType addressChanged：" + (changeType & (1 << 2)), true);

        return changeType;
    }

    /**
     * Rejects a missing city, an area-level address without area id and name, and a
     * detail-required address that fails isValidAddress. In the internal test channel each
     * rejection throws IllegalStateException instead of returning false.
     */
    private boolean isValidForSave(PTAddressInfo newAddress) {
        if (newAddress == null) {
            return false;
        }
        if (newAddress.cityId <= 0) {
            throwInInternalTest("AddressController:无效地点addressInfo, 请正确设置城市");
            return false;
        }

        if (AddressTypes.isAreaLevel(newAddress.addressType) && (newAddress.areaId <= 0 || TextUtils.isEmpty(newAddress.areaName))) {
            throwInInternalTest("AddressController:无效地点addressInfo, 请正确设置区县ID、区县名称");
            return false;
        }

        if (AddressTypes.isDetailRequired(newAddress.addressType)) {
            if (!newAddress.isValidAddress()) {
                throwInInternalTest("AddressController:无效地点addressInfo, 请正确设置地址名称和经纬度");
                return false;
            }
        }
        return true;
    }

    // 外部依赖
    private boolean cityReady;
    // 外部依赖
    private boolean areaReady;

    public void setCityReady(boolean cityReady) {
        this.cityReady = cityReady;
    }

    public void setAreaReady(boolean areaReady) {
        this.areaReady = areaReady;
    }

    /**
     * All four conditions are re-checked on every call; cityReady and areaReady start false and
     * are only set from outside.
     */
    private boolean isReadyToUse() {
        UserCenter center = UserCenterSingleton.getInstance();
        boolean isLogin = center != null && center.isLogin();
        boolean hasPermission = hasLocatePermission();

        return isLogin && hasPermission && cityReady && areaReady;
    }

    private boolean hasLocatePermission() {
        IPermissionGuard permissionGuard = Privacy.createPermissionGuard();
        if (permissionGuard == null) {
            return false;
        }
        // Any positive result counts as granted.
        return permissionGuard.checkPermission(ContextSingleton.getInstance(),
                "Locate.once", "YOUR_PRIVACY_TOKEN") > 0;
    }

    // 输出到logcat，writeLogan为true时同时写入Logan
    private void log(String msg, boolean writeLogan) {
        Log.d(TAG, msg);
        if (writeLogan) {
            Logan.w("AddressController:" + msg, 3);
        }
    }

    private void throwInInternalTest(String msg) {
        // In any other channel this returns quietly and the caller drops the address.
        if ("meituaninternaltest".equals(BaseConfig.channel)) {
            throw new IllegalStateException(msg);
        }
    }

    public interface AddressListener {
        void onAddressChanged(PTAddressInfo addressInfo);
    }
}
