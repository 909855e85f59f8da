/*
 * Shows a city picker. On creation it reads the caller's pageType and curCity extras, requests
 * city data with a function name and optional tags, and fills two adapters from the answer. Hot
 * city names go straight into a grid. All city names become SortModel entries with an uppercase
 * initial or "#", are sorted by PinyinComparator, and are shown in a list with a letter header on
 * the first row of each initial. The side bar jumps the list to a touched letter once that list
 * adapter exists, and tapping a city in either view returns it to the caller and closes the
 * screen.
 */
package com.calrifen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calrifen.android.R;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.HpCity;
import com.calrifen.android.model.SortModel;
import com.calrifen.android.msg.CityResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.widget.CharacterParser;
import com.calrifen.android.widget.PinyinComparator;
import com.calrifen.android.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CityActivity extends MyBaseActivity {
    /**
     * Request parameters built by loadCities and handed to fetchCityList; onDestroy clears them.
     */
    private HashMap<String, String> params;
    private String functionName = "userCity";
    String filter = "";
    TextView titleText;
    Button returnButton;
    ListView allCityList;
    GridView hotCityGrid;
    HotCityAdapter hotCityAdapter;
    /**
     * HotCityAdapter reads this same list object, so adding names and calling notifyDataSetChanged
     * is enough to refresh the grid.
     */
    List<String> hotCities = new ArrayList<String>();
    /**
     * Plain names of all cities, kept until buildSortModels turns them into the sorted sourceList.
     */
    List<String> allCities = new ArrayList<String>();
    CitySortAdapter sortAdapter;
    String pageType;
    SideBar sideBar;
    TextView dialogText;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Sorted rows shown by CitySortAdapter; null until the first result arrives.
     */
    private List<SortModel> sourceList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    private void initViews() {
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // sortAdapter is only created when the city result arrives, so side bar touches
                // before then do nothing.
                if (sortAdapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                // -1 means no row starts with that letter, so the list keeps its current place.
                if (position != -1) {
                    allCityList.setSelection(position);
                }

            }
        });

        String city = getIntent().getStringExtra("curCity");

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("当前城市:" + city);

        returnButton = (Button) findViewById(R.id.title_btn_return);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityActivity.this.finish();
            }
        });

        hotCityGrid = (GridView) findViewById(R.id.hot_city_grid);
        // The adapter is built over the still empty hotCities list; onResult fills that list
        // later.
        hotCityAdapter = new HotCityAdapter(hotCities);
        hotCityGrid.setAdapter(hotCityAdapter);

        //listview
        allCityList = (ListView) findViewById(R.id.allcity_list);

    }

    private void loadCities() {
        // pageType picks the tags: "旅行" and "美食" each add their own tags value, and any other
        // value sends the request without tags.
        pageType = getIntent().getStringExtra("pageType");
        params = new HashMap<>();
        params.put("function", functionName);
        params.put("country_id", "0");
        if (pageType.equals("旅行")) {
            params.put("tags", "旅行足迹");
        } else if (pageType.equals("美食")) {
            params.put("tags", "美食记录");
        }
        fetchCityList(params);
    }

    private void fetchCityList(final HashMap<String, String> params) {
        // The task's runInBackground hook makes the request through HttpRequestUtil and onResult
        // receives the CityResult; onTaskFinished does nothing here.
        new BaseHttpAsyncTask<Void, Void, CityResult>(this, false) {
            @Override
            protected CityResult runInBackground(final Void... args) {
                return HttpRequestUtil.getInstance().getStream(params);
            }

            @Override
            protected void onTaskFinished() {

            }

            @Override
            protected void onResult(final CityResult result) {
                // Names are appended, not replaced; loadCities runs only from onCreate, so each
                // list is filled from one result.
                for (int i = 0; i < result.getHot().size(); i++) {
                    HpCity city = result.getHot().get(i);
                    hotCities.add(city.getName());
                }
                hotCityAdapter.notifyDataSetChanged();

                for (int i = 0; i < result.getResult().size(); i++) {
                    HpCity city = result.getResult().get(i);
                    allCities.add(city.getName());
                }

                // getView treats a row as a section start when it is the first row with its
                // letter, so headers only mark whole groups if the sort keeps equal letters next
                // to each other.
                sourceList = buildSortModels(allCities);
                Collections.sort(sourceList, pinyinComparator);

                // A new adapter is set on the result; until this line the list has no adapter and
                // the side bar listener returns early.
                sortAdapter = new CitySortAdapter(CityActivity.this, sourceList);
                allCityList.setAdapter(sortAdapter);

                System.out.println("allcityList==:" + allCities);
                System.out.println("sourceDateList==:" + sourceList);
            }
        }.execute();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_city);

        // initViews must run before loadCities, because onResult and buildSortModels use
        // hotCityAdapter, allCityList, pinyinComparator and characterParser, which are only set
        // there.
        initViews();

        loadCities();
    }

    @Override
    protected void onDestroy() {
        // params is cleared without a null check, so this relies on loadCities having
        // run in onCreate. sourceList is checked because it stays null if no result arrived.
        functionName = null;
        filter = null;
        params.clear();
        params = null;
        titleText = null;
        returnButton = null;
        allCityList = null;
        hotCityGrid = null;
        hotCityAdapter = null;
        hotCities.clear();
        hotCities = null;
        allCities.clear();
        allCities = null;
        pageType = null;
        sideBar = null;
        sortAdapter = null;
        dialogText = null;
        characterParser = null;
        if (sourceList != null) {
            sourceList.clear();
        }
        sourceList = null;
        pinyinComparator = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * Adapter over the sorted SortModel list that also answers SectionIndexer lookups, where a
     * section is the char code of a row's uppercase sort letter.
     */
    class CitySortAdapter extends BaseAdapter implements SectionIndexer {
        private List<SortModel> sortModels = null;
        private Context context;

        public CitySortAdapter(final Context c, final List<SortModel> list) {
            context = c;
            this.sortModels = list;
        }

        public int getCount() {
            return sortModels.size();
        }

        public Object getItem(final int position) {
            return sortModels.get(position);
        }

        public long getItemId(final int position) {
            return position;
        }

        /**
         * Linear scan for the first row whose uppercased sort letter equals the given char code.
         * For rows lettered A, B, B, section 'B' (66) gives 1 and 'C' gives -1. Rows marked "#"
         * match only section '#'.
         */
        public int getPositionForSection(final int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = sortModels.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * Returns the char code of the row's first sort letter, e.g. 66 for a row lettered "B";
         * getView feeds it back into getPositionForSection.
         */
        public int getSectionForPosition(final int position) {
            return sortModels.get(position).getSortLetters().charAt(0);
        }

        public Object[] getSections() {
            return null;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder = null;
            final SortModel mContent = sortModels.get(position);
            // The ListView reuses views, so the header is shown or hidden on every call, not only
            // when a view is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
                viewHolder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //根据position获取分类的首字母的Char ascii值
            int section = getSectionForPosition(position);

            //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if (position == getPositionForSection(section)) {
                // With letters A, B, B, position 1 shows the "B" header and position 2 hides it.
                viewHolder.catalogText.setVisibility(View.VISIBLE);
                viewHolder.catalogText.setText(mContent.getSortLetters());
            } else {
                viewHolder.catalogText.setVisibility(View.GONE);
            }

            viewHolder.titleText.setText(sortModels.get(position).getName());
            // The listener is set again on each bind, so a reused view returns the city at its
            // current position.
            viewHolder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("city", sortModels.get(position).getName());
                    // Both adapters use result code 14 and the "city" extra, so the caller reads
                    // one shape of result whichever view was tapped.
                    CityActivity.this.setResult(14, intent);
                    CityActivity.this.finish();
                }
            });

            return convertView;

        }

        final class ViewHolder {
            TextView catalogText;
            TextView titleText;
        }

    }

    /**
     * Builds one SortModel per name, in input order. Each gets its name plus the uppercase first
     * letter of characterParser's pinyin, or "#" when that letter is outside A–Z, such as a pinyin
     * that starts with a digit.
     */
    private List<SortModel> buildSortModels(List<String> list) {
        List<SortModel> sourcelist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            final SortModel sortModel = new SortModel();
            sortModel.setName(list.get(i));
            //汉字转换成拼音
            String pinyin = characterParser.getPinyin(list.get(i));
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            sourcelist.add(sortModel);
        }
        return sourcelist;
    }

    /**
     * Grid adapter that reads the hotCities list by reference and shows one button per name.
     */
    class HotCityAdapter extends BaseAdapter {
        List<String> cities;

        public HotCityAdapter(final List<String> c) {
            cities = c;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(final int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.hot_city, null);
                holder.cityButton = (Button) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.cityButton.setText(cities.get(position));
            // Set on every bind so a reused button returns the name at its current position.
            holder.cityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("city", cities.get(position));
                    CityActivity.this.setResult(14, intent);
                    CityActivity.this.finish();
                }
            });

            return convertView;
        }

        class ViewHolder {
            Button cityButton;
        }
    }

}
