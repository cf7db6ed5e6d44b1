// Stand-in for the EPassport SDK's network models (outside code): the answer of a switch to one of the accounts
// bound to a mobile, with the token of the chosen account.
package com.meituan.epassport.base.network.model;

public class MobileSwitchResponse extends TokenBaseModel {
}
