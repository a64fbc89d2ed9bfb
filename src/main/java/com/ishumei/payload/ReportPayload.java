/*
 * Holds one flat set of report values, and each private field is tagged with a FieldKey whose name
 * is a short code between a1 and a89. Values go in only through plain setters. The class has no
 * getters, so any reader must use reflection on the private fields and take each field's key from
 * its runtime-retained FieldKey annotation. No annotation here overrides optional or enabled, so
 * every field keeps the defaults of not optional and enabled. Setters store arguments as given,
 * and every field except salt stays null until set.
 */
package com.ishumei.payload;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fields are declared in rising key order, but Class.getDeclaredFields promises no order, so a
 * reflective reader that needs key order has to sort by the annotation's name itself.
 */
public class ReportPayload {
    /**
     * Each key string is used once. The numbering skips a10, a16, a60, a68 and a82, so no field
     * carries those codes.
     */
    @FieldKey(name = "a1")
    private String token;
    /**
     * Keeps the caller's map itself rather than a copy, so later changes the caller makes to it
     * show up here. The same holds for every other map, list and set field.
     */
    @FieldKey(name = "a2")
    private Map<String, String> headers;
    @FieldKey(name = "a3")
    private String appKey;
    /**
     * The numeric fields use wrapper types such as Integer and Long, so null means "not set" and
     * stays distinct from 0.
     */
    @FieldKey(name = "a4")
    private Integer sdkVersion;
    @FieldKey(name = "a5")
    private String userId;
    @FieldKey(name = "a6")
    private String sessionId;
    @FieldKey(name = "a7")
    private String deviceModel;
    @FieldKey(name = "a8")
    private String osVersion;
    @FieldKey(name = "a9")
    private String brand;
    @FieldKey(name = "a11")
    private String manufacturer;
    /**
     * A null list and an empty list are different states here, because nothing in this class turns
     * one into the other.
     */
    @FieldKey(name = "a12")
    private List<String> sensorList;
    @FieldKey(name = "a13")
    private String buildNumber;
    @FieldKey(name = "a14")
    private String screenSize;
    @FieldKey(name = "a15")
    private String imei;
    @FieldKey(name = "a17")
    private String macAddress;
    @FieldKey(name = "a18")
    private String packageName;
    @FieldKey(name = "a19")
    private String ipAddress;
    @FieldKey(name = "a20")
    private Integer screenWidth;
    @FieldKey(name = "a21")
    private String networkType;
    @FieldKey(name = "a22")
    private Integer screenHeight;
    @FieldKey(name = "a23")
    private String timeZone;
    @FieldKey(name = "a24")
    private String appVersion;
    @FieldKey(name = "a25")
    private Map<String, String> extras;
    /**
     * startTime, endTime and duration are set separately and nothing here derives one from the
     * others, so callers must keep the three consistent themselves.
     */
    @FieldKey(name = "a26")
    private Long startTime;
    @FieldKey(name = "a27")
    private String traceId;
    @FieldKey(name = "a28")
    private Long endTime;
    @FieldKey(name = "a29")
    private Long timestamp;
    /**
     * Elements may be of any type, unlike categories at a71, which holds only strings.
     */
    @FieldKey(name = "a30")
    private Set<Object> flags;
    @FieldKey(name = "a31")
    private String cpuAbi;
    @FieldKey(name = "a32")
    private Long duration;
    @FieldKey(name = "a33")
    private List<String> tags;
    @FieldKey(name = "a34")
    private String ssid;
    @FieldKey(name = "a35")
    private List<String> events;
    @FieldKey(name = "a36")
    private String channel;
    @FieldKey(name = "a37")
    private List<String> logs;
    @FieldKey(name = "a38")
    private String region;
    @FieldKey(name = "a39")
    private String country;
    @FieldKey(name = "a40")
    private String bssid;
    @FieldKey(name = "a41")
    private String osName;
    @FieldKey(name = "a42")
    private String kernelVersion;
    /**
     * The only map whose values are fixed to Integer. The other maps hold String or Object values.
     */
    @FieldKey(name = "a43")
    private Map<String, Integer> counters;
    /**
     * The only field with an initial value and the only field with no setter, so it keeps this
     * value unless something writes it through reflection.
     */
    @FieldKey(name = "a44")
    private String salt = "4";
    @FieldKey(name = "a45")
    private String language;
    @FieldKey(name = "a46")
    private String battery;
    @FieldKey(name = "a47")
    private String sdkBuild;
    @FieldKey(name = "a48")
    private String pixelDensity;
    /**
     * Stored as a String although the name suggests a count. pixelDensity and screenSize are also
     * strings, while screenWidth and screenHeight are Integers.
     */
    @FieldKey(name = "a49")
    private String cpuCores;
    @FieldKey(name = "a50")
    private List<String> permissions;
    @FieldKey(name = "a51")
    private Map<String, String> environment;
    /**
     * One of five maps with Object values, alongside metrics, attributes, extraPayload and
     * context. Their values can be any type, so a reader must handle nested or mixed content.
     */
    @FieldKey(name = "a52")
    private Map<String, Object> properties;
    /**
     * Held as an Integer under a53, separate from the String battery field under a46. The two are
     * never synchronized.
     */
    @FieldKey(name = "a53")
    private Integer batteryLevel;
    /**
     * Independent of deviceModel at a7 and deviceLabel at a85. Setting one leaves the others
     * unchanged.
     */
    @FieldKey(name = "a54")
    private String model;
    @FieldKey(name = "a55")
    private List<String> plugins;
    @FieldKey(name = "a56")
    private String hardwareId;
    @FieldKey(name = "a57")
    private List<String> errors;
    @FieldKey(name = "a58")
    private String requestId;
    @FieldKey(name = "a59")
    private Map<String, Object> metrics;
    @FieldKey(name = "a61")
    private Long latency;
    @FieldKey(name = "a62")
    private Integer retryCount;
    @FieldKey(name = "a63")
    private String deviceType;
    @FieldKey(name = "a64")
    private String encoding;
    @FieldKey(name = "a65")
    private Integer priority;
    @FieldKey(name = "a66")
    private Map<String, Object> attributes;
    @FieldKey(name = "a67")
    private String cookie;
    @FieldKey(name = "a69")
    private String errorMessage;
    @FieldKey(name = "a70")
    private String deviceName;
    @FieldKey(name = "a71")
    private Set<String> categories;
    @FieldKey(name = "a72")
    private String gpuRenderer;
    @FieldKey(name = "a73")
    private String accountId;
    @FieldKey(name = "a74")
    private String sourceUrl;
    @FieldKey(name = "a75")
    private Map<String, String> proxyHeaders;
    @FieldKey(name = "a76")
    private String referrer;
    @FieldKey(name = "a77")
    private Map<String, String> labels;
    /**
     * An Integer, unlike the timing fields, which are Longs. Values above Integer.MAX_VALUE cannot
     * be stored here.
     */
    @FieldKey(name = "a78")
    private Integer nonce;
    @FieldKey(name = "a79")
    private Long expireTime;
    @FieldKey(name = "a80")
    private String signature;
    @FieldKey(name = "a81")
    private Map<String, Object> extraPayload;
    @FieldKey(name = "a83")
    private String checksum;
    @FieldKey(name = "a84")
    private Map<String, Object> context;
    @FieldKey(name = "a85")
    private String deviceLabel;
    @FieldKey(name = "a86")
    private String userAgent;
    @FieldKey(name = "a87")
    private Integer resultCode;
    @FieldKey(name = "a88")
    private String carrier;
    /**
     * A Long like the timing fields, so a null here means "unset" rather than zero.
     */
    @FieldKey(name = "a89")
    private Long sampleRate;

