/*
 * Holds the object Server reads from its "xray" key: an on/off flag and a list of
 * XrayConfiguration items, both read by Gson from their serialized keys.
 */
package app.openconnect.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Xray {
    @SerializedName("enable")
    @Expose
    private boolean enable;
    /**
     * Null when "xray_configs" is absent, even if enable is true.
     */
    @SerializedName("xray_configs")
    @Expose
    private List<XrayConfiguration> xrayConfigurations;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<XrayConfiguration> getXrayConfigurations() {
        return xrayConfigurations;
    }

    public void setXrayConfigurations(List<XrayConfiguration> xrayConfigurations) {
        this.xrayConfigurations = xrayConfigurations;
    }
}
