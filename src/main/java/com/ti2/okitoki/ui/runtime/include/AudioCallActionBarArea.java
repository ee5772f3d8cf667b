/*
 * Builds the action bar of an audio call screen from views found under the root view passed to the
 * base area. It starts with the power button hidden and the second title set to the name from
 * PTTUtil.getCpName. A click listener given later is attached to the power button alone, and
 * updateAccessType shows exactly one of the antenna, wifi and LTE icons.
 */
package com.ti2.okitoki.ui.runtime.include;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.ui.base.BaseArea;
import com.ti2.realtalk.R;

public class AudioCallActionBarArea extends BaseArea {

	public static final String TAG = "AudioCallActionBarArea";

	/**
	 * Stored from the constructor only; updateAccessType takes its type as an argument and leaves
	 * this field unchanged.
	 */
	public int accessType;
	public boolean powerOn;

	public View ll_action_btn_power_onoff;
	public ImageView iv_main_title_1;
	public TextView tv_main_title_2;
	public View ll_call_sign;
	public ImageView iv_call_sign_antenna;
	public ImageView iv_call_sign_wifi;
	public ImageView iv_call_sign_lte;

	/**
	 * Each view is looked up once here and kept in the public fields, so the layout under rootView
	 * is expected to contain these ids.
	 */
	public AudioCallActionBarArea(
			Context context,
			ViewGroup rootView,
			int accessType,
			boolean isPowerOn) {

		super(context, rootView);

		this.accessType = accessType;
		this.powerOn = isPowerOn;

		//Top
		ll_action_btn_power_onoff = findViewById(R.id.ll_action_btn_power_onoff);

		//call sign
		iv_main_title_1 = (ImageView) findViewById(R.id.iv_main_title_1);
		tv_main_title_2 = (TextView) findViewById(R.id.tv_main_title_2);
		ll_call_sign = findViewById(R.id.ll_call_sign);
		iv_call_sign_antenna = (ImageView) findViewById(R.id.iv_call_sign_antenna);
		iv_call_sign_wifi = (ImageView) findViewById(R.id.iv_call_sign_wifi);
		iv_call_sign_lte = (ImageView) findViewById(R.id.iv_call_sign_lte);

		// Initial State
		setVisibility(ll_action_btn_power_onoff, View.INVISIBLE);
		setText(tv_main_title_2, PTTUtil.getCpName(mContext));
	}

	//////////////////////////////////////////////////////////////////////
	// Update
	//////////////////////////////////////////////////////////////////////
	public void updateView(Call call) {

	}

	/**
	 * No other view in this bar gets a click handler from this method.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {

		//power on/off
		setOnClickListener(ll_action_btn_power_onoff
				, l);
	}

	public void updateAccessType(int type) {
		Log.d(TAG, "updateAccessType() - type: " + type);

		// For example, 1 shows wifi, 2 shows LTE, and any other value such as 0 or -1 shows the
		// antenna. Each branch sets all three icons, so moving from 2 to 1 hides LTE again.
		switch (type) {
			case 1: { // wifi
				setVisibility(iv_call_sign_antenna, View.GONE);
				setVisibility(iv_call_sign_lte, View.GONE);
				setVisibility(iv_call_sign_wifi, View.VISIBLE);
			}
			break;
			case 2: { // lte
				setVisibility(iv_call_sign_antenna, View.GONE);
				setVisibility(iv_call_sign_lte, View.VISIBLE);
				setVisibility(iv_call_sign_wifi, View.GONE);
			}
			break;
			default: {
				setVisibility(iv_call_sign_antenna, View.VISIBLE);
				setVisibility(iv_call_sign_lte, View.GONE);
				setVisibility(iv_call_sign_wifi, View.GONE);
			}
			break;
		}


	}


}
