package com.lanlalor.djwplatform.adapter.home;

import android.content.Context;

import com.lanlalor.djwplatform.adapter.common.CityAdapter;
import com.lanlalor.djwplatform.bean.CityBean;

import java.util.ArrayList;

/**
 * Matches of the search screen (cities or history keywords), one area name a row, drawn like the
 * city list.
 */
public class SearchAllAdapter extends CityAdapter {

    public SearchAllAdapter(Context context, ArrayList<CityBean> list, int type) {
        super(context, list);
    }
}
