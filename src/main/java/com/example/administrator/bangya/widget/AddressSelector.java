/*
 * Drives a five-level cascading area picker. A tree of First_stage items is parsed from JSON, and
 * each item holds its next level in a child list. The tree is browsed one level at a time in a
 * single ListView under a row of five tabs. Picking an item fills the labels of all lower levels
 * with the first child at each depth, then posts a message. The handler for that message installs
 * the next level's list and moves to its tab, or reports the finished path through
 * OnAddressSelectedListener when that level has nothing to show. The five index fields and the
 * cities, counties, streets and wu lists are state shared by every adapter, tab listener, getinfo
 * and callbackInternal; setSelected and getSelectedArea rebuild that state from a saved path by
 * matching gid values level by level.
 */
package com.example.administrator.bangya.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ListView item listener, so one onItemClick serves every level and branches on
 * tabIndex.
 */
public class AddressSelector implements AdapterView.OnItemClickListener{
    /**
     * Positions last tapped on each level, passed in this order to onSelectorAreaPositionListener
     * after a fifth-level tap; retrieveProvinces resets only provincePostion to 0, and
     * getSelectedArea leaves all five untouched.
     */
    public int provincePostion;
    public int cityPosition;
    public int countyPosition;
    public int streetPosition;
    public int wuPosition;
    /**
     * Message codes for handler; each names the level whose list arrives in message.obj.
     */
    private static final int WHAT_PROVINCES_PROVIDED = 0;
    private static final int WHAT_CITIES_PROVIDED = 1;
    private static final int WHAT_COUNTIES_PROVIDED = 2;
    private static final int WHAT_STREETS_PROVIDED = 3;
    private static final int WHAT_WU_PROVIDED = 4;

    private final LayoutInflater inflater;

    private LinearLayout layout_tab;//tab的整个部分
    private TextView textViewProvince;//省份
    private TextView textViewCity;//城市
    private TextView textViewCounty;//县
    private TextView textViewStreet;//街道
    private TextView textViewWu;//无

    /**
     * Bar under the tabs that updateIndicator slides and resizes to match the current tab.
     */
    private View indicator;
    private ListView listView;
    private ProgressBar progressBar;

    /**
     * Level currently shown in listView, 0 to 4 as in the INDEX_TAB_* constants; it picks the
     * branch in onItemClick and decides which tab is disabled and tinted.
     */
    private int tabIndex = 0;
    private static final int INDEX_TAB_PROVINCE = 0;
    private static final int INDEX_TAB_CITY = 1;
    private static final int INDEX_TAB_COUNTY = 2;
    private static final int INDEX_TAB_STREET = 3;
    private static final int INDEX_TAB_WU = 4;

    /**
     * Position of the chosen item within list, cities, counties, streets and wu respectively, or
     * INDEX_INVALID (-1) when that level has no choice; adapters, getinfo and callbackInternal
     * read an item only when its index is not -1.
     */
    private int provinceIndex = INDEX_INVALID;
    private static final int INDEX_INVALID = -1;
    private int cityIndex = INDEX_INVALID;
    private int countyIndex = INDEX_INVALID;
    private int streetIndex = INDEX_INVALID;
    private int wuIndex = INDEX_INVALID;

    private View view;
    /**
     * Top-level items parsed in the constructor; each lower list is not a copy but the very child
     * list of the item chosen one level up, or null when none is known.
     */
    List<First_stage> list=new ArrayList<First_stage>();
    private List<Level_second> cities;
    private List<Level_third> counties;
    private List<Level_fourth> streets;
    private List<Fifth_degree> wu;

    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private CountyAdapter countyAdapter;
    private StreetAdapter streetAdapter;
    private WuAdapter wuAdapter;

    /**
     * Receives the chosen items from callbackInternal; while null, selections are not reported.
     */
    private OnAddressSelectedListener listener;

    /**
     * Both zero, the default, leaves tab text colors alone; once both are set,
     * updateTabsVisibility hands them to updateTabTextColor, which resolves them as color resource
     * ids.
     */
    private int selectedColor;
    private int unSelectedColor;

    private Context context;

    private onSelectorAreaPositionListener selectorAreaPositionListener;

    private OnDialogCloseListener dialogCloseListener;

    /**
     * json must be a JSON array with at least one element, since retrieveProvinces reads element
     * 0. Views and adapters are built first because retrieveProvinces sets tab text and notifies
     * every adapter.
     */
    public AddressSelector(Context context,String json) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        // The parsed result is cast to ArrayList, and each element's toString() is parsed again
        // into a First_stage whose child list holds the next level.
        ArrayList<Object> items= (ArrayList<Object>) JsonUtil.parserToList(json);
        for (int i=0;i<items.size();i++) {
            list.add(JsonUtil.parser(items.get(i).toString(),First_stage.class));
        }
        initViews();
        initAdapters();

