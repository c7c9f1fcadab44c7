/*
 * Shows a work order's attachments on three pager tabs: files, images and other. Before
 * super.onCreate, initData parses the "files" array from the "info" extra and sorts each entry by
 * file extension into six public static lists, which onDestroy empties. Tapping a tab label moves
 * the pager. Each page change recolors the labels and slides the indicator by one tab width per
 * page moved.
 */
package com.example.administrator.bangya.workorder;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderEnclosureAdapter;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Toolss;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单附件界面：按文件、图片、其他分页展示
 */

public class WorkOrderEnclosure extends BaseActivity {

    /**
     * The lists are shared static state. initData only appends to them, and only onDestroy empties
     * them.
     */
    public static List<WorkFIle> docx = new ArrayList<>();//word
    public static List<WorkFIle> pdf = new ArrayList<>();
    public static List<WorkFIle> pptx = new ArrayList<>();
    public static List<WorkFIle> xlsx = new ArrayList<>();
    public static List<WorkFIle> workimage = new ArrayList<>();
    public static List<WorkFIle> qita = new ArrayList<>();

    private TextView file, image, other, textView1;
    private ViewPager enclosure_pager;
    private View fanhui;
    private String columnName;
    /**
     * The last selected page, starting at 0. It is used to work out how far the indicator must
     * move.
     */
    private int m_postion;
    private View status_bar;
    /**
     * The signed number of pages moved, for example -1 when going from page 1 to page 0.
     */
    private int direction;
    /**
     * The indicator's translationX in pixels where the last animation ended. toX is where the next
     * one ends.
     */
    private int fromX;
    private int toX;
    /**
     * The width of one tab step: 95dp converted to pixels.
     */
    private int pageOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_main3);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(), status_bar);
        ActivityColleror2.addActivitymain(this);
        columnName = getIntent().getStringExtra("columnName");
        initData();
        // The attachment lists are filled before super.onCreate, so they are ready before the base
        // class sets up the activity.
        super.onCreate(savedInstanceState);
    }

    /**
     * A missing or empty "info" extra returns early and leaves all six lists empty.
     */
    private void initData() {
        String infos = getIntent().getStringExtra("info");
        if (infos == null || infos.equals("")) {
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(infos);
            // If "files" is missing, a JSONException is thrown and caught. Entries sorted before
            // the error stay in the lists.
            Object files = json.get("files");
            JSONArray json1 = new JSONArray(files.toString());
            // 解析Json
            for (int i = 0; i < json1.length(); i++) {
                WorkFIle workFile = JsonUtil.parser(json1.get(i).toString(), WorkFIle.class);

                // The extension is the text after the last dot, compared ignoring case.
                // "report.final.PDF" goes to pdf. A name with no dot uses the whole name as the
                // extension, so it normally ends up in qita.
                String[] split = workFile.name.split("\\.");
                String lastStr = split[split.length - 1];
                // Images are checked first, then word, pdf, presentation and spreadsheet
                // extensions. The first match wins.
                if (lastStr.equalsIgnoreCase("png") ||
                        lastStr.equalsIgnoreCase("jpg") ||
                        lastStr.equalsIgnoreCase("gif") ||
                        lastStr.equalsIgnoreCase("bmp") ||
                        lastStr.equalsIgnoreCase("jpeg")) {
                    workimage.add(workFile);
                    continue;
                }
                if (lastStr.equalsIgnoreCase("docx") || lastStr.equalsIgnoreCase("doc")) {
                    docx.add(workFile);
                    continue;
                }
                if (lastStr.equalsIgnoreCase("pdf")) {
                    pdf.add(workFile);
                    continue;
                }
                if (lastStr.equalsIgnoreCase("pptx") || lastStr.equalsIgnoreCase("ppt")) {
                    pptx.add(workFile);
                    continue;
                }
                if (lastStr.equalsIgnoreCase("xlsx") || lastStr.equalsIgnoreCase("xls")) {
                    xlsx.add(workFile);
                    continue;
                }
                // Any extension not listed above goes to the other list.
                qita.add(workFile);
                continue;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        file = findViewById(R.id.file);
        image = findViewById(R.id.image_view);
        other = findViewById(R.id.other);
        textView1 = findViewById(R.id.huangdongtiao);
        enclosure_pager = findViewById(R.id.enclosure_pager);
        fanhui = findViewById(R.id.fanhui);
        WorkOrderEnclosureAdapter fragmentPagerAdapter = new WorkOrderEnclosureAdapter(getSupportFragmentManager());
        enclosure_pager.setAdapter(fragmentPagerAdapter);

        //绑定事件
        fanhui.setOnClickListener(onClick);
        file.setOnClickListener(onClick);
        image.setOnClickListener(onClick);
        other.setOnClickListener(onClick);

        //设置默认界面
        //默认游标的位置
        fromX = (int) Toolss.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, 0);
        pageOffset = (int) Toolss.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, 95);

        // The file label is highlighted at start to match the pager's initial page 0.
        file.setTextColor(Color.parseColor("#3c9efa"));
        enclosure_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator moves only when the page really changes. Going from page 0 to 2
                // gives direction 2, so it moves two tab widths.
                if (m_postion != position) {
                    direction = position - m_postion;
                    anim1(textView1);
                }
                m_postion = position;
                switch (position) {
                    case 0:
                        file.setTextColor(Color.parseColor("#3c9efa"));
                        image.setTextColor(Color.parseColor("#333333"));
                        other.setTextColor(Color.parseColor("#333333"));
                        break;
                    case 1:
                        file.setTextColor(Color.parseColor("#333333"));
                        image.setTextColor(Color.parseColor("#3c9efa"));
                        other.setTextColor(Color.parseColor("#333333"));
                        break;
                    case 2:
                        file.setTextColor(Color.parseColor("#333333"));
                        image.setTextColor(Color.parseColor("#333333"));
                        other.setTextColor(Color.parseColor("#3c9efa"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * setCurrentItem fires onPageSelected when the page changes, so a tab tap also moves the
     * indicator. The colors set here match what that listener sets.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == file.getId()) {
                enclosure_pager.setCurrentItem(0);
                file.setTextColor(Color.parseColor("#3c9efa"));
                image.setTextColor(Color.parseColor("#333333"));
                other.setTextColor(Color.parseColor("#333333"));
            } else if (v.getId() == image.getId()) {
                enclosure_pager.setCurrentItem(1);
                file.setTextColor(Color.parseColor("#333333"));
                image.setTextColor(Color.parseColor("#3c9efa"));
                other.setTextColor(Color.parseColor("#333333"));
            } else if (v.getId() == other.getId()) {
                enclosure_pager.setCurrentItem(2);
                file.setTextColor(Color.parseColor("#333333"));
                image.setTextColor(Color.parseColor("#333333"));
                other.setTextColor(Color.parseColor("#3c9efa"));
            } else if (v.getId() == fanhui.getId()) {
                Utils.finish(WorkOrderEnclosure.this);
            }
        }
    };

    /**
     * toX accumulates steps from the last position. With pageOffset at 285px, going from page 0 to
     * 1 ends at 285 and coming back ends at 0. fromX then takes toX, so the next 200 ms slide
     * starts where this one stopped.
     */
    void anim1(final View view) {
        toX = toX + (pageOffset * direction);
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        fromX = toX;
        anim.setDuration(200);
        anim.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static lists are emptied so the next opening of this screen starts with no leftover
        // attachments.
        workimage.clear();
        docx.clear();
        pdf.clear();
        pptx.clear();
        xlsx.clear();
        qita.clear();
        ActivityColleror2.removeActivitymain(this);
    }
}
