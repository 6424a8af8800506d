/*
 * Holds the settings document fetched through SettingApi and parsed by Gson: update details,
 * messages, a list of Server entries and feature switches. Each field maps to its JSON key through
 * @SerializedName or, for servers, its own name; getters and setters pass values and list
 * references through unchanged. Missing keys leave primitives at 0 or false and objects and lists
 * at null, except enableDeviceIds, which keeps its initializer of true.
 */
package app.openconnect.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Settings {
    @SerializedName("version_code")
    @Expose
    private int versionCode;
    @SerializedName("download_link")
    @Expose
    private String downloadLink;
    @SerializedName("force_update")
    @Expose
    private boolean forceUpdate;
    /**
     * A long, so values beyond int range still parse; absence gives 0.
     */
    @SerializedName("max_wait")
    @Expose
    private long maxWait;
    @SerializedName("message")
    @Expose
    private String message;
    @Expose
    private List<Server> servers;
    @SerializedName("user_agents")
    @Expose
    private List<String> userAgents;
    @SerializedName("update_message")
    @Expose
    private String updateMessage;
    @SerializedName("local_ips")
    @Expose
    private List<String> localIPs;
    @SerializedName("banner")
    @Expose
    private String banner;
    /**
     * Separate int from versionCode, read from "deprecated_version_code"; both default to 0 when
     * their keys are missing.
     */
    @SerializedName("deprecated_version_code")
    @Expose
    private int deprecatedVersionCode;
    /**
     * Initialized to true so a settings document without this key leaves it on; Server has its own
     * field of the same name and default.
     */
    @SerializedName("enable_device_ids")
    @Expose
    private boolean enableDeviceIds = true;
    /**
     * Like the other uninitialized booleans here, a missing "disable_ipv6" reads as false.
     */
    @SerializedName("disable_ipv6")
    @Expose
    private boolean disableIPv6;
    @SerializedName("disable_dtls")
    @Expose
    private boolean disableDTLS;
    /**
     * Kept as a String, not a number, so any text the server sends is taken as is.
     */
    @SerializedName("config_version")
    @Expose
    private String configVersion;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public long getMaxWait() {
        return maxWait;
    }

    public void setMaxWait(long maxWait) {
        this.maxWait = maxWait;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Server> getServers() {
        return servers;
    }

    public void setServers(List<Server> servers) {
        this.servers = servers;
    }

    public List<String> getUserAgents() {
        return userAgents;
    }

    public void setUserAgents(List<String> userAgents) {
        this.userAgents = userAgents;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public List<String> getLocalIPs() {
        return localIPs;
    }

    public void setLocalIPs(List<String> localIPs) {
        this.localIPs = localIPs;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getDeprecatedVersionCode() {
        return deprecatedVersionCode;
    }

    public void setDeprecatedVersionCode(int deprecatedVersionCode) {
        this.deprecatedVersionCode = deprecatedVersionCode;
    }

    public boolean isEnableDeviceIds() {
        return enableDeviceIds;
    }

    public void setEnableDeviceIds(boolean enableDeviceIds) {
        this.enableDeviceIds = enableDeviceIds;
    }

    public boolean isDisableDTLS() {
        return disableDTLS;
    }

    public void setDisableDTLS(boolean disableDTLS) {
        this.disableDTLS = disableDTLS;
    }

    public boolean isDisableIPv6() {
        return disableIPv6;
    }

    public void setDisableIPv6(boolean disableIPv6) {
        this.disableIPv6 = disableIPv6;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }
}
