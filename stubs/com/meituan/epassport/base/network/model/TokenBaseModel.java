// Stand-in for the EPassport SDK's network models (outside code): an answer carrying the account's token.
package com.meituan.epassport.base.network.model;

public class TokenBaseModel extends DataBaseModel {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
