/*
 * Feeds a sticky-header city list and a letter index bar from an ArrayList of CityBean, with each
 * row showing the city's area name. Sections are runs of consecutive cities that share the same
 * trimmed area initial. They are built in a fixed order: first the start indices, then the letters
 * read at those indices, then a map from letter to first index. The constructor and setData both
 * rebuild them, so a caller that changes the list must call setData and then notify the adapter.
 */
package com.lanlalor.djwplatform.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.bean.CityBean;
import com.lanlalor.djwplatform.view.base.Interface.ILetterIndexer;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CityAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer, ILetterIndexer {
    private String TAG = "ChooseContactsAdapter";

    private ArrayList<CityBean> cityList;
    /**
     * Start position of each section in cityList, in ascending order; stays empty until a
     * non-empty list is processed.
     */
    private int[] mSectionIndices = new int[0];
    /**
     * Parallel to mSectionIndices: entry i is the initial of the city at mSectionIndices[i], and
     * getSections returns this array.
     */
    private String[] mSectionLetters = new String[0];
    private Context mContext;
    private LayoutInflater mInflater;

    private HashMap<String, Integer> hashMap = new HashMap<>();
    private ArrayList<Integer> sectionIndices;

    /**
     * Section data is built only for a non-empty list. With a null or empty list the section
     * arrays stay empty until setData runs with data.
     */
    public CityAdapter(Context context, ArrayList<CityBean> DeptList) {
        mContext = context;
        this.cityList = DeptList;
        if (DeptList != null && DeptList.size() > 0) {
            mSectionIndices = getSectionIndices();
            mSectionLetters = getSectionLetters();
            hashMap = getSectionHashMap();
            LogUtil.e("", "hashMap===" + hashMap.size());
        }
    }

    /**
     * Walks the list once and opens a section wherever the initial differs from the previous
     * city's, so grouping is only correct when the list is ordered by initial. Example: initials
     * A, A, B, B, B, C give [0, 2, 5]. The list must be non-empty, because index 0 is read
     * unconditionally.
     */
    private int[] getSectionIndices() {
        sectionIndices = new ArrayList<Integer>();
        String lastFirstChar = getFirstLetter(cityList.get(0));
        sectionIndices.add(0);
        for (int i = 1; i < cityList.size(); i++) {
            CityBean user = cityList.get(i);
            if (!getFirstLetter(user).equals(lastFirstChar)) {
                lastFirstChar = getFirstLetter(user);
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * Must run after mSectionIndices is set; for starts [0, 2, 5] above it yields A, B, C.
     */
    private String[] getSectionLetters() {
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = getFirstLetter(cityList.get(mSectionIndices[i]));
        }
        return letters;
    }

    /**
     * If an initial appears in two separate runs, only the earlier start is kept, because later
     * duplicates are skipped.
     */
    private HashMap<String, Integer> getSectionHashMap() {
        HashMap<String, Integer> sectionHashMap = new HashMap<String, Integer>();
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (!sectionHashMap.containsKey(mSectionLetters[i])) {
                LogUtil.e("", "5555===" + mSectionLetters[i]);
                sectionHashMap.put(mSectionLetters[i], mSectionIndices[i]);
            }
        }
        return sectionHashMap;
    }


    @Override
    public int getCount() {
        return cityList == null ? 0 : cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row shares header id 0, so the sticky list treats the whole list as one header group.
     */
    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        // Only new rows inflate and tag a Holder; recycled rows reuse the tagged holder and skip
        // findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.city_item, null);
            mHolder = new Holder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        final CityBean cityBean = cityList.get(position);
        mHolder.city_text.setText(cityBean.getAreaName());
        return convertView;
    }

    class Holder {
        private TextView city_text;

        public Holder(View view) {
            city_text = (TextView) view.findViewById(R.id.city_text);
        }
    }

    /**
     * Trimming makes "A " and "A" fall into the same section.
     */
    private String getFirstLetter(CityBean user) {
        return user.getAreaInitial().trim();
    }

    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices.length == 0) {
            return 0;
        }

        // Out-of-range sections are clamped: with starts [0, 2, 5], section 7 becomes 2 and
        // returns 5, and section -1 becomes 0 and returns 0.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start greater than position. With [0, 2, 5],
        // position 3 stops at i = 2 and yields 1, and position 6 passes every start and yields 2.
        // A negative position or an empty index set yields -1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    /**
     * Letter-bar lookup by exact match against the trimmed initials; returns -1 when no city has
     * that letter.
     */
    @Override
    public int getPositionForSection(String string) {
        if (hashMap != null && hashMap.containsKey(string)) {
            return hashMap.get(string);
        }
        return -1;
    }

    /**
     * Rebuilds from the current cityList reference in the constructor's order; if the list is null
     * or empty, the previous section data are kept.
     */
    public void setData() {
        if (cityList != null && cityList.size() > 0) {
            mSectionIndices = getSectionIndices();
            mSectionLetters = getSectionLetters();
            hashMap = getSectionHashMap();
        }
    }
}