        retrieveProvinces();
    }
    /**
     * Holds the "/"-joined opt path that getinfo builds; each getinfo call builds it afresh.
     */
    StringBuffer stringBuffer=new StringBuffer();
    /**
     * Returns the path text left by the last getinfo call; before any call it is empty.
     */
    public String getstringbuff(){
        return stringBuffer.toString();
    }
    /**
     * Returns the chosen path, top level first, as one id/gid/opt entry per level with a valid
     * index. It also writes the opt values to stringBuffer, so "P", "C" and "D" give "P/C/D".
     */
    public SerializableList getinfo(){
        SerializableList d;
        d=new SerializableList();
        List<CsacadeReturn> levels;
        levels=new ArrayList<CsacadeReturn>();
        // Clears the text of an earlier call so repeated calls do not keep appending to it.
        stringBuffer.setLength(0);

        // Each level is added only when its index is valid; the level lists are read without a
        // null check, so a valid index requires its list to be set.
        if (provinceIndex!=INDEX_INVALID){
            CsacadeReturn c=new CsacadeReturn();
            c.id=list.get(provinceIndex).id;
            c.gid=list.get(provinceIndex).gid;
            c.opt=list.get(provinceIndex).opt;
            levels.add(c);
            // The first level is appended without a slash and every later one with a leading
            // slash.
            stringBuffer.append(list.get(provinceIndex).opt);
        }
        if (cityIndex!=INDEX_INVALID){
            CsacadeReturn r=new CsacadeReturn();
            r.id=cities.get(cityIndex).id;
            r.gid=cities.get(cityIndex).gid;
            r.opt=cities.get(cityIndex).opt;
            levels.add(r);
            stringBuffer.append("/"+cities.get(cityIndex).opt);
        }
        if (countyIndex!=INDEX_INVALID){
            CsacadeReturn r=new CsacadeReturn();
            r.id=counties.get(countyIndex).id;
            r.gid=counties.get(countyIndex).gid;
            r.opt=counties.get(countyIndex).opt;
            levels.add(r);
            stringBuffer.append("/"+counties.get(countyIndex).opt);
        }
        if (streetIndex!=INDEX_INVALID){
            CsacadeReturn r=new CsacadeReturn();
            r.id=streets.get(streetIndex).id;
            r.gid=streets.get(streetIndex).gid;
            r.opt=streets.get(streetIndex).opt;
            levels.add(r);
            stringBuffer.append("/"+streets.get(streetIndex).opt);
        }
        if (wuIndex!=INDEX_INVALID){
            CsacadeReturn r=new CsacadeReturn();
            r.id=wu.get(wuIndex).id;
            r.gid=wu.get(wuIndex).gid;
            r.opt=wu.get(wuIndex).opt;
            levels.add(r);
            stringBuffer.append("/"+wu.get(wuIndex).opt);
        }
        // Entries go in level order, so entry 0 is the province whenever provinceIndex is valid.
        d.setMap(levels);
        return d;
    }

    private void initViews() {
        // Inflated with a null parent, so the tree is attached nowhere until the view returned by
        // getView() is added to a layout.
        view = inflater.inflate(R.layout.address_selector, null);

        progressBar = view.findViewById(R.id.progressBar);

        listView = view.findViewById(R.id.listView);

        indicator = view.findViewById(R.id.indicator);

        layout_tab = view.findViewById(R.id.layout_tab);

        textViewProvince
                = view.findViewById(R.id.textViewProvince);

        textViewCity
                = view.findViewById(R.id.textViewCity);

        textViewCounty
                = view.findViewById(R.id.textViewCounty);
        textViewStreet    //街道
                = view.findViewById(R.id.textViewStreet);
        textViewWu    //无
                = view.findViewById(R.id.textViewwu);

        // Tab clicks only switch what listView shows, while taps on rows go to onItemClick, which
        // changes the selection.
        textViewProvince.setOnClickListener(new OnProvinceTabClickListener());
        textViewCity.setOnClickListener(new OnCityTabClickListener());
        textViewCounty.setOnClickListener(new onCountyTabClickListener());
        textViewStreet.setOnClickListener(new OnStreetTabClickListener());
        textViewWu.setOnClickListener(new OnWuTabClickListener());
        listView.setOnItemClickListener(this);

       // 动态计算五个子栏目的宽度
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // Width comes from the default display, not from the width of whatever layout holds the
        // picker.
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        int screenWidth = outMetrics.widthPixels;

        // Each tab gets exactly one fifth of the screen, used as both its minimum and maximum
        // width; for example, 1080 px gives 216 px per tab, so the five tabs fill the row and a
        // long name cannot widen its tab.
        int maxWidth = screenWidth / 5;

       textViewProvince.setMinWidth(maxWidth);
        textViewCity.setMinWidth(maxWidth);
        textViewCounty.setMinWidth(maxWidth);
        textViewStreet.setMinWidth(maxWidth);
        textViewWu.setMinWidth(maxWidth);
      textViewProvince.setMaxWidth(maxWidth);
        textViewCity.setMaxWidth(maxWidth);
        textViewCounty.setMaxWidth(maxWidth);
        textViewStreet.setMaxWidth(maxWidth);
        textViewWu.setMaxWidth(maxWidth);

        // Starts the indicator at the province tab, since tabIndex is still 0 here.
        updateIndicator();
    }

    /**
     * Stored only; it takes effect on the next tab refresh, and only if the unselected value is
     * also nonzero.
     */
    public void setTextSelectedColor(int color){
        selectedColor = color;
    }

    public void setTextUnSelectedColor(int color){
        unSelectedColor = color;
    }

    /**
     * Applied to all five tabs in the TextView default unit, scaled pixels.
     */
    public void setTextSize(float size) {
        textViewProvince.setTextSize(size);
        textViewCity.setTextSize(size);
        textViewCounty.setTextSize(size);
        textViewStreet.setTextSize(size);
        textViewWu.setTextSize(size);
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setBackgroundColor(int colorResId)
    {
        layout_tab.setBackgroundColor(context.getResources()
                .getColor(colorResId));
    }

    public void setIndicatorBackgroundColor(int colorResId) {
        indicator.setBackgroundColor(context.getResources()
                .getColor(colorResId));
    }

    /**
     * Takes a color string in a form Color.parseColor accepts, such as "#FF5722"; an unknown
     * format makes it throw IllegalArgumentException.
     */
    public void setIndicatorBackgroundColor(String color)
    {
        indicator.setBackgroundColor(Color.parseColor(color));
    }


    /**
     * The adapters hold no data of their own; each reads its level's list and index fields at call
     * time, so a newly assigned list only needs notifyDataSetChanged.
     */
    private void initAdapters() {
        provinceAdapter = new ProvinceAdapter();
        cityAdapter = new CityAdapter();
        countyAdapter = new CountyAdapter();
        streetAdapter = new StreetAdapter();
        wuAdapter = new WuAdapter();
    }

    private void updateIndicator() {
        // Posting defers the animation instead of reading tab positions during the current call;
        // in initViews the tabs have not been laid out yet.
        view.post(new Runnable() {
            @Override
            public void run() {
                switch (tabIndex) {
                    case INDEX_TAB_PROVINCE:
                        buildIndicatorAnimatorTowards(textViewProvince).start();
                        break;
                    case INDEX_TAB_CITY:
                        buildIndicatorAnimatorTowards(textViewCity).start();
                        break;
                    case INDEX_TAB_COUNTY:
                        buildIndicatorAnimatorTowards(textViewCounty).start();
                        break;
                    case INDEX_TAB_STREET:
                        buildIndicatorAnimatorTowards(textViewStreet).start();
                        break;
                    case INDEX_TAB_WU:
                        buildIndicatorAnimatorTowards(textViewWu).start();
                        break;
                }
            }
        });
    }

    /**
     * Moves the indicator from its current X to the target tab's X while changing its width from
     * the current layout width to the tab's measured width, with both animators played together.
     */
    private AnimatorSet buildIndicatorAnimatorTowards( TextView target) {
        ObjectAnimator translation = ObjectAnimator.ofFloat(indicator, "X",
                indicator.getX(), target.getX());

        final ViewGroup.LayoutParams params = indicator.getLayoutParams();
        // Width is animated through the layout params, so setLayoutParams is called on every frame
        // to request a new layout at each step.
        ValueAnimator widthChange=ValueAnimator.ofInt(params.width
                ,target.getMeasuredWidth());
        widthChange.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.width=(Integer)animation.getAnimatedValue();
                indicator.setLayoutParams(params);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(translation,widthChange);
        return set;
    }

    private void updateTabsVisibility()
    {
        // A tab is visible only while Lists.notEmpty accepts its level list, so clearing a level
        // hides its tab on the next refresh.
        textViewProvince.setVisibility(Lists.notEmpty(list) ? View.VISIBLE : View.GONE);
        textViewCity.setVisibility(Lists.notEmpty(cities) ? View.VISIBLE : View.GONE);
        textViewCounty.setVisibility(Lists.notEmpty(counties) ? View.VISIBLE : View.GONE);
        textViewStreet.setVisibility(Lists.notEmpty(streets) ? View.VISIBLE : View.GONE);
        textViewWu.setVisibility(Lists.notEmpty(wu) ? View.VISIBLE : View.GONE);

        // The tab already on screen is disabled so tapping it again does nothing; every other tab
        // stays clickable.
        textViewProvince.setEnabled(tabIndex != INDEX_TAB_PROVINCE);
        textViewCity.setEnabled(tabIndex != INDEX_TAB_CITY);
        textViewCounty.setEnabled(tabIndex != INDEX_TAB_COUNTY);
        textViewStreet.setEnabled(tabIndex != INDEX_TAB_STREET);
        textViewWu.setEnabled(tabIndex != INDEX_TAB_WU);

        // Tinting happens only when both colors are nonzero, so setting just one of them has no
        // effect.
        if(selectedColor != 0 && unSelectedColor != 0)
        {
            updateTabTextColor();
        }
    }

    private void updateTabTextColor()
    {
        // Every tab except the current one gets selectedColor, and the current tab gets
        // unSelectedColor.
        if(tabIndex != INDEX_TAB_PROVINCE)
        {
            textViewProvince.setTextColor(
                    context.getResources().getColor(selectedColor)
            );
        }
        else
        {
            textViewProvince.setTextColor(
                    context.getResources().getColor(unSelectedColor)
            );
        }

        if(tabIndex != INDEX_TAB_CITY)
        {
            textViewCity.setTextColor(
                    context.getResources().getColor(selectedColor)
            );
        }
        else
        {
            textViewCity.setTextColor(
                    context.getResources().getColor(unSelectedColor)
            );
        }

        if(tabIndex != INDEX_TAB_COUNTY)
        {
            textViewCounty.setTextColor(
                    context.getResources().getColor(selectedColor)
            );
        }
        else
        {
            textViewCounty.setTextColor(
                    context.getResources().getColor(unSelectedColor)
            );
        }

        if(tabIndex != INDEX_TAB_STREET)
        {
            textViewStreet.setTextColor(
                    context.getResources().getColor(selectedColor)
            );
        }
        else
        {
            textViewStreet.setTextColor(
                    context.getResources().getColor(unSelectedColor)
            );
        }

        if(tabIndex != INDEX_TAB_WU)
        {
            textViewWu.setTextColor(
                    context.getResources().getColor(selectedColor)
            );
        }
        else
        {
            textViewWu.setTextColor(
                    context.getResources().getColor(unSelectedColor)
            );
        }
    }

    /**
     * Tab listeners only change what is shown: they swap in the level's adapter and scroll to its
     * stored choice without touching any index or list.
     */
    class OnProvinceTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            tabIndex = INDEX_TAB_PROVINCE;
            listView.setAdapter(provinceAdapter);

            // Scrolls to the chosen row only when this level has a choice; otherwise the list
            // starts at the top.
            if (provinceIndex != INDEX_INVALID) {
                listView.setSelection(provinceIndex);
            }

            updateTabsVisibility();
            updateIndicator();
        }
    }

    class OnCityTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            tabIndex = INDEX_TAB_CITY;
            listView.setAdapter(cityAdapter);

            if (cityIndex != INDEX_INVALID) {
                listView.setSelection(cityIndex);
            }

            updateTabsVisibility();
            updateIndicator();
        }
    }

    class onCountyTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            tabIndex = INDEX_TAB_COUNTY;
            listView.setAdapter(countyAdapter);

            if (countyIndex != INDEX_INVALID) {
                listView.setSelection(countyIndex);
            }

            updateTabsVisibility();
            updateIndicator();
        }
    }

    class OnStreetTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            tabIndex = INDEX_TAB_STREET;
            listView.setAdapter(streetAdapter);

            if (streetIndex != INDEX_INVALID) {
                listView.setSelection(streetIndex);
            }

            updateTabsVisibility();
            updateIndicator();
        }
    }

    /**
     * The fifth tab works like the others, with no report; a report follows only a tap on a
     * fifth-level row.
     */
    class OnWuTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            tabIndex = INDEX_TAB_WU;
            listView.setAdapter(wuAdapter);

            if (wuIndex != INDEX_INVALID) {
                listView.setSelection(wuIndex);
            }

            updateTabsVisibility();
            updateIndicator();
        }
    }

    /**
     * Forwards to dialogCloseListener when one is set, and does nothing without it.
     */
    class onCloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(dialogCloseListener != null) {
                dialogCloseListener.dialogclose();
            }
        }
    }

    /**
     * The five adapters share one pattern, each bound to its own list and index field.
     */
    class ProvinceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list reports zero rows, so an adapter can be set on listView before its level
            // has data.
            return list == null ? 0 : list.size();
        }

        @Override
        public First_stage getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are always 0; onItemClick works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder;

            // Rows are recycled: a new row is inflated only when none is passed in, and its two
            // child views are cached in a Holder set as the tag.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_area, parent, false);
                holder = new Holder();
                holder.textView = view
                        .findViewById(R.id.textView);
                holder.imageViewCheckMark
                        = view.findViewById(R.id.imageViewCheckMark);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            final First_stage province = getItem(position);
            holder.textView.setText(province.opt);

            // A row is marked when its id equals, by ==, the id of the item at provinceIndex; with
            // no choice, no row is marked.
            final boolean isSelected = (provinceIndex != INDEX_INVALID)
                    && (list.get(provinceIndex).id == province.id);

            //设置省份选中后的效果
            holder.textView.setEnabled(!isSelected);
            // The marked row has its text disabled and its check mark shown; every other row is
            // enabled with the mark gone, which resets recycled rows.
            holder.imageViewCheckMark
                    .setVisibility(isSelected ? View.VISIBLE : View.GONE);

            return view;
        }

        class Holder {
            TextView textView;
            ImageView imageViewCheckMark;
        }
    }

    /**
     * Same as ProvinceAdapter, over cities and cityIndex.
     */
    class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cities == null ? 0 : cities.size();
        }

        @Override
        public Level_second getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder;

            if (view == null) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_area, parent, false);
                holder = new Holder();
                holder.textView = view
                        .findViewById(R.id.textView);
                holder.imageViewCheckMark
                        = view.findViewById(R.id.imageViewCheckMark);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            final Level_second city = getItem(position);
            holder.textView.setText(city.opt);

            final boolean isSelected = (cityIndex != INDEX_INVALID)
                    && (cities.get(cityIndex).id == city.id);

            holder.textView.setEnabled(!isSelected);
            holder.imageViewCheckMark
                    .setVisibility(isSelected ? View.VISIBLE : View.GONE);

            return view;
        }

        class Holder {
            TextView textView;
            ImageView imageViewCheckMark;
        }
    }

    /**
     * Same as ProvinceAdapter, over counties and countyIndex.
     */
    class CountyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return counties == null ? 0 : counties.size();
        }

        @Override
        public Level_third getItem(int position) {
            return counties.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder;

            if (view == null) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_area, parent, false);
                holder = new Holder();
                holder.textView = view
                        .findViewById(R.id.textView);
                holder.imageViewCheckMark
                        = view.findViewById(R.id.imageViewCheckMark);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            final Level_third county = getItem(position);
            holder.textView.setText(county.opt);

            final boolean isSelected = (countyIndex != INDEX_INVALID)
                    && (counties.get(countyIndex).id == county.id);

            holder.textView.setEnabled(!isSelected);
            holder.imageViewCheckMark
                    .setVisibility(isSelected ? View.VISIBLE : View.GONE);

            return view;
        }

        class Holder {
            TextView textView;
            ImageView imageViewCheckMark;
        }
    }

    /**
     * Same as ProvinceAdapter, over streets and streetIndex.
     */
    class StreetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return streets == null ? 0 : streets.size();
        }

        @Override
        public Level_fourth getItem(int position) {
            return streets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder;

            if (view == null) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_area, parent, false);
                holder = new Holder();
                holder.textView = view
                        .findViewById(R.id.textView);
                holder.imageViewCheckMark
                        = view.findViewById(R.id.imageViewCheckMark);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            final Level_fourth street = getItem(position);
            holder.textView.setText(street.opt);

            final boolean isSelected = (streetIndex != INDEX_INVALID)
                    && (streets.get(streetIndex).id == street.id);

            holder.textView.setEnabled(!isSelected);
            holder.imageViewCheckMark
                    .setVisibility(isSelected ? View.VISIBLE : View.GONE);

            return view;
        }

        class Holder {
            TextView textView;
            ImageView imageViewCheckMark;
        }
    }
    /**
     * Same as ProvinceAdapter, over wu and wuIndex.
     */
    class WuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return wu == null ? 0 : wu.size();
        }

        @Override
        public Fifth_degree getItem(int position) {
            return wu.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder;

            if (view == null) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_area, parent, false);
                holder = new Holder();
                holder.textView = view
                        .findViewById(R.id.textView);
                holder.imageViewCheckMark
                        = view.findViewById(R.id.imageViewCheckMark);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            final Fifth_degree wus = getItem(position);
            holder.textView.setText(wus.opt);

            final boolean isSelected = (wuIndex != INDEX_INVALID)
                    && (wu.get(wuIndex).id == wus.id);

            holder.textView.setEnabled(!isSelected);
            holder.imageViewCheckMark
                    .setVisibility(isSelected ? View.VISIBLE : View.GONE);

            return view;
        }

        class Holder {
            TextView textView;
            ImageView imageViewCheckMark;
        }
    }

    /**
     * Built without an explicit Looper, so it binds to the looper of the thread creating the
     * AddressSelector; each sendMessage is queued and handled after the calling code has returned,
     * in the order sent.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // The province list already lives in list, so this only refreshes and shows it,
                // leaving tabIndex at the province level.
                case WHAT_PROVINCES_PROVIDED:
                    provinceAdapter.notifyDataSetChanged();
                    listView.setAdapter(provinceAdapter);
                    break;
                case WHAT_CITIES_PROVIDED:
                        // message.obj replaces cities even when onItemClick already set the same
                        // list. When Lists.notEmpty accepts it, the view moves to the city tab;
                        // otherwise the level above was the last one, so the path is reported.
                        cities = (List<Level_second>) message.obj;
                    cityAdapter.notifyDataSetChanged();

                    if (Lists.notEmpty(cities)) {
                        listView.setAdapter(cityAdapter);
                        tabIndex = INDEX_TAB_CITY;
                    } else {
                        callbackInternal();
                    }
                    break;
                case WHAT_COUNTIES_PROVIDED:
                        // Same as the city case one level down; an empty county list ends the pick
                        // at the city.
                        counties = (List<Level_third>) message.obj;
                    countyAdapter.notifyDataSetChanged();
                    if (Lists.notEmpty(counties)) {
                        listView.setAdapter(countyAdapter);
                        tabIndex = INDEX_TAB_COUNTY;
                    } else {
                        callbackInternal();
                    }
                    break;
                case WHAT_STREETS_PROVIDED:
                        streets = (List<Level_fourth>) message.obj;
                    streetAdapter.notifyDataSetChanged();
                    if (Lists.notEmpty(streets)) {
                       listView.setAdapter(streetAdapter);
                        tabIndex = INDEX_TAB_STREET;
                    } else {
                        callbackInternal();
                    }
                    break;
                // Same again for the fifth level; when it has no items, the street choice is final
                // and is reported.
                case WHAT_WU_PROVIDED:
                    wu = (List<Fifth_degree>) message.obj;
                    wuAdapter.notifyDataSetChanged();
                    if (Lists.notEmpty(wu)) {
                        listView.setAdapter(wuAdapter);
                        tabIndex = INDEX_TAB_WU;
                    } else {
                        callbackInternal();
                    }
                    break;
            }

            // Runs after every message, so the tabs, spinner and indicator follow the tabIndex and
            // lists just set.
            updateTabsVisibility();
            updateProgressVisibility();

            updateIndicator();

            return true;
        }
    });

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every branch but the last sets the tapped level's label and clears all lower labels,
        // lists and indices. It then refills them with the first child at each lower depth, so a
        // full default path is chosen at once.
        switch (tabIndex) {
            case INDEX_TAB_PROVINCE:
                First_stage province
                        = provinceAdapter.getItem(position);
                provincePostion=position;
                //给province省赋值
                textViewProvince.setText(province.opt);
                textViewCity.setText("");
                textViewCounty.setText("");
                textViewStreet.setText("");
                textViewWu.setText("");
                cities=null;
                counties = null;
                streets = null;
                wu=null;
                cityIndex = INDEX_INVALID;
                countyIndex = INDEX_INVALID;
                streetIndex = INDEX_INVALID;
                wuIndex=INDEX_INVALID;
                // 默认选中各下级的第一项
                if(Lists.notEmpty(province.child)){
                    textViewCity.setText(province.child.get(0).opt);
                    cities = province.child;
                    cityIndex = 0;
                    if (Lists.notEmpty(province.child.get(0).child)) {
                        textViewCounty.setText(province.child.get(0).child.get(0).opt);
                        counties = province.child.get(0).child;
                        countyIndex = 0;
                        if (Lists.notEmpty(province.child.get(0).child.get(0).child)) {
                            textViewStreet.setText(province.child.get(0).child.get(0).child.get(0).opt);
                            streets = province.child.get(0).child.get(0).child;
                            streetIndex = 0;
                            if (Lists.notEmpty(province.child.get(0).child.get(0).child.get(0).child)) {
                                textViewWu.setText(province.child.get(0).child.get(0).child.get(0).child.get(0).opt);
                                wu = province.child.get(0).child.get(0).child.get(0).child;
                                wuIndex = 0;
                            }
                        }
                    }
                }
                // retrieveCitiesWith only queues a message, so provinceIndex is set below before
                // the handler runs, switches to the city tab and may report.
                retrieveCitiesWith(position);
                provinceIndex = position;

                // Lower adapters are refreshed for the cleared or preset lists, and the province
                // adapter last so its check mark moves to the new row.
                cityAdapter.notifyDataSetChanged();
                countyAdapter.notifyDataSetChanged();
                streetAdapter.notifyDataSetChanged();
                wuAdapter.notifyDataSetChanged();

                provinceAdapter.notifyDataSetChanged();

                break;
            // Mirrors the province branch one level down; the chosen province and its index stay
            // as they are.
            case INDEX_TAB_CITY:
                Level_second city = cityAdapter.getItem(position);
                cityPosition=position;
                textViewCity.setText(city.opt);
                textViewCounty.setText("");
                textViewStreet.setText("");
                textViewWu.setText("");

                counties =null;
                streets=null;
                wu=null;
                countyIndex = INDEX_INVALID;
                streetIndex = INDEX_INVALID;
                wuIndex=INDEX_INVALID;
                if (Lists.notEmpty(city.child)) {
                    textViewCounty.setText(city.child.get(0).opt);
                    counties = city.child;
                    countyIndex = 0;
                    if (Lists.notEmpty(city.child.get(0).child)) {
                        textViewStreet.setText(city.child.get(0).child.get(0).opt);
                        streets = city.child.get(0).child;
                        streetIndex = 0;
                        if (Lists.notEmpty(city.child.get(0).child.get(0).child)) {
                            textViewWu.setText(city.child.get(0).child.get(0).child.get(0).opt);
                            wu = city.child.get(0).child.get(0).child;
                            wuIndex = 0;
                        }
                    }
                }

                // retrieveCountiesWith reads this.cities at the tapped position; cities is not
                // reassigned in this branch, so it is still the list the row came from.
                retrieveCountiesWith(position);
                cityIndex = position;

                countyAdapter.notifyDataSetChanged();
                streetAdapter.notifyDataSetChanged();
                wuAdapter.notifyDataSetChanged();

                cityAdapter.notifyDataSetChanged();

                break;
            // Mirrors the city branch one level down.
            case INDEX_TAB_COUNTY:
                Level_third county
                        = countyAdapter.getItem(position);
                countyPosition=position;
                textViewCounty.setText(county.opt);
                textViewStreet.setText("");
                textViewWu.setText("");

                streets=null;
                wu=null;
                streetIndex = INDEX_INVALID;
                wuIndex=INDEX_INVALID;
                if (Lists.notEmpty(county.child)) {
                    textViewStreet.setText(county.child.get(0).opt);
                    streets = county.child;
                    streetIndex = 0;
                    if (Lists.notEmpty(county.child.get(0).child)) {
                        textViewWu.setText(county.child.get(0).child.get(0).opt);
                        wu = county.child.get(0).child;
                        wuIndex = 0;
                    }
                }

                // counties is not reassigned in this branch, so retrieveStreetsWith reads the same
                // list the tapped row came from.
                retrieveStreetsWith(position);
                countyIndex = position;

                streetAdapter.notifyDataSetChanged();
                wuAdapter.notifyDataSetChanged();

                countyAdapter.notifyDataSetChanged();

                break;
            // Only the fifth level lies below a street, so just wu and its index are reset and
            // preset.
            case INDEX_TAB_STREET:

                Level_fourth street=streetAdapter.getItem(position);
                streetPosition=position;
                textViewStreet.setText(street.opt);
                textViewWu.setText("");

                wu=null;
                wuIndex=INDEX_INVALID;
                if (Lists.notEmpty(street.child)) {
                    textViewWu.setText(street.child.get(0).opt);
                    wu = street.child;
                    wuIndex = 0;
                }

                // retrieveWuWith reads this.streets, still the list the tapped row came from, and
                // the handler then shows the fifth tab or reports the street as final.
                retrieveWuWith(position);
                streetIndex = position;

                wuAdapter.notifyDataSetChanged();

                streetAdapter.notifyDataSetChanged();

                break;
            // The last level has no children to load, so the pick is reported at once: first the
            // chosen items, then the five stored positions.
            case INDEX_TAB_WU:
                Fifth_degree wus = wuAdapter.getItem(position);
                wuPosition=position;
                textViewWu.setText(wus.opt);
                // wuIndex is set before callbackInternal so the reported fifth item is the tapped
                // one.
                wuIndex = position;
                wuAdapter.notifyDataSetChanged();
                callbackInternal();
                if (selectorAreaPositionListener!=null){
                    selectorAreaPositionListener.selectorAreaPosition(provincePostion,cityPosition,countyPosition,streetPosition,wuPosition);
                }
                break;
        }
    }

    /**
     * Selects the first province and its first descendant at each depth, as a province tap would,
     * but the queued message only shows the province list and does not move to the city tab.
     */
    private void retrieveProvinces() {
        textViewProvince.setText(list.get(0).opt);
       First_stage province= list.get(0);
        provincePostion=0;
        textViewProvince.setText(province.opt);
        textViewCity.setText("");
        textViewCounty.setText("");
        textViewStreet.setText("");
        textViewWu.setText("");
        cities=null;
        counties = null;
        streets = null;
        wu=null;
        cityIndex = INDEX_INVALID;
        countyIndex = INDEX_INVALID;
        streetIndex = INDEX_INVALID;
        wuIndex=INDEX_INVALID;
        if(Lists.notEmpty(province.child)){
            textViewCity.setText(province.child.get(0).opt);
            cities = province.child;
            cityIndex = 0;
            if (Lists.notEmpty(province.child.get(0).child)) {
                textViewCounty.setText(province.child.get(0).child.get(0).opt);
                counties = province.child.get(0).child;
                countyIndex = 0;
                if (Lists.notEmpty(province.child.get(0).child.get(0).child)) {
                    textViewStreet.setText(province.child.get(0).child.get(0).child.get(0).opt);
                    streets = province.child.get(0).child.get(0).child;
                    streetIndex = 0;
                    if (Lists.notEmpty(province.child.get(0).child.get(0).child.get(0).child)) {
                        textViewWu.setText(province.child.get(0).child.get(0).child.get(0).child.get(0).opt);
                        wu = province.child.get(0).child.get(0).child.get(0).child;
                        wuIndex = 0;
                    }
                }
            }
        }

        provinceIndex = 0;

        cityAdapter.notifyDataSetChanged();
        countyAdapter.notifyDataSetChanged();
        streetAdapter.notifyDataSetChanged();
        wuAdapter.notifyDataSetChanged();
        provinceAdapter.notifyDataSetChanged();
        // Stays visible until the handler's updateProgressVisibility finds rows in the shown
        // adapter.
        progressBar.setVisibility(View.VISIBLE);
        handler.sendMessage(Message.obtain(handler, WHAT_PROVINCES_PROVIDED, list));
    }

    /**
     * The parameter hides the field provinceIndex, so the field is neither read nor changed here;
     * the province's child list is queued for the handler.
     */
    private void retrieveCitiesWith(final int provinceIndex) {
        progressBar.setVisibility(View.VISIBLE);
        List<Level_second> cities;
        First_stage province;
        province= list.get(provinceIndex);
        cities=province.child;
        handler.sendMessage(Message.obtain(handler, WHAT_CITIES_PROVIDED,cities));
    }

    /**
     * Reads this.cities, so callers must set cities to the list the index refers to before
     * calling.
     */
    private void retrieveCountiesWith(final int cityIndex) {
        progressBar.setVisibility(View.VISIBLE);
        Level_second city;
        List<Level_third> counties;
        city=this.cities.get(cityIndex);
        counties=city.child;
        handler.sendMessage(Message.obtain(handler, WHAT_COUNTIES_PROVIDED,
                counties));
    }

    /**
     * Reads this.counties, which must hold the list the index refers to.
     */
    private void retrieveStreetsWith(final int countyIndex) {
        progressBar.setVisibility(View.VISIBLE);
        Level_third county;
        List<Level_fourth> streets;
        county=this.counties.get(countyIndex);
        streets=county.child;
        handler.sendMessage(Message.obtain(handler, WHAT_STREETS_PROVIDED,
                streets));
    }
    /**
     * Reads this.streets, which must hold the list the index refers to.
     */
    private void retrieveWuWith(final int streetIndex) {
        progressBar.setVisibility(View.VISIBLE);
        Level_fourth street;
        List<Fifth_degree> wus;
        street=this.streets.get(streetIndex);
        wus=street.child;
        handler.sendMessage(Message.obtain(handler, WHAT_WU_PROVIDED,
                wus));
    }

    /**
     * Passes null for any level whose list is null or whose index is -1, and does nothing without
     * a listener. For example, with province 2 and city 0 chosen and no counties, it passes
     * list.get(2), cities.get(0) and three nulls.
     */
    private void callbackInternal() {
        if (listener != null) {
            First_stage province=null;
            Level_second city=null;
            Level_third county=null;
            Level_fourth street=null;
            Fifth_degree wus=null;
            if(list != null && provinceIndex!=INDEX_INVALID){
              province = list.get(provinceIndex);
            }
            if (cities != null && cityIndex!=INDEX_INVALID){
               city = cities.get(cityIndex);
            }
            if (counties != null && countyIndex!=INDEX_INVALID){
                county= counties.get(countyIndex);
            }
            if (streets != null && streetIndex!=INDEX_INVALID){
               street= streets.get(streetIndex);
            }
            if (wu != null && wuIndex!=INDEX_INVALID){
                wus= wu.get(wuIndex);
            }
            listener.onAddressSelected(province,city, county,street,wus);

        }
    }

    /**
     * Reads whichever adapter is set on listView: an adapter with rows hides the spinner, and an
     * empty one keeps it visible.
     */
    private void updateProgressVisibility() {
        int count = listView.getAdapter().getCount();
        progressBar.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The inflated root holding tabs, indicator, list and spinner, for the caller to place
     * wherever the picker is shown.
     */
    public View getView() {
        return view;
    }

    public OnAddressSelectedListener getOnAddressSelectedListener() {
        return listener;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener dialogCloseListener)
    {
        this.dialogCloseListener = dialogCloseListener;
    }

    /**
     * The listener fires only after a tap on a fifth-level row.
     */
    public void setOnSelectorAreaPositionListener(onSelectorAreaPositionListener selectorAreaPositionListener){
        this.selectorAreaPositionListener=selectorAreaPositionListener;
    }

    // 解析已保存的各级 opt/gid，恢复选中状态
    public void setSelected(String path) {
        // The input is a JSON array of objects with "opt" and "gid" keys, top level first. The
        // opt_* variables take opt and the gid_* variables take gid. Elements past the
        // fifth are ignored. A parse error or missing key leaves that level and every later one
        // null, so getSelectedArea skips them.
        String opt_level_first = null, gid_level_first = null, opt_level_second = null, gid_level_second = null, opt_level_third = null, gid_level_third = null, opt_level_fourth = null, gid_level_fourth = null,opt_level_fifth = null, gid_level_fifth = null;
        // Lower lists are cleared up front; getSelectedArea reassigns them from the matched items,
        // and the messages it queues set them again.
        cities = null;
        counties = null;
        streets = null;
        wu=null;
        try {
            // This local named list hides the field list inside the try block; the field itself is
            // searched later in getSelectedArea.
            JSONArray list = new JSONArray(path);
            for (int i = 0; i < list.length(); i++) {
                // Each element is turned back into text and reparsed as a JSONObject, so the array
                // must hold objects.
                JSONObject item = new JSONObject(list.get(i).toString());
                if (i == 0) {
                    opt_level_first = item.getString("opt");
                    gid_level_first = item.getString("gid");
                } else if (i == 1) {
                    opt_level_second = item.getString("opt");
                    gid_level_second = item.getString("gid");
                } else if (i == 2) {
                    opt_level_third = item.getString("opt");
                    gid_level_third = item.getString("gid");
                } else if (i == 3) {
                    opt_level_fourth = item.getString("opt");
                    gid_level_fourth = item.getString("gid");
                } else if (i == 4) {
                    opt_level_fifth = item.getString("opt");
                    gid_level_fifth = item.getString("gid");
                }

            }
        } catch (JSONException e) {
            // The error is only printed; getSelectedArea still runs with whatever levels were read
            // before it.
            e.printStackTrace();
        }
        getSelectedArea(opt_level_first, gid_level_first,opt_level_second, gid_level_second,opt_level_third, gid_level_third,opt_level_fourth, gid_level_fourth,opt_level_fifth, gid_level_fifth);
    }

    /**
     * The opt values only decide whether a level is restored; the item itself is found by matching
     * its gid against the given gid. Each level searches the children of the item matched one level up, so
     * the levels must come in order. If no gid matches, the index falls back to 0, while the label
     * shows the opt of a freshly created object.
     */
    public void getSelectedArea(String opt, String gid, String opt2, String gid2, String opt3, String gid3,String opt4, String gid4,String opt5, String gid5) {
        // Logs the first four opt values under fixed labels; opt5 is not logged.
        LogUtil.d("数据", "getSelectedArea省份id=" + opt);
        LogUtil.d("数据", "getSelectedArea城市id=" + opt2);
        LogUtil.d("数据", "getSelectedArea乡镇id=" + opt3);
        LogUtil.d("数据", "getSelectedArea 街道id=" + opt4);
        // Fresh objects are the fallback when no gid matches, so later blocks read their fields
        // instead of a null item.
        First_stage province=new First_stage();
        Level_second city=new Level_second();
        Level_third county=new Level_third();
        Level_fourth street=new Level_fourth();
        Fifth_degree wv=new Fifth_degree();

        // Restores the province by a linear search on gid, where the first match wins.
        if (!TextUtils.isEmpty(opt)) {
            int provinceposition=0;
            for (int i=0;i<list.size();i++){
                if (list.get(i).gid.equals(gid)){
                    province=list.get(i);
                    provinceposition=i;
                    break;
                }
            }
            textViewProvince.setText(province.opt);
            // Queues the matched province's city list; by the time the handler runs, the later
            // blocks here have set their indices.
            retrieveCitiesWith(provinceposition);
            cityAdapter.notifyDataSetChanged();
            countyAdapter.notifyDataSetChanged();
            streetAdapter.notifyDataSetChanged();
            wuAdapter.notifyDataSetChanged();
            provinceIndex=provinceposition;
            // Lower indices are reset here and set again by each later block whose opt is
            // non-empty; a level whose opt is empty stays at -1.
            cityIndex = INDEX_INVALID;
            countyIndex = INDEX_INVALID;
            streetIndex = INDEX_INVALID;
            wuIndex=INDEX_INVALID;
            provinceAdapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(opt2)) {
            // cities must be assigned before retrieveCountiesWith, which reads this.cities at the
            // found index; the list comes from the province matched above.
            this.cities=province.child;
            int index=0;
            for (int i=0;i<cities.size();i++){
                if (cities.get(i).gid.equals(gid2)){
                    city=cities.get(i);
                    index=i;
                    break;
                }
            }
            textViewCity.setText(city.opt);
            retrieveCountiesWith(index);

            countyAdapter.notifyDataSetChanged();
            streetAdapter.notifyDataSetChanged();
            cityIndex=index;
            countyIndex = INDEX_INVALID;
            streetIndex = INDEX_INVALID;
            wuIndex=INDEX_INVALID;
            cityAdapter.notifyDataSetChanged();
            wuAdapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(opt3)) {

            // Taken from the city matched above; counties must be set before retrieveStreetsWith
            // reads it.
            this.counties=city.child;
            int countyposition=0;
            for (int i=0;i<counties.size();i++){
                if (counties.get(i).gid.equals(gid3)){
                    county=counties.get(i);
                    countyposition=i;
                    break;
                }
            }
            textViewCounty.setText(county.opt);
            retrieveStreetsWith(countyposition);

            streetAdapter.notifyDataSetChanged();
            countyIndex=countyposition;
            streetIndex = INDEX_INVALID;
            wuIndex=INDEX_INVALID;
            countyAdapter.notifyDataSetChanged();
            wuAdapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(opt4)) {
            // Taken from the county matched above; streets must be set before retrieveWuWith reads
            // it.
            this.streets=county.child;
            int streetposition=0;
            for (int i=0;i<streets.size();i++){
                if (streets.get(i).gid.equals(gid4)){
                    street=streets.get(i);
                    streetposition=i;
                    break;
                }
            }
            textViewStreet.setText(street.opt);
            // Here the index is set before the fetch, unlike the blocks above; retrieveWuWith uses
            // only its argument and this.streets, so this order changes nothing.
            streetIndex=streetposition;
            wuIndex=INDEX_INVALID;
            retrieveWuWith(streetposition);
            streetAdapter.notifyDataSetChanged();
            wuAdapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(opt5)) {
            // The fifth level has no children, so nothing is queued; only the list, index and
            // label change.
            this.wu=street.child;
            int wvposition=0;
            for (int i=0;i<wu.size();i++){
                if (wu.get(i).gid.equals(gid5)){
                    wv=wu.get(i);
                    wvposition=i;
                    break;
                }
            }
            textViewWu.setText(wv.opt);
            wuIndex=wvposition;
            wuAdapter.notifyDataSetChanged();
        }

       // Reports at once with the restored indices; the queued messages may report again when the
       // handler meets a level with nothing to show.
       callbackInternal();
    }

    /**
     * Called by onCloseClickListener when that listener is clicked and this one is set.
     */
    public interface OnDialogCloseListener
    {
        void dialogclose();
    }
    /**
     * Receives the last tapped position of each level, top level first, after a fifth-level tap.
     */
    public interface onSelectorAreaPositionListener{
        void selectorAreaPosition(int provincePostion,int cityPosition,int countyPosition,int streetPosition,int wuPosition);
    }

}
