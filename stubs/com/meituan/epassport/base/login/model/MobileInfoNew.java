// Stand-in for the EPassport SDK's login models (outside code): a mobile bound to several accounts.
package com.meituan.epassport.base.login.model;

import java.io.Serializable;

public class MobileInfoNew implements Serializable {
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
