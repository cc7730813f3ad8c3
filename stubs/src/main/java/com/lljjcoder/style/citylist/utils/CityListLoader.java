// Stand-in for citypicker's CityListLoader (com.lljjcoder.style.citylist.utils), which no registry serves: only the members this app calls.
package com.lljjcoder.style.citylist.utils;

import android.content.Context;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Reads cities.txt (classpath, next to this class): one province a line, "省|市,市,...". */
public class CityListLoader {
    private static final CityListLoader INSTANCE = new CityListLoader();
    private final List<ProvinceBean> provinces = new ArrayList<>();

    public static CityListLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The context is not used: provinces come from cities.txt beside this class, whereas
     * citypicker's loader reads its bundled data through the context.
     */
    public void loadCityData(Context context) {
        provinces.clear();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                CityListLoader.class.getResourceAsStream("cities.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.trim().split("\\|");
                if (parts.length < 2) continue;
                ProvinceBean province = new ProvinceBean(parts[0]);
                for (String city : parts[1].split(",")) province.cities.add(new CityBean(city));
                provinces.add(province);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public List<ProvinceBean> getProvinces() {
        return provinces;
    }
}
