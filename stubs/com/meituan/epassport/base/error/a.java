// Stand-in for the EPassport SDK (outside code): the error parser. b(t) turns a server error into an
// EpassportException with the server's code and message; any other failure becomes a network error message.
package com.meituan.epassport.base.error;

import com.meituan.epassport.base.network.errorhandling.ServerException;

public final class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public EpassportException b(Throwable t) {
        if (t == null) {
            return null;
        }
        if (t instanceof EpassportException) {
            return (EpassportException) t;
        }
        if (t instanceof ServerException) {
            ServerException e = (ServerException) t;
            return new EpassportException(e.code, e.getErrorMsg(), true);
        }
        return new EpassportException(-1, "网络异常，请稍后重试", true);
    }
}
