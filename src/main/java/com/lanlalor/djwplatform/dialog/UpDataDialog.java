/*
 * Offers an app update in one of two layouts: a mandatory panel, or an optional panel with cancel
 * and update buttons. The version text and panel choice are applied to views found in onCreate, so
 * setNewVersion and setUpdataTpye need the dialog to be created first, for example by showing it.
 * Updating opens the stored path with an ACTION_VIEW intent, and an empty path shows a failure
 * toast instead.
 */
package com.lanlalor.djwplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.lanlalor.djwplatform.R;

public class UpDataDialog extends Dialog{
	/**
	 * 1 selects the mandatory panel and 0 the optional one; setUpdataTpye compares against these
	 * values.
	 */
	public static final int UPDATA_TYPE_MANDATORY =1,UPDATA_TYPE_CHOOSE=0;
	private Context mContext;
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				// The mandatory panel opens the link but does not dismiss, so the dialog stays on
				// screen after the link is opened.
				case R.id.mandatoryUpdata:
					updata(upDataPath);
					break;
				case R.id.cancelBtn:
					dismiss();
					break;
				// The optional update opens the link and then dismisses; if the path is empty,
				// updata has already dismissed, so the dialog is dismissed twice.
				case R.id.upDataBtn:
					updata(upDataPath);
					dismiss();
					break;
				default:
					break;
			}
		}
	};
	private RelativeLayout mandatoryUpdata;
	private LinearLayout chooseUpdata;
	private TextView versionText;
	/**
	 * Null until setUpDataPath is called; it is read at tap time, so it can be set any time before
	 * the user taps.
	 */
	private String upDataPath;
	public UpDataDialog(Context context ){
		super(context, R.style.Dialogstyle);
		this.mContext=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.updata_dialog, null);
		mandatoryUpdata=(RelativeLayout)view.findViewById(R.id.mandatoryUpdata);
		chooseUpdata=(LinearLayout)view.findViewById(R.id.chooseUpdata);
		TextView cancelBtn=(TextView)view.findViewById(R.id.cancelBtn);
		TextView upDataBtn=(TextView)view.findViewById(R.id.upDataBtn);
		versionText=(TextView)view.findViewById(R.id.versionText);
		mandatoryUpdata.setOnClickListener(mOnClickListener);
		cancelBtn.setOnClickListener(mOnClickListener);
		upDataBtn.setOnClickListener(mOnClickListener);
		setContentView(view);
		setCanceledOnTouchOutside(false);
	}
	public void setNewVersion(String version){
		// An empty version clears the text; otherwise the version is formatted into the
		// new_version string resource.
		if(StringUtil.isNull(version)){
			versionText.setText("");
		}else{
			versionText.setText(String.format(mContext.getString(R.string.new_version), version));
		}
	}
	/**
	 * Any value other than the two constants changes nothing, leaving the panels as the layout
	 * defines them.
	 */
	public void setUpdataTpye(int type){
		if(type==UPDATA_TYPE_MANDATORY){
			setMandatoryUpdata();
		}else if(type==UPDATA_TYPE_CHOOSE){
			setChooseUpdata();
		}
	}
	public void setUpDataPath(String upDataPath){
		this.upDataPath=upDataPath;
	}
	private void setMandatoryUpdata(){
		mandatoryUpdata.setVisibility(View.VISIBLE);
		chooseUpdata.setVisibility(View.GONE);
	}
	private void setChooseUpdata(){
		chooseUpdata.setVisibility(View.VISIBLE);
		mandatoryUpdata.setVisibility(View.GONE);
	}
	private void updata(String updataPath){
		// When StringUtil.isNull flags the path, the user gets a toast and the dialog closes
		// instead of an intent being started.
		if(StringUtil.isNull(updataPath)){
			ToastUtils.showTextToast(mContext,"更新失败,请稍后重试");
			dismiss();
		}else {
			Uri uri = Uri.parse(updataPath);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Empty override: the back key does nothing, so the dialog leaves the screen only through its
	 * own buttons.
	 */
	@Override
	public void onBackPressed() {
	}
}
