/*
 * Carries one monitoring event across process boundaries as an Android Parcelable. The event holds
 * a type, module, monitor point, random id, dimension values and optional extras. Callers build
 * it, add or merge dimensions, then pass it to AppMonitor.monitorService through sendEvent or
 * sendStat. The receiving side rebuilds it through CREATOR and fromParcel.
 */
package com.alibaba.mtl.appmonitor;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.pool.ObjectPool;
import com.alibaba.mtl.log.model.LogField;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Inter Process Parcel
 *
 */
public class MeasureSetParcel implements Parcelable {

    /**
     * Event type
     */
    protected Integer type;

    /**
     * Module
     */
    protected String module;

    /**
     *MonitorPoint
     */
    protected String monitorPoint;

    /**
     * Event Id
     */
    protected String uuid;

    protected DimensionValueSet dimensionValues;

    /**
     * Event extras
     */
    protected Map<String, String> extras;

    // lock guards dimensionValues in mergeDimensions and addDimension, whichever constructor built
    // the parcel.
    private Object lock = new Object();

    MeasureSetParcel(Integer type, String module, String monitorPoint,
                     DimensionValueSet dimensionValues) {
        this(type, module, monitorPoint, dimensionValues, null);
    }

    /**
     * Each parcel built here gets a fresh random UUID as its event id. Extras is created only for
     * a non-empty appKey, stored under the APPKEY field name; otherwise extras stays null.
     */
    MeasureSetParcel(Integer type, String module, String monitorPoint,
                     DimensionValueSet dimensionValues,
                     String appKey) {
        super();
        this.type = type;
        this.module = module;
        this.monitorPoint = monitorPoint;
        this.uuid = UUID.randomUUID().toString();
        this.dimensionValues = dimensionValues;
        if (!TextUtils.isEmpty(appKey)) {
            this.extras = new HashMap<String, String>();
            this.extras.put(LogField.APPKEY.toString(), appKey);
        }
    }

    /**
     * Used by fromParcel, which then assigns the fields, uuid included, from the parcel.
     */
    public MeasureSetParcel() {

    }

    /**
     * Does nothing when no monitor service is bound; a RemoteException is printed and not
     * rethrown.
     */
    public void sendEvent(String module) {
        if (AppMonitor.monitorService == null) {
            return;
        }
        try {
            AppMonitor.monitorService.sendEvent(MeasureSetParcel.this,module);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendStat(String module) {
        if (AppMonitor.monitorService == null) {
            return;
        }
        try {
            AppMonitor.monitorService.sendStat(MeasureSetParcel.this,module);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no set yet, the given set is adopted by reference, not copied, so later addDimension
     * calls also change the caller's object.
     */
    public void mergeDimensions(DimensionValueSet mergeDimensionValues){
        synchronized(this.lock){
            if(dimensionValues==null){
                this.dimensionValues = mergeDimensionValues;
            }else{
                this.dimensionValues.addValues(mergeDimensionValues);
            }
        }
    }

    public void addDimension(String name,String value){
        synchronized(this.lock){
            if(dimensionValues==null){
                // Lazily takes a set from the shared object pool on the first added dimension.
                this.dimensionValues = ObjectPool.getInstance().obtain(DimensionValueSet.class);
            }

            this.dimensionValues.setValue(name, value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // This order is the wire format: fromParcel reads the same fields in the same sequence, so
        // any added or moved field must change in both places.
        out.writeParcelable(this.dimensionValues, flags);
        out.writeInt(this.type);

        out.writeString(this.module);
        out.writeString(this.monitorPoint);
        out.writeString(this.uuid);
        out.writeMap(this.extras);
    }

    static MeasureSetParcel fromParcel(Parcel in) {
        MeasureSetParcel parcel = new MeasureSetParcel();

        try {
            // Passing this class's loader lets the receiving process resolve the DimensionValueSet
            // type.
            parcel.dimensionValues = in.readParcelable(MeasureSetParcel.class.getClassLoader());

            parcel.type = in.readInt();
            parcel.module = in.readString();
            parcel.monitorPoint = in.readString();
            parcel.uuid = in.readString();

            parcel.extras = in.readHashMap(MeasureSetParcel.class.getClassLoader());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return parcel;
    }

    public static final Creator<MeasureSetParcel> CREATOR = new Creator<MeasureSetParcel>() {
        public MeasureSetParcel createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        public MeasureSetParcel[] newArray(int size) {
            return new MeasureSetParcel[size];
        }
    };

}
