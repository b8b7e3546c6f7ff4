package com.lanlalor.djwplatform.activity.common;

/**
 * Province/city drawer of R.id.areaFilter_fragment; the same fragment other screens use as
 * WorkerKindsFragment.
 */
public class AreaFragment extends WorkerKindsFragment {
}
