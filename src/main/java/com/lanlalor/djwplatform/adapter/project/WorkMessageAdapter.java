/*
 * Fills a list with people rows built from FriendBean, whose layout depends on a type code fixed
 * at construction. getView reuses row views through a ViewHolder kept in the view tag. It then
 * shows or hides fields for that type and fills the fields every type shares: name, native city,
 * current place, age, score, avatar, skill icon and VIP badge. Two image option sets are built
 * once, one for round avatars and one for the skill icon. The listener given to the constructor is
 * attached to the avatar and to the time text, each tagged with the row position.
 */
package com.lanlalor.djwplatform.adapter.project;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.teltetra.common.utils.StringUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.FriendBean;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.ArrayList;

public class WorkMessageAdapter extends BaseAdapter{
	private ArrayList<FriendBean> mList;
	private OnClickListener mOnClickListener;
	private DisplayImageOptions options, options1;//options1rankImg头像
	/**
	 * This must not be null, since getView calls type.equals on it for every row.
	 */
	private String type="1";//1:工作；2：关系；3：库存；4：互助；5：推荐
	    public WorkMessageAdapter(String type,ArrayList<FriendBean> mList,OnClickListener onClickListener){
			this.type=type;
	    	this.mList = mList;
	    	this.mOnClickListener=onClickListener;
			//图片显示配置
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.head_default)
					.showImageForEmptyUri(R.mipmap.head_default)
					.showImageOnFail(R.mipmap.head_default)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY)
					.cacheInMemory(false)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(180))
					.build();

			// These are the same settings as options, except that grade_a is the placeholder; they
			// are used for the skill icon in rankImg.
			options1 = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.grade_a)//等级图
					.showImageForEmptyUri(R.mipmap.grade_a)
					.showImageOnFail(R.mipmap.grade_a)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY)
					.cacheInMemory(false)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(180))
					.build();


	    }
		@Override
		public int getCount() {
			// A null list gives zero rows.
			return mList==null ? 0 : mList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if(convertView==null){
				convertView=View.inflate(parent.getContext(), R.layout.work_message_item, null);
	        	mHolder=new ViewHolder(convertView);
	        	convertView.setTag(mHolder);
				
			}else{
				mHolder=(ViewHolder) convertView.getTag();
			}
			FriendBean bean=mList.get(position);
			// The type branches only show, hide or fill type-specific views, and type is the same
			// for every row, so recycled rows get the same layout; type 2 sets markText and
			// timeText visibility in all three subType cases, since that differs per row.
			if(type.equals("1")) {
				// An empty time clears the text, so a recycled row keeps no stale time.
				if (!StringUtil.isNull(bean.getCreateTime())) {
					mHolder.timeText.setText(Utils.dateTime(bean.getCreateTime()));
				}else{
					mHolder.timeText.setText("");
				}
			}else if(type.equals("2")){
				mHolder.scoreText.setVisibility(View.GONE);
				mHolder.sysGradeText.setVisibility(View.VISIBLE);
				if (!StringUtil.isNull(bean.getSysGrade())) {
					// For example, a sysGrade of "85" displays as "85分".
					mHolder.sysGradeText.setText(bean.getSysGrade() + "分");
				}else{
					mHolder.sysGradeText.setText("");
				}
				// subType must be non-null for type 2 rows, since equals is called on it.
				if(bean.getSubType().equals("1")){//1：同乡；
					mHolder.markText.setVisibility(View.GONE);
					mHolder.timeText.setVisibility(View.VISIBLE);
					mHolder.timeText.setText("您与Ta是同乡");
					mHolder.timeText.setTextColor(parent.getContext().getResources().getColor(R.color.default_text_color));
				}else if(bean.getSubType().equals("2")){//2:共同好友
					mHolder.markText.setVisibility(View.GONE);
					mHolder.timeText.setVisibility(View.VISIBLE);
					// For example, a commFriCount of 3 gives an underlined "3个共同好友" in blue;
					// timeText also gets the click listener further down.
					mHolder.timeText.setText(Html.fromHtml("<u>"+bean.getCommFriCount()+"个共同好友</u>"));
					mHolder.timeText.setTextColor(parent.getContext().getResources().getColor(R.color.default_blue_color));
				}else{
					// Any other subType shows markText in place of timeText.
					mHolder.markText.setVisibility(View.VISIBLE);
					mHolder.timeText.setVisibility(View.GONE);
				}
			}else if(type.equals("3")){//3:库存
				mHolder.scoreText.setVisibility(View.GONE);
				mHolder.timeText.setVisibility(View.GONE);
				mHolder.rankImg.setVisibility(View.GONE);
			}else if(type.equals("4")){//4:互助
				mHolder.scoreText.setVisibility(View.GONE);
				mHolder.timeText.setVisibility(View.GONE);
			}else if(type.equals("5")){//5:推荐
				mHolder.addressText.setVisibility(View.GONE);
				mHolder.rankImg.setVisibility(View.GONE);
				mHolder.timeText.setVisibility(View.GONE);
				mHolder.scoreText.setVisibility(View.GONE);
			}
			mHolder.nameText.setText(bean.getRealName());
			// The real name is replaced by the nickname only when the real name is empty and a
			// nickname exists; when both are empty, the real name value stays.
			if(Utils.isNull(bean.getRealName())&&!Utils.isNull(bean.getNickName())){
				mHolder.nameText.setText(bean.getNickName());
			}
			if(Utils.isNull(bean.getNativeCityName())){
				mHolder.penetrationText.setText("");
			}else{
				// Labels get a "籍贯" or "现在" prefix, and an empty value clears the text so recycled
				// rows don't keep old places.
				mHolder.penetrationText.setText("籍贯"+bean.getNativeCityName());
			}
			if(Utils.isNull(bean.getLocalPlaceName())){
				mHolder.addressText.setText("");
			}else{
				mHolder.addressText.setText("现在"+bean.getLocalPlaceName());
			}	
			mHolder.ageText.setText(bean.getAge());
			// The score is set even for types that hid scoreText above.
			mHolder.scoreText.setText(bean.getSumGrade()+"分");
			ImageLoader.getInstance().displayImage(bean.getHeadImgUrl(), mHolder.headImg, options);

			// The skill icon is shown only when its URL is present, and it loads with options1.
			if(!StringUtil.isNull(bean.getMemWorkSkillIcon())){
				mHolder.rankImg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(bean.getMemWorkSkillIcon(), mHolder.rankImg, options1);
			}else{
				mHolder.rankImg.setVisibility(View.GONE);
			}
			// The VIP badge shows only for isVip "1"; null or any other value hides it.
			if(!StringUtil.isNull(bean.getIsVip())){
				if(bean.getIsVip().equals("1")){
			mHolder.levelImg.setVisibility(View.VISIBLE);
		}else{
			mHolder.levelImg.setVisibility(View.GONE);
		}
			}else{
				mHolder.levelImg.setVisibility(View.GONE);
			}
			// Both clickable views carry the row position in their tag, so the shared listener can
			// map a tap back to mList.
			mHolder.headImg.setTag(position);
			mHolder.headImg.setOnClickListener(mOnClickListener);
			mHolder.timeText.setTag(position);
			mHolder.timeText.setOnClickListener(mOnClickListener);
			return convertView;
		}
	    
	/**
	 * @description holder
	 */
	public class ViewHolder {
		public final View root;
		public final ImageView headImg;
		public final ImageView levelImg;
		public final TextView nameText;
		public final ImageView rankImg;
		public final TextView scoreText;
		public final TextView ageText;
		public final TextView penetrationText;
		public final TextView addressText;
		public final TextView sysGradeText;
		public final TextView timeText;
		public final TextView markText;
		public final TextView detailText;
		/**
		 * Looks up every widget once per inflated row, so getView only fills them.
		 */
		public ViewHolder(View view) {
			headImg = (ImageView) view.findViewById(R.id.headImg);
			levelImg = (ImageView) view.findViewById(R.id.levelImg);
			nameText = (TextView) view.findViewById(R.id.nameText);
			rankImg = (ImageView) view.findViewById(R.id.rankImg);
			scoreText = (TextView) view.findViewById(R.id.scoreText);
			ageText = (TextView) view.findViewById(R.id.ageText);
			penetrationText = (TextView) view.findViewById(R.id.penetrationText);
			addressText = (TextView) view.findViewById(R.id.addressText);
			timeText = (TextView) view.findViewById(R.id.timeText);
			markText = (TextView) view.findViewById(R.id.markText);
			detailText = (TextView) view.findViewById(R.id.detailText);
			sysGradeText = (TextView) view.findViewById(R.id.sysGradeText);
			root = view;
		}

	}

}
