package com.prinetec.courierapp.services;

import com.prinetec.courierapp.adapter.WebServiceInterface;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Builds a new Retrofit instance and service proxy on every call, with nothing cached. The
     * base URL has to end in "/" so relative endpoint paths resolve beneath it; the system property
     * "courierapp.ws.url" points it at another service, such as the stand-in on this machine.
     */
    public static WebServiceInterface getInterfaceService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("courierapp.ws.url", "https://api.courier.example/ws.asmx/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(WebServiceInterface.class);
    }


}
