/*
 * Drives a RecyclerView of saved bank cards followed by one trailing footer row. getItemCount
 * reports one more than the card count, and getItemViewType sends that last position to the footer
 * type, so onCreateViewHolder and onBindViewHolder both branch on it. Card rows show the bank name
 * and a masked card number, and fillData styles each one with a background color and two images
 * chosen from the bank name. Taps and long presses on cards, and taps on the footer, go to an
 * optional RecyclerViewItemListener.
 */
package com.brarovan.zajiang.ui.activities.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.Bank;
import com.brarovan.zajiang.ui.view.RecyclerViewItemListener;
import com.brarovan.zajiang.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The view type for card rows, one per entry in data.
     */
    private static final int TYPE_BODY = 0;
    /**
     * The view type for the single extra row after the last card.
     */
    private static final int TYPE_FOOTER = 1;
    private List<Bank> data = new ArrayList<>();
    /**
     * This may stay null; every click handler checks for null before calling it.
     */
    private RecyclerViewItemListener<Bank> listener;

    public BankListAdapter(Context context) {
        this.context = context;
    }

    public void add(List<Bank> data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    public void setListener(RecyclerViewItemListener<Bank> listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // viewType comes from getItemViewType, so only the last position gets the footer layout.
        if (viewType == TYPE_BODY) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_bank_list, parent, false);
            viewHolder = new BankViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_bank_list_footer, parent, false);
            viewHolder = new FooterViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the card count is the footer. With three cards, positions 0 to 2
        // are cards and 3 is the footer; with no cards, position 0 is the footer.
        return position >= data.size() ? TYPE_FOOTER : TYPE_BODY;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BankViewHolder) {
            BankViewHolder vh = (BankViewHolder) holder;
            // This index is always within data, because the holder is a BankViewHolder only when
            // getItemViewType saw a position below data.size().
            final Bank item = data.get(position);
            vh.text1.setText(item.getBankname());
            // The zero-digit lookbehind always matches, so every digit that has four more digits
            // directly after it becomes "*". For example, "1234567890" becomes "******7890", which
            // leaves only the last four digits visible.
            vh.text3.setText(item.getNo().replaceAll("(?<=\\d{0})\\d(?=\\d{4})", "*"));
            // The bind-time position and item are captured for the click and long-press handlers.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.itemClick(position, item);
                }
            });
            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null)
                        listener.itemLongClick(position, item);
                    // Returning true consumes the long press, so a normal click is not delivered
                    // after it.
                    return true;
                }
            });
            fillData(vh, item.getBankname());
        } else {
            FooterViewHolder vh = (FooterViewHolder) holder;
            // The footer sends a null item, which lets the listener tell a footer tap apart from a
            // card tap.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.itemClick(position, null);
                }
            });
        }
    }

    /**
     * Chooses a rounded background color and two image resources for one card row from its bank
     * name.
     */
    private void fillData(BankViewHolder vh, String bankName) {
        // Converts 10dp to pixels so the corner radius looks the same at every screen density.
        int d_10 = AndroidUtils.dp2Px(context, 10);
        // There are eight values, an x and a y radius for each corner, which gives four equally
        // rounded corners.
        float[] outerRadius = new float[]{d_10, d_10, d_10, d_10, d_10, d_10, d_10, d_10};
        // Passing null for the inset and inner radii gives a filled rounded rectangle. A new
        // drawable is made on each bind so that rows never share one paint color.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        // These defaults apply when no branch matches, including a null name, because
        // equalsIgnoreCase returns false for null. The default is gray with the bk_bj images.
        int bg_color = Color.GRAY;
        int src_bg = R.drawable.bk_bj_bg;
        int src_icon = R.drawable.bk_bj;

        // Each branch compares the name without regard to case against one fixed name, and the
        // first match sets the color and both images. The bk_ls images are used by two branches,
        // each with its own color. The last branch reuses the default images but sets a different
        // color.
        if ("光大银行".equalsIgnoreCase(bankName)) {
            bg_color = Color.parseColor("#6a1685");
            src_bg = R.drawable.bk_gd_bg;
            src_icon = R.drawable.bk_gd;
        } else if ("兴业银行".equalsIgnoreCase(bankName)) {
            bg_color = Color.parseColor("#004087");
            src_bg = R.drawable.bk_xy_bg;
            src_icon = R.drawable.bk_xy;
        } else if ("农业银行".equalsIgnoreCase(bankName)) {
            bg_color = Color.parseColor("#00926e");
            src_bg = R.drawable.bk_ny_bg;
            src_icon = R.drawable.bk_ny;
        } else if ("广发银行".equalsIgnoreCase(bankName)) {
            bg_color = Color.parseColor("#004998");
            src_bg = R.drawable.bk_gf_bg;
            src_icon = R.drawable.bk_gf;
        } else if ("浦发银行".equalsIgnoreCase(bankName)) {
            src_bg = R.drawable.bk_pf_bg;
            src_icon = R.drawable.bk_pf;
            bg_color = Color.parseColor("#01387b");
        } else if ("建设银行".equalsIgnoreCase(bankName)) {
            src_bg = R.drawable.bk_js_bg;
            src_icon = R.drawable.bk_js;
            bg_color = Color.parseColor("#124b9d");
        } else if ("杭州银行".equalsIgnoreCase(bankName)) {
            src_bg = R.drawable.bk_hz_bg;
            src_icon = R.drawable.bk_hz;
            bg_color = Color.parseColor("#044682");
        } else if ("重庆银行".equalsIgnoreCase(bankName)) {
            src_bg = R.drawable.bk_cq_bg;
            src_icon = R.drawable.bk_cq;
            bg_color = Color.parseColor("#1e2a8c");
        } else if ("宁波银行".equalsIgnoreCase(bankName)) {
            src_bg = R.drawable.bk_nb_bg;
            src_icon = R.drawable.bk_nb;
            bg_color = Color.parseColor("#dc5c05");
        } else if ("平安银行".equalsIgnoreCase(bankName)) {
            src_bg = R.drawable.bk_pa_bg;
            src_icon = R.drawable.bk_pa;
            bg_color = Color.parseColor("#ea5503");
        } else if ("工商银行".equalsIgnoreCase(bankName)) {
            src_bg = R.drawable.bk_gs_bg;
            src_icon = R.drawable.bk_gs;
            bg_color = Color.parseColor("#d83a48");
        } else if ("交通银行".equalsIgnoreCase(bankName)) {
            src_bg = R.drawable.bk_jt_bg;
            src_icon = R.drawable.bk_jt;
            bg_color = Color.parseColor("#323594");
        } else if ("招商银行".equalsIgnoreCase(bankName)) {
            src_bg = R.drawable.bk_zs_bg;
            src_icon = R.drawable.bk_zs;
            bg_color = Color.parseColor("#c8393f");
        } else if ("中国银行".equalsIgnoreCase(bankName)) {
            src_bg = R.drawable.bk_zg_bg;
            src_icon = R.drawable.bk_zg;
            bg_color = Color.parseColor("#aa373c");
        } else if ("莱商银行".equalsIgnoreCase(bankName)) {
            src_bg = R.drawable.bk_ls_bg;
            src_icon = R.drawable.bk_ls;
            bg_color = Color.parseColor("#c2061e");
        } else if ("上海银行".equalsIgnoreCase(bankName)) {
            src_bg = R.drawable.bk_sh_bg;
            src_icon = R.drawable.bk_sh;
            bg_color = Color.parseColor("#2a3c90");
        } else if ("江苏银行".equalsIgnoreCase(bankName)) {
            src_bg = R.drawable.bk_jsu_bg;
            src_icon = R.drawable.bk_jsu;
            bg_color = Color.parseColor("#d4aa44");
        } else if ("华夏银行".equalsIgnoreCase(bankName)) {
            src_bg = R.drawable.bk_hx_bg;
            src_icon = R.drawable.bk_hx;
            bg_color = Color.parseColor("#e50112");
        } else if ("德州银行".equalsIgnoreCase(bankName)) {
            bg_color = Color.parseColor("#ea5505");
            src_bg = R.drawable.bk_dz_bg;
            src_icon = R.drawable.bk_dz;
        } else if ("中信银行".equalsIgnoreCase(bankName)) {
            bg_color = Color.parseColor("#035a90");
            src_bg = R.drawable.bk_zx_bg;
            src_icon = R.drawable.bk_zx;
        } else if ("民生银行".equalsIgnoreCase(bankName)) {
            bg_color = Color.parseColor("#049882");
            src_bg = R.drawable.bk_ms_bg;
            src_icon = R.drawable.bk_ms;
        } else if ("邮政储蓄银行".equalsIgnoreCase(bankName)) {
            bg_color = Color.parseColor("#007e3e");
            src_bg = R.drawable.bk_yz_bg;
            src_icon = R.drawable.bk_yz;
        } else if ("广州银行".equalsIgnoreCase(bankName)) {
            bg_color = Color.parseColor("#cc021a");
            src_bg = R.drawable.bk_gz_bg;
            src_icon = R.drawable.bk_gz;
        } else if ("临商银行".equalsIgnoreCase(bankName)) {
            bg_color = Color.parseColor("#d30f1d");
            src_bg = R.drawable.bk_ls_bg;
            src_icon = R.drawable.bk_ls;
        } else if ("北京银行".equalsIgnoreCase(bankName)) {
            bg_color = Color.parseColor("#b00015");
            src_bg = R.drawable.bk_bj_bg;
            src_icon = R.drawable.bk_bj;
        }

        // The chosen color goes into the shape's paint before the shape becomes the row
        // background, so the background shows that color.
        shapeDrawable.getPaint().setColor(bg_color);
        vh.layout.setBackgroundDrawable(shapeDrawable);
        vh.iv_bg.setImageResource(src_bg);
        vh.icon.setImageResource(src_icon);
    }

    @Override
    public int getItemCount() {
        // The extra count is the footer, so even an empty list shows one row.
        return data.size() + 1;
    }

    /**
     * These fields are filled by xUtils from the ViewInject ids when the constructor calls inject.
     */
    private static class BankViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.layout)
        RelativeLayout layout;

        @ViewInject(R.id.iv_bg)
        ImageView iv_bg;

        @ViewInject(R.id.icon)
        ImageView icon;

        @ViewInject(R.id.text1)
        TextView text1;

        @ViewInject(R.id.text2)
        TextView text2;

        @ViewInject(R.id.text3)
        TextView text3;

        public BankViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    /**
     * This holder keeps no child views; only its itemView is used, to take the footer click.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
