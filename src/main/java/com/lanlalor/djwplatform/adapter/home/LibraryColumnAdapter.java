/*
 * Shows a list of string maps as RecyclerView rows, with each row's text taken from the map's
 * "title" value. The row at the stored index is drawn as selected. Row clicks go to the supplied
 * OnItemClickLitener with the row's position. setIndex only stores the new index, so the highlight
 * moves only when rows are bound again.
 */
package com.lanlalor.djwplatform.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LibraryColumnAdapter extends RecyclerView.Adapter<LibraryColumnAdapter.Holder> {

	private Context context;
	
	private ArrayList<HashMap<String, String>> mList;

	private OnItemClickLitener mOnItemClickLitener;
	
	private ArrayList<TextView> textlist;
	
	/**
	 * Position of the row drawn as selected. It starts at 0, so the first row is highlighted until
	 * setIndex is called.
	 */
	private int index = 0;

	public LibraryColumnAdapter(Context context, ArrayList<HashMap<String, String>> list, OnItemClickLitener mOnItemClickLitener) {
		super();
		this.context = context;
		mList = list;
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_libray_item, parent, false);
		Holder holder = new Holder(view);
		holder.libraryRl = (RelativeLayout) view.findViewById(R.id.libraryRl);
		holder.libraryText = (TextView) view.findViewById(R.id.libraryText);
		return holder;
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		textlist = new ArrayList<>();
		textlist.add(holder.libraryText);
		// Both branches are needed because holders are recycled, and a reused TextView may still
		// be selected from the position it showed before.
		if(position == index){
			holder.libraryText.setSelected(true);
		}else{
			holder.libraryText.setSelected(false);
		}
		LogUtil.e("", "====111111111====="+index);
		holder.libraryText.setText(mList.get(position).get("title"));
		// The click listener reads the position back from this tag instead of capturing it, so a
		// click reports the position most recently bound to this row view.
		holder.libraryRl.setTag(position);
		holder.libraryRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				mOnItemClickLitener.onItemClick(v, position);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty, so the RecyclerView shows no rows instead of failing.
		return mList == null ? 0 : mList.size();
	}
	
	public void setIndex(int index){
		this.index = index;
	}
	


	public void selectText(int index){
		if(textlist != null){
			for(int i=0;i<textlist.size();i++){
				if(i == index){
					textlist.get(i).setSelected(true);
				}else{
					textlist.get(i).setSelected(false);
				}
			}
		}
	}
	
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public class Holder extends RecyclerView.ViewHolder {

		RelativeLayout libraryRl;

		TextView libraryText;

		public Holder(View itemView) {
			super(itemView);
		}
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

}
