/*
 * Shows a prize wheel of twelve fixed point values in three alternating blues. Tapping play picks
 * a random slice index and spins the wheel to it. When the wheel reports a selected index, a toast
 * shows a value taken from the list. Toolbar back simply closes the screen.
 */
package com.pribeno.loyaltyuser.view.activity.support;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.WheelItem;
import com.pribeno.loyaltyuser.ui.wheelview.LuckyWheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SupportGameActivity extends BaseActivity{

    @BindView(R.id.activity_support_game_wheelview)
    LuckyWheelView luckyWheelView;

    @BindView(R.id.activity_support_button_play)
    Button buttonPlay;

    /**
     * List order is the slice order handed to the wheel; indexes from the play button and from the
     * selection listener refer to this list.
     */
    List<WheelItem> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support_game);
        ButterKnife.bind(this);

        setupToolBar(R.id.activity_support_game_toolbar);

        //SETTING DATA
        WheelItem wheelItem1 = new WheelItem();
        wheelItem1.text = "100";
        wheelItem1.color = 0xFF95C2FF;
        data.add(wheelItem1);

        WheelItem wheelItem2 = new WheelItem();
        wheelItem2.text = "200";
        wheelItem2.color = 0xFF5E92F3;
        data.add(wheelItem2);

        WheelItem wheelItem3  = new WheelItem();
        wheelItem3.text = "1000";
        wheelItem3.color = 0xFF1565C0;
        data.add(wheelItem3);

        WheelItem wheelItem4 = new WheelItem();
        wheelItem4.text = "300";
        wheelItem4.color = 0xFF95C2FF;
        data.add(wheelItem4);

        WheelItem wheelItem5 = new WheelItem();
        wheelItem5.text = "400";
        wheelItem5.color = 0xFF5E92F3;
        data.add(wheelItem5);

        WheelItem wheelItem6 = new WheelItem();
        wheelItem6.text = "500";
        wheelItem6.color = 0xFF1565C0;
        data.add(wheelItem6);

        WheelItem wheelItem7 = new WheelItem();
        wheelItem7.text = "2000";
        wheelItem7.color = 0xFF95C2FF;
        data.add(wheelItem7);

        WheelItem wheelItem8 = new WheelItem();
        wheelItem8.text = "600";
        wheelItem8.color = 0xFF5E92F3;
        data.add(wheelItem8);

        WheelItem wheelItem9 = new WheelItem();
        wheelItem9.text = "700";
        wheelItem9.color = 0xFF1565C0;
        data.add(wheelItem9);

        WheelItem wheelItem10 = new WheelItem();
        wheelItem10.text = "800";
        wheelItem10.color = 0xFF95C2FF;
        data.add(wheelItem10);

        WheelItem wheelItem11 = new WheelItem();
        wheelItem11.text = "900";
        wheelItem11.color = 0xFF5E92F3;
        data.add(wheelItem11);

        WheelItem wheelItem12 = new WheelItem();
        wheelItem12.text = "3000";
        wheelItem12.color = 0xFF1565C0;
        data.add(wheelItem12);

        luckyWheelView.setData(data);
        // Passes a random value from 0 to 9, drawn once per onCreate, as the wheel's round
        // setting.
        luckyWheelView.setRound(getRandomRound());
        luckyWheelView.setLuckyWheelBackgrouldColor(0xFF010066);
        luckyWheelView.setLuckyWheelTextColor(0xFFFFFFFF);

        buttonPlay.setOnClickListener(v -> {
            // Each tap picks a fresh target among all slices.
            int index = getRandomIndex();
            luckyWheelView.startLuckyWheelWithTargetIndex(index);
        });

        luckyWheelView.setLuckyRoundItemSelectedListener(index -> {
            // Reads the item one before the reported index, except at 0: index 3 shows
            // data.get(2).text, "1000", and index 0 shows "100".
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.label_congratulations,data.get(index != 0 ? index-1 : index).text), Toast.LENGTH_SHORT).show();
        });

    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        finish();
    }

    private int getRandomIndex() {
        // nextInt(size) returns 0 to size - 1, any of the 12 slices here. The list needs at least
        // one item, or nextInt throws.
        Random rand = new Random();
        return rand.nextInt(data.size());
    }

    /**
     * nextInt(10) yields 0 to 9 inclusive.
     */
    private int getRandomRound() {
        Random rand = new Random();
        return rand.nextInt(10);
    }
}
