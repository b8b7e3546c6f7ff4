/*
 * Lets the user rate another member for a contract. onCreate reads "memberId" and "contractId" and
 * requests grade info, and onAfterUIRun fills the profile header and builds one rating row per
 * grade item. Each rating bar's tag is its index into gradeList and textViewList, so
 * onRatingChanged writes the new score to the matching item and label. Submit turns each item's
 * gradeItemId and score into grade_json and posts it. A successful reply shows the message,
 * returns RESULT_OK and closes the screen.
 */
package com.lanlalor.djwplatform.activity.me.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.me.userinfo.HisInfoActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.bean.ReturnBean;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.exchange.DataUtils;
import com.lanlalor.djwplatform.utils.Utils;
import com.lanlalor.djwplatform.view.base.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

public class HisEvaluationActivity extends BaseActivity implements View.OnClickListener,RatingBar.OnRatingBarChangeListener {
    TitleView mytitleview;
    ImageView headImg;
    ImageView levelImg;
    TextView nameText;
    TextView ageText;
    TextView penetrationText;
    TextView addressText;
    TextView workerScoreText;
    ImageView rankImg;
    LinearLayout ratingbarLl;
    /**
     * One map per grade item, as parsed from the grade-info reply. Its "score" entry is kept
     * current by onRatingChanged.
     */
    private ArrayList<HashMap<String, String>> gradeList;
    TextView submitText;
    private String ACTION_GET_GRADEINFO = "ACTION_GET_GRADEINFO";
    private String ACTION_SUBMIT_GRADE = "ACTION_SUBMIT_GRADE";
    private String contractId = "";
    private String memberId = "";
    private String grade_json="";
    /**
     * Score labels, in the same index order as gradeList. They are filled by addView.
     */
    private ArrayList<TextView> textViewList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.his_evaluation_layout);
        initView();
        gradeList = new ArrayList<>();
        textViewList = new ArrayList<>();
        memberId = getIntent().getStringExtra("memberId");
        contractId = getIntent().getStringExtra("contractId");
        if (validationToken(ACTION_GET_GRADEINFO)) {
            loadData(ACTION_GET_GRADEINFO);
        }
    }

    private void initView() {
        mytitleview = (TitleView)findViewById(R.id.my_titleview);
        headImg = (ImageView)findViewById(R.id.headImg);
        levelImg = (ImageView)findViewById(R.id.levelImg);
        nameText = (TextView)findViewById(R.id.nameText);
        ageText = (TextView)findViewById(R.id.ageText);
        penetrationText = (TextView)findViewById(R.id.penetrationText);
        addressText = (TextView)findViewById(R.id.addressText);
        workerScoreText = (TextView)findViewById(R.id.workerScoreText);
        rankImg = (ImageView)findViewById(R.id.rankImg);
        ratingbarLl = (LinearLayout) findViewById(R.id.ratingbarLl);
        submitText = (TextView) findViewById(R.id.submitText);
        headImg.setOnClickListener(this);
        mytitleview.setLeftBtnClickListener(this);
        submitText.setOnClickListener(this);
    }


    @Override
    public void loadData(String mark) {
        super.loadData(mark);
        if(mark.equals(ACTION_GET_GRADEINFO)){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(HisEvaluationActivity.this));
            map.put("contract_id", contractId);
            // The same contract and member pair is sent with submit, so both come from the
            // launching intent.
            map.put("member_id", memberId);
            goHttp("http://203.0.113.1:8080/esp/api/v1/member/get_gradeinfo.do", ACTION_GET_GRADEINFO,
                    map);
        }else if(mark.equals(ACTION_SUBMIT_GRADE)){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("access_token", UserInfoBean.getInstance().getAccess_token(HisEvaluationActivity.this));
            map.put("member_id", memberId);
            map.put("contract_id", contractId);
            map.put("grade_json", grade_json);
            goHttp("http://203.0.113.1:8080/esp/api/v1/member/submit_grade.do", ACTION_SUBMIT_GRADE,
                    map);
        }
    }


    private void addView(ArrayList<HashMap<String, String>> gradeList) {
        for(int i =0;i<gradeList.size();i++){
            // Inflated without a parent and then added to ratingbarLl, one row per grade item.
            View convertView = LayoutInflater.from(HisEvaluationActivity.this).inflate(R.layout.ratingbar_item,null);
            TextView text = (TextView) convertView.findViewById(R.id.text);
            TextView scoreText = (TextView) convertView.findViewById(R.id.scoreText);
            RatingBar ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
            textViewList.add(scoreText);
            text.setText(gradeList.get(i).get("gradeItemName"));
            // The tag links this bar to its gradeList entry and its textViewList label by index.
            ratingbar.setTag(i);
            ratingbar.setOnRatingBarChangeListener(this);
            // The listener is set first and this row's label is already in textViewList. So
            // whenever this call changes the bar's rating, it goes through onRatingChanged and
            // stores the full-star value as the item's starting score.
            ratingbar.setRating(ratingbar.getNumStars());
            ratingbarLl.addView(convertView);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_rl:
                finish();
                break;
            case R.id.headImg:
                Intent intent = new Intent(HisEvaluationActivity.this,HisInfoActivity.class);
                intent.putExtra("memberId",memberId);
                intent.putExtra("isRecruit","1");
                startActivity(intent);
                break;
            case R.id.submitText:
                // The key array picks which map entries go into grade_json. It is built right
                // before sending, so it holds the current ratings.
                grade_json=  DataUtils.listToJsonArray(gradeList,new String[]{"gradeItemId","score"});
                if (validationToken(ACTION_SUBMIT_GRADE)) {
                    loadData(ACTION_SUBMIT_GRADE);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        switch (ratingBar.getId()){
            case R.id.ratingbar:
                // The tag set in addView maps this bar back to its gradeList entry.
                int position = (int) ratingBar.getTag();
                gradeList.get(position).put("score",String.valueOf(v));
                // The float is formatted as it stands, so 4.5 shows "4.5" and 5 shows "5.0".
                textViewList.get(position).setText(""+v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean request) {
        super.onAfterUIRun(request);
        // A negative status or an empty body is ignored with no message.
        if (request.getStatus() >= 0) {
            if (request.getCallBackContent() != null
                    && !request.getCallBackContent().equals("")) {
                ReturnBean returnBean = DataUtils.parseReturnData(request
                        .getCallBackContent());
                if (returnBean.getCode() == 1) {
                    if (request.getAction().equals(ACTION_GET_GRADEINFO)) {
                        // The values are cast to String below, so each of these fields must be a
                        // String or absent. The "is_vip" field must be present for the equals
                        // call.
                        HashMap<String,Object> data = DataUtils.parseGetGradeinfo(request.getCallBackContent());
                        if(!Utils.isNull((String) data.get("local_place_name"))){
                            addressText.setText("现在"+data.get("local_place_name"));
                        }
                        if(!Utils.isNull((String) data.get("native_city_name"))){
                            penetrationText.setText("籍贯"+data.get("native_city_name"));
                        }
                        ageText.setText((String) data.get("age"));
                        nameText.setText((String) data.get("real_name"));
                        workerScoreText.setText((String) data.get("sum_grade")+"分");
                        if(((String) data.get("is_vip")).equals("1")){
                            levelImg.setVisibility(View.VISIBLE);
                        }else {
                            levelImg.setVisibility(View.GONE);
                        }
                        gradeList  = (ArrayList<HashMap<String,String>>)data.get("gradeList");
                        // Each item starts at "0". That value is replaced when addView sets the
                        // bar and the rating changes.
                        for(int i =0;i<gradeList.size();i++){
                            gradeList.get(i).put("score","0");
                        }
                        // Rows are built only after gradeList has been replaced, so the bar tags
                        // index the new list.
                        addView(gradeList);
                        ImageLoader.getInstance().displayImage((String) data.get("head_img_url"),headImg,getDisplayImageOptions(1));
                        ImageLoader.getInstance().displayImage((String) data.get("skill_lv_icon"),rankImg,getDisplayImageOptions(3));

                    }else if(request.getAction().equals(ACTION_SUBMIT_GRADE)){
                        ToastUtils.showTextToast(HisEvaluationActivity.this,returnBean.getMsg());
                        // Tells the launching screen that a grade was submitted.
                        setResult(RESULT_OK);
                        finish();
                    }

                } else {
                    // On a failed code the screen stays open, so the user can submit again.
                    ToastUtils.showTextToast(HisEvaluationActivity.this,returnBean.getMsg());
                }
            }
        }
    }
}
