/*
 * Lists the community circles on a tab, above an entry row that opens the friend trends screen.
 * That row also shows a member avatar and marker whenever the server returns a MemberVO. Each time
 * the tab becomes visible, getData requests the circle list (action "1") and, if an access token
 * exists, the member data (action "2"). onAfterUIRun tells the two replies apart by action.
 * Tapping a circle opens CircleDetailsActivity with that circle's id.
 */
package com.lanlalor.djwplatform.activity.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.adapter.community.CircleAdapter;
import com.lanlalor.djwplatform.base.BaseFragment;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 社群底下的圈子展示的fragment
 */
public class CircleFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView circleListview;
	
	private RelativeLayout trends_layout;
	private ImageView userImg;
	private TextView isNewText;

	private CircleAdapter circleAdapter;
	private ArrayList<HashMap<String, String>> dataList;
	/**
	 * Avatar display settings: rounded, disk-cached but not held in memory, with the head image
	 * for loading, failure and empty URIs.
	 */
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/***** ImageLoader配置文件 *****/
		options = new DisplayImageOptions.Builder().cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.mipmap.head).showImageForEmptyUri(R.mipmap.head) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnLoading(R.mipmap.head).cacheInMemory(false).considerExifParams(true).displayer(new RoundedBitmapDisplayer(180)).build();
		View view = inflater.inflate(R.layout.community_circle_layout, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		userImg = (ImageView) view.findViewById(R.id.user_img);
		isNewText = (TextView) view.findViewById(R.id.is_new_text);
		circleListview = (ListView) view.findViewById(R.id.circle_listview);
		trends_layout = (RelativeLayout) view.findViewById(R.id.trends_layout);

		// Avatar and marker stay hidden until a member reply with a MemberVO shows them.
		userImg.setVisibility(View.GONE);
		isNewText.setVisibility(View.GONE);
		dataList = new ArrayList<HashMap<String, String>>();
		circleAdapter = new CircleAdapter(dataList);
		circleListview.setAdapter(circleAdapter);
		trends_layout.setOnClickListener(this);
		circleListview.setOnItemClickListener(this);

		setDialogIsShow(false);
		options = new DisplayImageOptions.Builder().cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.mipmap.head).showImageForEmptyUri(R.mipmap.head) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnLoading(R.mipmap.head).cacheInMemory(false).considerExifParams(true).displayer(new RoundedBitmapDisplayer(180)).build();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() skips hints that arrive before the view exists, since a pager can set the
		// hint before onViewCreated. The token check avoids the member request for a logged-out
		// user, whose avatar is hidden instead.
		if (isVisible() && isVisibleToUser) {
			if (!StringUtil.isNull(UserInfoBean.getInstance().getAccess_token(getActivity()))) {
				getData("2");
			}else{
				userImg.setVisibility(View.GONE);
				isNewText.setVisibility(View.GONE);
			}
			getData("1");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions map straight to dataList because this list has no header rows.
		HashMap<String, String> map = dataList.get(position);
		Intent intent = new Intent(getActivity(),CircleDetailsActivity.class);
		intent.putExtra("id", map.get("id"));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trends_layout:
			//判断用户是否登录
			if (isLogin()) {
				Intent intent = new Intent(getActivity(), FriendTrendsActivity.class);
				startActivity(intent);
				// Opening trends hides the avatar and marker until a later member reply shows them
				// again.
				userImg.setVisibility(View.GONE);
				isNewText.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * 获取请求的数据
	 * @param mark  1获取圈子数据  2获取帖子的图片标识
	 */
	public void getData(String mark){
		if (mark.equals("1")) {
			HashMap<String, String> map = new HashMap<String,String>();
			goHttp("http://203.0.113.1:8080/esp/api/v1/community/geThemeList.do", "1", map);
		}else if (mark.equals("2")) {
			HashMap<String, String> map = new HashMap<String,String>();
			map.put("access_token", UserInfoBean.getInstance().getAccess_token(getActivity()));
			goHttp("http://203.0.113.1:8080/esp/api/v1/community/gePostMember.do", "2", map);
		}
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		if (exchangeBean.getStatus() >= 0 && exchangeBean.getCallBackContent() != null && !exchangeBean.getCallBackContent().equals("")) {
			ReturnBean bean = DataUtils.parseReturnData(exchangeBean.getCallBackContent());
			if (bean.getCode() == 1) {
				if (exchangeBean.getAction().equals("1")) {
					// The whole circle list is replaced on each reply, and each entry keeps only
					// the five named fields.
					dataList.clear();
					DataUtils.parseList(dataList, "themeList", exchangeBean.getCallBackContent(), new String[] { "id", "themeName", "icon", "themeDesc",
							"cotyCount" });
					circleAdapter.notifyDataSetChanged();
				}else if (exchangeBean.getAction().equals("2")) {
					HashMap<String, String> map1 = DataUtils.parseDatas(exchangeBean.getCallBackContent(), new String[] { "MemberVO" });
					// A missing or empty MemberVO hides the avatar and marker, which covers a
					// member who was shown on an earlier visit.
					if (map1.containsKey("MemberVO") && !TextUtils.isEmpty(map1.get("MemberVO"))) {
						userImg.setVisibility(View.VISIBLE);
						isNewText.setVisibility(View.VISIBLE);
						HashMap<String, String> map2 = DataUtils.parseKeyDatas(map1.get("MemberVO"));
						ImageLoader.getInstance().displayImage(map2.get("headImageUrl"),userImg, options);
					}else{
						userImg.setVisibility(View.GONE);
						isNewText.setVisibility(View.GONE);
					}
				}
			} else {
				ToastUtils.showTextToast(getActivity(), bean.getMsg());
			}
		}
	}
}
