/*
 * Exposes a single getter for the user role string, plus a string key constant.
 */
package com.meituan.grocery.logistics.jservice.adapter;

/**
 * 用户角色
 * getUserRole：返回用户角色
 */
public interface UserRoleAdapter {
	String USER_ROLE = "user-role";
	String getUserRole();
}
