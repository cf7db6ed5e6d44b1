package com.sankuai.xm.login.extendimpl;

import com.sankuai.xm.extend.ExtendProvider;

/**
 * The login module's extension of the IM SDK core, registered when the login bootstrap starts the SDK.
 */
public class LoginExtendImpl implements ExtendProvider {
}
