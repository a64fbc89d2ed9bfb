// Stand-in for com.alibaba.mtl.log.model.LogField (Alibaba UT log SDK): the log field names used.
package com.alibaba.mtl.log.model;

public enum LogField {
	APPKEY
}
