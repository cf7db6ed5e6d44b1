// Stand-in for the EPassport SDK's network models (outside code): the base of answer data.
package com.meituan.epassport.base.network.model;

import java.io.Serializable;

public class DataBaseModel implements Serializable {
}
