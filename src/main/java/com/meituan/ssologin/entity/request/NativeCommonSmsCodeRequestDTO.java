package com.meituan.ssologin.entity.request;

/**
 * Request body of one SSO endpoint (see NetService).
 */
public class NativeCommonSmsCodeRequestDTO {
}
