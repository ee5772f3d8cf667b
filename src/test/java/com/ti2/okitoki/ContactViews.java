package com.ti2.okitoki;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ti2.okitoki.ui.contact.organization.adapter.OrganizationAdapter;
import com.ti2.okitoki.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** What the contact tests look at on screen: the contact tab's tree list and the text of its rows. */
final class ContactViews {
    private ContactViews() {
    }

    /** Taps the main screen's contacts tab and returns the list the contact tab shows. */
    static RecyclerView openContactTab(MainActivity main) {
        main.getmTab().getTabAt(MainActivity.MAIN_TAB_INDEX_CONTACTS).view.performClick();
        return tree(main);
    }

    /** Taps the view with this id that reacts to taps (layouts may repeat an id in parts the code does not use). */
    static void tap(Activity a, int id) {
        List<View> all = new ArrayList<>();
        collect(a.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v.getId() == id && v.hasOnClickListeners() && v.isShown()) {
                v.performClick();
                return;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (View v : all) if (v.getId() == id) sb.append(v).append(" l=").append(v.hasOnClickListeners()).append(" s=").append(v.isShown()).append(" p=").append(v.getParent()).append("\n");
        throw new AssertionError("nothing to tap with id " + a.getResources().getResourceEntryName(id) + "\n" + sb);
    }

    /** The bottom sheet's list while it shows the organisation tree. */
    static RecyclerView tree(Activity main) {
        List<View> all = new ArrayList<>();
        collect(main.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof OrganizationAdapter) {
                return (RecyclerView) v;
            }
        }
        throw new AssertionError("no organisation list on screen");
    }

    /** Lays the list out tall enough for every row and returns the rows' texts, top to bottom. */
    static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View v : rowViews(rv)) out.add(text(v));
        return out;
    }

    static List<View> rowViews(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** The row whose text starts with the given text. */
    static View row(RecyclerView rv, String start) {
        for (View v : rowViews(rv)) {
            if (text(v).startsWith(start)) return v;
        }
        throw new AssertionError("no row " + start + " in " + rows(rv));
    }

    /** The visible texts under v joined with "|". */
    static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = text(g.getChildAt(i));
                if (!t.isEmpty()) sb.append(sb.length() > 0 ? "|" : "").append(t);
            }
        }
        return sb.toString();
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
