/*
 * Retrofit endpoint that GETs a caller-supplied URL and emits one Settings or an error.
 */
package app.openconnect.models;

import io.reactivex.rxjava3.core.Single;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface SettingApi {
    @GET
    Single<Settings> getSettings(@Url String url);
}
