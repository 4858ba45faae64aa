/*
 * Shows one level of a customer's downline and counts the members up to two levels below it.
 * onCreate binds the views, initCustInfo picks the customer id and level number from intent extras
 * or from AppPreference, initGui sets placeholder labels and the list, and initAPI requests that
 * customer's tree. A successful reply fills modelList, the header and the direct count.
 * countTotalDownlineL2 and countTotalDownlineL3 then send one request per member and add each
 * reply's size into totalDownlineCounter as it arrives, and initSearchFunction filters the list by
 * name. initAPI must run first, since it sets apiInterface and modelList, which the later steps
 * read.
 */
package com.pribeno.loyaltyuser.view.activity.familytree;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.FamilyTreeAdapter;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.FamilyTree;
import com.pribeno.loyaltyuser.model.Merchant;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

import timber.log.Timber;

public class FamilyTreeActivity extends BaseActivity {

    /**
     * Package-private so FamilyTreeActivity_ViewBinding, in the same package, can assign it. Each
     * bound field here follows the same rule and stays null until ButterKnife.bind runs in
     * onCreate.
     */
    @BindView(R.id.activity_family_tree_toolbar_title)
    TextView textview_toolbar_title;
    @BindView(R.id.activity_family_tree_textview_message)
    TextView textview_family_tree;
    @BindView(R.id.activity_family_tree_textview_direct_downline)
    TextView textview_direct_downline;
    @BindView(R.id.activity_family_tree_textview_total_downline)
    TextView textview_total_downline;
    @BindView(R.id.activity_family_tree_textview_name)
    TextView textview_name;
    @BindView(R.id.activity_family_tree_textview_code)
    TextView textview_code;
    @BindView(R.id.activity_family_tree_textview_card_type)
    TextView textview_card_type;
    @BindView(R.id.activity_family_tree_textview_date_started)
    TextView textview_date_started;
    @BindView(R.id.activity_family_tree_editText_search)
    EditText editext_search;
    @BindView(R.id.activity_family_tree_textview_label)
    TextView textView_label;
    private ArrayList<Merchant> searchdatalist = new ArrayList<>();

    FamilyTreeAdapter recyclerAdapter;
    /**
     * Static, so the value is shared by every instance of this screen, and the instance created
     * last overwrites it in initGui.
     */
    static RecyclerView recyclerView;
    public static final String TAG = FamilyTreeActivity.class.getSimpleName();
    /**
     * Null until the first successful reply replaces it with a new list; the search code then
     * clears and refills that same list object.
     */
    private List<FamilyTree> modelList;
    /**
     * Replaced by each successful second level reply and read right after by countTotalDownlineL3
     * to know which members to query.
     */
    private List<FamilyTree> modelListL2;
    /**
     * Running sum of direct, second and third level members. It grows as replies arrive, so the
     * total label can show partial values first.
     */
    private int totalDownlineCounter = 0;

