/*
 * Describes one server entry that Gson builds from JSON, with addresses, proxy, SNI, device-id and
 * version settings plus a nested Xray block. Every field has a plain getter and setter that return
 * or store the same reference, with no copying or checks. Fields without @SerializedName read the
 * key equal to the field name. Defaults come from field initializers, which Gson keeps when a key
 * is absent because the class has a no-argument constructor.
 */
package app.openconnect.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Server {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("http_proxy")
    @Expose
    private String httpProxyAddress;
    /**
     * Primitive, so a missing "enable_http_proxy" reads as false; the other booleans without
     * initializers behave the same way.
     */
    @SerializedName("enable_http_proxy")
    @Expose
    private boolean enableHttpProxy;
    @Expose
    private boolean active;
    /**
     * Accepts either "server_names" or "sni" on input; when both appear Gson keeps whichever comes
     * last, and output always uses "server_names". Stays null when neither key is present.
     */
    @SerializedName(value = "server_names", alternate = {"sni"})
    @Expose
    private List<String> serverNames;
    @SerializedName("enable_sni")
    @Expose
    private boolean enableSni;
    @Expose
    private boolean debug;
    /**
     * Read from the key "uuid"; no format is checked on input.
     */
    @Expose
    private String uuid;
    @Expose
    private List<String> tags;
    @SerializedName("enable_proxy_protocol")
    @Expose
    private boolean enableProxyProtocol;
    @SerializedName("enable_proxy_headers")
    @Expose
    private boolean enableProxyHeaders;
    @SerializedName("proxy_headers")
    @Expose
    private List<String> proxyHeaders;
    @SerializedName("device_ids")
    @Expose
    private List<String> deviceIds;
    /**
     * Read from the key "index"; an absent key leaves 0, the same value as the first position, so
     * 0 alone does not show that the key was present.
     */
    @Expose
    private int index;
    /**
     * Defaults to true, unlike the other booleans here, so only an explicit false in the JSON
     * turns it off.
     */
    @SerializedName("enable_device_ids")
    @Expose
    private boolean enableDeviceIds = true;
    @SerializedName("min_version")
    @Expose
    private int minVersion;
    /**
     * Defaults to Integer.MAX_VALUE while minVersion defaults to 0, so omitting both keys gives
     * bounds of 0 and Integer.MAX_VALUE.
     */
    @SerializedName("max_version")
    @Expose
    private int maxVersion = Integer.MAX_VALUE;
    /**
     * Read from the key "addresses", separate from the single "address" string; null when absent.
     */
    @Expose
    private List<String> addresses;
    @SerializedName("sub_info")
    @Expose
    private String subInfo;
    /**
     * Nested object parsed into Xray; null when the key is missing, so reading its flags through
     * getXray needs a null check first.
     */
    @SerializedName("xray")
    @Expose
    private Xray xray;
    @Expose
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHttpProxyAddress() {
        return httpProxyAddress;
    }

    public void setHttpProxyAddress(String httpProxyAddress) {
        this.httpProxyAddress = httpProxyAddress;
    }

    public boolean isEnableHttpProxy() {
        return enableHttpProxy;
    }

    public void setEnableHttpProxy(boolean enableHttpProxy) {
        this.enableHttpProxy = enableHttpProxy;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this entry; the same holds
     * for every list getter here.
     */
    public List<String> getServerNames() {
        return serverNames;
    }

    public void setServerNames(List<String> serverNames) {
        this.serverNames = serverNames;
    }

    public boolean isEnableSni() {
        return enableSni;
    }

    public void setEnableSni(boolean enableSni) {
        this.enableSni = enableSni;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public boolean isEnableProxyProtocol() {
        return enableProxyProtocol;
    }

    public void setEnableProxyProtocol(boolean enableProxyProtocol) {
        this.enableProxyProtocol = enableProxyProtocol;
    }

    public boolean isEnableProxyHeaders() {
        return enableProxyHeaders;
    }

    public void setEnableProxyHeaders(boolean enableProxyHeaders) {
        this.enableProxyHeaders = enableProxyHeaders;
    }

    public List<String> getProxyHeaders() {
        return proxyHeaders;
    }

    public void setProxyHeaders(List<String> proxyHeaders) {
        this.proxyHeaders = proxyHeaders;
    }

    public Xray getXray() {
        return xray;
    }

    public void setXray(Xray xray) {
        this.xray = xray;
    }

    public List<String> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(List<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isEnableDeviceIds() {
        return enableDeviceIds;
    }

    public void setEnableDeviceIds(boolean enableDeviceIds) {
        this.enableDeviceIds = enableDeviceIds;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<String> addresses) {
        this.addresses = addresses;
    }

    public String getSubInfo() {
        return subInfo;
    }

    public void setSubInfo(String subInfo) {
        this.subInfo = subInfo;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }
}
