/*
 * Builds the home screen for either a distributor or a merchant account, choosing the control
 * panel from the fragment's tag, and turns every tap into a HomeMessageEvent posted on the default
 * EventBus for some other subscriber to act on. Data flows back the other way: while started, the
 * fragment receives MainMessageEvent messages on the main thread and fills in points, customer
 * details, the profile image and the massage-chair entry. Views are bound in onCreateView and
 * released in onDestroyView. The image presenter reports back through the two LoadImageContract
 * callbacks, which only hide the progress bar.
 */
package com.pribeno.loyaltyuser.view.fragment.main;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.CustomerInfo;
import com.pribeno.loyaltyuser.model.HomeMessageEvent;
import com.pribeno.loyaltyuser.model.MainMessageEvent;
import com.pribeno.loyaltyuser.presenter.imageLoader.LoadImageContract;
import com.pribeno.loyaltyuser.presenter.imageLoader.LoadImagePresenter;
import com.pribeno.loyaltyuser.ui.imageview.CircleImageView;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.google.gson.Gson;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class HomeFragment extends Fragment implements LoadImageContract {

    @BindView(R.id.fragment_home_imageview_profile)
    CircleImageView imageView_profile;
    @BindView(R.id.fragment_home_imageview_flag)
    ImageView imageView_flag;
    @BindView(R.id.fragment_home_imageview_show_qr)
    ImageView imageView_show_qr;
    @BindView(R.id.fragment_home_progress_profile)
    ProgressBar progressBar;

    @BindView(R.id.fragment_home_layout_massage_chair)
    LinearLayout layout_massage_chair;
    @BindView(R.id.fragment_home_layout_reload)
    LinearLayout layout_reload;
    @BindView(R.id.fragment_home_layout_control_button)
    LinearLayout layout_control_button;
    @BindView(R.id.fragment_home_layout_Logout)
    LinearLayout layout_logout;

    @BindView(R.id.fragment_home_textview_user_type)
    TextView textView_user_type;
    @BindView(R.id.fragment_home_textview_name)
    TextView textView_name;
    @BindView(R.id.fragment_home_textview_eda)
    TextView textView_eda;
    @BindView(R.id.fragment_home_textview_ed_points)
    TextView textView_ed_points;
    @BindView(R.id.fragment_home_textview_loyalty_points)
    TextView textView_loyaty_points;
    @BindView(R.id.fragment_home_textview_loyalty_points_title)
    TextView textView_loyaty_points_title;
    @BindView(R.id.fragment_home_textview_ed_points_title)
    TextView textView_ed_points_title;

    /**
     * Created anew in each initGUI call, with this fragment as the receiver of load results.
     */
    private LoadImagePresenter imageLoader;
    public static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Holds the binding made in onCreateView; onDestroyView releases it, after which the bound
     * view fields are null.
     */
    private Unbinder unbinder;

    public HomeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must happen before initGUI, which reads the bound fields straight away.
        unbinder = ButterKnife.bind(this, view);

        initGUI();

        return view;
    }

    /**
     * Sets up the freshly bound views for the account type, adds the matching control panel and
     * attaches all click listeners; it runs once for each view the fragment creates.
     */
    private void initGUI() {

        imageLoader = new LoadImagePresenter(HomeFragment.this);

        Log.d(TAG, "initGUI");

        // manage user type
        String tag = Objects.requireNonNull(getTag()).replace("TAG_FRAGMENT_HOME:", "");
        // getTag() must have been set when the fragment was added, or requireNonNull throws. The
        // prefix is stripped, so a tag of TAG_FRAGMENT_HOME:distributor yields distributor, which
        // is shown here as capitalize returns it.
        textView_user_type.setText(AppUtility.capitalize(tag));

        View view;

        // Only the exact string distributor selects the distributor panel; any other tag,
        // including one that differs only in case, falls through to the merchant panel.
        if (tag.equals("distributor")) {
            // Inflated without a parent, so the root's layout attributes are dropped and the
            // addView call below gives it the container's default layout parameters.
            view = getLayoutInflater().inflate(R.layout.layout_control_distributor, null);

            RelativeLayout layout_account = view.findViewById(R.id.fragment_home_distributor_account);
            RelativeLayout layout_scan = view.findViewById(R.id.fragment_home_distributor_scan);
            RelativeLayout layout_key_in = view.findViewById(R.id.fragment_home_distributor_keyin);
            RelativeLayout layout_advertisement = view.findViewById(R.id.fragment_home_distributor_advertisement);
            RelativeLayout layout_ledger = view.findViewById(R.id.fragment_home_distributor_ledger);
            RelativeLayout layout_transaction = view.findViewById(R.id.fragment_home_distributor_transaction);
            RelativeLayout layout_support = view.findViewById(R.id.fragment_home_distributor_support);
            RelativeLayout layout_utilities = view.findViewById(R.id.fragment_home_distributor_utilities);
            RelativeLayout layout_ticketing = view.findViewById(R.id.fragment_home_distributor_ticketing);
            RelativeLayout layout_family_tree = view.findViewById(R.id.fragment_home_distributor_family_tree);
            RelativeLayout layout_edcoin = view.findViewById(R.id.fragment_home_distributor_edcoin);
            RelativeLayout layout_point_transfer = view.findViewById(R.id.fragment_home_distributor_point_transfer);

            // Each tile only posts an event with a fixed tag and no data. The action for each tag
            // is decided by whichever subscriber handles HomeMessageEvent.
            layout_account.setOnClickListener(view1 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_ACCOUNT", null)));
            layout_scan.setOnClickListener(view1 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_SCAN", null)));
            layout_advertisement.setOnClickListener(view1 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_ADVERTISEMENT", null)));
            layout_key_in.setOnClickListener(view1 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_KEY_IN", null)));
            layout_ledger.setOnClickListener(view1 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_LEDGER", null)));
            layout_transaction.setOnClickListener(view1 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_TRANSACTION", null)));
            layout_support.setOnClickListener(view1 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_SUPPORT", null)));
            layout_utilities.setOnClickListener(view1 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_UTILITIES", null)));
            layout_ticketing.setOnClickListener(view1 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_TICKETING", null)));
            layout_family_tree.setOnClickListener(view1 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_FAMILY_TREE", null)));
            layout_edcoin.setOnClickListener(view1 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_EDCOIN", null)));
            layout_point_transfer.setOnClickListener(view1 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_POINT_TRANSFER", null)));

            // getContext() is null once the fragment is detached; the title then keeps the text
            // the layout gave it.
            if (getContext() != null)
                textView_ed_points_title.setText(getContext().getResources().getString(R.string.label_ed_point));

        } else {// merchant

            // The merchant panel offers four tiles, and statistical analysis appears only here.
            view = getLayoutInflater().inflate(R.layout.layout_control_merchant, null);

            RelativeLayout layout_advertisement = view.findViewById(R.id.fragment_home_merchant_advertisement);
            RelativeLayout layout_statistical_analysis = view.findViewById(R.id.fragment_home_merchant_statistical_analysis);
            RelativeLayout layout_transaction = view.findViewById(R.id.fragment_home_merchant_transaction);
            RelativeLayout layout_support = view.findViewById(R.id.fragment_home_merchant_support);

            layout_advertisement.setOnClickListener(view1 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_ADVERTISEMENT", null)));
            layout_statistical_analysis.setOnClickListener(view1 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_STATISTICAL_ANALYSIS", null)));
            layout_transaction.setOnClickListener(view1 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_TRANSACTION", null)));
            layout_support.setOnClickListener(view1 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_SUPPORT", null)));

            if (getContext() != null)
                textView_ed_points_title.setText(getContext().getResources().getString(R.string.label_ed_point_received));

            // hide if not distributor
            textView_loyaty_points_title.setVisibility(View.GONE);
            textView_loyaty_points.setVisibility(View.GONE);
            // INVISIBLE rather than GONE hides the reload button but keeps its space in the
            // layout; its click listener is still attached below.
            layout_reload.setVisibility(View.INVISIBLE);
        }

        // The QR button is made visible for both account types.
        imageView_show_qr.setVisibility(View.VISIBLE);

        // The chosen panel is appended to the container, so each newly created view of this
        // fragment gets exactly one panel.
        layout_control_button.addView(view);

        // These listeners are shared by both account types and post their events with no data.
        layout_logout.setOnClickListener(view2 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_LOG_OUT", null)));
        imageView_profile.setOnClickListener(view3 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_PROFILE", null)));
        imageView_show_qr.setOnClickListener(view4 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_SHOW_QR", null)));
        layout_reload.setOnClickListener(view5 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_RELOAD", null)));
        layout_massage_chair.setOnClickListener(view5 -> EventBus.getDefault().post(new HomeMessageEvent("TAG_HOME_MASSAGE_CHAIR", null)));
    }

    /**
     * Runs on the main thread because every case touches views. It only receives messages between
     * onStart and onStop, while the fragment is registered, and since it is not marked sticky,
     * messages posted while stopped are not replayed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainMessageEvent event) {

        Timber.d("onMessageEvent:" + event.getMessage());

        int code;
        // The message string is first mapped to a code. Unknown messages get -1, which matches no
        // case in the second switch, so they are ignored.
        switch (event.getMessage()) {
            case "EVENT_SET_ED_POINT":
                code = 0;
                break;
            case "EVENT_SET_INFO":
                code = 1;
                break;
            case "EVENT_SET_LOYALTY_POINT":
                code = 2;
                break;
            case "EVENT_SET_PROFILE_IMAGE":
                code = 3;
                break;
            case "EVENT_SET_MASSAGE_CHAIR":
                code = 4;
                break;
            default:
                code = -1;
                break;
        }

        switch (code) {
            case 0:// EVENT_SET_ED_POINT
                // String.valueOf turns a null payload into the text null before it is formatted.
                textView_ed_points.setText(AppUtility.decimalOutputFormat(String.valueOf(event.getData())));
                break;
            case 1:// EVENT_SET_INFO
                // The payload is parsed as JSON into CustomerInfo, and its name and eda fill the
                // two text views.
                CustomerInfo customerInfo = new Gson().fromJson(event.getData(), CustomerInfo.class);
                textView_name.setText(customerInfo.getName());
                textView_eda.setText(customerInfo.getEda());

                // Without a company code the flag keeps whatever image it already shows.
                if (customerInfo.getCompany_code() != null) {
                    Timber.d("getCompany_code:" + customerInfo.getCompany_code());
                    imageView_flag.setImageResource(AppUtility.getCompanyFlagDrawable(getContext(), customerInfo.getCompany_code()));
                } else {
                    Timber.d("Show other flag:");
                }
                break;
            case 2:// EVENT_SET_LOYALTY_POINT
                textView_loyaty_points.setText(AppUtility.decimalOutputFormat(String.valueOf(event.getData())));
                break;
            case 3:// EVENT_SET_PROFILE_IMAGE
                // The spinner is shown here and hidden by onResourceready or onLoadfailed when the
                // presenter reports back; request code 0 identifies this load.
                progressBar.setVisibility(View.VISIBLE);
                imageLoader.loadImage(getContext(), TAG, 0, event.getData(), imageView_profile, R.drawable.ic_default_user, true);
                break;
            case 4:// EVENT_SET_MASSAGE_CHAIR
                // A null payload hides the entry; any other value shows it with an endlessly
                // repeating blink.
                if (event.getData() == null) {
                    layout_massage_chair.setVisibility(View.GONE);
                } else {
                    layout_massage_chair.setVisibility(View.VISIBLE);
                    // Clearing first stops a blink started by an earlier event before the new one
                    // begins.
                    layout_massage_chair.clearAnimation();
                    // Start animation
                    Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.anim_blink);
                    a.setRepeatCount(Animation.INFINITE);
                    layout_massage_chair.startAnimation(a);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Timber.d("onDestroyView()");
        // After unbind the bound fields are null, so any code that runs after the view is gone
        // must check them, as the image callbacks do.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with unregister in onStop. EventBus throws if the same subscriber registers twice,
        // so the two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        Timber.d("onStop()");
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResourceready(int request_code) {
        // An image load can finish after onDestroyView has cleared the binding, so the null check
        // keeps it from touching a released view. request_code is not checked, so any finished
        // load hides the spinner.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadfailed(int request_code) {
        // A failed load hides the spinner the same way, behind the same null guard.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
