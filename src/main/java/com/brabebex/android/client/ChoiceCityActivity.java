/*
 * Lists the city names given in the "citys" string-array extra. Tapping a row returns its position
 * to the caller in the "position" extra with result code 1. Either close control finishes without
 * setting a result.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoiceCityActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private TextView     textview_close;
    private ImageView    imageview_close;
    private ListView     listView;
    private SimpleAdapter simpleAdapter;
    /**
     * Each row is a one-entry map from "cityName" to the name; from and to bind that key to the
     * single text view in the row layout.
     */
    private ArrayList<HashMap<String, String>> cityList = new ArrayList<HashMap<String, String>>();
    private int resource = R.layout.choice_city_item_adapter;
    private int[] to = {R.id.textview_choice_city_cityName};
    private String[] from = {"cityName"};
    private String[] citys;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_city);
        listView = (ListView) findViewById(R.id.listview_choicecity);
        textview_close = (TextView) findViewById(R.id.textview_choice_city_close);
        imageview_close = (ImageView) findViewById(R.id.imageview_choice_city_close);

        textview_close.setOnClickListener(this);
        imageview_close.setOnClickListener(this);

        // The caller must supply this extra, because the loop below walks the array directly.
        citys = getIntent().getStringArrayExtra(
        "citys");
        for (String cityName : citys) {
            HashMap<String, String> cityHashMap = new HashMap<String, String>();
            cityHashMap.put("cityName", cityName);
            cityList.add(cityHashMap);
        }
        simpleAdapter = new SimpleAdapter(this, cityList, resource, from, to);
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position follows the caller's array order, so tapping the third row returns 2.
        intent.putExtra("position", position);
        // Callers must test for result code 1, not RESULT_OK.
        setResult(1, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Comparing view ids lets the text and image close controls share one handler.
        if (v.getId() == textview_close.getId() || v.getId() == imageview_close.getId()) {
            finish();
        }
    }
}
