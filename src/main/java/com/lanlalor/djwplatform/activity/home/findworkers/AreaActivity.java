/*
 * A three-level province/city/district picker. One ListView switches among three adapters, each
 * backed by its own list, and the three tab texts show the current choice at each level. type
 * records the active level. At start it loads the provinces. Each response picks its first entry
 * and, through the shared id field, requests the next level down, so a default chain is filled in.
 * Tapping an item records its name and id, moves to the next level and loads its children. The
 * right title button returns the tab texts and the stored ids.
 */
package com.lanlalor.djwplatform.activity.home.findworkers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.exchange.ExchangeBean;
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.common.AreaAdatper;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

public class AreaActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	TitleView mytitleview;
	 TextView provinceText,cityText,areaText;
	ListView areaListview;
	RelativeLayout provincerl,cityRl,areaRl;
	LinearLayout selectlayout;
	private AreaAdatper areaAdatper,provinceAdapter,cityAdapter;
	private ArrayList<TextView> textlist;
	/**
	 * mList is a scratch buffer: each response is parsed into it and then copied into the list for
	 * its level.
	 */
	private ArrayList<HashMap<String,String>> areaList,provinceList,cityList,mList;
	private String ACTION_LOAD_ALLAREAS="ACTION_LOAD_ALLAREAS";
	private String ACTION_LOAD_ALLPROVINCES="ACTION_LOAD_ALLPROVINCES";
	private String ACTION_LOAD_SUBAREAS ="ACTION_LOAD_SUBAREAS";
	private String provinceId,cityId,areaId; 
	private int type=0;//当前选择级别：0省 1市 2区
	private int index=0;
	private String id=""; //要加载下级区域的上级id
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.area_layout);
		initView();
		provinceList=new ArrayList<HashMap<String,String>>();
				mList=new ArrayList<HashMap<String,String>>();
		cityList=new ArrayList<HashMap<String,String>>();
		areaList=new ArrayList<HashMap<String,String>>();
		areaAdatper=new AreaAdatper(this, areaList);
		provinceAdapter=new AreaAdatper(this, provinceList);
		cityAdapter=new AreaAdatper(this, cityList);
		areaListview.setAdapter(provinceAdapter);
		loadData(ACTION_LOAD_ALLPROVINCES);
	}
	private void initView() {
		mytitleview = (TitleView) findViewById(R.id.my_titleview);
		provinceText = (TextView) findViewById(R.id.provinceText);
		provincerl = (RelativeLayout) findViewById(R.id.province_rl);
		cityText= (TextView) findViewById(R.id.cityText);
		cityRl= (RelativeLayout) findViewById(R.id.cityRl);
		areaText= (TextView) findViewById(R.id.areaText);
		areaRl= (RelativeLayout) findViewById(R.id.areaRl);
		selectlayout=(LinearLayout) findViewById(R.id.select_layout);
		areaListview = (ListView) findViewById(R.id.areaListview);
		textlist= new ArrayList<TextView>();
		textlist.add(provinceText);
		textlist.add(cityText);
		textlist.add(areaText);
		textlist.get(0).setSelected(true);
		provincerl.setOnClickListener(this);
		cityRl.setOnClickListener(this);
		areaRl.setOnClickListener(this);
		mytitleview.setLeftBtnClickListener(this);
		mytitleview.setRightBtnClickListener(this);
		areaListview.setOnItemClickListener(this);
	
	}
   /**
    * Marks only the tab at the given index (0 province, 1 city, 2 district) as selected.
    */
   private void selectText(int index){
	   for (int i=0;i<textlist.size();i++) {
		   if (i==index) {
			   textlist.get(i).setSelected(true);
		   }else{
			   textlist.get(i).setSelected(false); 
		   }
		}
   }
	
	@Override
	public void loadData(String action) {
		super.loadData(action);
		// The province request sends no token, while both sub-area requests do.
		if (action.equals(ACTION_LOAD_ALLPROVINCES)) {
			HashMap<String, String> params = new HashMap<String, String>();
			goHttp("http://203.0.113.1:8080/esp/api/v1/common/load_allprovinces.do", ACTION_LOAD_ALLPROVINCES, params);
		}else if(action.equals(ACTION_LOAD_SUBAREAS)){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("access_token",UserInfoBean.getInstance().getAccess_token(AreaActivity.this));
			params.put("area_id",id);
			goHttp("http://203.0.113.1:8080/esp/api/v1/common/load_subareas.do", ACTION_LOAD_SUBAREAS, params);
		}else if(action.equals(ACTION_LOAD_ALLAREAS)){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("access_token",UserInfoBean.getInstance().getAccess_token(AreaActivity.this));
			params.put("area_id",id);
			goHttp("http://203.0.113.1:8080/esp/api/v1/common/load_subareas.do", ACTION_LOAD_ALLAREAS, params);
		}
	}
	@Override
	public void onClick(View v) {
	     switch (v.getId()) {
		case R.id.province_rl:
			type=0;
			selectText(0);
			areaListview.setAdapter(provinceAdapter);
			cityAdapter.notifyDataSetChanged();
			break;
		case R.id.cityRl:
			type=1;
			selectText(1);
			areaListview.setAdapter(cityAdapter);
			cityAdapter.notifyDataSetChanged();
			break;
		case R.id.areaRl:
			type=2;
			selectText(2);
			areaListview.setAdapter(areaAdatper);
			areaAdatper.notifyDataSetChanged();
			break;
		case R.id.left_rl:
			finish();
			break;
			
		// Returns the trimmed tab texts with the stored ids; an id is null if no response or tap
		// has set it yet.
		case R.id.right_rl:{
			Intent intent=new Intent();
			intent.putExtra("province", provinceText.getText().toString().trim());
			intent.putExtra("city", cityText.getText().toString().trim());
			intent.putExtra("area", areaText.getText().toString().trim());
			
			intent.putExtra("provinceId", provinceId);
			intent.putExtra("cityId", cityId);
			intent.putExtra("areaId", areaId);
			
			setResult(RESULT_OK, intent);
			finish();
			}
			break;
			
		}
	}
	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		if (bean.getStatus() >= 0 && bean.getCallBackContent() != null && !bean.getCallBackContent().equals("")) {
         	ReturnBean retuBean = DataUtils.parseReturnData(bean
					.getCallBackContent());
			if (retuBean.getCode() == 1) {
				if(bean.getAction().equals(ACTION_LOAD_ALLPROVINCES)){
					mList.clear();
					// provinceList is not cleared here; provinces are requested only once, from
					// onCreate.
					DataUtils.parseList(mList,"provinces",bean.getCallBackContent(), new String[]{"id","parentId","areaName","areaInitial","areaSpelling","areaFullSpelling","isHot","levelNo"});
					for (int i = 0; i < mList.size(); i++) {
						provinceList.add(mList.get(i));
						provinceAdapter.notifyDataSetChanged();
					}
					// Picks the first province by default and passes its id on as the parent for
					// the city request.
					if(provinceList.size()>0){
						provinceText.setText(provinceList.get(0).get("areaName"));
						id=provinceList.get(0).get("id");
						provinceId=id;
						loadData(ACTION_LOAD_ALLAREAS);
					}
				}else if(bean.getAction().equals(ACTION_LOAD_ALLAREAS)){
					mList.clear();
					// The city list is replaced, not appended, because each province has its own
					// cities.
					cityList.clear();
					DataUtils.parseList(mList,"areas",bean.getCallBackContent(), new String[]{"id","parentId","areaName","areaInitial","areaSpelling","areaFullSpelling","isHot","levelNo"});
					for (int i = 0; i < mList.size(); i++) {
						cityList.add(mList.get(i));
						cityAdapter.notifyDataSetChanged();
					}
					// The first city becomes the default and its districts are loaded. With no
					// cities, the city and district texts and ids are blanked, so the result does
					// not carry values from an earlier province.
					if(cityList.size()>0){
						cityText.setText(cityList.get(0).get("areaName"));
						id=cityList.get(0).get("id");
						cityId=id;
						loadData(ACTION_LOAD_SUBAREAS);
					}else{
						cityText.setText("");
						areaText.setText("");
						cityId="";
						areaId="";
					}
				}else if(bean.getAction().equals(ACTION_LOAD_SUBAREAS)){
				    mList.clear();
	                areaList.clear();
					DataUtils.parseList(mList,"areas",bean.getCallBackContent(), new String[]{"id","parentId","areaName","areaInitial","areaSpelling","areaFullSpelling","isHot","levelNo"});
					for (int i = 0; i < mList.size(); i++) {
						areaList.add(mList.get(i));
						areaAdatper.notifyDataSetChanged();
					}
					// The first district becomes the default; an empty reply blanks the district
					// text and id.
					if(areaList.size()>0){
						areaId = areaList.get(0).get("id");
						areaText.setText(areaList.get(0).get("areaName"));
					}else{
						areaText.setText("");
						areaId="";
					}
				}
			}
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int postion,long rowId) {
     index = postion;
	 // type decides the meaning of the tap: at level 0 it picks a province, at 1 a city, at 2 a
	 // district. The first two move the picker one level down.
	 if(type==0){
		 if(provinceList.size()>0){
			 type=1;
			 selectText(1);
			provinceText.setText(provinceList.get(postion).get("areaName"));
			 // Both lower lists are emptied before the reload, so cities and districts of the old
			 // province are not shown while the new ones load.
			 cityList.clear();
			 areaList.clear();
			 areaListview.setAdapter(cityAdapter);
			 cityAdapter.notifyDataSetChanged();
	    	 id= provinceList.get(postion).get("id");
	    	 provinceId=id;
			 loadData(ACTION_LOAD_ALLAREAS);
		 }
	
	}else if(type ==1){
		LogUtil.e("", "=====");
		id = cityList.get(postion).get("id");
		cityId=id;
		// Moves to the district level before the reply arrives, so the district list shows as soon
		// as it is filled.
		type =2;
		selectText(2);
		cityText.setText(cityList.get(postion).get("areaName"));
		areaList.clear();
		areaListview.setAdapter(areaAdatper);
		areaAdatper.notifyDataSetChanged();
		loadData(ACTION_LOAD_SUBAREAS);
	}else{
		// At the district level the picker stays on the same tab; the tap only updates the
		// district name and id.
		if(areaList.size()>0){
	    	areaId= areaList.get(postion).get("id");
	    	areaText.setText(areaList.get(postion).get("areaName"));
	        }else{
	    	areaText.setText("");
	    	areaId="";
	    }
				
		}

	}
	
}
