/*
 * A Gson model with two exposed private string fields and no accessors, so only Gson fills and
 * writes them, by reflection.
 */
package app.openconnect.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of Xray's "xray_configs". Nothing reads it beyond saving the server's Xray block with
 * the profile, so it only carries its keys through.
 */
public class XrayConfiguration {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("config")
    @Expose
    private String config;
}
