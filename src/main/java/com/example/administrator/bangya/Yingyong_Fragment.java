/*
 * Builds the applications screen. It first copies saved user details into the LoginMessage
 * singleton, then inflates the layout once and keeps it for later calls. It sizes three fixed
 * entry tiles to a quarter of the usable width and fills a four-column grid from a JSON array
 * saved under "custmenu". Each fixed tile is shown or hidden from a FunctionSwitch parsed out of
 * CompanyService.function. One shared click listener tells the tiles apart by comparing view ids,
 * so it only works after init has assigned those fields.
 */
package com.example.administrator.bangya;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.adapter.AppAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.TheDoorActivity;
import com.example.administrator.bangya.workorder.WorkOrderActivity;
import com.example.modlue.visittask_modlue.visittask.FunctionSwitch;
import com.example.modlue.visittask_modlue.visittask.applist;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Yingyong_Fragment extends Fragment {

    /**
     * Created on the first onCreateView and reused afterwards, so init runs once per fragment
     * instance.
     */
    private View view;
    private View visittask,m_workorder,dispatchto,call_cen;
    private LayoutInflater m_layoutInflater;
    private TextView xiaohongdian;
    /**
     * width is the screen width minus 14dp; each fixed tile gets width/4. height is stored but not
     * read in the code shown here.
     */
    private int width,height;
    private RelativeLayout kozhan;
    private RecyclerView appRecyclerView;
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // m_workorder, visittask and dispatchto are assigned in init, so this comparison needs
            // init to have run. call_cen gets no listener, so it never reaches this method.
            if (view.getId()==m_workorder.getId()){
                Utils.start_Activity(getActivity(), WorkOrderActivity.class);
            }else if (view.getId()== visittask.getId()){
                Utils.start_Activity(getActivity(), TheDoorActivity.class);
            }else if (view.getId()== dispatchto.getId()){
                if (Utils.existSDCard()) {
                    // "logininfo" is the same preferences file that init reads "custmenu" from.
                    SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("logininfo", Context.MODE_PRIVATE);
                    String loinf = preferences.getString("login", "");
                    // Drops the first 13 characters and the last one of the stored login string,
                    // so it needs at least 14 characters. For example, a 20-character value gives
                    // characters 13 through 18, which is 6 characters.
                    String acco= loinf.substring(13, loinf.length()-1);
                    Utils.start_Activity(getActivity(), aldaza.com.MainActivity.class,acco, LoginMessage.getInstance().pattern);

                } else {

                    // The storage check must pass before the dispatch activity is started;
                    // otherwise only a long toast appears.
                    Utils.showLongToast(MyApplication.getContext(), "您的存储卡不可用");
                }

            }

        }
    };



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // These values are refreshed on every onCreateView, even when the cached view is reused.
        // Missing keys leave empty strings in the singleton.
        SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = preferences.getString("agentId", "");
        LoginMessage.getInstance().uid = preferences.getString("serviceId", "");
        LoginMessage.getInstance().username = preferences.getString("userName", "");
        LoginMessage.getInstance().pattern = preferences.getString("pattern","");

        //设定状态栏透明
        StatusBarUtil.transparencyBar(getActivity());
        // A View can have only one parent, so a reused view is first detached from its old
        // container before it is returned again.
        if (view == null){
            m_layoutInflater=inflater;
            view = inflater.inflate(R.layout.fragment_yingyong_,container,false);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            width=dm.widthPixels;
            // Example: on a 1080 px screen where 14dp is 42 px, width becomes 1038 and each tile
            // gets 1038/4 = 259 px with integer division.
            width -= Utils.dipToPixel(getContext(), 14);
            height = dm.heightPixels;
            init();
        }else {
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent != null){
                parent.removeView(view);
            }
        }
        return view;
    }

    /**
     * Looks up the tiles, fills the app grid from saved JSON, sizes the fixed tiles and applies
     * the feature switches. It needs view to be inflated and width to be set first.
     */
    private void init(){
        m_workorder=view.findViewById(R.id.workorder);
        kozhan = view.findViewById(R.id.kozhan);

        appRecyclerView = view.findViewById(R.id.appRecyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),4);
        appRecyclerView.setLayoutManager(gridLayoutManager);
        // Keeps the grid from scrolling separately from the enclosing scrolling layout.
        appRecyclerView.setNestedScrollingEnabled(false);
        SharedPreferences preferences = getActivity().getSharedPreferences("logininfo", Context.MODE_PRIVATE);
        String data = preferences.getString("custmenu", "");
        List<applist> applistList = new ArrayList<>();
        try {
            // The empty default is not a valid JSON array, so it throws JSONException. That is
            // caught, the list stays empty and kozhan keeps its layout visibility.
            JSONArray jsonArray = new JSONArray(data);
            // kozhan is only ever made visible here, never hidden.
            if (jsonArray.length()>0){
                kozhan.setVisibility(View.VISIBLE);
            }
            for (int i=0; i<jsonArray.length(); i++){
                // If an element fails partway through, the items already parsed are kept and the
                // rest are skipped.
                applistList.add(JsonUtil.parser(jsonArray.get(i).toString(),applist.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppAdapter appApdater = new AppAdapter(getLayoutInflater(),getActivity(),applistList);
        appRecyclerView.setAdapter(appApdater);
        // These casts assume each tile sits directly inside a LinearLayout.
        LinearLayout.LayoutParams workorderParams=(LinearLayout.LayoutParams)m_workorder.getLayoutParams();
        workorderParams.width=width/4;
        m_workorder.setLayoutParams(workorderParams);

        visittask=view.findViewById(R.id.visit_task);
        LinearLayout.LayoutParams visittaskParams = (LinearLayout.LayoutParams)visittask.getLayoutParams();
        visittaskParams.width=width/4;
        visittask.setLayoutParams(visittaskParams);

        xiaohongdian = view.findViewById(R.id.xiaohong);

        m_workorder.setOnClickListener(onclick);
        visittask.setOnClickListener(onclick);

        dispatchto = view.findViewById(R.id.dispatchto);
        LinearLayout.LayoutParams dispatchtoParams=(LinearLayout.LayoutParams)dispatchto.getLayoutParams();
        dispatchtoParams.width=width/4;
        dispatchto.setLayoutParams(dispatchtoParams);
        dispatchto.setOnClickListener(onclick);

        call_cen=view.findViewById(R.id.call_cen);

        LinearLayout.LayoutParams callCenParams = (LinearLayout.LayoutParams) call_cen.getLayoutParams();
        callCenParams.width=width/4;
        call_cen.setLayoutParams(callCenParams);

        FunctionSwitch functionSwitch = JsonUtil.parser(CompanyService.function, FunctionSwitch.class);
        // When the parse yields null, every tile keeps the visibility set in the layout.
        if (functionSwitch!=null){

            // A null flag or "0" shows the tile; any other value, such as "1", hides it. The same
            // rule applies to the two checks below.
            if (functionSwitch.ticketTask!=null&&!functionSwitch.ticketTask.equals("0")){
                m_workorder.setVisibility(View.GONE);
            }else {
                m_workorder.setVisibility(View.VISIBLE);
            }

            if (functionSwitch.doorTask!=null&&!functionSwitch.doorTask.equals("0")) {
                visittask.setVisibility(View.GONE);
            }else {
                visittask.setVisibility(View.VISIBLE);
            }

            if (functionSwitch.remoteAssistance!=null&&!functionSwitch.remoteAssistance.equals("0")) {
                dispatchto.setVisibility(View.GONE);
            }else {
                dispatchto.setVisibility(View.VISIBLE);
            }


        }

    }

    /**
     * Adds nothing beyond the default resume behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();

    }
}
