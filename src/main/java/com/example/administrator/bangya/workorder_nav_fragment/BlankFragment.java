/*
 * A paged, pull-to-refresh list of work orders for one category tab, with an optional server-side
 * filter mode. Plain loading goes through requestData: it gets a passphrase, fetches a page with
 * Workget, and parses the APIResult reply into rows of title/value entries for WorkorderAdapter.
 * If the network reply fails, it falls back to rows cached in SharedPreferences. Filter events
 * from EventBus switch the tab into filter mode, where post sends the filter body by POST and
 * parses the reply the same way. A reset event switches it back. The order count is stored per rid
 * and broadcast so the hosting screen can show it.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkorderAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.administrator.bangya.workorder.WorkChongzhi;
import com.example.administrator.bangya.workorder.WorkOrderActivity;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderList;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderIsMian;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One list tab of work orders for category rid. Unfiltered paging uses page and filtered paging
 * uses filterPage. isshaixuan decides which one the pull gestures drive.
 */
public class BlankFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; init looks up every child widget through it, so init
     * must run after inflation.
     */
    private View view;
    private String rid;
    /**
     * Tab index, compared with WorkOrderActivity.m_position so that only the visible tab reacts to
     * filter and reset events, even though every instance is registered on EventBus.
     */
    private int position;
    private String name;
    /**
     * Last order count taken from a successful unfiltered reply; it is broadcast, stored per rid
     * in "worknum", and written to the saved-state bundle.
     */
    String num;
    /**
     * True while the tab is in filter mode; the pull gestures then page with filterPage and post
     * instead of page and requestData.
     */
    private boolean isshaixuan;
    /**
     * Set when a new filter is applied so that the first "00" reply from post clears the adapter
     * before its rows are shown; post sets it back to false after that reply.
     */
    private boolean isdiyici;
    /**
     * One-based page numbers sent as the page parameter with a page size of 10; pull-down resets
     * them to 1 and pull-up increments them before the request is sent.
     */
    private int page = 1;
    private int filterPage = 1;
    private LayoutInflater m_layoutInflater;
    private WorkorderAdapter workadapter;
    private PullToRefreshListView listview;
    private ListView listView1;
    private ProgressBar progressBar;
    private Workget workget;
    /**
     * isMine info from index 6 of the last parsed row; refresh (op 0) passes it to the adapter,
     * and before any online parse it is still null.
     */
    private WorkorderIsMian wim;
    /**
     * JSON text of the last filter map list, kept so that pull-down and pull-up in filter mode can
     * resend the same filter.
     */
    private String filterBody;
    private ImageView totop;

    /**
     * Packs rid, position and name into the arguments bundle; onViewCreated reads them back, so a
     * fragment built without this factory has null arguments there.
     */
    public static BlankFragment newInstance(String rid, int position, String name) {
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putInt("position", position);
        args.putString("name", name);
        BlankFragment fragment = new BlankFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.getString("name");
            savedInstanceState.getString("num");
            savedInstanceState.getInt("postion");
            savedInstanceState.getString("rid");
        }
        m_layoutInflater = inflater;
        view = inflater.inflate(R.layout.fragment_blank, container, false);
        // Copies the saved login values into the LoginMessage singleton; requestData and post read
        // username, uid and companyid from it to build their URLs, so this must happen before init
        // and the first request.
        SharedPreferences spf = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = spf.getString("agentId", "");
        LoginMessage.getInstance().uid = spf.getString("serviceId", "");
        LoginMessage.getInstance().username = spf.getString("userName", "");
        // Created before any request, because requestData uses it for every fetch; onDestroy calls
        // enc on it.
        workget = new Workget();
        init();

        // Registration lets the two onReceiveMessage subscribers receive filter and reset events;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        return view;
    }

    //    控件初始化
    private void init() {
        listview = view.findViewById(R.id.work_daichuli);
        progressBar = view.findViewById(R.id.work_pro);
        // The inner ListView of the pull-to-refresh wrapper; the to-top button scrolls this one,
        // because setSelection is not called on the wrapper.
        listView1 = listview.getRefreshableView();
        totop = view.findViewById(R.id.totop);
        totop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listView1.setSelection(0);
            }
        });
        setRefreshListViewListener(listview);
        //        加载上拉和下拉的控件的提示文字
        initRefreshListView(listview);
        workadapter = new WorkorderAdapter(m_layoutInflater, getActivity());
        // The adapter starts empty; rows arrive only after the request started in onViewCreated
        // returns.
        listview.setAdapter(workadapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button appears only when the first visible item is exactly 10 and hides
                // only at 0, and between those it keeps its state.
                if (firstVisibleItem == 10) {
                    totop.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem == 0) {
                    totop.setVisibility(View.GONE);
                }
            }


        });
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
//        接收从上个界面的数据
        rid = getArguments().getString("rid");
        position = getArguments().getInt("position");
        name = getArguments().getString("name");
        // First load with op 1 (replace) while page is still 1.
        requestData(1);

    }


    /**
     * op selects how rows reach the adapter: 0 refresh (with wim), 1 replace (first page), 2
     * append (next page). page is sent with a page size of 10. The request goes out only from
     * the passphrase callback.
     */
    public void requestData(final int op) {
//     实例化申请密钥对象申请密钥
        ApplyPassphrasema apply = new ApplyPassphrasema();
        // Nothing is fetched until the passphrase request calls back into request; the URL is
        // built inside that callback, so it uses the value page has at that moment.
        apply.apply(MyApplication.getContext());
        apply.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String key) {
//                请求数据
                String url = APIddress.GONGDAN + APIddress.WORKOREDERDESCRINFO + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&page=" + page + "&timestamp=&rId=" + rid + "&pageSize=" + 10 + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;
                workget.get(url);
//                接收数据
                workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void shuju(String result) {
                        // The loading spinner is hidden as soon as any reply arrives, whether it
                        // succeeded or failed.
                        progressBar.setVisibility(View.GONE);
//                        得到数据后进行解析
                        if (result == null || (result != null && result.equals(""))|| (result != null && result.equals("100"))) {
                            listview.onRefreshComplete();
                            String str = MyApplication.getContext().getSharedPreferences("workitems", Context.MODE_PRIVATE).getString(rid, "");
                            if (str.equals("")) {
                                Utils.showShortToast(MyApplication.getContext(), "网络异常");
                                listview.onRefreshComplete();
                            } else {
                                List<List<WorkOrderList>> arr = new ArrayList<>();
                                try {
                                    // The cache is a JSON array of rows, and each row is a JSON
                                    // array of {title,value} objects that is parsed one-to-one
                                    // into WorkOrderList entries.
                                    JSONArray jsonarr = new JSONArray(str);
                                    for (int i = 0; i < jsonarr.length(); i++) {
                                        Object row = jsonarr.get(i);
                                        JSONArray jso = new JSONArray(row.toString());
                                        List<WorkOrderList> arr1 = new ArrayList<>();
                                        // Rows shorter than 9 get five blank title/value objects
                                        // put in front of them: substring(1) drops the row's
                                        // opening bracket, and the rest is joined after the
                                        // blanks. A 4-entry row therefore becomes 9 entries, and
                                        // the adapter can read the same indexes for every row.
                                        if (jso.length() < 9) {
                                            String rowJson = row.toString();
                                            String paddedRow = "[{\"title\":\"\",\"value\":\"\"},{\"title\":\"\",\"value\":\"\"},{\"title\":\"\",\"value\":\"\"},{\"title\":\"\",\"value\":\"\"},{\"title\":\"\",\"value\":\"\"}," + rowJson.substring(1, rowJson.length());
                                            jso = new JSONArray(paddedRow);
                                        }
                                        for (int j = 0; j < jso.length(); j++) {
                                            WorkOrderList wol = JsonUtil.parser(jso.get(j).toString(), WorkOrderList.class);
                                            arr1.add(wol);
                                        }
                                        arr.add(arr1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (op == 0) {
                                    workadapter.refresh(arr, wim);
                                } else if (op == 1) {
                                    // Count saved by an earlier successful online load (the op 1
                                    // branch below), re-broadcast so the tab shows a count even
                                    // when offline.
                                    String num = MyApplication.getContext().getSharedPreferences("worknum", Context.MODE_PRIVATE).getString(rid, "");
                                    if (num != "") {
                                        Intent it = new Intent();
                                        it.putExtra("name", name);
                                        it.putExtra("position", position);
                                        it.putExtra("num", num);
                                        it.setAction("com.nangch.broadcasereceiver.MYRECEIVER");
                                        MyApplication.getContext().sendBroadcast(it);
                                    }
                                    List<List<WorkOrderList>> arr2 = new ArrayList<>();
                                    // The cache holds every row, so the current page is cut out as
                                    // indexes (page-1)*10 to page*10-1. With page=2: 25 rows give
                                    // 10..19, and 15 rows give 10..14. Fewer than (page-1)*10 rows give
                                    // an empty page.
                                    if (arr.size() >= page * 10) {
                                        for (int i = page * 10 - 10; i < page * 10; i++) {
                                            arr2.add(arr.get(i));
                                        }
                                    } else if (arr.size() <= page * 10) {
                                        for (int i = page * 10 - 10; i < arr.size(); i++) {
                                            arr2.add(arr.get(i));
                                        }
                                    }
                                    workadapter.replacewu(arr2, rid);
                                    listview.onRefreshComplete();
                                } else if (op == 2) {
                                    // Same slicing as op 1, but pull-up has already incremented
                                    // page, so going from page 1 to page 2 appends cached rows
                                    // 10..19.
                                    List<List<WorkOrderList>> arr2 = new ArrayList<>();
                                    if (arr.size() >= page * 10) {
                                        for (int i = page * 10 - 10; i < page * 10; i++) {
                                            arr2.add(arr.get(i));
                                        }
                                    } else if (arr.size() <= page * 10) {
                                        for (int i = page * 10 - 10; i < arr.size(); i++) {
                                            arr2.add(arr.get(i));
                                        }
                                    }
                                    workadapter.addwu(arr2, rid);
                                    listview.onRefreshComplete();
                                }
                            }
                        } else {
                            if (result != null && !result.equals("")) {
                                // Everything before the last "APIResult;" marker is dropped.
                                // Splitting the rest on ";" puts the two-character status code in
                                // chulifenge[1], for example "00" for "APIResult;00;...".
                                String[] startstr = result.split("APIResult;");
                                String chuli = "APIResult;" + startstr[startstr.length - 1];
                                String[] chulifenge = chuli.split("\\;");
                                if (chulifenge[1].equals("00")) {
                                    List<List<WorkOrderList>> arr = new ArrayList<>();
                                    // 13 is the length of "APIResult;" plus the two-character code
                                    // and its ";", so str starts at the JSON body; the last
                                    // character of chuli is dropped as well.
                                    String str = chuli.substring(13, chuli.length() - 1);
                                    if (!str.equals("")) {
//                        解析result中的数据
                                        try {
                                            JSONObject jb = new JSONObject(str);
                                            // The body holds a "data" array and a "num" total.
                                            // Each data element is an object whose keys are order
                                            // ids, and each key maps to one row array.
                                            JSONArray jsonarr = new JSONArray(jb.get("data").toString());
                                            num = jb.get("num").toString();

                                            for (int i = 0; i < jsonarr.length(); i++) {
                                                Object o = jsonarr.get(i);
                                                JSONObject j1 = new JSONObject(o.toString());
                                                Iterator<String> it = j1.keys();
                                                while (it.hasNext()) {
                                                    String orderId = it.next();
                                                    Object row = j1.get(orderId);
                                                    JSONArray jso = new JSONArray(row.toString());
                                                    List<WorkOrderList> arr1 = new ArrayList<>();
                                                    // Same padding as the cached branch: rows shorter
                                                    // than 9 entries get five blank entries in front.
                                                    if (jso.length() < 9) {
                                                        String rowJson = row.toString();
                                                        String paddedRow = "[{\"title\":\"\",\"value\":\"\"},{\"title\":\"\",\"value\":\"\"},{\"title\":\"\",\"value\":\"\"},{\"title\":\"\",\"value\":\"\"},{\"title\":\"\",\"value\":\"\"}," + rowJson.substring(1, rowJson.length());
                                                        jso = new JSONArray(paddedRow);
                                                    }
                                                    for (int j = 0; j < jso.length(); j++) {
                                                        // The entry at index 6 (counted after padding) is a
                                                        // WorkorderIsMian object, not a title/value pair. It
                                                        // is kept in wim and replaced in the row by an entry
                                                        // whose title is its isMine value, so every row
                                                        // stays a list of WorkOrderList.
                                                        if (j == 6) {
                                                            wim = JsonUtil.parser(jso.get(j).toString(), WorkorderIsMian.class);
                                                            WorkOrderList wol = new WorkOrderList();
                                                            wol.value = "";
                                                            wol.title = wim.isMine;
                                                            arr1.add(wol);
                                                        } else {
                                                            WorkOrderList wol = JsonUtil.parser(jso.get(j).toString(), WorkOrderList.class);
                                                            arr1.add(wol);
                                                        }
                                                    }
                                                    // One more entry holding the order id as its value
                                                    // is appended, so each row ends with its own id.
                                                    WorkOrderList w1 = new WorkOrderList();
                                                    w1.value = orderId;
                                                    arr1.add(w1);
                                                    arr.add(arr1);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if (op == 0) {
                                            workadapter.refresh(arr, wim);
                                        } else if (op == 1) {
                                            Intent it = new Intent();
                                            it.putExtra("name", name);
                                            it.putExtra("position", position);
                                            it.putExtra("num", num);
                                            it.setAction("com.nangch.broadcasereceiver.MYRECEIVER");
                                            MyApplication.getContext().sendBroadcast(it);
                                            workadapter.replace(arr, rid);
                                            listview.onRefreshComplete();
                                            SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("worknum", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor edit = prefs.edit();
                                            edit.putString(rid, num);
                                            edit.commit();
                                        } else if (op == 2) {
                                            workadapter.add(arr, rid);
                                            listview.onRefreshComplete();
                                        }
                                    }
                                } else if (chulifenge[1].equals("03")) {
                                    // "03" means the requested page is past the end. This undoes
                                    // the page++ from pull-up, so the next pull-up asks for the same
                                    // page again.
                                    page--;
                                    listview.onRefreshComplete();
                                } else if (chulifenge[1].equals("04")) {
                                    // "04" means no orders. A count of "0" is stored and
                                    // broadcast, and the rows shown are cleared.
                                    workadapter.replace(new ArrayList<List<WorkOrderList>>(), rid);
                                    SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("worknum", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = prefs.edit();
                                    edit.putString(rid, "0");
                                    edit.commit();
                                    Intent it = new Intent();
                                    it.putExtra("name", name);
                                    it.putExtra("position", position);
                                    it.putExtra("num", "0");
                                    it.setAction("com.nangch.broadcasereceiver.MYRECEIVER");
                                    MyApplication.getContext().sendBroadcast(it);
                                }
                            }
                        }
                        // Reached at the end of every reply, so the refresh indicator also stops
                        // for status codes that have no branch of their own.
                        listview.onRefreshComplete();
                    }
                });
            }
        });
    }

    //设置上拉刷新和下拉加载方法
    private void setRefreshListViewListener(PullToRefreshListView listview) {
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 and replaces rows. In filter mode it resends the
                // last filter body.
                if (isshaixuan) {
                    filterPage = 1;
                    post(filterBody, 1);
                } else {
                    page = 1;
                    requestData(1);
                }


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter of the active mode is raised before the request; a "03" reply lowers
                // it again, so an empty next page does not move it forward.
                if (isshaixuan) {
                    filterPage++;
                    post(filterBody, 2);
                } else {
                    page++;
                    requestData(2);
                }
            }
        });
    }

    //    初始化刷新控件
    public void initRefreshListView(PullToRefreshListView listview) {
        //设置listview 默认滑动到顶部和底部时执行刷新操作
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        //设置下拉加载和上拉加载的时候 的文字提示  第一个boolean为true，为下拉加载提示
        ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 加载时
        endLabels.setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示
    }

