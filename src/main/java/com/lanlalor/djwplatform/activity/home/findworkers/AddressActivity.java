/*
 * Collects a postal address in two parts: a region picked in AreaActivity and a typed detail line.
 * Tapping the region row starts AreaActivity with request code 1. onActivityResult stores the
 * returned names and ids in fields and shows them as "province city area". The right title button
 * checks that both the region text and the detail text are non-empty, then returns the ids, the
 * names and the combined address to the caller with RESULT_OK.
 */
package com.lanlalor.djwplatform.activity.home.findworkers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.view.base.TitleView;

/**
 * 选择地址
 */
public class AddressActivity extends BaseActivity {
	private TextView addressText;
	private TitleView my_titleview;
	/**
	 * Filled only from AreaActivity's result, so they stay null until a region has been picked.
	 */
	private String province, city, area;
	private String provinceId,cityId,areaId;
	private RelativeLayout addressRl;
	private EditText detailEdit;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.address_filter_layout);
		detailEdit=(EditText) findViewById(R.id.detailEdit);
		addressText=(TextView) findViewById(R.id.addressText);
		my_titleview=(TitleView) findViewById(R.id.my_titleview);
		addressRl=(RelativeLayout) findViewById(R.id.addressRl);
	
		my_titleview.setLeftBtnClickListener(mOnClickListener);
		addressRl.setOnClickListener(mOnClickListener);
		my_titleview.setRightBtnClickListener(mOnClickListener);
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		// One field shared by all clicks; every branch that uses it first assigns a new Intent.
		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_rl:
				finish();
				break;
			case R.id.addressRl:
				intent = new Intent(AddressActivity.this,
						AreaActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.right_rl:
				// Both checks trim before testing, so whitespace-only input counts as empty; each
				// failure shows a toast and keeps the screen open.
				if(StringUtil.isNull(addressText.getText().toString().trim())){
					ToastUtils.showTextToast(AddressActivity.this, "所在区域不能为空");
					return;
				}
				if(StringUtil.isNull(detailEdit.getText().toString().trim())){
					ToastUtils.showTextToast(AddressActivity.this, "详细地址不能为空");
					return;
				}
					intent=new Intent();
				intent.putExtra("provinceId", provinceId);
				intent.putExtra("cityId", cityId);
				intent.putExtra("areaId", areaId);
				
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				// The detail text is joined with no separator. For example, area "X" and detail
				// "No.5" give area "XNo.5". address uses the spaced region text plus the detail,
				// giving "P C XNo.5".
				intent.putExtra("area", area+detailEdit.getText().toString().trim());
				intent.putExtra("address", addressText.getText().toString().trim()+detailEdit.getText().toString().trim());
				
				setResult(RESULT_OK, intent);
				finish();

				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the AreaActivity launch; a cancelled pick leaves the earlier
		// selection unchanged.
		if(requestCode==1){
			if(resultCode==RESULT_OK){
				 province = data.getStringExtra("province");
				  city = data.getStringExtra("city");
				  area = data.getStringExtra("area");
				  
					 provinceId = data.getStringExtra("provinceId");
					 cityId = data.getStringExtra("cityId");
					 areaId = data.getStringExtra("areaId");
				addressText.setText(province+" "+city+" "+area);
			}
			
		}
	}
	

}
