/*
 * Maps each privacy permission token to platform permissions and checks them with ContextCompat,
 * but a process-wide privacy-mode flag denies everything first. Asking the user goes through a
 * headless RequestFragment added to the calling activity. When the platform answers, the fragment
 * re-checks the token and hands the result to deliver, which tells the caller's callback and, on a
 * grant, every grant listener of every page. Mode listeners hear only real flips of the flag, and
 * all state is static, so every instance shares it.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.PermissionCallback;
import com.meituan.android.privacy.interfaces.PrivacyModeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The privacy SDK's default permission guard: a privacy permission token ("Storage.read", "Camera", ...) is granted
 * when the platform permissions behind it are, and never while the app is in privacy mode (everything shielded).
 * A positive result means granted, a negative one denied.
 */
public class DefaultPermissionGuard implements IPermissionGuard {
    /**
     * Callers and deliver test only the sign (result > 0 means granted), so any new code must keep
     * that rule.
     */
    public static final int GRANTED = 2;
    public static final int DENIED = -4;
    public static final int DENIED_PRIVACY_MODE = -7;

    /**
     * Maps a token to its platform permissions, all of which must be granted. A token missing from
     * the map needs no platform permission.
     */
    private static final Map<String, String[]> PLATFORM_PERMISSIONS = new HashMap<>();

