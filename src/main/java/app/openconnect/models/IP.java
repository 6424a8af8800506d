/*
 * A Gson model with one exposed string field; a response without an "ip" key leaves getIp
 * returning null.
 */
package app.openconnect.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The public address that IpInfoApi.getMyIp returns, under the "ip" key.
 */
public class IP {
    @SerializedName("ip")
    @Expose
    private String ip;

    public String getIp() {
        return ip;
    }
}
