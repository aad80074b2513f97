/*
 * Shows a user's assessments in a RecyclerView, one row per entry with its text and star rating.
 * add appends entries and clear empties the list, and both notify the view to rebind. Every row
 * uses one layout, so no view types are involved, and holder fields are filled by xUtils
 * injection.
 */
package com.brarovan.zajiang.ui.activities.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.getAssessmentByUserId;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EvaluateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<getAssessmentByUserId.Assessment> data = new ArrayList<>();
    private Context context;

    public EvaluateAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and no refresh is sent.
     */
    public void add(List<getAssessmentByUserId.Assessment> data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_evaluate, parent, false);
        return new MsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MsgViewHolder vh = (MsgViewHolder) holder;
        getAssessmentByUserId.Assessment item = data.get(position);
        vh.text.setText(item.getContent());
        // The assessment value is used directly as the number of stars shown.
        vh.rating.setRating(item.getValue());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * text and rating are bound by xUtils from their ViewInject ids during construction.
     */
    private static class MsgViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.text)
        TextView text;

        @ViewInject(R.id.rating)
        RatingBar rating;

        public MsgViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

    }
}
