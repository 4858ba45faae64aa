/*
 * Shows the list of transactions between two dates, fetched from the server and grouped under date
 * headers, with a row count and totals. onCreate reads the account type from preferences, then
 * initGui wires the date and search controls, sets both dates to today and runs the first request.
 * initAPI turns the two date texts into request values, sends the request and, on a successful
 * reply, passes the parsed rows to setData or calls setNoResult. The two date text views are the
 * shared state: the pickers write them, and each request and each picker reads them back in
 * MM-dd-yyyy form.
 */
package com.pribeno.loyaltyuser.view.activity.transaction.history;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.BR;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.BaseRecyclerViewAdapter;
import com.pribeno.loyaltyuser.adapter.BaseRecyclerViewSectionedAdapter;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.TransactionHistory;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TransactionHistoryActivity extends BaseActivity {

	public static final String TAG = TransactionHistoryActivity.class.getSimpleName();

	/**
	 * Fields are package-private rather than private so the generated binding class in the same
	 * package can assign them.
	 */
	@BindView(R.id.activity_transaction_history_textview_date_start) TextView textView_date_from;
	@BindView(R.id.activity_transaction_history_textview_date_end) TextView textView_date_to;
	@BindView(R.id.activity_transaction_history_textview_result_count) TextView textView_result_count;
	@BindView(R.id.activity_transaction_history_textview_total_point) TextView textView_total_point;
	@BindView(R.id.activity_transaction_history_textview_total_spent) TextView textView_total_spent;
	@BindView(R.id.activity_transaction_history_textview_message) TextView textView_message;
	@BindView(R.id.activity_transaction_history_recyclerview) RecyclerView recyclerView;

	@BindView(R.id.activity_transaction_history_button_calendar) ImageView button_calendar;
	@BindView(R.id.activity_transaction_history_button_search) ImageView button_search;
	@BindView(R.id.activity_transaction_history_textview_spent_title) TextView textView_spend_title;
	@BindView(R.id.activity_transaction_history_toolbar_title) TextView textView_tootbar_title;

	private ApiInterface apiService;
	private BaseRecyclerViewAdapter adapter;
	private BaseRecyclerViewSectionedAdapter mSectionedAdapter;
	/**
	 * Copied from preferences in onCreate; "merchant" changes which totals are shown, and every
	 * parsed row is tagged with it.
	 */
	private String account_type;
	private AppPreference preference;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_transaction_history);
		ButterKnife.bind(this);

		preference = AppPreference.getInstance(this);
		apiService = ApiClient.getClient().create(ApiInterface.class);
		// Must run before initGui, because initGui sends the first request with account_type and
		// then checks it to hide the spending views.
		initLoadType(savedInstanceState);
		setupToolBar(R.id.activity_transaction_history_toolbar);
		initGui();
	}

	private void initLoadType(Bundle savedInstanceState) {
		account_type = preference.getString("KEY_ACCOUNT_TYPE","");
	}

	@Override
	protected void onToolbarBackPress() {
		super.onToolbarBackPress();
		finish();
	}

	private void initGui() {
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
		mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		recyclerView.setLayoutManager(mLinearLayoutManager);



		// Opens the start-date picker at the date currently shown; if that text cannot be parsed,
		// the picker opens at today.
		button_calendar.setOnClickListener(v -> {
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(),"MM-dd-yyyy"));
				Timber.d("cal" + cal.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			initDatePicker(true,cal,null);
		});

		button_search.setOnClickListener(v -> {
			// The request is only sent when both date fields hold text; otherwise a toast asks for
			// dates.
			if ((textView_date_from.getText().length() != 0 && textView_date_to.getText().length() != 0) ||
					(!textView_date_from.getText().toString().isEmpty() && !textView_date_to.getText().toString().isEmpty()) ||
					(!textView_date_from.getText().toString().equals("") && !textView_date_to.getText().toString().equals(""))
			) {
				initAPI();
			}
			else {
				Toast.makeText(getContext(), getResources().getString(R.string.no_date), Toast.LENGTH_SHORT).show();
			}
		});

		// Opens the end-date picker at the current end date, with the earliest selectable day set
		// to the day after the start date; any parse failure leaves that calendar at now.
		textView_date_to.setOnClickListener(v -> {
			Calendar cal_to = Calendar.getInstance();
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(),"MM-dd-yyyy"));
				cal.add(Calendar.DAY_OF_MONTH, 1);
				Timber.d("cal" + cal.getTime());

				cal_to.setTime(AppUtility.getFormattedDate(textView_date_to.getText().toString(),"MM-dd-yyyy"));
				Timber.d("cal" + cal_to.getTime());

			} catch (ParseException e) {
				e.printStackTrace();
			}
			initDatePicker(false,cal_to,cal);
		});

		textView_date_from.setOnClickListener(v -> {
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(),"MM-dd-yyyy"));
				Timber.d("cal" + cal.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			initDatePicker(true,cal,null);
		});

		// Both dates start as today, so the first request made just below covers a single day.
		textView_date_from.setText(AppUtility.getFormattedDate(new Date(), "MM-dd-yyyy"));
		textView_date_to.setText(AppUtility.getFormattedDate(new Date(), "MM-dd-yyyy"));

		initAPI();

		// Merchants have no spending column, so its title and value are hidden.
		if (account_type != null) {
			if (account_type.equals("merchant")) {
				textView_spend_title.setVisibility(View.GONE);
				textView_total_spent.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Month and day are written without zero padding; month 3 and day 7 give "3-7-" followed by
	 * the year. The caller must pass a 1-based month.
	 */
	public void setFromDate(int year,int month, int day){
		textView_date_from.setText(new StringBuilder().append(month).append("-").append(day).append("-").append(year));
	}

	/**
	 * Picking the end date is what triggers a new request; picking only a start date goes on to
	 * open the end picker instead.
	 */
	public void setToDate(int year,int month, int day){
		textView_date_to.setText(new StringBuilder().append(month).append("-").append(day).append("-").append(year));
		if ((textView_date_from.getText().length() != 0 && textView_date_to.getText().length() != 0) ||
				(!textView_date_from.getText().toString().isEmpty() && !textView_date_to.getText().toString().isEmpty()) ||
				(!textView_date_from.getText().toString().equals("") && !textView_date_to.getText().toString().equals(""))
		) {
			initAPI();
		}
		else {
			Toast.makeText(getContext(), getResources().getString(R.string.no_date), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Shows progress, sends the ledger request and updates the list on reply. Each branch below
	 * ends by calling hideProgress, and on the data branch setData does so itself.
	 */
	private void initAPI() {
		showProgress();
		final String account_id = preference.getString("KEY_CUSID");
		String from_time ="",to_time = "";
		// If either date text fails to parse, both values stay empty strings and are still sent.
		try {
			from_time = AppUtility.getTimeinMilli(textView_date_from .getText().toString(),"MM-dd-yyyy");
			to_time = AppUtility.getTimeinMilli(textView_date_to.getText().toString(),"MM-dd-yyyy");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Passed as the first argument of transactions, together with the customer id, account
		// type and the two converted dates.
		String header_service = "Solucis:apiTransactionLedger";
		Call<ResponseBody> call = apiService.transactions(header_service, account_id,account_type,from_time,to_time,
				AppUtility.getVCKeyED2E(),String.valueOf(AppUtility.unixTimeStamp()));
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Timber.d("url():" + response.raw().request().url());
				// Retrofit returns a null body for non-2xx replies, so those are reported as
				// connection errors here.
				if (response.body() != null) {
					try {
						String responseString = response.body().string();
						Timber.d("onResponse:" + response.code() + " " + responseString);
						try {
							JSONObject jsonResponse = new JSONObject(responseString);
							// A status other than "success" is expected to carry "message" and
							// "errorcode", which are shown in a toast; if either is missing, the
							// outer JSONException handler hides the progress.
							if (((String) jsonResponse.get("status")).equals("success")) {
								// a "message" field in a successful response means there are no records
								try {
									String message = (String) jsonResponse.get("message");
									Timber.d("message:" + message);
									setNoResult();
									hideProgress();
								}
								catch (JSONException e){
									try {
										final JSONArray jsonArray = new JSONArray(String.valueOf(jsonResponse.get("data")));
										ArrayList<TransactionHistory> transaction_list = new ArrayList<>();
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject = jsonArray.getJSONObject(i);
											Gson gson = new Gson();
											TransactionHistory transactionHistory = gson.fromJson(jsonObject.toString(),TransactionHistory.class);
											transactionHistory.setType(account_type);
											Timber.d("Data:" + gson.toJson(transactionHistory));
											transaction_list.add(transactionHistory);
										}
										setData(transaction_list);

									} catch (JSONException e2) {
										hideProgress();
										e2.printStackTrace();
									}

								}
							} else {
								hideProgress();
								String message = (String) jsonResponse.get("message");
								String errorcode = (String) jsonResponse.get("errorcode");
								Toast.makeText(getContext(), getResources().getString(R.string.label_error_code,message,
										errorcode), Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							hideProgress();
							e.printStackTrace();
						}

					} catch (IOException e) {
						hideProgress();
						e.printStackTrace();
						Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					textView_message.setText(getResources().getString(R.string.error_connection_2));
					showToast(getResources().getString(R.string.error_connection));
					hideProgress();

				}

			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// Timeouts and refused connections also write the connection error into the
				// message view; other failures only show a toast.
				if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
					textView_message.setText(getResources().getString(R.string.error_connection_2));
					showToast(getResources().getString(R.string.error_connection));
					hideProgress();
				} else {
					hideProgress();
					Timber.d("onFailure:");
					t.printStackTrace();
					showToast(getResources().getString(R.string.error_connection));
				}
			}
		});
	}

	/**
	 * Builds the start or end picker. When isFrom is false, min must be non-null, because it sets
	 * the earliest date; the start-date callers pass null only with isFrom true.
	 */
	private void initDatePicker(boolean isFrom, Calendar cal, Calendar min){
		if (cal == null) {
			cal = Calendar.getInstance();
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
				(dialog, year, monthOfYear, dayOfMonth) -> {
					if (isFrom) {
						// The dialog gives a 0-based month, so 1 is added before it is written as
						// text.
						setFromDate(year,monthOfYear+1,dayOfMonth);

						// after picking the start date, open the end date picker
						Calendar cal_to = Calendar.getInstance();
						Calendar cal_from = Calendar.getInstance();
						try {
							cal_from.setTime(AppUtility.getFormattedDate(textView_date_from.getText().toString(),"MM-dd-yyyy"));
							cal_from.add(Calendar.DAY_OF_MONTH, 1);
							Timber.d("cal" + cal_from.getTime());

							cal_to.setTime(AppUtility.getFormattedDate(textView_date_to.getText().toString(),"MM-dd-yyyy"));
							Timber.d("cal" + cal_to.getTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Chains straight into the end-date picker, with its minimum set to the
						// day after the start date just chosen.
						initDatePicker(false,cal_to,cal_from);

					}
					else {
						setToDate(year,monthOfYear+1,dayOfMonth);
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		if (!isFrom) {
			Date d = min.getTime();
			// Subtracting the remainder modulo 86,400,000 ms moves the time back to midnight UTC;
			// a value of 1.5 days in ms becomes exactly 1 day.
			datePickerDialog.getDatePicker().setMinDate(d.getTime()-(d.getTime()%(24*60*60*1000)));
			datePickerDialog.setTitle(R.string.dialog_date_to);
		}
		else datePickerDialog.setTitle(R.string.dialog_date_from);
		datePickerDialog.show();

	}
	/**
	 * Resets the count and both totals to zero and empties any existing list, so rows from an
	 * earlier range are not left on screen.
	 */
	private void setNoResult(){
		textView_message.setVisibility(View.VISIBLE);
		textView_message.setText(getResources().getString(R.string.label_no_result));
		textView_result_count.setText(String.valueOf(0));
		textView_total_point.setText(getResources().getString(R.string.label_point_loyalty2,"0.0"));
		textView_total_spent.setText(getResources().getString(R.string.label_point,"0.0"));
		if (adapter != null) {
			adapter.clear();
		}
		if (mSectionedAdapter != null) {
			mSectionedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Replaces both adapters on each call, computes the totals and builds one header section per
	 * date. The row click handler only logs.
	 */
	private void setData(ArrayList<TransactionHistory> transaction_list) {
		textView_message.setVisibility(View.GONE);
		adapter = new BaseRecyclerViewAdapter<>(transaction_list, R.layout.child_transaction, BR.TransactionHistory, (v, obj, position) -> {
			Timber.d("data position:" + transaction_list.get(position).getTransaction_id());
			Timber.d("data position:" + transaction_list.get(position).getDist_name());
		});
		mSectionedAdapter = new BaseRecyclerViewSectionedAdapter(Objects.requireNonNull(getContext()),
				R.layout.child_header, R.id.child_header_text, adapter);
		recyclerView.setAdapter(mSectionedAdapter);
		ArrayList<String> dateList = new ArrayList<>();
		double earned_total = 0.0, spent_total = 0.0;
		// dateList is filled in reply order; it is used only as the source of section titles, so
		// the later sort does not affect it.
		for (TransactionHistory data : transaction_list) {
			try {
				dateList.add(AppUtility.getDate(data.getDate(),"MM-dd-yyyy"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			double earned = 0.0;
			try {
				// Amounts may arrive with thousands separators or spaces, so "1,234.50" is summed
				// as 1234.5. If the primary field is missing or unparsable, the second field is
				// used. If that one also fails, the row adds 0.
				earned = Double.valueOf(data.getLoyalty_earn_point().replace(",", "").replace(" ", ""));
			}
			catch (Exception e) {
				try {
					earned = Double.valueOf( data.getLoyalty_earn_point_2().replace(",", "").replace(" ", ""));
				}
				catch (Exception e2) {
					earned = 0.0;
				}
			}
			earned_total += earned;

			// Uses the same fallback as earned points: the second spending field, then 0.
			double spent = 0.0;
			try {
				spent = Double.valueOf(data.getTotal_spending_amount().replace(",", "").replace(" ", ""));
			}
			catch (Exception e) {
				try {
					spent = Double.valueOf(data.getTotal_spending_amount_2().replace(",", "").replace(" ", ""));
				}
				catch (Exception e2) {
					spent = 0.0;
				}
			}
			spent_total += spent;

		}
		String point = getResources().getString(R.string.label_point_loyalty2,AppUtility.decimalOutputFormat(String.valueOf(earned_total)));
		String total_spending_amount = getResources().getString(R.string.label_point,AppUtility.decimalOutputFormat(String.valueOf(spent_total)));
		textView_total_spent.setText(total_spending_amount);

		// For merchants the main total shows the spending sum instead of earned points; with 2.0
		// spent, both total views show the formatted 2.0.
		if (account_type.equals("merchant")) {
			textView_total_point.setText(total_spending_amount);
		}
		else {
			textView_total_point.setText(point);
		}
		textView_result_count.setText(String.valueOf(transaction_list.size()));

		// Sorts descending by getDate's own compareTo. This must happen before the section loop
		// below, because section positions are indexes into this sorted list.
		Collections.sort(transaction_list, (o1, o2) -> o2.getDate().compareTo(o1.getDate()));

		adapter.animateTo(transaction_list);
		List<BaseRecyclerViewSectionedAdapter.Section> sections = new ArrayList<>();
		// Each section starts at the first sorted row whose formatted date equals its title; if no
		// row matches, the section falls back to position 0.
		for (String s : AppUtility.getDateSection(dateList)) {
			int i = 0;
			for (int j = 0; j < transaction_list.size(); j++) {
				try {
					if (AppUtility.getDate(transaction_list.get(j).getDate(),"MM-dd-yyyy").equals(s)) {
						i = j;
						break;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
			sections.add(new BaseRecyclerViewSectionedAdapter.Section(i, s));
		}


		BaseRecyclerViewSectionedAdapter.Section[] dummy = new BaseRecyclerViewSectionedAdapter.Section[sections.size()];

		mSectionedAdapter.setSections(sections.toArray(dummy));
		mSectionedAdapter.notifyDataSetChanged();
		// Links the row adapter back to the sectioned adapter after the sections are set.
		adapter.setSectionAdapter(mSectionedAdapter);
		hideProgress();
	}

}
