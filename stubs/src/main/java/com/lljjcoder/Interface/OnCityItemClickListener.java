// Stand-in for citypicker's OnCityItemClickListener (com.lljjcoder.Interface), which no registry serves: only the members this app calls.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

/** A class, not an interface: callers override onSelected and call super. */
public class OnCityItemClickListener {
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }
}
