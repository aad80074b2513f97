/*
 * A bottom-sheet date picker with three wheels for year, month and day that returns the chosen
 * date as a string. The constructor turns the optional starting date into nows. onCreate wires the
 * views and calls initData, which fills the wheels and selects the nows values. The confirm tap
 * rebuilds a year-month-day string from the wheel positions and passes it to the listener.
 */
package com.brarovan.zajiang.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class WhellPickerDialog extends Dialog implements View.OnClickListener {

	public static final int TYPE_BIRTHDAY = 1;

	private WheelPicker wp1;

	private WheelPicker wp2;

	private WheelPicker wp3;

	private int type;
	private WhellPickerListener listener;
	private TextView tvCancel;
	private TextView tvConfirm;
	/**
	 * The starting selection as year, zero-based month index and day of month, the layout initData
	 * relies on.
	 */
	private int[] nows;

	public WhellPickerDialog(Context context, int type, String selDate, WhellPickerListener listener) {
		super(context, R.style.Bottom_Dialog_Style);
		this.type = type;
		this.listener = listener;
		// A null or empty date, or one with fewer than three dash-separated parts, falls back to
		// DateUtils.getNows().
		if (TextUtils.isEmpty(selDate) || selDate.split("-").length < 3) {
			nows = DateUtils.getNows();
		} else {
			String[] strs = selDate.split("-");
			nows = new int[3];
			for (int i = 0; i < 3; i++) {
				// Any part that fails to parse as a number stays 0.
				Integer val = 0;
				try {
					val = Integer.parseInt(strs[i]);
				} catch (NumberFormatException e) {
				}
				// Turns the month into a wheel index, so "2020-03-15" gives nows of 2020, 2 and
				// 15.
				if (i == 1 && val != 0) {
					val = val - 1;
				}
				nows[i] = val;

			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wheel_picker);
		tvCancel = ((TextView) findViewById(R.id.tv_cancel));
		tvConfirm = ((TextView) findViewById(R.id.tv_confirm));
		wp1 = ((WheelPicker) findViewById(R.id.wp1));
		wp2 = ((WheelPicker) findViewById(R.id.wp2));
		wp3 = ((WheelPicker) findViewById(R.id.wp3));

		tvCancel.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);

		initData();

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(layoutParams);
	}

	private void initData() {
		List<String> data1 = new ArrayList<>();
		// Years run from 1949 to 2049, so the year's position is the year minus 1949, and 2020
		// selects position 71.
		int i = 1949;
		for (; i < 2050; i++) {
			data1.add(i + "年");
		}
		wp1.setData(data1);
		wp1.setSelectedItemPosition(nows[0] - 1949);

		List<String> data2 = new ArrayList<>();
		for (i = 1; i <= 12; i++) {
			data2.add(i + "月");
		}
		wp2.setData(data2);
		wp2.setSelectedItemPosition(nows[1]);

		List<String> data3 = new ArrayList<>();
		// The day wheel always lists 1 to 31 whatever the month, and its position is the day minus
		// 1.
		for (i = 1; i <= 31; i++) {
			data3.add(i + "日");
		}
		wp3.setData(data3);
		wp3.setSelectedItemPosition(nows[2] - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			this.dismiss();;
			break;
		case R.id.tv_confirm:
			int pos1 = wp1.getCurrentItemPosition();
			int pos2 = wp2.getCurrentItemPosition();
			int pos3 = wp3.getCurrentItemPosition();
			// Reverses the offsets used in initData. The parts are not zero-padded, so positions
			// 71, 2 and 14 give "2020-3-15".
			String date = (pos1 + 1949) + "-" + (pos2 + 1) + "-" + (pos3 + 1);
			if (listener != null) listener.callDate(date);
			this.dismiss();;
			break;
		}
	}

	public interface WhellPickerListener {

		void callDate(String date);

	}
}
