/*
 * Holds a JSON response with five string fields, each mapped by Gson through the serialized name
 * on that field; plain getters and setters read and replace them, so any key missing from the
 * response leaves its field null.
 */
package app.openconnect.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IpInfo {
    @SerializedName("isp")
    @Expose
    private String isp;
    @SerializedName("org")
    @Expose
    private String organization;
    /**
     * Filled from the key "as"; the getter and setter keep the field's capitalized name.
     */
    @SerializedName("as")
    @Expose
    private String AS;
    @SerializedName("asname")
    @Expose
    private String AsName;
    @SerializedName("query")
    @Expose
    private String query;

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getAS() {
        return AS;
    }

    public void setAS(String AS) {
        this.AS = AS;
    }

    public String getAsName() {
        return AsName;
    }

    public void setAsName(String asName) {
        AsName = asName;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
