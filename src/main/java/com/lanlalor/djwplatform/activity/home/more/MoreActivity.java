/*
 * Shows a menu screen of five rows plus a title bar back button, all handled by the one onClick
 * switch on the clicked view's id. Each row starts a different screen: authentication, recommended
 * teams, job search, company listings or the library. Two of them add a "type" string extra so the
 * shared target screen can tell this entry point apart.
 */
package com.lanlalor.djwplatform.activity.home.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.home.findwork.FindJobActivity;
import com.lanlalor.djwplatform.activity.me.myproject.AuthenticationActivity;
import com.lanlalor.djwplatform.base.BaseActivity;
import com.lanlalor.djwplatform.view.base.TitleView;

/**更多
 *
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener{
	private TitleView my_titleview;
	private LinearLayout cattle_people_ll,team_ll,project_ll,company_ll,knowledge_lib_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		my_titleview = (TitleView) findViewById(R.id.my_titleview);
		cattle_people_ll=(LinearLayout) findViewById(R.id.cattle_people_ll);
		team_ll=(LinearLayout) findViewById(R.id.team_ll);
		project_ll=(LinearLayout) findViewById(R.id.project_ll);
		company_ll=(LinearLayout) findViewById(R.id.company_ll);
		knowledge_lib_ll=(LinearLayout) findViewById(R.id.knowledge_lib_ll);
		// The title view's left button reaches onClick with the id left_rl, which closes this
		// screen.
		my_titleview.setLeftBtnClickListener(this);
		cattle_people_ll.setOnClickListener(this);
		team_ll.setOnClickListener(this);
		project_ll.setOnClickListener(this);
		project_ll.setOnClickListener(this);
		company_ll.setOnClickListener(this);
		knowledge_lib_ll.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The activity is the single listener for every row, so the view id alone picks the
		// destination; ids not listed fall through and do nothing.
		switch (v.getId()) {
			case R.id.left_rl:
				finish();
				break;
			case R.id.cattle_people_ll: //牛人认证
				Intent cattle_intent = new Intent(MoreActivity.this, AuthenticationActivity.class);
				// AuthenticationActivity is opened with this type value; other callers may pass
				// different values.
				cattle_intent.putExtra("type", "ACTON_CATTLE_PEOPLE");
				startActivity(cattle_intent);



				break;
			case R.id.team_ll: //推荐牛匠班组
				Intent intent = new Intent(MoreActivity.this, RecommendTeamActivity.class);
				startActivity(intent);
				break;
			case R.id.project_ll: //推荐牛工工程
				Intent projectIntent = new Intent(MoreActivity.this, FindJobActivity.class);
				// FindJobActivity is reused for the project row, so the type extra is what
				// separates this entry from ordinary job search.
				projectIntent.putExtra("type", "ACTION_MORE");

					startActivity(projectIntent);



		break;
			case R.id.company_ll: //推荐企业招聘
				Intent CompanyIntent = new Intent(MoreActivity.this, CompanyActivity.class);
				startActivity(CompanyIntent);
				break;
			case R.id.knowledge_lib_ll: //知识库
				Intent orperationIntent = new Intent(MoreActivity.this, LibraryActvity.class);
				startActivity(orperationIntent);
				break;
		}
	}

}
