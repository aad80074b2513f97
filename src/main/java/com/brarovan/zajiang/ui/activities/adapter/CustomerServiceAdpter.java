/*
 * Lists customer-service categories in a ListView, each row showing a category icon and heading
 * plus that category's question subjects as text views built at bind time. Tapping a subject opens
 * the details screen with its id, and tapping the heading or the arrow area opens the category
 * list screen with the category type. Row views are recycled through a holder kept in the tag.
 * Positions and ids also travel in view tags, so click handlers read the row currently bound
 * rather than the one the view was first made for.
 */
package com.brarovan.zajiang.ui.activities.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.ServiceInfo;
import com.brarovan.zajiang.bean.ServivceConten;
import com.brarovan.zajiang.ui.activities.CustomerServiceListActivity;
import com.brarovan.zajiang.ui.activities.CustomerServicesdetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceAdpter extends BaseAdapter {
    private List<ServiceInfo> mData = new ArrayList<>();
    private Context context;

    public CustomerServiceAdpter(Context context) {
        super();
        this.context = context;
    }

    public void addData(List<ServiceInfo> data) {
        if (data != null) {
            mData.addAll(data);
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
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.customerservice_item, null);
            hodler.title_ll = (LinearLayout) convertView.findViewById(R.id.title_ll);
            hodler.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
            hodler.title = (TextView) convertView.findViewById(R.id.tv_title);
            hodler.iv_click = (LinearLayout) convertView.findViewById(R.id.iv_click);
            hodler.content_ll = (LinearLayout) convertView.findViewById(R.id.content_ll);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // The position is stored on both clickable views so their listeners find the current row
        // after recycling.
        hodler.title_ll.setTag(position);
        hodler.iv_click.setTag(position);

        // Only the types "order", "wallet" and "security" set an icon and heading here.
        if (mData.get(position).getType().equals("order")) {
            hodler.iv_title.setImageResource(R.mipmap.order_handle);
            hodler.title.setText("订单操作");
        } else if (mData.get(position).getType().equals("wallet")) {
            hodler.iv_title.setImageResource(R.mipmap.wallet_manage);
            hodler.title.setText("钱包管理");
        } else if (mData.get(position).getType().equals("security")) {
            hodler.iv_title.setImageResource(R.mipmap.no_safety);
            hodler.title.setText("账户安全");
        }

        // Removes the subject views left over from the row this view showed before; without this,
        // recycling would stack old subjects under the new ones.
        hodler.content_ll.removeAllViews();
        // A null or empty subject list leaves the content area empty.
        if (mData.get(position).getCsList() != null && mData.get(position).getCsList().size() != 0)

        {
            List<ServivceConten> data = mData.get(position).getCsList();
            for (int i = 0; i < data.size(); i++) {
                final TextView text_view = new TextView(context);
                // These padding values are raw pixels, not dp.
                text_view.setPadding(10, 20, 10, 20);
                text_view.setText(data.get(i).getSubject());
                // The id is stored as a Long tag, and the handler unboxes it to long and sends it
                // as the "serviceid" extra.
                text_view.setTag(Long.valueOf(data.get(i).getId()));
                hodler.content_ll.addView(text_view);
                text_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long id = (long) v.getTag();
                        Intent intent = new Intent(context, CustomerServicesdetailsActivity.class);
                        intent.putExtra("serviceid", id);
                        context.startActivity(intent);
                    }
                });
            }
        }

        // The listener's own position shadows the method parameter and is read from the tag set
        // above.
        hodler.title_ll.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                Intent intent = new Intent(context, CustomerServiceListActivity.class);
                intent.putExtra("title", mData.get(position).getType());
                context.startActivity(intent);
            }
        });

        // The arrow area opens the same list screen as the heading, with the same extra.
        hodler.iv_click.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                Intent intent = new Intent(context, CustomerServiceListActivity.class);
                intent.putExtra("title", mData.get(position).getType());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHodler {
        private LinearLayout title_ll;
        private ImageView iv_title;
        private TextView title;
        private LinearLayout iv_click;
        private LinearLayout content_ll;
    }

}
