/*
 * Retrofit endpoints that each GET a caller-supplied URL, emitting one parsed IpInfo or IP
 * response, or an error.
 */
package app.openconnect.network.api;

import app.openconnect.models.IP;
import app.openconnect.models.IpInfo;

import io.reactivex.rxjava3.core.Single;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface IpInfoApi {
    @GET
    Single<IpInfo> getIpInfo(@Url String url);

    @GET
    Single<IP> getMyIp(@Url String url);
}
