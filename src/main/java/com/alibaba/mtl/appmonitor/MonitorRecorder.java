/*
 * Binds one module and monitor point so callers can register measures and update statistics
 * without repeating them. Each method forwards to AppMonitor and returns this for chaining.
 */
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.Counter;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.Statistic;

/**
 * Registers and records statistics for one module and monitor point.
 */
public class MonitorRecorder {
    private String module;
    private String monitorPoint;

    public MonitorRecorder(String module,String monitorPoint){
        this.module = module;
        this.monitorPoint = monitorPoint;
    }

    public MonitorRecorder register(Counter dimensions,Measure measures,boolean update){
        // AppMonitor.register takes measures before dimensions, the reverse of this method's
        // parameter order.
        AppMonitor.register(this.module, this.monitorPoint, measures, dimensions, update);

        return this;
    }

    public MonitorRecorder updateStatistic(DimensionValueSet dimensionValues,Statistic value){
        AppMonitor.eventRepo.updateStatistic(this.module, this.monitorPoint, dimensionValues, value);

        return this;
    }
}
