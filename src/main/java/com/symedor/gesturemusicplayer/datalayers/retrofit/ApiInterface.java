package com.symedor.gesturemusicplayer.datalayers.retrofit;

import com.symedor.gesturemusicplayer.datalayers.model.AdDataResponse;
import com.symedor.gesturemusicplayer.datalayers.model.Consent;
import com.symedor.gesturemusicplayer.datalayers.model.ConsentResponse;

import java.util.HashMap;

import retrofit2.a.a_2;
import retrofit2.a.f;
import retrofit2.a.o;
import retrofit2.a.t;
import retrofit2.a.u;
import retrofit2.b;

public interface ApiInterface {

    /**
     * Sends the map as the request body to a relative path.
     */
    @o(a = "consent/policy-button")
    b<ConsentResponse> postSelection(@a_2 HashMap<String, Object> requestBody);

    /**
     * The map entries are sent as query parameters, not as a body. The path begins with a slash,
     * so it resolves against the host root rather than the base URL path.
     */
    @f(a = "/consent/privacy-policy")
    b<Consent> getConsent(@u HashMap<String, Object> requestBody);

    /**
     * The key is sent as the appKey query parameter.
     */
    @f(a = "/app/getAds")
    b<AdDataResponse> getServerAdsUsingAppKey(@t(a = "appKey") String key);
}
