/*
 * Binds each country to a row with its name and mobile prefix, and maps an index letter to a row.
 * getPositionForSection walks the rows from the top and returns the first whose sortCode begins
 * with the given letter, a linear search over getCount() rows.
 */
package com.cylazo.superoffer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.superoffer.R;
import com.cylazo.superoffer.app.BaseListAdapter;
import com.cylazo.superoffer.view.country.CountryItem;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Lists countries with their mobile prefix, in the order of the list it is given.
 */
public class CountryAdapter extends BaseListAdapter<CountryItem> {
    private CountryViewHolder holder;

    public CountryAdapter(Context _context, List<CountryItem> list) {
        super(_context, list);
    }

    /**
     * The first row whose sort code starts with the letter, or -1 when none does.
     */
    public int getPositionForSection(char section) {
        // Example: with sort codes A, B, B, C, asking for 'B' returns 1, and asking for 'Z'
        // returns -1 after checking all four.
        for (int i = 0; i < getCount(); i++) {
            // The comparison is exact, so 'b' does not match a sort code that starts with 'B'.
            if (items.get(i).sortCode.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new CountryViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.offer_adapter_country, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (CountryViewHolder) view.getTag();
        }
        // There is no catch around this binding, so an out-of-range position throws out of
        // getView.
        CountryItem country = items.get(position);
        holder.nameView.setText(country.name);
        holder.codeView.setText(country.mobilePrefix);
        return view;
    }

    private static class CountryViewHolder {
        @ViewInject(R.id.adapter_country_name)
        TextView nameView;
        @ViewInject(R.id.adapter_country_code)
        TextView codeView;
    }
}
