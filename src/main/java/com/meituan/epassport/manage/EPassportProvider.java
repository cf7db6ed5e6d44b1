/*
 * FileProvider subclass that adds nothing; @Keep stops code shrinking from removing it.
 */
package com.meituan.epassport.manage;

import android.support.annotation.Keep;
import android.support.v4.content.FileProvider;

@Keep
public class EPassportProvider extends FileProvider {

}
