package com.lanlalor.djwplatform.adapter.home;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Recruitment rows of the "my responses" detail screen; the rows are those of FindTeamAdatper,
 * over a list of its own.
 */
public class MyResponDetaisAdatper extends FindTeamAdatper {

    public MyResponDetaisAdatper(Context context, View.OnClickListener mOnClickListener) {
        super(context, mOnClickListener, new ArrayList<HashMap<String, String>>());
    }
}
