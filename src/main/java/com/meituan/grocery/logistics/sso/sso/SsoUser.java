/*
 * Serializable holder for an SSO user's MIS id, SSO id and client id.
 */
package com.meituan.grocery.logistics.sso.sso;

import java.io.Serializable;

public class SsoUser implements Serializable {

    public String misId;

    public String ssoId;

    public String clientId;
}
