/*
 * Binds a list of string maps, one per account record, into rows of the all_account_item layout.
 * getView reuses recycled rows through the ViewHolder kept in each row's tag. It then picks text,
 * visibility and colour from the record's "money", "bizCode" and "logStatus" keys. Positive
 * amounts get a "+" prefix and black text; all other amounts get blue text, and withdrawal records
 * ("DRAW_CASH") also get a review-state line. The list is held by reference, so the adapter shows
 * whatever the caller's list holds when the rows are redrawn.
 */
package com.lanlalor.djwplatform.adapter.my;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 账户项
 * 
 */
public class AllAccountAdatper extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, String>> mList;

	public AllAccountAdatper(Context mContext, ArrayList<HashMap<String, String>> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view is empty instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Rows are inflated only when no recycled view is offered; the ViewHolder in the tag saves
		// repeating findViewById on every bind.
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.all_account_item, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.contentText.setText(mList.get(position).get("logStatusName"));
		mHolder.timeText.setText(Utils.dateTime(mList.get(position).get("tradeTime")));
		mHolder.optionsText.setText(mList.get(position).get("bizName"));
		// The amount is parsed as a double, so "12.5" takes the credit branch while "0" or "-12.5"
		// take the else branch. Every branch sets the visibility of both auditText and
		// contentText, so a recycled row never keeps the previous record's state.
		if (Double.parseDouble(mList.get(position).get("money")) > 0.0) {
			mHolder.auditText.setVisibility(View.GONE);
			mHolder.contentText.setVisibility(View.VISIBLE);
			mHolder.moneytext.setText("+" + Utils.getMoneyFont(mList.get(position).get("money")));
			mHolder.moneytext.setTextColor(mContext.getResources().getColor(R.color.default_black_color));
		} else {


			// For withdrawals, logStatus "1" swaps the content line for the review notice, "2"
			// shows the processed text, and any other value shows the failed-and-refunded text.
			if (mList.get(position).get("bizCode").equals("DRAW_CASH")) {
				//提现
				if (mList.get(position).get("logStatus").equals("1")) {
					//审核中
					mHolder.contentText.setVisibility(View.GONE);
					mHolder.auditText.setVisibility(View.VISIBLE);
					mHolder.auditText.setText("[正在审核中...]");
				} else if (mList.get(position).get("logStatus").equals("2")) {
					//审核成功
					mHolder.auditText.setVisibility(View.GONE);
					mHolder.contentText.setVisibility(View.VISIBLE);
					mHolder.contentText.setText("提现已处理");
				} else {
					//审核失败
					mHolder.auditText.setVisibility(View.GONE);
					mHolder.contentText.setVisibility(View.VISIBLE);
					mHolder.contentText.setText("提现请求失败，金额已退回");
				}
			} else {

				// Non-withdrawal debits hide both lines, leaving only type, time and amount.
				mHolder.auditText.setVisibility(View.GONE);
				mHolder.contentText.setVisibility(View.GONE);
			}
			// Unlike the positive branch, no "+" is prepended here.
			mHolder.moneytext.setText(Utils.getMoneyFont(mList.get(position).get("money")));

			mHolder.moneytext.setTextColor(mContext.getResources().getColor(R.color.default_blue_color));
		}
		return convertView;
	}

	/**
	 * Holds the row's child views, found once when the row is inflated, so getView binds through
	 * field access.
	 */
	public class ViewHolder {
		public final View root;
		public final TextView optionsText;
		public final TextView auditText;
		public final TextView contentText;
		public final TextView timeText;
		public final RelativeLayout allLl;
		public final TextView moneytext;
		public final RelativeLayout rl;

		public ViewHolder(View root) {
			optionsText = (TextView) root.findViewById(R.id.optionsText);
			auditText = (TextView) root.findViewById(R.id.auditText);
			contentText = (TextView) root.findViewById(R.id.contentText);
			timeText = (TextView) root.findViewById(R.id.timeText);
			allLl = (RelativeLayout) root.findViewById(R.id.allLl);
			moneytext = (TextView) root.findViewById(R.id.money_text);
			rl = (RelativeLayout) root.findViewById(R.id.rl);
			this.root = root;
		}
	}
}
