/*
 * Shows a city list grouped under a hot-cities section and the letters A to Z, with a pinned
 * header naming the current section and a side bar that jumps to a section. onCreate flattens ary
 * into data and builds two index lists that the scroll listener and the side-bar callback read.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FlyCityListActivity extends Activity implements
    MySideBar.OnTouchingLetterChangedListener {
    private String[] title = { "热门城市", "A", "B", "C", "D", "E", "F", "G", "H",
        "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
        "W", "X", "Y", "Z" };
    /**
     * One entry per item in data: the title index when the item starts a section, otherwise -1.
     */
    private List<Integer> letterCharList;
    /**
     * Position in data of the first item of each section, indexed like title.
     */
    private List<Integer> letterPositionList;
    private List<String> data;
    private ListView mainList;
    private int lastFirstVisibleItem;
    private MySideBar myView;
    private TextView tv01;
    private String[][] ary = new String[][] {
        { "北京", "上海", "昆明", "杭州", "广州", "成都", "西安", "南京", "深圳", "重庆",
            "长沙", "沈阳", "厦门", "武汉", "海口", "乌鲁木齐", "青岛", "大连", "三亚",
            "哈尔滨", "长春", "南宁", "贵阳", "福州", "郑州", "济南", "桂林", "天津",
            "太原", "南昌" },
        { "阿克苏", "安庆", "阿勒泰", "安康", "阿尔山", "鞍山", "安顺" },
        { "北京", "包头", "北海", "保山", "百色", "白山", "博乐", "巴彦淖尔" },
        { "成都", "重庆", "长沙", "长春" }, { "大连" }, { "恩施" }, { "福州" },
        { "广州" }, { "杭州" }, { "暂无" }, { "济南" }, { "昆明" }, { "兰州" },
        { "牡丹江" }, { "南京" }, { "暂无" }, { "攀枝花" }, { "齐齐哈尔" }, { "暂无" },
        { "上海" }, { "天津" }, { "暂无" }, { "暂无" }, { "武汉" }, { "西安" },
        { "银川" }, { "郑州" } };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mainList = (ListView) findViewById(R.id.mainlist);
        myView = (MySideBar) findViewById(R.id.myview);
        tv01 = (TextView) findViewById(R.id.main_tv01);
        myView.setOnTouchingLetterChangedListener(this);
        data = new ArrayList<String>();
        letterCharList = new ArrayList<Integer>();
        letterPositionList = new ArrayList<Integer>();
        // Worked trace: the first entry gets 0 before the loop, the next 29 hot cities get -1, and
        // the first A city at position 30 gets 1, so letterPositionList starts 0, 30, 37.
        int current = 0;
        int pos = 0;
        letterCharList.add(current);
        for (int i = 0; i < ary.length; i++) {
            for (int j = 0; j < ary[i].length; j++) {
                if (i == 0 && j == 0) {
                    current++;
                    letterPositionList.add(pos);
                } else if (j == 0) {
                    letterCharList.add(current);
                    letterPositionList.add(pos);
                    current++;
                } else {
                    letterCharList.add(-1);
                }
                pos++;
                data.add(ary[i][j]);

            }
        }
        FlyCityListAdapter adapter = new FlyCityListAdapter(
            FlyCityListActivity.this, data, letterCharList, title);
        mainList.setAdapter(adapter);
        mainList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
                // A section start shows its own title and is remembered. Scrolling up onto a
                // non-start item shows the title before the remembered one: with 30 (A)
                // remembered, a first item of 25 shows 热门城市. Scrolling down past non-start items
                // keeps the text.
                if (FlyCityListActivity.this.letterCharList
                    .get(firstVisibleItem) >= 0) {
                    tv01.setText(title[FlyCityListActivity.this.letterCharList
                        .get(firstVisibleItem)]);
                    lastFirstVisibleItem = firstVisibleItem;
                } else if (lastFirstVisibleItem > firstVisibleItem) {
                    tv01.setText(title[FlyCityListActivity.this.letterCharList
                        .get(lastFirstVisibleItem) - 1]);
                }
            }
        });
    }

    @Override
    public void onTouchingLetterChanged(int s) {
        // s is a section index and must lie between 0 and 26 to index letterPositionList.
        mainList.setSelection(letterPositionList.get(s));
    }
}
