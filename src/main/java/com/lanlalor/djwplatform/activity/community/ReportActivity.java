/*
 * Shows a report screen for one post. On creation it requests the report-type dictionary (action
 * "1") and the post author's profile (action "3"). Tapping a list row stores that type's id in
 * reporyId. The confirm footer sends the report (action "2") only once reporyId is set.
 * onAfterUIRun routes each reply by its action code, and a successful submission shows the server
 * message and closes the screen.
 */
package com.lanlalor.djwplatform.activity.community;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.community.ReportAdapter;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description : 举报
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private RelativeLayout  backRl;
	private ImageView userImg;
	private TextView userNameText,userSignatureText,confirm_text;
	private ListView reportListview;
	/**
	 * Backing list shared with reportAdapter; replies fill it in place, so the adapter must be
	 * notified after each fill.
	 */
	private ArrayList<HashMap<String,String>> dataList;
	private ReportAdapter reportAdapter;
	/**
	 * 动态id
	 */
	private String id;
	/**
	 * 用户id
	 */
	private String memberId;
	/**
	 * 举报id
	 */
	private String reporyId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		backRl=(RelativeLayout)findViewById(R.id.back_rl);
		userImg=(ImageView)findViewById(R.id.user_img);
		userNameText=(TextView)findViewById(R.id.user_name_text);
		userSignatureText=(TextView)findViewById(R.id.user_signature_text);
		reportListview=(ListView)findViewById(R.id.report_listview);
		// The confirm button sits in a list footer, so it scrolls with the report types, and its
		// row reaches onItemClick with id -1.
		View foot=LinearLayout.inflate(this, R.layout.report_foot_layout, null);
		confirm_text=(TextView)foot.findViewById(R.id.confirm_text);
		reportListview.addFooterView(foot);
		dataList=new ArrayList<HashMap<String,String>>();
		reportAdapter=new ReportAdapter(dataList);
		reportListview.setAdapter(reportAdapter);
		// The post id and author id are read once from the launching intent and reused by the
		// later requests.
		id=getIntent().getStringExtra("id");
		memberId=getIntent().getStringExtra("memberId");
		backRl.setOnClickListener(this);
		confirm_text.setOnClickListener(this);
		reportListview.setOnItemClickListener(this);
		HashMap<String,String> map=new HashMap<>();
		map.put("group_code", "REPORTTITY");
		// Both requests start before any user input; their replies reach onAfterUIRun in either
		// order, told apart by action codes "1" and "3".
		goHttp("http://203.0.113.10:8080/esp/api/v1/dictionary/query.do", "1", map);
		loadData("MEMBER");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_rl:
			finish();
			break;
		case R.id.confirm_text:
			// reporyId stays null until a report-type row is tapped, so an empty type is never
			// submitted.
			if(TextUtils.isEmpty(reporyId)){
				ToastUtils.showTextToast(getApplicationContext(), "请选择举报类型");
			}else{
				loadData("REPOST");
			}
			
			break;
		}
		
	}
	/**
	 * 加载数据
	 * @param mark
	 */
	@Override
	public void loadData(String mark) {
		super.loadData(mark);
		// "REPOST" submits the post id with the chosen type, and "MEMBER" fetches the author
		// profile; any other mark only runs the base class step.
		if(mark.equals("REPOST")){
			HashMap<String,String> map=new HashMap<>();
			map.put("post_id", id);
			map.put("rePostType", reporyId);
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
			goHttp("http://203.0.113.10:8080/esp/api/v1/community/addRePost.do", "2", map);
		}else if(mark.equals("MEMBER")){
			HashMap<String,String> map=new HashMap<>();
			map.put("memberId", memberId);
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(getApplicationContext()));
			goHttp("http://203.0.113.10:8080/esp/api/v1/community/getMember.do", "3", map);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's footer wrapping gives the footer row id -1, so taps on the confirm area do
		// not change the selection.
		if(id!=-1){
			int index=(int)id;
			reportAdapter.setIndex(index);
			HashMap<String,String> map=(HashMap<String,String>)reportAdapter.getItem(position);
			reporyId=map.get("id");
			reportAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// Replies with a negative status or an empty body are dropped silently; a code other than
		// 1 shows the server message for any action.
		if(exchangeBean.getStatus()>=0 && exchangeBean.getCallBackContent()!=null && !exchangeBean.getCallBackContent().equals("")){
			ReturnBean returnBean=DataUtils.parseReturnData(exchangeBean.getCallBackContent());
			if(returnBean.getCode() == 1){
				if(exchangeBean.getAction().equals("1")){
					 DataUtils.parseList(dataList, "items", exchangeBean.getCallBackContent(), new String[]{"name","id","code"});
					 reportAdapter.notifyDataSetChanged();
				}else if(exchangeBean.getAction().equals("2")){
					ToastUtils.showTextToast(getApplicationContext(), returnBean.getMsg());
					finish();
				}else if(exchangeBean.getAction().equals("3")){
					// The profile arrives as a nested memberVO string, which is parsed a second
					// time into flat keys for avatar, nickname and description.
					String memberVO=(String)DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[]{"memberVO"}).get("memberVO");
					HashMap<String,String> map2=DataUtils.parseKeyDatas(memberVO);
					// Avatars are cached on disk but not in memory, show the default head image
					// while loading, on failure or for an empty URL, and are drawn with 180-pixel
					// rounded corners.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY).showImageOnFail(R.mipmap.head)
					.showImageForEmptyUri(R.mipmap.head).showImageOnLoading(R.mipmap.head)
					.cacheInMemory(false).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(180)).build();
					ImageLoader.getInstance().displayImage(map2.get("headImageUrl"), userImg, options);
					userNameText.setText(map2.get("nickName"));
					userSignatureText.setText(map2.get("memDesc"));
				}
			}else{
				ToastUtils.showTextToast(getApplicationContext(), returnBean.getMsg());
			}
		}
	}
}
