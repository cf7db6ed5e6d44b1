// Stand-in for the base SDK's configuration manager interface (outside code); nothing in the tree calls a member.
package com.sankuai.base.iservices;

public interface IConfigManager {
}