//    筛选

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(List<Map<String, String>> m) {
        // Every registered tab receives the event, and only the tab whose position matches the
        // activity's current one applies the filter.
        if (position == WorkOrderActivity.m_position) {
            isdiyici = true;
            if (isdiyici) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Both counters go back to 1. Filter paging starts from the first page, and page is
            // left at 1 so that a later reset reloads the first unfiltered page.
            filterBody = JsonUtil.objectToString(m);
            page = 1;
            filterPage = 1;
            post(filterBody, 1);
            // Set after post has started; the reply is handled later on the main thread, and from
            // then on the pull gestures use filter mode.
            isshaixuan = true;
        }
    }

//    筛选重置
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkChongzhi wc) {
        if (position == WorkOrderActivity.m_position) {
            isshaixuan = false;
            // Clears the filtered rows before the unfiltered first page is loaded again.
            // Filter-mode paging only moves filterPage, so page is still 1 here.
            workadapter.shaixuan();
            progressBar.setVisibility(View.VISIBLE);
            requestData(1);
        }
    }

    //    筛选的数据请求
    @SuppressLint("StaticFieldLeak")
    public void post(final String body, final int op) {
        // Same query as requestData, except that the page comes from filterPage and the filter
        // travels as the POST body.
        final String url = APIddress.GONGDAN + APIddress.WORKOREDERDESCRINFO + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&page=" + filterPage + "&timestamp=&rId=" + rid + "&pageSize=" + 10 + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                // Runs off the main thread; the body is sent in GBK by InternetHelper, and the
                // reply is handled in onPostExecute on the main thread.
                return InternetHelper.requestDataByPostGBK(url, body);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                listview.onRefreshComplete();
                progressBar.setVisibility(View.GONE);
                // An empty reply is ignored, apart from the indicator and spinner having already
                // been stopped above.
                if (!s.equals("")) {
                    String[] startstr = s.split("APIResult;");
                    String chuli = "APIResult;" + startstr[startstr.length - 1];
                    String[] chulifenge = chuli.split("\\;");
                    if (chulifenge[1].equals("00")) {
                        // Only the first reply after a new filter clears the adapter; later pages
                        // from pull-up are added to the rows already shown.
                        if (isdiyici) {
                            workadapter.shaixuan();
                        }
                        isdiyici = false;
                        List<List<WorkOrderList>> fas = new ArrayList<>();
                        String str = chuli.substring(13, chuli.length() - 1);
                        if (!str.equals("")) {
//                        解析result中的数据
                            try {
                                JSONObject jb = new JSONObject(str);
                                JSONArray jsonarr = new JSONArray(jb.get("data").toString());
                                for (int i = 0; i < jsonarr.length(); i++) {
                                    Object o = jsonarr.get(i);
                                    JSONObject j1 = new JSONObject(o.toString());
                                    Iterator<String> it = j1.keys();
                                    while (it.hasNext()) {
                                        String orderId = it.next();
                                        Object row = j1.get(orderId);
                                        JSONArray jso = new JSONArray(row.toString());
                                        List<WorkOrderList> arr1 = new ArrayList<>();
                                        // Unlike requestData, rows are not padded here, so index 6
                                        // is taken from the row exactly as sent.
                                        for (int j = 0; j < jso.length(); j++) {
                                            if (j == 6) {
                                                wim = JsonUtil.parser(jso.get(j).toString(), WorkorderIsMian.class);
                                                WorkOrderList wol = new WorkOrderList();
                                                wol.value = "";
                                                wol.title = wim.isMine;
                                                arr1.add(wol);
                                            } else {
                                                WorkOrderList wol = JsonUtil.parser(jso.get(j).toString(), WorkOrderList.class);
                                                arr1.add(wol);
                                            }
                                        }
                                        WorkOrderList w1 = new WorkOrderList();
                                        w1.value = orderId;
                                        arr1.add(w1);
                                        fas.add(arr1);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (op == 0) {
                                workadapter.refresh(fas, wim);
                            } else if (op == 1) {
                                workadapter.replace(fas, rid);
                                listview.onRefreshComplete();
                            } else if (op == 2) {
                                workadapter.add(fas, rid);
                                listview.onRefreshComplete();
                            }
                        }
                    } else if (chulifenge[1].equals("03")) {
                        // "03" means the page is past the end; filterPage is undone, so the next
                        // pull-up asks for the same page again.
                        filterPage--;
                        listview.onRefreshComplete();
                    } else if (chulifenge[1].equals("02")) {
                        //        实例化密钥操作，获得新的passpharsema
                        ApplyPassphrasema apply = new ApplyPassphrasema();
                        apply.apply(getActivity());
                        apply.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String key) {
                                post(body, op);
                            }
                        });
                    } else if (chulifenge[1].equals("04")) {
                        // "04" means the filter matched nothing. The shown rows are cleared and a
                        // toast says the query result is empty.
                        workadapter.shaixuan();
                        progressBar.setVisibility(View.GONE);
                        Utils.showLongToast(MyApplication.getContext(), "查询结果为空");
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (workadapter != null) {
            // Redraws the rows from the adapter's current data whenever the tab becomes visible
            // again.
            workadapter.notifyDataSetChanged();
        }
    }

    //    销毁时注销事件订阅
    @Override
    public void onDestroy() {
        super.onDestroy();
        workget.enc();
        // Unregistering stops filter and reset events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read in onCreateView, including the spelling "postion".
        outState.putString("name", name);
        outState.putString("num", num);
        outState.putInt("postion", position);
        outState.putString("rid", rid);

    }

}