    /**
     * Holds the search subscription created in initSearchFunction.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private AppPreference preference;
    private String account_type;
    private String custID;
    /**
     * Depth shown in the title: 0 by default or the value from extras, then raised by one in
     * initGui.
     */
    private int counter;
    private ApiInterface apiInterface;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_tree);
        ButterKnife.bind(this);
        // preference must be set before initCustInfo, which reads the own customer id from it when
        // the intent has no extras.
        preference = AppPreference.getInstance(this);
        account_type = preference.getString("KEY_ACCOUNT_TYPE");
        setupToolBar(R.id.activity_family_tree_toolbar);
        initCustInfo(savedInstanceState);
        initGui();
    }

    /**
     * Without extras the screen shows the stored customer at counter 0, so the title later reads
     * level 1. With extras, the id and count come from the intent, so a count of 2 gives level 3.
     * getInt returns 0 when the key is missing.
     */
    private void initCustInfo(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            custID = preference.getString("KEY_CUSID");
            counter = 0;
        } else {
            custID = extras.getString("KEY_FAMILY_TREE_CUSTID");
            counter = extras.getInt("KEY_FAMILY_TREE_COUNT");
        }
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        finish();
    }

    private void initGui() {
        // Raised here, not in initCustInfo, so the title and every setModelList call see this
        // screen's level; for example, an extras count of 1 becomes 2.
        counter++;

        textview_toolbar_title.setText(getResources().getString(R.string.title_family_tree, counter + ""));
        // Placeholders shown until a reply replaces them. The total label keeps 0 when there are
        // no direct members or no deeper reply succeeds.
        textview_direct_downline.setText(getResources().getString(R.string.label_direct_downline, "0"));
        textview_total_downline.setText(getResources().getString(R.string.label_total_downline, "0"));
        textview_date_started.setText(getResources().getString(R.string.label_since, "(Date)"));
        new LinearLayoutManager(getContext()).setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = findViewById(R.id.activity_family_tree_recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        // Tells RecyclerView that adapter changes do not change its own size, so item updates need
        // no relayout of the view itself.
        recyclerView.setHasFixedSize(true);

        // modelList is still null here; the adapter gets real data only through setModelList in
        // the callbacks.
        recyclerAdapter = new FamilyTreeAdapter(this, modelList);
        recyclerView.setAdapter(recyclerAdapter);



        // Runs last so the adapter exists before any callback calls setModelList on it.
        initAPI();
    }

    private void initAPI() {

        // The progress indicator is hidden again on each path of both callbacks below.
        showProgress();

        // Page name sent with the request; the same value is passed on to the second and third
        // level calls.
        final String PAGE_FAMILY_TREE = "Solucis:apiCustTreeV2";
        // Kept in the field because countTotalDownlineL2 and countTotalDownlineL3 reuse it for
        // their requests.
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends the customer id plus a key from AppUtility and the current unix time as a string,
        // the same four arguments the deeper levels use.
        Call<ResponseBody> responseBodyCall = apiInterface.getFamilyTree(PAGE_FAMILY_TREE,
                custID,
                AppUtility.getVCKeyED2E(),
                String.valueOf(AppUtility.unixTimeStamp()));
        // enqueue returns at once; the result arrives later in one of the two callbacks.
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Retrofit gives a null body for a non-2xx status. That case is handled like a
                // lost connection: message, toast, and the screen closes.
                if (response.body() == null) {
                    textview_family_tree.setText(getResources().getString(R.string.error_connection_2));
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    finish();
                } else {
                    try {
                        hideProgress();
                        // string() reads the whole body; an IOException here goes to the outer
                        // catch.
                        String json = response.body().string();
                        JSONObject myObject = new JSONObject(json);
                        // A missing status key throws JSONException, which ends in the outer catch
                        // and closes the screen.
                        String status = (String) myObject.get("status");
                        if(status.equals("success")){

                            // A missing downline array also goes to the outer catch, so the header
                            // fields below stay unset.
                            JSONArray downlineArray = myObject.getJSONArray("downline");
                            String downlineArrayLength;

                            // Inner catch: an entry lacking any of the seven keys sets the count
                            // to 0 and shows the no-downline message. modelList keeps the entries
                            // parsed before the bad one, and setModelList is skipped.
                            try {
                                JSONObject downlineObject;
                                downlineArrayLength = String.valueOf(downlineArray.length());
                                modelList = new ArrayList<>();


                                // The message view doubles as an empty-state label: shown for zero
                                // entries, hidden otherwise.
                                if (downlineArray.length() == 0) {
                                    textview_family_tree.setText(getResources().getString(R.string.label_no_donwline_available));
                                    textview_family_tree.setVisibility(View.VISIBLE);
                                }
                                else {
                                    textview_family_tree.setVisibility(View.GONE);
                                }

                                // Each entry becomes a FamilyTree in server order, so list
                                // position i matches array index i.
                                for (int i = 0; i < downlineArray.length(); i++) {
                                    downlineObject = downlineArray.getJSONObject(i);

                                    FamilyTree family = new FamilyTree(
                                            downlineObject.getString("downline_totaldownlines"),
                                            downlineObject.getString("downline_custid"),
                                            downlineObject.getString("downline_custserialno"),
                                            downlineObject.getString("downline_custeda"),
                                            downlineObject.getString("downline_custname"),
                                            downlineObject.getString("downline_custtype"),
                                            downlineObject.getString("downline_custjoindate")
                                    );
                                    modelList.add(family);
                                }
                                // The counter passed along is this screen's level.
                                recyclerAdapter.setModelList(modelList,counter);

                            } catch (JSONException e) {
                                downlineArrayLength = "0";
                                textview_family_tree.setText(getResources().getString(R.string.label_no_donwline_available));
                                textview_family_tree.setVisibility(View.VISIBLE);

                            }
                            // Adds the direct count through its string form; for example, 3
                            // entries give "3" and add 3, while a bad entry makes it add 0.
                            totalDownlineCounter += Integer.parseInt(downlineArrayLength);


                            // Goes over modelList, the direct downline just built from downlineArray
                            // in its order; an entry that lacks a field ends it there.
                            countTotalDownlineL2(downlineArray,PAGE_FAMILY_TREE);

                            // Header labels are set after the counting requests were sent, so a
                            // missing key here reaches the outer catch and closes the screen while
                            // those requests are still pending. The direct label uses the server's
                            // total_downline value, not the array length counted above.
                            textview_direct_downline.setText(getResources().getString(R.string.label_direct_downline, myObject.getString("total_downline")));

                            // The name is upper-cased before going into the upline label format.
                            textview_name.setText(getResources().getString(R.string.label_upline, myObject.getString("custname").toUpperCase()));
                            textview_code.setText(myObject.getString("custserialno"));
                            textview_card_type.setText(myObject.getString("custtype"));
                            textview_date_started.setText(getResources().getString(R.string.label_since, myObject.get("custjoindate")));

                            // Search is wired only on success, and it reads this reply's array
                            // rather than modelList.
                            initSearchFunction(downlineArray);

                        }else{
                            // Any status other than "success" shows the invalid-account toast and
                            // closes the screen.
                            showToast(getResources().getString(R.string.error_invalid_account));
                            finish();
                        }
                    } catch (IOException | JSONException e) {
                        hideProgress();
                        e.printStackTrace();
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        e.printStackTrace(pw);
                        hideProgress();
                        // The user sees the raw exception message in a toast before the screen
                        // closes.
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    // Runs after both the success path and the caught-error path.
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Timeouts and refused connections also set the message text, while any other
                // failure is logged instead. Both close the screen with the same toast.
                if(t instanceof SocketTimeoutException || t instanceof ConnectException){
                    textview_family_tree.setText(getResources().getString(R.string.error_connection_2));
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    finish();

                }else{
                    hideProgress();
                    Timber.d("onFailure:");
                    t.printStackTrace();
                    showToast(getResources().getString(R.string.error_connection));
                    finish();
                }
            }
        });
    }

    // Rebuilds the list from the direct downline, filtered by name while the search text is not empty.
    private void initSearchFunction(JSONArray downlineArray) {

        // textChanges emits the current text as soon as it is subscribed, so the empty branch runs
        // once right away and builds the full list from downlineArray.
        Observable<CharSequence> textChangeObservable = RxTextView.textChanges(editext_search);
        // An exception thrown from the consumer ends this subscription, so later typing no longer
        // refilters the list.
        disposables.add(textChangeObservable.map(new Function<CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence charSequence) throws Exception {
                // Only emptiness is mapped; the filter text itself is read back from
                // editext_search below.
                return charSequence.length() == 0;
            }
        }).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean empty) throws Exception {

                // Non-empty text hides textView_label and keeps entries whose name contains the
                // text, ignoring case; for example, "an" keeps Ana and JOHAN but not Joe.
                if (!empty) {
                    textView_label.setVisibility(View.GONE);
                    // Clears the shared modelList in place before refilling it, so each change
                    // filters the whole array, not the previous result.
                    modelList.clear();
                    recyclerAdapter.notifyDataSetChanged();
                    JSONObject downlineObject;
                    for (int i = 0; i < downlineArray.length(); i++) {
                        downlineObject = downlineArray.getJSONObject(i);
                        if (downlineArray.length() == 0) {
                            textview_family_tree.setText(getResources().getString(R.string.label_no_donwline_available));
                            textview_family_tree.setVisibility(View.VISIBLE);
                        }else{
                            if (downlineObject.getString("downline_custname").toUpperCase().contains(editext_search.getText().toString().toUpperCase())) {

                                FamilyTree family = new FamilyTree(
                                        downlineObject.getString("downline_totaldownlines"),
                                        downlineObject.getString("downline_custid"),
                                        downlineObject.getString("downline_custserialno"),
                                        downlineObject.getString("downline_custeda"),
                                        downlineObject.getString("downline_custname"),
                                        downlineObject.getString("downline_custtype"),
                                        downlineObject.getString("downline_custjoindate")
                                );
                                recyclerAdapter.notifyDataSetChanged();
                                modelList.add(family);
                                recyclerAdapter.setModelList(modelList,counter);
                            }
                        }
                    }
                    // The empty-state message depends on the filtered size, so a search with no
                    // match shows the no-downline text.
                    if (modelList.size() == 0) {
                        textview_family_tree.setText(getResources().getString(R.string.label_no_donwline_available));
                        textview_family_tree.setVisibility(View.VISIBLE);
                    }else{
                        textview_family_tree.setVisibility(View.GONE);
                    }
                } else {
                    // Empty text shows textView_label again and puts back every entry in server
                    // order.
                    textView_label.setVisibility(View.VISIBLE);
                    modelList.clear();
                    recyclerAdapter.notifyDataSetChanged();
                    JSONObject downlineObject;
                    for (int i = 0; i < downlineArray.length(); i++) {
                        downlineObject = downlineArray.getJSONObject(i);
                        if (downlineArray.length() == 0) {
                            textview_family_tree.setText(getResources().getString(R.string.label_no_donwline_available));
                            textview_family_tree.setVisibility(View.VISIBLE);
                        }else {

                            textview_family_tree.setVisibility(View.GONE);
                            FamilyTree family = new FamilyTree(
                                    downlineObject.getString("downline_totaldownlines"),
                                    downlineObject.getString("downline_custid"),
                                    downlineObject.getString("downline_custserialno"),
                                    downlineObject.getString("downline_custeda"),
                                    downlineObject.getString("downline_custname"),
                                    downlineObject.getString("downline_custtype"),
                                    downlineObject.getString("downline_custjoindate")
                            );
                            recyclerAdapter.notifyDataSetChanged();
                            modelList.add(family);
                            recyclerAdapter.setModelList(modelList, counter);
                        }
                    }
                    if (modelList.size() == 0) {
                        textview_family_tree.setText(getResources().getString(R.string.label_no_donwline_available));
                        textview_family_tree.setVisibility(View.VISIBLE);
                    }else{
                        textview_family_tree.setVisibility(View.GONE);
                    }
                }
                }
            // An entry that lacks a field ends the search here instead of the app.
        }, Throwable::printStackTrace));

    }

    // Adds the size of each direct downline's own downline to the total, then goes one level deeper.
    private void countTotalDownlineL2(JSONArray downlineArrayL1, final String PAGE_FAMILY_TREE) {
        // Sends one request per entry of modelList; with 4 direct members, 4 calls go out at once
        // and their replies can arrive in any order.
        for (int i = 0; i < modelList.size(); i++) {
            Call<ResponseBody> familyTreeL2 = apiInterface.getFamilyTree(PAGE_FAMILY_TREE,
                    modelList.get(i).getDownline_custid(),
                    AppUtility.getVCKeyED2E(),
                    String.valueOf(AppUtility.unixTimeStamp()));
            familyTreeL2.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    // A null body, as for a non-2xx status, skips this member without counting it.
                    if (response.body() == null) {
                        return;
                    }
                    try {
                        String json = response.body().string();
                        JSONObject myObject = new JSONObject(json);
                        String status = (String) myObject.get("status");
                        // A non-success status for any one member closes the whole screen.
                        if(status.equals("success")){
                            JSONArray downlineArray = myObject.getJSONArray("downline");
                            String downlineArrayLength;

                            try {
                                JSONObject downlineObject;
                                downlineArrayLength = String.valueOf(downlineArray.length());
                                // Replaced, not appended, on each reply. countTotalDownlineL3 is
                                // called from this same callback right after, so it queries the
                                // members of this reply.
                                modelListL2 = new ArrayList<>();

                                for (int i = 0; i < downlineArray.length(); i++) {
                                    downlineObject = downlineArray.getJSONObject(i);

                                    FamilyTree familyl2 = new FamilyTree(
                                            downlineObject.getString("downline_totaldownlines"),
                                            downlineObject.getString("downline_custid"),
                                            downlineObject.getString("downline_custserialno"),
                                            downlineObject.getString("downline_custeda"),
                                            downlineObject.getString("downline_custname"),
                                            downlineObject.getString("downline_custtype"),
                                            downlineObject.getString("downline_custjoindate")
                                    );
                                    modelListL2.add(familyl2);
                                }
                            } catch (JSONException e) {
                                // A bad entry counts this member's downline as 0, yet the entries
                                // parsed before it stay in modelListL2 and are still queried at
                                // the next level.
                                downlineArrayLength = "0";
                            }
                            // For example, 2 direct members whose replies hold 3 and 1 entries
                            // raise the total from 2 to 5, then to 6.
                            updateValueTotalDownlineCounter(Integer.parseInt(downlineArrayLength));
                            countTotalDownlineL3(downlineArray,PAGE_FAMILY_TREE);

                            // The label shows the running total at this moment; third level
                            // replies update it again later.
                            textview_total_downline.setText(getResources().getString(R.string.label_total_downline, totalDownlineCounter + ""));
                        }else{
                            showToast(getResources().getString(R.string.error_invalid_account));
                            finish();
                        }
                    } catch (IOException | JSONException e) {
                        // Read and parse errors are logged and this member is skipped; the screen
                        // stays open.
                        hideProgress();
                        e.printStackTrace();
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        e.printStackTrace(pw);
                    }

                }

                // A failed request is dropped without any message, leaving that member's downline
                // out of the total.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });

        }
    }

    // Adds the size of each third level downline to the total.
    private void countTotalDownlineL3(JSONArray downlineArrayL2, final String PAGE_FAMILY_TREE) {
        // Queries each member of the most recently stored second level reply, one request per
        // member.
        for (int i = 0; i < modelListL2.size(); i++) {
            Call<ResponseBody> familyTreeL3 = apiInterface.getFamilyTree(PAGE_FAMILY_TREE,
                    modelListL2.get(i).getDownline_custid(),
                    AppUtility.getVCKeyED2E(),
                    String.valueOf(AppUtility.unixTimeStamp()));
            familyTreeL3.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    if (response.body() == null) {
                        return;
                    }
                    try {
                        String json = response.body().string();
                        JSONObject myObject = new JSONObject(json);

                        String status = (String) myObject.get("status");
                        if(status.equals("success")){
                            JSONArray downlineArray = myObject.getJSONArray("downline");
                            String downlineArrayLength;

                            try {
                                JSONObject downlineObject;
                                downlineArrayLength = String.valueOf(downlineArray.length());
                                // For an empty array this throws and sets the count to "0", the
                                // same value length gave; a non-empty array keeps its length.
                                downlineObject = downlineArray.getJSONObject(0);



                            } catch (JSONException e) {
                                downlineArrayLength = "0";
                            }
                            // Third level members are counted but not queried further, so the
                            // total covers three levels at most.
                            updateValueTotalDownlineCounter(Integer.parseInt(downlineArrayLength));

                            // Refreshes the label with the running total, as at the second level.
                            textview_total_downline.setText(getResources().getString(R.string.label_total_downline, totalDownlineCounter + ""));
                        }else{
                            // As at the second level, a non-success reply closes the screen.
                            showToast(getResources().getString(R.string.error_invalid_account));
                            finish();
                        }
                    } catch (IOException | JSONException e) {
                        hideProgress();
                        e.printStackTrace();
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        e.printStackTrace(pw);
                    }

                }

                // Failures are ignored, which leaves that member's downline out of the total.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });

        }
    }

    /**
     * Used by both counting levels to add one reply's size to the running total, e.g. 5 plus 1
     * gives 6; the callers then show the result in the label.
     */
    private void updateValueTotalDownlineCounter(int downlineArrayLength) {
        this.totalDownlineCounter = downlineArrayLength + this.totalDownlineCounter;
    }
}
