/*
 * Declares the Retrofit service for the courier backend. Each method maps to one endpoint path
 * relative to the Retrofit base URL. Each returns a Call that the caller runs with execute or
 * enqueue, and the converter registered on the Retrofit instance turns the response body into the
 * named model type. Every method except UploadTransactionImg is a GET whose arguments go into the
 * query string under their @Query names. Most of them also send Username and Password on every
 * call.
 */
package com.prinetec.courierapp.adapter;

import com.prinetec.courierapp.model.AuditedDetailsList;
import com.prinetec.courierapp.model.AuditedLists;
import com.prinetec.courierapp.model.Categories;
import com.prinetec.courierapp.model.CheckBarcode;
import com.prinetec.courierapp.model.ClientList;
import com.prinetec.courierapp.model.DeliverySheetItems;
import com.prinetec.courierapp.model.DeliverySheetList;
import com.prinetec.courierapp.model.GpsCustomersOrderList;
import com.prinetec.courierapp.model.InvoiceEntryCompleteList;
import com.prinetec.courierapp.model.LoginInfo;
import com.prinetec.courierapp.model.ManifestList;
import com.prinetec.courierapp.model.ManifestObj;
import com.prinetec.courierapp.model.Msg;
import com.prinetec.courierapp.model.NotDeliveredReasonList;
import com.prinetec.courierapp.model.NotificationList;
import com.prinetec.courierapp.model.Routes;
import com.prinetec.courierapp.model.SheetItems;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WebServiceInterface {
    /**
     * Username, password and token travel in the URL query string, as the credentials do in every
     * other call here.
     */
    @GET("Check_Login")
    Call<LoginInfo> authenticate(@Query("Username") String uerName,
                                @Query("Password") String password,@Query("Token") String token);

    /**
     * Filters manifests by client and by a start and end date. The dates are sent exactly as the
     * caller formats them. Retrofit leaves out any query parameter whose value is null.
     */
    @GET("GetManifestList_By_UserName_Password")
    Call<ManifestList> getManifestList(@Query("Username") String uerName,
                                       @Query("Password") String password, @Query("ClientID") String ClientID, @Query("StartDate") String StartDate, @Query("EndDate") String EndDate);

    /**
     * One of the few calls that sends no credentials.
     */
    @GET("GetClientList")
    Call<ClientList> getClients();


    /**
     * Latitude and longitude are sent as strings, not numbers.
     */
    @GET("Generate_GpsRoute")
    Call<Msg> Generate_GpsRoute(@Query("Username") String uerName,
                                @Query("Password") String password, @Query("Latitude") String Latitude, @Query("Longitude") String Longitude);


    /**
     * Retrofit writes Integer arguments into the query string as decimal text.
     */
    @GET("Update_Notification_Seen")
    Call<Msg> Update_Notification_Seen(@Query("Username") String uerName,
                                       @Query("Password") String password, @Query("NotificationID") Integer NotificationID);

    @GET("GetNotDeliveredReason")
    Call<NotDeliveredReasonList> GetNotDeliveredReasons();


    /**
     * Takes the same parameters as Generate_GpsRoute but calls a different endpoint.
     */
    @GET("Update_CourierLocation")
    Call<Msg> Update_CourierLocation(@Query("Username") String uerName,
                                     @Query("Password") String password, @Query("Latitude") String Latitude, @Query("Longitude") String Longitude);


    /**
     * Filters notifications by type, category, status and date range. A null Integer filter is
     * left out of the request.
     */
    @GET("Get_Notifications")
    Call<NotificationList> Get_Notifications(@Query("Username") String uerName,
                                             @Query("Password") String password,
                                             @Query("NotificationTypeID") Integer NotificationTypeID,
                                             @Query("CategoryID") Integer CategoryID,
                                             @Query("Status") Integer Status,
                                             @Query("StartDate") String StartDate,
                                             @Query("EndDate") String EndDate);



    @GET("Check_GpsRoute")
    Call<Msg> Check_GpsRoute(@Query("Username") String uerName,
                             @Query("Password") String password);
    @GET("GetInvoiceEntryCompleteByCourier")
    Call<InvoiceEntryCompleteList> GetInvoiceEntryCompleteByCourier(@Query("Username") String uerName, @Query("Password") String password);


    /**
     * ManifestID is a String here, while other IDs in this interface are Integer.
     */
    @GET("GetManifest_By_ID")
    Call<ManifestObj> getManifest(@Query("Username") String uerName,
                                     @Query("Password") String password,
                                     @Query("ManifestID") String ManifestID);




    /**
     * Sends no credentials, only the notification type.
     */
    @GET("Get_NotificationCategories")
    Call<Categories> Get_NotificationCategories(@Query("NotificationTypeID") Integer NotificationTypeID);


    /**
     * IsShortestPath is sent as the text true or false, and a null Boolean is left out.
     */
    @GET("Insert_Transaction")
    Call<Msg> InsertTransaction(@Query("Username") String uerName,
                                @Query("Password") String Password,
                                @Query("SheetNo") String SheetNo,
                                @Query("ManifestDetailID") String ManifestDetailID,
                                @Query("NotDeliveredReasonID") String NotDeliveredReasonID,
                                @Query("Note") String Note,
                                @Query("IsShortestPath") Boolean IsShortestPath);


    /**
     * All barcodes go in one query value. The caller builds the combined string, and Retrofit
     * URL-encodes it.
     */
    @GET("CreateNewDeliverySheet")
    Call<Msg> CreateNewDeliverySheet(@Query("Username") String uerName,
                                    @Query("Password") String Password,

                                    @Query("BarCodes") String BarCodes);

    @GET("Check_Barcode_DeliverySheet")
    Call<CheckBarcode> Check_Barcode_DeliverySheet(@Query("Username") String uerName,
                                                   @Query("Password") String Password,

                                                   @Query("Barcode") String Barcode);

    /**
     * ManifestDetailsStr carries all the detail changes in one query value built by the caller.
     */
    @GET("UpdateManifest")
    Call<Msg> UpdateManifest(@Query("Username") String uerName,
                                    @Query("Password") String Password,
                                    @Query("ManifestID") String ManifestID,
                                    @Query("ManifestDetailsStr") String ManifestDetailsStr);



    @GET("Update_CustomerInfo")
    Call<Msg> Update_CustomerInfo(@Query("Username") String uerName,
                                     @Query("Password") String Password,
                                     @Query("CustomerID") String ManifestID,
                                     @Query("Mobile") String ManifestDetailsStr,
                                  @Query("Address") String Address,
                                  @Query("Latitude") String Latitude,
                                  @Query("Longitude") String Longitude
                                  );



    /**
     * OrderBy and OrderType are passed through exactly as the caller gives them.
     */
    @GET("GetManifestDetails_By_SheetNo")
    Call<SheetItems> GetSheetItems(@Query("Username") String uerName,
                                   @Query("Password") String Password,
                                   @Query("SheetNo") String SheetNo,
                                   @Query("OrderBy") String OrderBy,
                                   @Query("OrderType") String OrderType
                                   );

    @GET("GetCourierRoutes")
    Call<Routes> GetCourierRoutes(@Query("Username") String uerName,
                                   @Query("Password") String Password
    );


    /**
     * GpsRouteMasterID is a String here but an Integer in GetManifestDetails_By_CustomerID.
     */
    @GET("GetManifestDetails_OrderedByGps")
    Call<GpsCustomersOrderList> GetCustomers_OrderedByGps(@Query("Username") String uerName,
                                                          @Query("Password") String Password,
                                                          @Query("GpsRouteMasterID") String GpsRouteMasterID
    );



    @GET("GetDeliverySheetItems")
    Call<DeliverySheetItems> GetDeliverySheetItems(@Query("Username") String uerName,
                                                          @Query("Password") String Password,
                                                          @Query("RouteID") String RouteID

    );
    @GET("GetCourierDeliverySheets")
    Call<DeliverySheetList> GetCourierDeliverySheets(@Query("Username") String uerName,
                                                   @Query("Password") String Password

    );


    /**
     * Returns the same SheetItems type as GetSheetItems, so callers can handle both results the
     * same way.
     */
    @GET("GetManifestDetails_By_CustomerID")
    Call<SheetItems> GetManifestDetails_By_CustomerID(@Query("Username") String uerName,
                                                      @Query("Password") String Password,
                                                      @Query("CustomerID") String CustomerID,
                                                      @Query("GpsRouteMasterID") Integer GpsRouteMasterID

    );

    /**
     * Date bounds are sent as caller-formatted strings, as in getManifestList.
     */
    @GET("GetAuditedListsBy_StartDate_EndDate")
    Call<AuditedLists> GetAuditedListsBy_StartDate_EndDate(@Query("Username") String uerName,
                                                           @Query("Password") String Password,
                                                           @Query("StartDate") String StartDate,
                                                           @Query("EndDate") String EndDate

    );

    /**
     * The master ID is an Integer, so a null value is left out of the query.
     */
    @GET("GetAuditedListDetailsBy_AuditListMasterID")
    Call<AuditedDetailsList> GetAuditedListDetailsBy_AuditListMasterID(@Query("Username") String uerName,
                                                           @Query("Password") String Password,
                                                           @Query("AuditListMasterID") Integer AuditListMasterID

    );

    /**
     * The only POST. It declares no query parameters, so whatever the endpoint needs goes in the
     * RequestBody the caller builds, and that body sets its own content type.
     */
    @POST("UploadTransactionImg")
    Call<Msg> UploadTransactionImg(@Body RequestBody body);


}
