/*
 * Declares the Retrofit endpoints the app calls; each method returns a Call that sends nothing
 * until it is executed or enqueued. Most methods post to index.php and pick the server action with
 * a page query parameter. Many send every value in the URL query with an empty body, while
 * @FormUrlEncoded methods move values such as passwords and PINs into the form body. Several
 * api/... routes use an access_code form field instead of vc and date. Relative paths resolve
 * under the client's base URL, while paths starting with a slash resolve from the host root.
 */
package com.pribeno.loyaltyuser.rest;

import com.pribeno.loyaltyuser.model.Utility;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

  @FormUrlEncoded
  @POST("index.php")
  Call<ResponseBody> login(@Query("page") String page,
                           @Query("type") String type,
                           @Query("username") String username,
                           @Field("password") String password,
                           @Query("date") String date,
                           @Query("vc") String vc);

  /**
   * Only pass and pin are form fields, and every other registration value, dob and activation code
   * included, is a query parameter; the Java parameter password is sent under the field name pass.
   */
  @FormUrlEncoded
  @POST("index.php")
  Call<ResponseBody> signup(@Query("page") String page,
                            @Query("eda") String eda,
                            @Query("name") String name,
                            @Query("email") String email,
                            @Query("phone") String phone,
                            @Query("serial_no") String serial_no,
                            @Query("activate_code") String activate_code,
                            @Field("pass") String password,
                            @Field("pin") String pin,
                            @Query("type") String type,
                            @Query("dob") String dob,
                            @Query("vc") String vc,
                            @Query("date") String date);

  @POST("index.php")
  Call<ResponseBody> forgotapi(@Query("page") String page,
                               @Query("email") String email,
                               @Query("vc") String vc,
                               @Query("date") String date);

  @POST("index.php")
  Call<ResponseBody> account_signup_upgrade(@Query("page") String page,
                                            @Query("custid") String custid,
                                            @Query("serial_no") String serial_no,
                                            @Query("activate_code") String activate_code,
                                            @Query("vc") String vc,
                                            @Query("date") String date);

  /**
   * This method takes date before vc, unlike account_signup_upgrade; both are Strings, so a call
   * using the other order still compiles but sends each value under the other's key.
   */
  @POST("index.php")
  Call<ResponseBody> getCustCode(@Query("page") String page,
                                 @Query("eda") String eda,
                                 @Query("date") String date,
                                 @Query("vc") String vc);

  @POST("index.php")
  Call<ResponseBody> getmerchant(@Query("page") String page,
                                 @Query("date") String date,
                                 @Query("vc") String vc);

  /**
   * datefrom and dateto bound the range as plain query values, and Retrofit only URL-encodes them,
   * so their date format is whatever the caller passes.
   */
  @POST("index.php")
  Call<ResponseBody> statistics(@Query("page") String page,
                                @Query("custid") String custid,
                                @Query("datefrom") String datefrom,
                                @Query("dateto") String dateto,
                                @Query("vc") String vc,
                                @Query("date") String date);

  /**
   * Adds a type filter to the statistics-style range query; Retrofit omits null query values, so
   * passing null drops that filter from the URL rather than sending it empty.
   */
  @POST("index.php")
  Call<ResponseBody> transactions(@Query("page") String page,
                                  @Query("custid") String custid,
                                  @Query("type") String type,
                                  @Query("datefrom") String datefrom,
                                  @Query("dateto") String dateto,
                                  @Query("vc") String vc,
                                  @Query("date") String date);

  @POST("index.php")
  Call<ResponseBody> getFamilyTree(@Query("page") String page,
                                   @Query("custid") String custid,
                                   @Query("vc") String vc,
                                   @Query("date") String date);

  /**
   * The parameter is named Companycode with a capital C, but only the annotation value, the
   * lowercase key companycode, reaches the server.
   */
  @POST("index.php")
  Call<ResponseBody> getAds(@Query("page") String page,
                            @Query("companycode") String Companycode,
                            @Query("date") String date,
                            @Query("vc") String vc);

  /**
   * point is a String, so the caller formats the amount; for example, passing "10" yields point=10
   * in the query.
   */
  @POST("index.php")
  Call<ResponseBody> transaction(@Query("page") String page,
                                 @Query("custid") String custid,
                                 @Query("vc") String vc,
                                 @Query("date") String date,
                                 @Query("merchantid") String merchantid,
                                 @Query("transactionid") String transactionid,
                                 @Query("point") String point,
                                 @Query("description") String description);

  /**
   * review is an int that Retrofit turns into its string form, so a rating of 4 is sent as
   * review=4; remark is URL-encoded like every query value.
   */
  @POST("index.php")
  Call<ResponseBody> sendreview(@Query("page") String page,
                                @Query("custid") String custid,
                                @Query("merchantid") String merchantid,
                                @Query("review") int review,
                                @Query("transactionid") String transactionid,
                                @Query("remark") String remark,
                                @Query("vc") String vc,
                                @Query("date") String date);

  @POST("index.php")
  Call<ResponseBody> massageChairStatus(@Query("page") String page,
                                        @Query("custid") String custid,
                                        @Query("did") String did,
                                        @Query("vc") String vc,
                                        @Query("date") String date);

  /**
   * The old PIN and both copies of the new one go in the form body, while custid, date and vc stay
   * in the query; this method sends newpin and newpin2 as given without comparing them.
   */
  @FormUrlEncoded
  @POST("index.php")
  Call<ResponseBody> change_pin(@Query("page") String page,
                                @Query("custid") String custid,
                                @Field("oldpin") String oldpin,
                                @Field("newpin") String newpin,
                                @Field("newpin2") String newpin2,
                                @Query("date") String date,
                                @Query("vc") String vc);

  /**
   * Same split as change_pin: the three password values are form fields and the identifying values
   * are query parameters.
   */
  @FormUrlEncoded
  @POST("index.php")
  Call<ResponseBody> change_pass(@Query("page") String page,
                                 @Query("custid") String custid,
                                 @Field("oldpassword") String oldpassword,
                                 @Field("newpassword") String newpassword,
                                 @Field("newpassword2") String newpassword2,
                                 @Query("date") String date,
                                 @Query("vc") String vc);

  @POST("index.php")
  Call<ResponseBody> edaVerification(@Query("page") String page,
                                     @Query("custcode") String custcode,
                                     @Query("vc") String vc,
                                     @Query("date") String date);

  @POST("index.php")
  Call<ResponseBody> cashBillTrans(@Query("page") String page,
                                   @Query("custid") String custid,
                                   @Query("docno") String docno,
                                   @Query("vc") String vc,
                                   @Query("date") String date);

  /**
   * Only the PIN is a form field; totalamt is a String query value, so the caller chooses its
   * decimal formatting.
   */
  @FormUrlEncoded
  @POST("index.php")
  Call<ResponseBody> validateTransaction(@Query("page") String page,
                                         @Query("custid") String custid,
                                         @Query("merchantid") String merchantid,
                                         @Field("pinno") String pinno,
                                         @Query("totalamt") String totalamt,
                                         @Query("vc") String vc,
                                         @Query("date") String date);

  /**
   * Extends the transaction parameter set with did and chairperiod. All nine values, point
   * included, travel as query strings, so only the order of the positional String arguments ties
   * each value to its key.
   */
  @POST("index.php")
  Call<ResponseBody> massageTransaction(@Query("page") String page,
                                        @Query("custid") String custid,
                                        @Query("vc") String vc,
                                        @Query("date") String date,
                                        @Query("merchantid") String merchantid,
                                        @Query("transactionid") String transactionid,
                                        @Query("point") String point,
                                        @Query("did") String did,
                                        @Query("chairperiod") String chairperiod);

  /**
   * Sends a PIN for custid in the form body; unlike change_pin, there is no old value and no
   * confirmation copy.
   */
  @FormUrlEncoded
  @POST("index.php")
  Call<ResponseBody> insert_pin(@Query("page") String page,
                                @Query("custid") String custid,
                                @Field("pin") String pin,
                                @Query("date") String date,
                                @Query("vc") String vc);

  /**
   * ShowQRPresenter.loadAccount calls this with the current Unix timestamp as date; the JSON reply
   * must carry a status key, which the presenter checks before mapping the reply to CustomerInfo.
   */
  @POST("index.php")
  Call<ResponseBody> mainCustInfo(@Query("page") String page,
                                  @Query("custid") String custid,
                                  @Query("date") String date,
                                  @Query("vc") String vc);

  /**
   * Every profile value, email and phone included, goes in the query string; Retrofit leaves a
   * null value out of the URL entirely.
   */
  @POST("index.php")
  Call<ResponseBody> edaProfileUpdate(@Query("page") String page,
                                      @Query("custid") String custid,
                                      @Query("name") String name,
                                      @Query("email") String email,
                                      @Query("phoneno") String phoneno,
                                      @Query("dob") String dob,
                                      @Query("vc") String vc,
                                      @Query("date") String date);

  /**
   * Same shape as edaProfileUpdate plus websiteurl, which is URL-encoded as a query value like the
   * rest.
   */
  @POST("index.php")
  Call<ResponseBody> merchantProfileUpdate(@Query("page") String page,
                                           @Query("custid") String custid,
                                           @Query("name") String name,
                                           @Query("websiteurl") String websiteurl,
                                           @Query("email") String email,
                                           @Query("phoneno") String phoneno,
                                           @Query("dob") String dob,
                                           @Query("vc") String vc,
                                           @Query("date") String date);

  /**
   * Unlike the other index.php calls, page, custid, vc and date are all form fields here, so
   * nothing but the path appears in the URL.
   */
  @FormUrlEncoded
  @POST("index.php")
  Call<ResponseBody> validatePinCoin(@Field("page") String page,
                                     @Field("custid") String custid,
                                     @Field("vc") String vc,
                                     @Field("date") String date,
                                     @Field("pinno") String pinno);

  /**
   * The path is relative, so it is appended under the base URL's path; the vc argument is sent
   * under the key access_code.
   */
  @FormUrlEncoded
  @POST("api/check/coin/rate")
  Call<ResponseBody> checkCoinRate(@Field("custid") String custid,
                                   @Field("company_code") String company_code,
                                   @Field("access_code") String vc);

  /**
   * The leading slash makes this resolve from the host root, dropping any path in the base URL.
   * coinamount is a double turned into text via its toString, so 5 is sent as 5.0 and 0.1 as 0.1.
   */
  @FormUrlEncoded
  @POST("/api/check/edpoint/total")
  Call<ResponseBody> checkEDCoinToEDPoint(@Field("custid") String custid,
                                          @Field("company_code") String company_code,
                                          @Field("coinamount") double coinamount,
                                          @Field("access_code") String vc);

  /**
   * Keyed by from_country and eda_number instead of custid; vc again maps to access_code.
   */
  @FormUrlEncoded
  @POST("/api/edc/app/cross/border/rate")
  Call<ResponseBody> getCrossBorderRate(@Field("from_country") String from_country,
                                        @Field("eda_number") String eda_number,
                                        @Field("access_code") String vc);

  /**
   * Unlike checkEDCoinToEDPoint, coinamount is a String here, so the caller controls the number
   * format; rate is also passed through as text.
   */
  @FormUrlEncoded
  @POST("/api/convert/edcoin")
  Call<ResponseBody> convertEDCoin(@Field("custid") String custid,
                                   @Field("rate") String rate,
                                   @Field("coinamount") String coinamount,
                                   @Field("country_code") String country_code,
                                   @Field("wallet_code") String wallet_code,
                                   @Field("access_code") String vc);




  /**
   * The page value is fixed in the path's query string, and each text value is a RequestBody part
   * named by its annotation. The unnamed file part must be a MultipartBody.Part that the caller
   * builds with its own name and filename. The parameter subdir is sent under the part name
   * uploadedfile.
   */
  @Multipart
  @POST("index.php?page=Solucis:apiCurl_upload")
  Call<ResponseBody> uploadImage(@Part MultipartBody.Part file,
                                 @Part("uploadedfile") RequestBody subdir,
                                 @Part("vc") RequestBody vc,
                                 @Part("date") RequestBody date,
                                 @Part("custid") RequestBody custid);

  /**
   * Calls a separate PHP script rather than index.php, with vc and date as query values and an
   * empty body; onlineMerchants below has the same shape.
   */
  @POST("api/getOfflineMerchants.php")
  Call<ResponseBody> offlineMerchants(@Query("vc") String vc,
                                      @Query("date") String date);

  @POST("api/getOnlineMerchants.php")
  Call<ResponseBody> onlineMerchants(@Query("vc") String vc,
                                     @Query("date") String date);

  /**
   * All eighteen merchant details go as form fields, and several Java names differ from their wire
   * keys: for example, time_from is sent as openinghours and products as productservice.
   */
  @FormUrlEncoded
  @POST("signup.php")
  Call<ResponseBody> registerMerchant(@Field("country") String country,
                                      @Field("individualname") String ind_name,
                                      @Field("individualaddress") String ind_address,
                                      @Field("tradername") String trader_name,
                                      @Field("businessaddress") String buss_address,
                                      @Field("productservice") String products,
                                      @Field("tin") String tin,
                                      @Field("bankname") String bank_name,
                                      @Field("branch") String branch,
                                      @Field("accountname") String acc_name,
                                      @Field("accountnumber") String acc_number,
                                      @Field("techname") String tech_name,
                                      @Field("technumber") String tech_number,
                                      @Field("openinghours") String time_from,
                                      @Field("website") String website,
                                      @Field("techemail") String techemail,
                                      @Field("description") String description,
                                      @Field("location") String location);

  @FormUrlEncoded
  @POST("/api/check/walletcode")
  Call<ResponseBody> checkWalletCode(@Field("wallet_code") String wallet_code,
                                     @Field("access_code") String vc);

  /**
   * This is the only GET in the interface, and it carries no vc, date or access code, just the
   * wallet code in the query.
   */
  @GET("api/wallet/balance")
  Call<ResponseBody> retrieveWalletBalance(@Query("wallet_code") String wallet_code);

  /**
   * The Java parameter merchant_ed_id is sent under the key custid; amount and rate are Strings,
   * so their formatting is left to the caller.
   */
  @FormUrlEncoded
  @POST("/api/edpoints/app/transfer/converted/points")
  Call<ResponseBody> transferConvertedEP(@Field("app_type") String app_type,
                                         @Field("wallet_code") String wallet_code,
                                         @Field("custid") String merchant_ed_id,
                                         @Field("eda_number") String eda_number,
                                         @Field("amount") String amount,
                                         @Field("rate") String rate,
                                         @Field("access_code") String vc);

  /**
   * Here merchant_ed_id is sent as wallet_code, not custid as in transferConvertedEP, so the value
   * passed must suit the wallet_code key despite the parameter name.
   */
  @FormUrlEncoded
  @POST("/api/edpoints/app/transfer/logs")
  Call<ResponseBody> getTransferConvertedEPLogs(@Field("wallet_code") String merchant_ed_id,
                                                @Field("date_from") String date_from,
                                                @Field("date_to") String date_to,
                                                @Field("access_code") String vc);

  @FormUrlEncoded
  @POST("/api/get/transaction/logs")
  Call<ResponseBody> getTransactionLogs(@Field("wallet_code") String merchant_ed_id,
                                        @Field("access_code") String vc);

  @FormUrlEncoded
  @POST("/api/edpoints/app/wallet/country/code")
  Call<ResponseBody> getCountryCode(@Field("wallet_code") String wallet_code,
                                     @Field("access_code") String vc);


  /**
   * The id replaces the {id} placeholder inside the path and is URL-encoded by default; the
   * reference number goes in the form body.
   */
  @FormUrlEncoded
  @POST("epi/ext/api/transaction/connection/params/check_reference_number_status/&id={id}")
  Call<ResponseBody> checkReferenceNumberStatus(@Path("id") String id,
                                                @Field("reference_number") String refno);

  /**
   * This is the only Call typed with a model list instead of ResponseBody, so it works only if the
   * client has a converter that turns the JSON body into List<Utility>; no request body is sent.
   */
  @POST("epi/ext/api/transaction/connection/params/retrieve_billers/&id={id}")
  Call<List<Utility>> retrieveBillers(@Path("id") String id);

  /**
   * Nine form fields follow the path id, all Strings, including amount and due_date, so both
   * formats come from the caller.
   */
  @FormUrlEncoded
  @POST("epi/ext/api/transaction/connection/params/submit_bills_payment/&id={id}")
  Call<ResponseBody> submitBillsPayment(@Path("id") String id,
                                              @Field("biller_id") String biller_id,
                                              @Field("account_name") String account_name,
                                              @Field("account_number") String account_number,
                                              @Field("remarks") String remarks,
                                              @Field("amount") String amount,
                                              @Field("book_id") String book_id,
                                              @Field("due_date") String due_date,
                                              @Field("bill_month") String bill_month,
                                              @Field("reference_number") String reference_number);


  /**
   * This path is relative and resolves under the base URL, unlike the slash-prefixed api routes
   * above; edp_id and the date_from/date_to range select the logs.
   */
  @FormUrlEncoded
  @POST("api/ed2e/migrate/logs")
  Call<ResponseBody> getTransferLogs(@Field("edp_id") String edp_id,
                                     @Field("date_from") String date_from,
                                     @Field("date_to") String date_to,
                                     @Field("access_code") String vc);

  /**
   * edp_amount is a String form field, so a value such as 100.50 is sent exactly as the caller
   * formats it, alongside both ids and the access code.
   */
  @FormUrlEncoded
  @POST("api/ed2e/migrate/points")
  Call<ResponseBody> transferEDPoints(@Field("edp_id") String edp_id,
                                      @Field("ed2e_id") String ed2e_id,
                                      @Field("edp_amount") String edp_amount,
                                      @Field("access_code") String vc);
}
