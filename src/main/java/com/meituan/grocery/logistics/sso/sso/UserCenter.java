package com.meituan.grocery.logistics.sso.sso;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.grocery.logistics.base.config.AppContext;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The SSO user of this app: who is signed in, kept in storage (SsoSharePrefrenceHelper) across
 * starts, and the login, cancel and logout events the account service relays to its listeners.
 */
public class UserCenter {

    /** Login type stored with a user that signed in through the SSO page. */
    public static final int LOGIN_TYPE_SSO = 100;

    private static UserCenter instance;

    private final Context context;
    private final PublishSubject<UserEvent> events = PublishSubject.create();
    private User user;

    public static class UserEvent {
        public enum Type { login, cancel, logout }

        public final Type type;
        public final User user;

        UserEvent(Type type, User user) {
            this.type = type;
            this.user = user;
        }
    }

    private UserCenter(Context context) {
        this.context = context;
    }

    public static synchronized UserCenter getInstance(Context context) {
        if (instance == null) {
            Context app = context != null ? context.getApplicationContext() : AppContext.getApplication();
            instance = new UserCenter(app);
        }
        return instance;
    }

    /** Loads the user that stayed signed in from an earlier start. */
    public synchronized void init() {
        if (user != null) {
            return;
        }
        Pair<User, Integer> persisted = SsoSharePrefrenceHelper.getPersistedUser(context);
        if (persisted != null) {
            user = persisted.first;
        }
    }

    public Observable<UserEvent> getUserEventObservable() {
        return events;
    }

    public synchronized User getUser() {
        return user;
    }

    public synchronized boolean isLogin() {
        return user != null && !TextUtils.isEmpty(user.token);
    }

    /** Keeps the user without telling the listeners yet (notifyUserUpdated does). */
    public synchronized void saveUser(User user, int loginType) {
        this.user = user;
        SsoSharePrefrenceHelper.saveUser(context, user, loginType);
    }

    public void login(User user) {
        saveUser(user, LOGIN_TYPE_SSO);
        notifyUserUpdated();
    }

    /** The user signed in (or switched account): the listeners hear a login. */
    public void notifyUserUpdated() {
        User current = getUser();
        if (current != null) {
            events.onNext(new UserEvent(UserEvent.Type.login, current));
        }
    }

    /** Another MIS account of the same user (its id and name) became the signed-in one. */
    public synchronized void updateAccount(String id, String mis, String token) {
        if (user == null) {
            user = new User();
        }
        user.id = id;
        user.mis = mis;
        user.token = token;
        SsoSharePrefrenceHelper.updateUser(context, user);
    }

    public void cancelLogin() {
        events.onNext(new UserEvent(UserEvent.Type.cancel, null));
    }

    public void logout() {
        User old;
        synchronized (this) {
            old = user;
            user = null;
            SsoSharePrefrenceHelper.clearPersisted(context);
        }
        events.onNext(new UserEvent(UserEvent.Type.logout, old));
    }
}