    /**
     * Every setter assigns its argument with no validation or copying. Passing null clears the
     * field, and the most recent call wins when a setter is called more than once.
     */
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * The caller keeps ownership of the list. Adding to it after this call also changes what this
     * payload holds.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    /**
     * Stores the set as given, so its iteration order and duplicate handling come from the
     * caller's Set implementation.
     */
    public void setCategories(Set<String> categories) {
        this.categories = categories;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    /**
     * Accepts a Set of Object, so a caller can mix element types that a String-typed reader may
     * not expect.
     */
    public void setFlags(Set<Object> flags) {
        this.flags = flags;
    }

    public void setScreenHeight(Integer screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setLatency(Long latency) {
        this.latency = latency;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSensorList(List<String> sensorList) {
        this.sensorList = sensorList;
    }

    public void setLabels(Map<String, String> labels) {
        this.labels = labels;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setSdkVersion(Integer sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setEvents(List<String> events) {
        this.events = events;
    }

    public void setContext(Map<String, Object> context) {
        this.context = context;
    }

    public void setNonce(Integer nonce) {
        this.nonce = nonce;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setLogs(List<String> logs) {
        this.logs = logs;
    }

    public void setExtraPayload(Map<String, Object> extraPayload) {
        this.extraPayload = extraPayload;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    public void setSampleRate(Long sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPlugins(List<String> plugins) {
        this.plugins = plugins;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public void setScreenWidth(Integer screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setProxyHeaders(Map<String, String> proxyHeaders) {
        this.proxyHeaders = proxyHeaders;
    }

    public void setSdkBuild(String sdkBuild) {
        this.sdkBuild = sdkBuild;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setDeviceLabel(String deviceLabel) {
        this.deviceLabel = deviceLabel;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setEnvironment(Map<String, String> environment) {
        this.environment = environment;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * A Map of String to Integer cannot be passed a Map of String to Object because of Java
     * generics, so callers must build values of exactly this type.
     */
    public void setCounters(Map<String, Integer> counters) {
        this.counters = counters;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * metrics, attributes, properties, extraPayload and context all take a Map of String to
     * Object, but each is a separate field with its own key. Setting one does not fill the others.
     */
    public void setMetrics(Map<String, Object> metrics) {
        this.metrics = metrics;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setGpuRenderer(String gpuRenderer) {
        this.gpuRenderer = gpuRenderer;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * Sets only the String battery field, and batteryLevel needs its own call to setBatteryLevel.
     */
    public void setBattery(String battery) {
        this.battery = battery;
    }

    public void setCpuAbi(String cpuAbi) {
        this.cpuAbi = cpuAbi;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    /**
     * Takes a String, so callers holding a numeric core count must convert it before calling.
     */
    public void setCpuCores(String cpuCores) {
        this.cpuCores = cpuCores;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setPixelDensity(String pixelDensity) {
        this.pixelDensity = pixelDensity;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    /**
     * Setters appear in no key order, so find a field by its name rather than by position. salt
     * has no setter among them.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }
}
