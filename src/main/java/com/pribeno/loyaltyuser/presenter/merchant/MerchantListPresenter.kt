/*
 * Fetches merchants over Retrofit and gives the view only those of one company and one category.
 * getMerchants shows progress and enqueues an asynchronous call. The callback then parses the
 * body's "data" array with Gson, filters it, and reports through onLoadSuccess or a toast. The
 * null-body, parsed, parse-error and network-failure paths each end in hideProgress, pairing with
 * the showProgress at the start of the call. apiService and gson are built once in init and reused
 * by every request.
 */
package com.pribeno.loyaltyuser.presenter.merchant

import com.pribeno.loyaltyuser.R
import com.pribeno.loyaltyuser.model.Merchant
import com.pribeno.loyaltyuser.rest.ApiClient
import com.pribeno.loyaltyuser.rest.ApiInterface
import com.pribeno.loyaltyuser.util.AppPreference
import com.pribeno.loyaltyuser.util.AppUtility
import com.google.gson.Gson

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.ArrayList

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class MerchantListPresenter(private val view: MerchantListContract.View) : MerchantListContract.Presenter {
    companion object {
        val TAG = MerchantListPresenter::class.java.simpleName
    }
    private val preference: AppPreference = AppPreference.getInstance(view.context)
    /**
     * Nullable only because init assigns them; the !! uses below rely on init having run.
     */
    private var apiService: ApiInterface? = null
    private var gson: Gson? = null
    init {
        apiService = ApiClient.getClient().create(ApiInterface::class.java)
        gson = Gson()
    }
    override fun getMerchants(api:String,category:String,companyCode: String) {
        view.showProgress()
        val datalist = ArrayList<Merchant>()
        // The request carries api, the current Unix timestamp and the AppUtility.getVCKeyED2E
        // value. The callback runs later, so this method returns before any result exists.
        apiService!!.getmerchant(api, AppUtility.unixTimeStamp().toString(), AppUtility.getVCKeyED2E()).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Timber.d("url():" + response.raw().request().url())
                // Retrofit leaves body() null for unsuccessful HTTP statuses, so error responses
                // land here with a generic connection message rather than the server's text.
                if (response.body() == null) {
                    view.showToast(view.context.resources.getString(R.string.error_connection))
                    view.hideProgress()
                    return
                }
                try {
                    // string() consumes the response stream, so the body can be read only once;
                    // the logged text and the parsed text are the same string.
                    val json = response.body()!!.string()
                    Timber.d("onResponse:" + response.code() + " " + json)
                    val d = JSONObject(json)
                    datalist.clear()
                    // A missing "data" key makes the lookup throw JSONException, which goes to the
                    // catch below, so the view gets a toast and no onLoadSuccess.
                    val arr = JSONArray(d["data"].toString())
                    for (i in 0 until arr.length()) {
                        val jsonObject = arr.getJSONObject(i)
                        val data = gson!!.fromJson(jsonObject.toString(), Merchant::class.java)
                        // Only merchants of the requested company whose category matches the selected label
                        if (data.company_code != null && data.company_code.equals(companyCode)) {

                        // category must equal the exact resource text of one of eight labels; any
                        // other value matches no branch and adds nothing, giving an empty list.
                        // For example, with the food label, a merchant of the right company whose
                        // merchant_category is "f&b" is kept because the comparison ignores case.
                        if (category == view.context.resources.getString(R.string.label_merchant_category_food)){
                            if (data.merchant_category.equals("F&B",true)){
                                datalist.add(data)
                            }
                        }else if (category == view.context.resources.getString(R.string.label_merchant_category_travels)){
                            if (data.merchant_category.equals("Travels",true)){
                                datalist.add(data)
                            }
                        }else if (category == view.context.resources.getString(R.string.label_merchant_category_life_style)){
                            if (data.merchant_category.equals("Lifestyle",true)){
                                datalist.add(data)
                            }
                        }else if (category == view.context.resources.getString(R.string.label_merchant_category_entertainment)){
                            if (data.merchant_category.equals("Entertainment",true)){
                                datalist.add(data)
                            }
                        }else if (category == view.context.resources.getString(R.string.label_merchant_category_3c_products)){
                            if (data.merchant_category.equals("3C Products",true)){
                                datalist.add(data)
                            }
                        }else if (category == view.context.resources.getString(R.string.label_merchant_category_health_care)){
                            if (data.merchant_category.equals("Health Care",true)){
                                datalist.add(data)
                            }
                        }else if (category == view.context.resources.getString(R.string.label_merchant_category_services)){
                            if (data.merchant_category.equals("Services",true)){
                                datalist.add(data)
                            }
                        }else if (category == view.context.resources.getString(R.string.label_merchant_category_living)){
                            if (data.merchant_category.equals("Living",true)){
                                datalist.add(data)
                            }
                        }
                        }


                    }
                    // Called even when no merchant passed the filters, so the view must handle an
                    // empty list.
                    view.onLoadSuccess(datalist)
                } catch (e: IOException) {
                    e.printStackTrace()
                    view.showToast(e.message)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    view.showToast(e.message)
                }
                view.hideProgress()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Timber.d("onFailure:")

                // A timeout shows the localized connection error. Any other failure shows the
                // throwable's own message, which may be null.
                if (t is SocketTimeoutException) {
                    view.showToast(view.context.resources.getString(R.string.error_connection))
                    view.hideProgress()
                } else {
                    t.printStackTrace()
                    view.showToast(t.message)
                    view.hideProgress()
                }
            }
        })

    }
    override fun start() {

    }
    override fun stop() {

    }
}
