/*
 * List adapter that shows one user's recent search keys, read from the local search-history store.
 * The list is loaded in the constructor and reloaded from the database every time
 * notifyDataSetChanged runs, so saveKey only writes the key and then lets that override refresh
 * the rows. Each row shows the key cut to a fixed display-width budget.
 */
package com.brarovan.zajiang.ui_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui_new.db.OrderSearchHistoryDbHelper;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class SearchKeyAdapter extends BaseAdapter{
    private Context mContext;
    private List<OrderSearchHistoryDbHelper.OrderSearchHis> mData;
    private OrderSearchHistoryDbHelper hisDbHelper;
    private String uid;

    public SearchKeyAdapter(Context context,String uid) {
        this.mContext = context;
        this.uid=uid;
        hisDbHelper=new OrderSearchHistoryDbHelper(context);
        mData=hisDbHelper.getKeys(uid);
    }

    public void saveKey(String key){
        hisDbHelper.saveKey(uid,key);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloading here means any caller of notifyDataSetChanged gets fresh rows from the
        // database, in the helper's newest-first order and its nine-row limit.
        mData= hisDbHelper.getKeys(uid);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public OrderSearchHistoryDbHelper.OrderSearchHis getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_search, parent, false);
            ViewHolder vh=new ViewHolder();
            vh.text = (AutofitTextView) convertView.findViewById(R.id.text);
            convertView.setTag(vh);
        }
        ViewHolder vh= (ViewHolder) convertView.getTag();
        OrderSearchHistoryDbHelper.OrderSearchHis item = getItem(position);
        String key = item.getKey();
        char[] chars = key.toCharArray();
        // ASCII counts as one unit, other characters as two; cut the text after 11 units
        int flag=0;
        // Starts at the full length and only shrinks when the loop passes the budget, so short
        // keys are shown whole.
        int len= key.length();
        // Example: "abcdefghijkl" (12 ASCII) reaches 12 units at i=11, so len=11 and eleven
        // characters show; six CJK characters reach 12 units at i=5, so five characters show.
        for (int i=0;i<key.length();i++){
            if (chars[i]< 128){
                flag+=1;
            }else{
                flag+=2;
            }
            if (flag>11){
                len = i;
                break;
            }
        }
        if (len>key.length())
            len=key.length();
        vh.text.setText(key.substring(0,len));

        return convertView;
    }

    public class ViewHolder {
        AutofitTextView text;
    }
}
