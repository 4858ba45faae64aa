/*
 * Shows a searchable list of billers fetched from a remote service. onCreate sets the layout,
 * binds the views and sets up the toolbar. It then builds the RecyclerView and its adapter before
 * sending the request, so the adapter exists when the response arrives. A successful response
 * fills two lists: modelList is what the adapter shows, and fullModelList is the copy the search
 * filter reads from. Each change in the search field rebuilds modelList from that copy, while a
 * null body or a failed call shows an error toast and closes the activity.
 */
package com.pribeno.loyaltyuser.view.activity.utility;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.UtilityAdapter;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.Utility;
import com.pribeno.loyaltyuser.rest.ApiClientExpressPay;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class UtilityActivity extends BaseActivity {
     public static final String TAG = UtilityActivity.class.getSimpleName();

     @BindView(R.id.activity_utility_toolbar_title)
     TextView textView_tootbar_title;
     @BindView(R.id.activity_utility_textview_message)
     TextView textView_message;
     @BindView(R.id.activity_utility_textview_label)
     TextView textView_label;
     @BindView(R.id.activity_utility_editText_search)
    TextView editext_search;

     /**
      * Collects the text-change subscription made in initSearchFunction.
      */
     private final CompositeDisposable disposables = new CompositeDisposable();
     UtilityAdapter recyclerAdapter;
     /**
      * The list handed to the adapter; the search clears and refills this same instance in place.
      */
     private List<Utility> modelList;
     /**
      * Separate copy of the server result that the search reads from, so repeated filtering never
      * loses entries.
      */
     private List<Utility> fullModelList;
     static RecyclerView recyclerView;
     private String biller_name,biller_id;
     private ApiInterface apiInterface;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utility);
         // Must follow setContentView, because the bindings look the views up in the content that
         // call installs.
         ButterKnife.bind(this);
        setupToolBar(R.id.activity_utility_toolbar);
        initGui();

    }

     @Override
     protected void onToolbarBackPress() {
         super.onToolbarBackPress();
         finish();
     }

    /**
     * Sets up the list before the request is sent; the adapter receives its real data later
     * through setModelList in the response callback.
     */
    private void initGui() {
        LinearLayoutManager mLayoutManagerall = new LinearLayoutManager(getContext());
        mLayoutManagerall.setOrientation(RecyclerView.VERTICAL);
        recyclerView = findViewById(R.id.activity_utility_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true);
        recyclerAdapter = new UtilityAdapter(UtilityActivity.this,modelList);
        recyclerView.setAdapter(recyclerAdapter);
        Log.e("CHECK","1");
        initAPI();




    }

    /**
     * Shows progress, builds the service interface and queues the biller request asynchronously;
     * the null-body, success and failure paths each hide the progress indicator.
     */
    private void initAPI() {
        showProgress();

        apiInterface = ApiClientExpressPay.getClient().create(ApiInterface.class);
        // The request carries the value AppUtility.getHash produces from the SHA-256 of a constant
        // string.
        Call<List<Utility>> call = apiInterface.retrieveBillers(
                AppUtility.getHash(
                        AppUtility.sha256("EXPRESSPAY_API_KEY_PLACEHOLDER")
                )
        );
        Log.e("CHECK","2") ;
        // Retrofit on Android delivers these callbacks on the main thread, which is why they
        // update views directly.
        call.enqueue(new Callback<List<Utility>>() {
            @Override
            public void onResponse(Call<List<Utility>> call, Response<List<Utility>> response) {
                Log.e("SUCCESS", "onResponse: "+response.toString());
                Log.d("TAG","Response = "+ modelList);
                Timber.d("url():" +response.raw().request().url());




                // No body means no biller data: the connection message is set, a toast is shown
                // and the activity closes.
                if(response.body() == null){
                    textView_message.setText(getResources().getString(R.string.error_connection_2));
                    showToast(getResources().getString(R.string.error_connection));

                    hideProgress();
                    finish();

                }
                else{
                    if(response.isSuccessful()){
                        hideProgress();
                        Log.i("SUCCESS PT 2","Successful Response: "+response.body().toString());


                        // Two separate copies are made, so clearing modelList during a search
                        // leaves fullModelList intact.
                        modelList = new ArrayList<> (response.body());
                        fullModelList = new ArrayList<> (response.body());

                        Log.i("SUCCESS PT 3","Model Class: "+modelList.size());
                        for(int i = 0; i<modelList.size(); i++){
                            Log.i("SUCCESS PT 4","========================\n\n"+String.valueOf(modelList.get(i).getBillerID())+"\n"+modelList.get(i).getBillerName());
                        }

                        // The message view is hidden only when at least one biller came back.
                        if(modelList.size() != 0){
                            textView_message.setVisibility(View.GONE);
                        }else{
                            textView_message.setVisibility(View.VISIBLE);
                        }

                        recyclerAdapter.setModelList(modelList);
                        // The search is wired only after data has arrived, so the filter always
                        // works on a loaded list.
                        initSearchFunction(fullModelList);






                    }

                }
            }

            @Override
            public void onFailure(Call<List<Utility>> call, Throwable t) {
                // Timeouts and refused connections take the first branch, which also sets the
                // connection message. Any other error prints its stack trace. Both branches end by
                // finishing the activity.
                if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
                    textView_message.setText(getResources().getString(R.string.error_connection_2));
                    showToast(getResources().getString(R.string.error_connection));

                    hideProgress();
                    finish();
                } else {
                    hideProgress();
                    Timber.d( "onFailure:");
                    t.printStackTrace();

                    showToast(getResources().getString(R.string.error_connection));

                    finish();
                }




            }
        });

    }

    /**
     * RxTextView.textChanges emits the current text on subscription and then on every change. The
     * list is therefore rebuilt from billers as soon as this runs, and again on each keystroke.
     */
    private void initSearchFunction(List<Utility> billers) {
        Observable<CharSequence> textChangeObservable = RxTextView.textChanges(editext_search);
        // emits true while the search field is empty
        disposables.add(textChangeObservable.map(new Function<CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence) throws Exception {
                        return charSequence.length() == 0;
                    }
                })
                .subscribe(isEmpty -> {
                    // Non-empty query: hide the label, empty modelList, then add a fresh Utility
                    // for each biller whose name contains the query, ignoring case. For example,
                    // the query "wat" matches a biller named "Water District", because both sides
                    // are upper-cased before comparison.
                    if (!isEmpty) {
                        textView_label.setVisibility(View.GONE);
                        modelList.clear();
                        recyclerAdapter.notifyDataSetChanged();

                        for (int i = 0; i < billers.size(); i++) {

                            if (billers.size() == 0) {
                                textView_message.setText(getResources().getString(R.string.label_no_donwline_available));
                                textView_message.setVisibility(View.VISIBLE);

                            } else {
                                    // The query is read from the view itself rather than from the
                                    // emitted text.
                                    if (billers.get(i).getBillerName().toUpperCase().contains(editext_search.getText().toString().toUpperCase())) {
                                    Utility model = new Utility(billers.get(i).getBillerID(), billers.get(i).getBillerName());
                                    recyclerAdapter.notifyDataSetChanged();
                                    modelList.add(model);
                                    recyclerAdapter.setModelList(modelList);


                                }


                            }

                        }
                        // No match leaves modelList empty, so the no-result message is shown.
                        if (modelList.size() == 0) {
                            textView_message.setText(getResources().getString(R.string.label_no_result));
                            textView_message.setVisibility(View.VISIBLE);
                        } else {
                            textView_message.setVisibility(View.GONE);

                        }
                    } else {
                        // Empty query: show the label and copy every biller back into modelList,
                        // restoring the full list.
                        textView_label.setVisibility(View.VISIBLE);
                        modelList.clear();
                        recyclerAdapter.notifyDataSetChanged();


                        for (int i = 0; i < billers.size(); i++) {
                            if (billers.size() == 0) {
                                textView_message.setText(getResources().getString(R.string.label_no_donwline_available));
                                textView_message.setVisibility(View.VISIBLE);

                            } else {
                                Utility model = new Utility(billers.get(i).getBillerID(), billers.get(i).getBillerName());
                                recyclerAdapter.notifyDataSetChanged();
                                modelList.add(model);
                                recyclerAdapter.setModelList(modelList);
                            }

                        }
                        // After restoring everything, modelList is empty only when the server
                        // returned no billers.
                        if (modelList.size() == 0) {
                            textView_message.setText(getResources().getString(R.string.label_no_result));
                            textView_message.setVisibility(View.VISIBLE);
                        } else {
                            textView_message.setVisibility(View.GONE);

                        }
                    }
                }));
    }

    /**
     * Releasing the back key finishes the activity and consumes the event; other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
