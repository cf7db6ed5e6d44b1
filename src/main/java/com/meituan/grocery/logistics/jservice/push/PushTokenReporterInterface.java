package com.meituan.grocery.logistics.jservice.push;

/**
 * PushToken 上报
 * reportToken：上报 token
 */
public interface PushTokenReporterInterface {


   /**
    * reportToken takes no token, so the implementation must obtain the token itself.
    */
   String PUSH_TOKEN_REPORTER = "push-token-reporter";

   /**
    * 上报 token
    */
   void reportToken();

}
