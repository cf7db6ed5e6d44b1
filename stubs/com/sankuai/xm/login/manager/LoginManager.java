// Stand-in for the IM SDK's login manager (outside code): the keep-alive AppConfig names the type.
package com.sankuai.xm.login.manager;

public class LoginManager {
}
