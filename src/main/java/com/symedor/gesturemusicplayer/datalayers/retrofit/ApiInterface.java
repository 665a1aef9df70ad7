/*
 * Retrofit service interface for consent and ad-configuration endpoints. Each method returns a
 * Call, and the request runs only when the caller executes or enqueues it.
 */
package com.symedor.gesturemusicplayer.datalayers.retrofit;

import com.symedor.gesturemusicplayer.datalayers.model.AdDataResponse;
import com.symedor.gesturemusicplayer.datalayers.model.Consent;
import com.symedor.gesturemusicplayer.datalayers.model.ConsentResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    /**
     * This path has no leading slash, so it is resolved relative to the base URL's path; the two
     * GET paths below start with a slash and resolve from the host root.
     */
    @POST("consent/policy-button")
    Call<ConsentResponse> postSelection(@Body HashMap<String, Object> requestBody);

    @GET("/consent/privacy-policy")
    Call<Consent> getConsent(@QueryMap HashMap<String, Object> queryParams);

    @GET("/app/getAds")
    Call<AdDataResponse> getServerAdsUsingAppKey(@Query("appKey") String key);
}
