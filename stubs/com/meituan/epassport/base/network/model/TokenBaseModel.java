// Stand-in for the EPassport SDK's network models (outside code): an answer carrying the account's token and the
// merchant (biz) account it was given for.
package com.meituan.epassport.base.network.model;

import java.io.Serializable;

public class TokenBaseModel extends DataBaseModel {
    private AccessToken accessToken;
    private BizAcct bizAcct;

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public BizAcct getBizAcct() {
        return bizAcct;
    }

    public static class AccessToken implements Serializable {
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }

    public static class BizAcct implements Serializable {
        private long id;
        private String login;
        private String name;

        public long getBizAcctId() {
            return id;
        }

        public String getLogin() {
            return login;
        }

        public String getName() {
            return name;
        }
    }
}
