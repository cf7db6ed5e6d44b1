package com.meituan.grocery.logistics.sso.sso;

import java.io.Serializable;

/**
 * The signed-in SSO user as UserCenter keeps it: the MIS account and its SSO token, with the
 * details the account service hands on.
 */
public class User implements Serializable {

    public String id;

    public String mis;

    public String token;

    public String mobile;

    public String avatarUrl;

    /** How the user first signed in on the SSO page (its "firstLoginType"). */
    public String loginType;
}
