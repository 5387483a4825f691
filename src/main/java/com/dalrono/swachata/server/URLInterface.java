/*
 * Declares the Retrofit endpoints the app calls, each as an HTTP POST with a path relative to the
 * Retrofit base URL. Each call returns a Call that runs only when it is executed or enqueued.
 * Form-encoded methods send each parameter as a named form field. Photo and facility uploads pass
 * a whole JSON document as one string field and get the raw reply back.
 */
package com.dalrono.swachata.server;

import com.google.gson.JsonObject;
import com.dalrono.swachata.facilityrating.FacilityGradeResponse;
import com.dalrono.swachata.login.LoginResponse;
import com.dalrono.swachata.login.SchoolResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface URLInterface {

    /**
     * The parameter named Id is sent under the form field "key".
     */
    @FormUrlEncoded
    @POST("atgs/datatransfers/verifyLogin.php")
    Call<LoginResponse> loginUser(@Field("school_id")String schoolCode, @Field("password")String password, @Field("key")String Id);

    /**
     * Shares its endpoint with getSchoolFacilitiesGradesData. The two differ only in the name of
     * the second field and in the type the reply is parsed into.
     */
    @FormUrlEncoded
    @POST("atgs/datatransfers/getDetails.php")
    Call<SchoolResponse> getSchoolData(@Field("school_id")String schoolCode, @Field("facilities_list")String facilityList);

    @FormUrlEncoded
    @POST("atgs/datatransfers/getDetails.php")
    Call<FacilityGradeResponse> getSchoolFacilitiesGradesData(@Field("school_id")String schoolCode, @Field("facilities_grade_list")String facilityGradeList);

    @POST("sem1/Swachata.aspx")
    Call<JsonObject> getAppVersion();

    /**
     * The JSON is sent already serialized as a single form field, and the raw ResponseBody is
     * returned unparsed.
     */
    @FormUrlEncoded
    @POST("atgs/datatransfers/Store_School_details.php")
    Call<ResponseBody> sendSchoolPhoto(@Field("school_photoJson")String jsonObject);

    @FormUrlEncoded
    @POST("atgs/datatransfers/Store_Facility_Images_Test.php")
    Call<ResponseBody> sendFacilityPhoto(@Field("facility_imagesJson")String jsonObject);

    //url method used for sending facility photo online
    @FormUrlEncoded
    @POST("atgs/datatransfers/Store_Facility_Images_Online_Test.php")
    Call<ResponseBody> sendFacilityPhotoOnline(@Field("facility_imagesJson")String jsonObject);

    /**
     * Sends the device's push token together with its IMEI as two form fields.
     */
    @FormUrlEncoded
    @POST("atgs/datatransfers/firebase/token.php")
    Call<ResponseBody> postRegId(@Field("token") String token, @Field("imei") String imei);

    @FormUrlEncoded
    @POST("atgs/datatransfers/Store_Facility_details.php")
    Call<ResponseBody> addFacility(@Field("facility_detailsJson")String jsonObject);
}
