/*
 * Feeds a ListView with balance-change rows, each showing the entry type, a shortened creation
 * time, the resulting balance and a signed amount. Callers append pages with addData and empty the
 * list with clear, and both notify the list so getView runs again. getView reuses inflated rows
 * through a holder kept in the view's tag. The isZagold flag from the latest addData call decides
 * whether money values print as whole numbers or in full.
 */
package com.brarovan.zajiang.ui.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.BalanceDetail;

import java.util.ArrayList;
import java.util.List;

public class BalanceDetailAdpter extends BaseAdapter {
    private List<BalanceDetail> mData = new ArrayList<>();
    private Context context;
    /**
     * One flag is stored for the whole adapter, so it governs every row, including rows added by
     * earlier addData calls.
     */
    private boolean isZagold = false;

    public BalanceDetailAdpter(Context context) {
        super();
        this.context = context;
    }

    public void addData(List<BalanceDetail> data, boolean isZagold) {
        // A null list is ignored entirely, so the flag also keeps its previous value and no
        // refresh is sent.
        if (data != null) {
            mData.addAll(data);
            this.isZagold = isZagold;
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        // A fresh row is inflated and its views are looked up once; the holder is then kept as the
        // view's tag so that recycled rows skip findViewById.
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.balance_detail_item, null);
            hodler.title=convertView.findViewById(R.id.tv_title);
            hodler.time=convertView.findViewById(R.id.tv_time);
            hodler.balance=convertView.findViewById(R.id.tv_balance);
            hodler.imcome=convertView.findViewById(R.id.tv_income);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        hodler.title.setText(mData.get(position).getType());
        String t = mData.get(position).getCreateDate();
        // Drops the first five characters, so a value laid out as "yyyy-MM-dd HH:mm" becomes
        // "MM-dd HH:mm"; an empty string is shown unchanged.
        if(!t.isEmpty()) {
            t = t.substring(5, t.length());
        }
        hodler.time.setText(t);
        // In the whole-number mode intValue drops the fraction, so 12.75 shows as 12; otherwise
        // toString keeps the full value.
        if(isZagold){
            hodler.balance.setText("咋金币："+mData.get(position).getCurrBalance().intValue());
        }else {
            hodler.balance.setText("余额："+mData.get(position).getCurrBalance().toString());
        }
        // Entries whose loan value is "credit" get a plus sign; any other loan value gets a minus
        // sign.
        if(mData.get(position).getLoan().equals("credit")){
            hodler.imcome.setText("+"+(isZagold?mData.get(position).getAmount().intValue():mData.get(position).getAmount().toString()));
        }else {
            hodler.imcome.setText("-"+(isZagold?mData.get(position).getAmount().intValue():mData.get(position).getAmount().toString()));
        }


        return convertView;
    }

    public class ViewHodler {
        private TextView title;
        private TextView time;
        private TextView balance;
        private TextView imcome;

    }

}