    static {
        PLATFORM_PERMISSIONS.put("Locate.once", new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        PLATFORM_PERMISSIONS.put("Storage.read", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        PLATFORM_PERMISSIONS.put("Storage.write", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        PLATFORM_PERMISSIONS.put("Camera", new String[]{Manifest.permission.CAMERA});
        PLATFORM_PERMISSIONS.put("Microphone", new String[]{Manifest.permission.RECORD_AUDIO});
        PLATFORM_PERMISSIONS.put("Contacts.read", new String[]{Manifest.permission.READ_CONTACTS});
        PLATFORM_PERMISSIONS.put("Contacts.write", new String[]{Manifest.permission.WRITE_CONTACTS});
        PLATFORM_PERMISSIONS.put("Calendar.write", new String[]{Manifest.permission.WRITE_CALENDAR});
        PLATFORM_PERMISSIONS.put("Phone.read", new String[]{Manifest.permission.READ_PHONE_STATE});
    }

    /**
     * Shared by every instance and by the static check the net filter uses; volatile, so a change
     * made on one thread is seen by checks on others.
     */
    private static volatile boolean privacyMode;
    /**
     * Copy-on-write, so setPrivacyMode iterates a snapshot while listeners are added or removed,
     * even from inside a callback.
     */
    private static final List<PrivacyModeListener> MODE_LISTENERS = new CopyOnWriteArrayList<>();
    /**
     * Grant listeners per page key, guarded by synchronizing on the map itself. A key's list stays
     * in the map even after it is emptied.
     */
    private static final Map<String, List<PermissionCallback>> GRANT_LISTENERS = new HashMap<>();

    @Override
    public int checkPermission(@Nullable Context context, String permission, String businessId) {
        // Privacy mode overrides everything, even unmapped tokens: "Camera" gives -7 here whether
        // or not CAMERA is granted.
        if (privacyMode) {
            return DENIED_PRIVACY_MODE;
        }
        String[] platform = PLATFORM_PERMISSIONS.get(permission);
        // Unknown tokens pass: checkPermission(ctx, "Foo", id) returns 2 outside privacy mode.
        if (platform == null) {
            return GRANTED;
        }
        // A mapped token cannot be checked without a context, so it counts as denied.
        if (context == null) {
            return DENIED;
        }
        // Every mapped platform permission must be granted, and the first one missing returns -4.
        for (String p : platform) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return DENIED;
            }
        }
        return GRANTED;
    }

    @Override
    public int checkPermission(@Nullable Context context, String permission, String businessId, boolean useCallback) {
        // useCallback changes nothing here; the result comes from the same synchronous check.
        return checkPermission(context, permission, businessId);
    }

    @Override
    public void checkPermissionAsync(@Nullable Context context, String permission, String businessId,
                                     @NonNull PermissionCallback callback) {
        // The check runs on the calling thread, and the callback fires before this method returns.
        callback.onResult(permission, checkPermission(context, permission, businessId));
    }

    /** Asks the user for the platform permissions still missing; the answer reaches the callback and the grant listeners. */
    @Override
    public void requestPermission(@NonNull Activity activity, final String permission, String businessId,
                                  final PermissionCallback callback) {
        int result = checkPermission(activity, permission, businessId);
        String[] platform = PLATFORM_PERMISSIONS.get(permission);
        // No dialog is shown when the token is already granted, in privacy mode, or for an
        // unmapped token; the result goes straight to deliver. Example: "Camera" with CAMERA
        // missing and privacy mode off falls through to the fragment.
        if (result > 0 || privacyMode || platform == null) {
            deliver(permission, result, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.guard = this;
        fragment.permission = permission;
        fragment.businessId = businessId;
        fragment.callback = callback;
        fragment.platform = platform;
        // Retaining the instance keeps these plain fields across activity recreation, since they
        // are not saved in any state bundle.
        fragment.setRetainInstance(true);
        // commitAllowingStateLoss lets the request start even after the activity has saved its
        // state, at the cost of losing the transaction if that state is restored.
        activity.getFragmentManager().beginTransaction().add(fragment, "privacy_permission_request").commitAllowingStateLoss();
    }

    /**
     * Calls the callback first, then, on a grant, every grant listener under every page key,
     * whichever page asked. Denials reach only the callback.
     */
    private void deliver(String permission, int result, PermissionCallback callback) {
        if (callback != null) {
            callback.onResult(permission, result);
        }
        if (result > 0) {
            List<PermissionCallback> all = new ArrayList<>();
            // Listeners are copied under the lock and called outside it, so a listener may
            // register or unregister without deadlock or breaking the iteration.
            synchronized (GRANT_LISTENERS) {
                for (List<PermissionCallback> listeners : GRANT_LISTENERS.values()) {
                    all.addAll(listeners);
                }
            }
            for (PermissionCallback listener : all) {
                listener.onResult(permission, result);
            }
        }
    }

    @Override
    public void registerPermissionGrantListener(@NonNull String pageKey, @NonNull PermissionCallback listener) {
        // Duplicates are kept: registering the same listener twice under one key makes it fire
        // twice per grant.
        synchronized (GRANT_LISTENERS) {
            List<PermissionCallback> listeners = GRANT_LISTENERS.get(pageKey);
            if (listeners == null) {
                listeners = new ArrayList<>();
                GRANT_LISTENERS.put(pageKey, listeners);
            }
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterPermissionGrantListener(@NonNull String pageKey, @NonNull PermissionCallback listener) {
        synchronized (GRANT_LISTENERS) {
            List<PermissionCallback> listeners = GRANT_LISTENERS.get(pageKey);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void setPrivacyMode(@NonNull Context context, boolean isNeedPrivacyEnd) {
        // Setting the current value again does nothing, so listeners hear only real changes.
        if (privacyMode == isNeedPrivacyEnd) {
            return;
        }
        privacyMode = isNeedPrivacyEnd;
        for (PrivacyModeListener listener : MODE_LISTENERS) {
            listener.onPrivacyModeChanged(isNeedPrivacyEnd);
        }
    }

    @Override
    public boolean isPrivacyMode(@NonNull Context context) {
        return privacyMode;
    }

    /** Without a context: the net filter asks this. */
    public static boolean isPrivacyMode() {
        return privacyMode;
    }

    @Override
    public boolean registerPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeListener privacyModeEvents) {
        return MODE_LISTENERS.add(privacyModeEvents);
    }

    @Override
    public void unregisterPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeListener privacyModeEvents) {
        MODE_LISTENERS.remove(privacyModeEvents);
    }

    /**
     * A headless fragment that asks the platform and hands the answer back. It is kept across the activity's
     * recreation, so the answer still reaches the callback; one restored without its request removes itself.
     */
    public static class RequestFragment extends Fragment {
        DefaultPermissionGuard guard;
        String permission;
        String businessId;
        PermissionCallback callback;
        String[] platform;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // guard is null when the platform recreated the fragment without its fields. With
            // nothing to ask for, the fragment removes itself.
            if (guard == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // The platform's answer comes back to this fragment's onRequestPermissionsResult.
            requestPermissions(platform, 0x5e);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (guard == null) {
                return;
            }
            Activity activity = getActivity();
            // grantResults is not read. The token is checked again, so the delivered result also
            // reflects privacy mode and every mapped permission.
            guard.deliver(permission, guard.checkPermission(activity, permission, businessId), callback);
            // Clearing guard turns any repeated result call into a no-op, so the callback fires at
            // most once per fragment.
            guard = null;
            if (activity != null) {
                activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
