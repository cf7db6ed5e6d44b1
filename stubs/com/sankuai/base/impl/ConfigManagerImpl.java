// Stand-in for the base SDK's configuration manager (outside code); nothing in the tree calls a member.
package com.sankuai.base.impl;

import com.sankuai.base.iservices.IConfigManager;

public class ConfigManagerImpl implements IConfigManager {
}
