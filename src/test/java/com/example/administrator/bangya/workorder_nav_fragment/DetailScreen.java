package com.example.administrator.bangya.workorder_nav_fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Opens the detail screen of a ticket for the records tests, and reads what views show. */
public class DetailScreen {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The detail screen of the ticket, once its form, macros and contact are shown. */
    public static WorkOrderInfo_company open(int tid) throws Exception {
        final WorkOrderInfo_company activity = open(tid, false);
        // the contact tab's loads end in views of its activity: they are let finish before the screen can close
        TestSupport.idleUntil(() -> {
            for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof WorkOrderlianxiren && f.getView() != null
                        && ((LinearLayout) f.getView().findViewById(R.id.LinearLayout_main)).getChildCount() > 0) return true;
            }
            return false;
        }, 10000);
        return activity;
    }

    /** The detail screen of the ticket, once its form and macros are shown (offline too). */
    public static WorkOrderInfo_company open(int tid, boolean formOnly) throws Exception {
        ActivityController<WorkOrderInfo_company> c = Robolectric.buildActivity(WorkOrderInfo_company.class, new Intent().putExtra("tid", tid)).setup();
        opened.add(c);
        final WorkOrderInfo_company activity = c.get();
        TestSupport.idleUntil(() -> {
            LinearLayout form = activity.findViewById(R.id.workorderlayout);
            return form != null && form.getChildCount() > 0
                    && ((RecyclerView) activity.findViewById(R.id.recyclerView1)).getAdapter().getItemCount() > 0;
        }, 10000);
        return activity;
    }

    /** Keeps a screen the test opened, to be destroyed with the others. */
    public static <T extends ActivityController<?>> T keep(T c) {
        opened.add(c);
        return c;
    }

    /** Destroys the screens opened (last first), which clears the state they share. */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        opened.clear();
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    public static boolean shows(View view, String s) {
        return find(view, s) != null;
    }

    /** The first text view (depth first) whose text contains s, or null. */
    public static View find(View view, String s) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(s)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), s);
                if (v != null) return v;
            }
        }
        return null;
    }
}
