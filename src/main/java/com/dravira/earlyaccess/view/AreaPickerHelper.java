/*
 * Loads a three-level province, city and area list from a bundled JSON asset, shows it in a picker
 * dialog anchored to the bottom of the screen and reports the chosen entry as a dash-joined
 * string. The constructor parses the asset into three index-aligned lists before building the
 * picker, so the picker receives filled lists. The selection callback looks up the three chosen
 * indices in those same lists and passes the text to the listener given to setPickListener, if one
 * is set.
 */
package com.dravira.earlyaccess.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import c.b.a.f.d_2;
import c.b.a.f.e_2;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaPickerHelper {

    private Context context;

    private c.b.a.h.b_2 picker;
    /**
     * Index-aligned: provinces.get(i) has its city names in cityLists.get(i), and
     * areaLists.get(i).get(j) holds the area names of that province's city j.
     */
    private ArrayList<String> provinces = new ArrayList<>();
    private ArrayList<List<String>> cityLists = new ArrayList<>();
    private ArrayList<List<List<String>>> areaLists = new ArrayList<>();

    /**
     * Scratch references that parseJson reassigns per province and per city; afterwards they point
     * at the last lists stored in cityLists and areaLists.
     */
    private ArrayList<String> cities;
    private ArrayList<String> areas;
    private ArrayList<List<String>> cityAreas;

    private OnPickListener pickListener;

    public interface OnPickListener {
        void onPick(String value);
    }

    public AreaPickerHelper(Context context) {
        this.context = context;
        // Must run before buildPicker, which passes the lists to the picker at its end.
        loadData();
        buildPicker();
    }

    private void loadData() {
        String json = readAsset("province.json");
        parseJson(json);
    }

    private void buildPicker() {
        picker = new c.b.a.d.a_2(context, new e_2() {

            @Override
            public void a(int option1, int option2, int option3, View v) {
                String proviceName = provinces.get(option1);
                // 返回的分别是三个级别的选中位置
                String tx;
                // These six names skip the city level in the result: a picked area "A" under 北京市
                // gives "北京市-A", while province "P", city "C" and area "A" elsewhere give "P-C-A".
                if ("北京市".equals(proviceName) || "上海市".equals(proviceName)
                        || "天津市".equals(proviceName) || "重庆市".equals(proviceName)
                        || "澳门".equals(proviceName) || "香港".equals(proviceName)) {
                    tx = provinces.get(option1) + "-" + areaLists.get(option1).get(option2).get(option3);
                } else {
                    tx = provinces.get(option1) + "-" + cityLists.get(option1).get(option2) + "-" +
                            areaLists.get(option1).get(option2).get(option3);
                }
                if (pickListener != null) {
                    pickListener.onPick(tx);
                }

            }
        })
                .a(new d_2() {
                    // Empty, so only the e_2 callback above produces output.
                    @Override
                    public void a(int pvIndex, int pvIndex1, int pvIndex2) {
                    }
                })
                .b("确定")
                .a("取消")
                .i(16)
                .o(20)
                .j(context.getResources().getColor(R.color.color_text_highlight))
                .c(context.getResources().getColor(R.color.wandou_gray))
                .m(context.getResources().getColor(R.color.info_edit_background))
                .b(0xffffffff)
                .d(16)
                .a(3f)
                .f(9)
                .a(true)
                .b(false)
                .a(false, false, false)
                .a(0, 0, 0)
                .c(true)
                .d(true)
                .a();
        // When d() returns null the layout and window changes are skipped, but the data is still
        // set below.
        Dialog dialog = picker.d();
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            picker.e().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }

        // Runs last, after the dialog is styled, with the lists already filled by the constructor.
        picker.b(provinces, cityLists, areaLists);//添加数据源
    }

    public c.b.a.h.b_2 getPicker() {
        // The constructor already calls buildPicker, so this only rebuilds when that call left
        // picker null.
        if (picker == null) {
            buildPicker();
        }
        return picker;
    }

    /**
     * 读取本地文件
     *
     * @param fileName
     * @return json字符串
     */
    private String readAsset(String fileName) {
        // Reads through the application context from TalkApp, not the stored context, and joins
        // lines with no separator. On IOException the stack trace is printed and whatever was read
        // so far is returned, so parseJson gets empty or partial text.
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = TalkApp.getContext().getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    /**
     * 解析Json
     *
     * @param json
     */
    public void parseJson(String json) {
        try {
            // Expects an array of objects, each with a "name" string and a "city" array; each city
            // is an object with a "name" and an "area" array of strings. A JSONException stops
            // parsing and keeps the entries added so far. A province is added before its city
            // lists, so a failure inside one leaves provinces one entry longer than cityLists and
            // areaLists.
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject pro = arr.optJSONObject(i);
                String proName = pro.getString("name");
                provinces.add(proName);
                JSONArray cityArr = pro.optJSONArray("city");
                // Fresh lists per province, so each province index owns its own city and area
                // lists.
                cities = new ArrayList<>();
                cityAreas = new ArrayList<>();
                for (int j = 0; j < cityArr.length(); j++) {
                    JSONObject cityObj = cityArr.optJSONObject(j);
                    String cityName = cityObj.optString("name");
                    cities.add(cityName);
                    areas = new ArrayList<>();
                    JSONArray areaArr = cityObj.optJSONArray("area");
                    for (int k = 0; k < areaArr.length(); k++) {
                        String area = areaArr.getString(k);
                        areas.add(area);
                    }
                    cityAreas.add(areas);
                }
                areaLists.add(cityAreas);
                cityLists.add(cities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPickListener(OnPickListener pickListener) {
        this.pickListener = pickListener;
    }
}
