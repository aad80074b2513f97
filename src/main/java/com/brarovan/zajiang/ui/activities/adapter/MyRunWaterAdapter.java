/*
 * Flattens balance records grouped by year and month into one list for a ListView and renders each
 * row, newest year and month first. setData walks the years present from 2020 down to 2016. For
 * each year, addYear walks the months from December to January and then the catch-all group.
 * addItem tags each record with its month and label and flags the first record of each group.
 * getView uses that flag to show a month header only at the top of each group, and maps the
 * record's type code to a display label.
 */
package com.brarovan.zajiang.ui.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.GetWorkerDrawCashDetail;
import com.brarovan.zajiang.utils.BigDecimalUtil;
import com.brarovan.zajiang.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyRunWaterAdapter extends BaseAdapter
{
	private Context context;
	private List<GetWorkerDrawCashDetail.RespBean.ItemBean> data;

	public MyRunWaterAdapter(Context context)
	{
		this.context = context;
		data = new ArrayList<>();
	}

	/**
	 * A null argument leaves the rows and the view unchanged. Otherwise the list is cleared and
	 * rebuilt before one notifyDataSetChanged call. The order of these checks is the display
	 * order, so the years must stay newest first.
	 */
	public void setData(GetWorkerDrawCashDetail.YearBean yearBean)
	{
		if (yearBean != null)
		{
			data.clear();
			if (yearBean.get_2020() != null) {
				addYear(yearBean.get_2020(), 2020);
			}
			if (yearBean.get_2019() != null) {
				addYear(yearBean.get_2019(), 2019);
			}
			if (yearBean.get_2018() != null) {
				addYear(yearBean.get_2018(), 2018);
			}
			if (yearBean.get_2017() != null) {
				addYear(yearBean.get_2017(), 2017);
			}
			if (yearBean.get_2016() != null) {
				addYear(yearBean.get_2016(), 2016);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Month 0 with its own label marks the group outside the twelve months; it is appended last,
	 * so it sits below January of the same year.
	 */
	private void addYear(GetWorkerDrawCashDetail.RespBean respBean, int year)
	{
		addItem(respBean.getDecember(), 12, "十二月", year);
		addItem(respBean.getNovember(), 11, "十一月", year);
		addItem(respBean.getOctober(), 10, "十月", year);
		addItem(respBean.getSeptember(), 9, "九月", year);
		addItem(respBean.getAugust(), 8, "八月", year);
		addItem(respBean.getJuly(), 7, "七月", year);
		addItem(respBean.getJune(), 6, "六月", year);
		addItem(respBean.getMay(), 5, "五月", year);
		addItem(respBean.getApril(), 4, "四月", year);
		addItem(respBean.getMarch(), 3, "三月", year);
		addItem(respBean.getFebruary(), 2, "二月", year);
		addItem(respBean.getJanuary(), 1, "一月", year);
		addItem(respBean.getOtherYear(), 0, "其它", year);
	}

	/**
	 * A null or empty list adds nothing. Only index 0 is flagged first, so if the record at index
	 * 0 is null, no record in that group is flagged and the group gets no header. The beans are
	 * modified in place and stored as they are.
	 */
	private void addItem(List<GetWorkerDrawCashDetail.RespBean.ItemBean> respBeans, int month, String monthStr, int year)
	{
		if (respBeans != null && respBeans.size() > 0)
		{
			for (int i = 0; i < respBeans.size(); i++)
			{
				GetWorkerDrawCashDetail.RespBean.ItemBean bean = respBeans.get(i);
				if (bean != null)
				{
					bean.setFirst(i == 0);
					bean.setMonth(month);
					bean.setMonthStr(monthStr);
					data.add(bean);
				}
			}
		}
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public GetWorkerDrawCashDetail.RespBean.ItemBean getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_run_water, parent, false);
			holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		GetWorkerDrawCashDetail.RespBean.ItemBean bean = getItem(position);
		// Calendar.MONTH is zero-based, so a bean with month 3 matches when MONTH is 2. The year
		// check compares the current year as text with the bean's own years value. The catch-all
		// group has month 0, giving -1, which MONTH never returns, so that group always shows its
		// label with the year.
		if (bean.isFirst())
		{
			Calendar now = Calendar.getInstance();
			int month = now.get(Calendar.MONTH);
			if (month == bean.getMonth() - 1 && String.valueOf(now.get(Calendar.YEAR)).equals(bean.getYears()))
				holder.tv_month.setText("本月");
			else
				holder.tv_month.setText(bean.getMonthStr() + "(" + bean.getYears() + ")");
			holder.tv_month.setVisibility(View.VISIBLE);
		} else
			holder.tv_month.setVisibility(View.GONE);

		// Type codes are matched ignoring case. Any code not listed, including a null type, keeps
		// the default label.
		String typeStr = "未知";
		if ("appendprice".equalsIgnoreCase(bean.getType())) {
			typeStr = "订单加价";
		} else if ("system".equalsIgnoreCase(bean.getType())) {
			typeStr = "后台修改";
		} else if ("drawcash".equalsIgnoreCase(bean.getType())) {
			typeStr = "提现";
		} else if ("refundbybalance".equalsIgnoreCase(bean.getType())) {
			typeStr = "余额退款";
		} else if ("recharge".equalsIgnoreCase(bean.getType())) {
			typeStr = "充值";
		} else if ("consumption".equalsIgnoreCase(bean.getType())) {
			typeStr = "订单支付";
		} else if ("scanpay".equalsIgnoreCase(bean.getType())) {
			typeStr = "扫码支付";
		} else if ("proxypay".equalsIgnoreCase(bean.getType())) {
			typeStr = "代收货款";
		} else if ("refundbyonline".equalsIgnoreCase(bean.getType())) {
			typeStr = "在线退款";
		} else if ("freefee".equalsIgnoreCase(bean.getType())) {
			typeStr = "空跑费";
		} else if ("earning".equalsIgnoreCase(bean.getType())) {
			typeStr = "订单收入";
		} else if ("backcash".equalsIgnoreCase(bean.getType())) {
			typeStr = "返现";
		} else if ("refundbyseed".equalsIgnoreCase(bean.getType())) {
			typeStr = "尊享金退款";
		} else if ("appendprice".equalsIgnoreCase(bean.getType())) {
			typeStr = "订单加价";
		} else if ("promotion".equalsIgnoreCase(bean.getType())) {
			typeStr = "奖励";
		} else if ("promotioninvite".equalsIgnoreCase(bean.getType())) {
			typeStr = "邀请奖励";
		} else if ("exchangezagold".equalsIgnoreCase(bean.getType())) {
			typeStr = "咋金兑换";
		}
		holder.tv_type.setText(typeStr);
		// The sign is '+' for every record type.
		holder.tv_money.setText("+" + BigDecimalUtil.get2Dot(bean.getAmount()));
		// Both views parse the same timestamp with the pattern yyyy-MM-dd HH:mm:ss. tv_day gets
		// the form from formatAgo2, and tv_date gets month-day and time.
		holder.tv_day.setText(DateUtils.formatAgo2(DateUtils.getDate(bean.getDate(), "yyyy-MM-dd HH:mm:ss")));
		holder.tv_date.setText(DateUtils.format(DateUtils.getDate(bean.getDate(), "yyyy-MM-dd HH:mm:ss"), "MM-dd  HH:mm"));
		return convertView;
	}

	/**
	 * Holds the five row views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private static class ViewHolder
	{
		TextView tv_month;
		TextView tv_type;
		TextView tv_day;
		TextView tv_money;
		TextView tv_date;
	}
}
