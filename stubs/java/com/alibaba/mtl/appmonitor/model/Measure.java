// Stand-in for com.alibaba.mtl.appmonitor.model.Measure (Alibaba AppMonitor SDK): an empty holder.
package com.alibaba.mtl.appmonitor.model;

public class Measure {
}
