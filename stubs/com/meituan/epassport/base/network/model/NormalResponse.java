// Stand-in for the EPassport SDK's network models (outside code): an answer that only says whether it worked.
package com.meituan.epassport.base.network.model;

public class NormalResponse extends DataBaseModel {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
