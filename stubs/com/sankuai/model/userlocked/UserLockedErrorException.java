// Stand-in for the in-house model library (outside code): the server said the user's account is locked.
package com.sankuai.model.userlocked;

import java.io.IOException;

public class UserLockedErrorException extends IOException {
    public UserLockedErrorException(String message) {
        super(message);
    }
}
