package com.meituan.android.grocery.gms.account.epassport.env;

import com.meituan.epassport.base.EpassportSdk;

/**
 * The app's environment settings handed to the EPassport SDK at its start; the environment type itself is set
 * with EpassportSdk.setEnv by GMSEpassportManager.
 */
public class EpassportEnvConfig implements EpassportSdk.EnvConfig {
}
