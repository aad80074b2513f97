package com.brarovan.zajiang.ui.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.City;
import com.brarovan.zajiang.utils.PYUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * City list grouped by initial letter, in the order PYUtils.getCityMaps gives. The first city of
 * every letter shows the letter as a header, and the letter index jumps to that row.
 */
public class CityListAdapter extends BaseAdapter {
    private Context context;
    private List<City> mData = new ArrayList<>();

    public CityListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the shown cities; null shows an empty list.
     */
    public void setData(List<City> data) {
        mData = data != null ? data : new ArrayList<City>();
        notifyDataSetChanged();
    }

    /**
     * Position of the first city under the given upper-case letter, or -1 when there is none.
     */
    public int getIndexByLetter(String letter) {
        for (int i = 0; i < mData.size(); i++) {
            if (getLetter(mData.get(i)).equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The city's group letter, worked out as PYUtils.getCityMaps groups the list: the initial of
     * its key, or of its name when the key gives none.
     */
    private String getLetter(City city) {
        String letter = PYUtils.initialOf(city.getKey());
        return PYUtils.OTHER.equals(letter) ? PYUtils.initialOf(city.getName()) : letter;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public City getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_list, parent, false);
            holder = new ViewHolder();
            holder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        City city = getItem(position);
        String letter = getLetter(city);
        // The header shows only where the letter changes from the row above.
        if (position == 0 || !letter.equals(getLetter(getItem(position - 1)))) {
            holder.tv_letter.setText(letter);
            holder.tv_letter.setVisibility(View.VISIBLE);
        } else {
            holder.tv_letter.setVisibility(View.GONE);
        }
        holder.tv_name.setText(city.getName());
        return convertView;
    }

    private class ViewHolder {
        TextView tv_letter;
        TextView tv_name;
    }
}
