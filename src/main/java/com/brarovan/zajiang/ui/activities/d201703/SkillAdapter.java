/*
 * Backs a two-level picker: each row shows a category description, and once that category is
 * selected a nested grid lists its skills for individual toggling. The selection lives in
 * mSelSkillList, where each entry is a separate SkillCate holding only the chosen skills. Entries
 * match rows by case-insensitive desc and skills by case-insensitive number. Row and grid click
 * handlers edit that list, refresh, and pass it to the callback if one was given; adding a
 * category is refused once two are selected. Data comes either as ready categories or as
 * sortCategory parents converted by setData(Collection), where selNos preselects skills.
 */
package com.brarovan.zajiang.ui.activities.d201703;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.Category_sortCategory;
import com.brarovan.zajiang.ui.activities.d201703.core.SkillBean;
import com.brarovan.zajiang.ui.view.gyj.ListGridView;
import com.brarovan.zajiang.utils.ICallbackComm;
import com.brarovan.zajiang.utils.ShowToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SkillAdapter extends BaseAdapter {
    /**
     * Rows shown by the list; setData(List) replaces it wholesale and keeps the caller's list
     * rather than copying it.
     */
    private List<SkillBean.SkillCate> superData = new ArrayList<>();
    private Context context;
    private ICallbackComm<List<SkillBean.SkillCate>> mCallback;
    private List<SkillBean.SkillCate> hasChoiceSkillList;
    private List<SkillBean.SkillCate> notToChoiceSkillList;
    /**
     * Starts as a shallow copy of the preselected categories. Their SkillCate objects, and any
     * skills later added to them, are shared with the caller's list.
     */
    private List<SkillBean.SkillCate> mSelSkillList = new ArrayList<>();//存储选择的类别
    ScrollBottomListener scrollBottomListener;

    public interface ScrollBottomListener {
        /**
         * 滑动到底部
         */
        void scroll2Bottom();
    }

    public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
        this.scrollBottomListener = scrollBottomListener;
    }

    public SkillAdapter(Context context, ICallbackComm<List<SkillBean.SkillCate>> callback, List<SkillBean.SkillCate> hasChoiceSkillList, List<SkillBean.SkillCate> notToChoiceSkillList) {
        this.context = context;
        this.mCallback = callback;
        // Only the list is copied; a null preselection just leaves the selection empty.
        if (hasChoiceSkillList != null) {
            this.mSelSkillList.addAll(hasChoiceSkillList);
        }
        this.notToChoiceSkillList = notToChoiceSkillList != null ? notToChoiceSkillList : new ArrayList<SkillBean.SkillCate>();

        // The callback fires during construction, so the host shows the initial selection before
        // any data arrives; the host must be ready for it at this point.
        if (this.mCallback != null) {
            this.mCallback.onCallback(mSelSkillList);
        }
    }

    /**
     * Skill numbers to check when the MySkillActivity categories arrive; used once.
     */
    private List<String> selNos;

    /**
     * Form used by MySkillActivity: the categories come through setData(Collection), which checks
     * the skills whose number is in selNos.
     */
    public SkillAdapter(Context context, List<String> selNos) {
        // There is no callback in this form, so selection changes are read back only through
        // getChecked.
        this(context, null, null, null);
        this.selNos = selNos;
    }

    /**
     * Shows sortCategory categories: a parent's name is the desc, its children are the skills
     * (parent no as their cate).
     */
    public void setData(Collection<Category_sortCategory.CatParent> data) {
        // Example: with selNos [a1] and a parent P whose children are a1 and a2, row P lists a1
        // and a2, and the selection gains P holding only a1. Both lists share the same Skill
        // object for a1.
        List<SkillBean.SkillCate> cates = new ArrayList<>();
        for (Category_sortCategory.CatParent parent : data) {
            SkillBean.SkillCate cate = new SkillBean.SkillCate(parent.getName());
            SkillBean.SkillCate sel = new SkillBean.SkillCate(parent.getName());
            if (parent.getChildren() != null) {
                for (Category_sortCategory.CatParent.CatChild child : parent.getChildren()) {
                    SkillBean.SkillCate.Skill skill = new SkillBean.SkillCate.Skill();
                    skill.setNo(child.getNo());
                    skill.setName(child.getName());
                    skill.setCate(parent.getNo());
                    cate.getSkills().add(skill);
                    if (selNos != null && selNos.contains(child.getNo())) {
                        sel.getSkills().add(skill);
                    }
                }
            }
            // A parent with no preselected child adds nothing, so no empty category enters the
            // selection here.
            if (!sel.getSkills().isEmpty()) {
                mSelSkillList.add(sel);
            }
            cates.add(cate);
        }
        // Cleared so that a later call adds no further preselected entries.
        selNos = null;
        // The List overload replaces the rows and refreshes; the new selection is not reported to
        // the callback here.
        setData(cates);
    }

    /**
     * The checked skills of every chosen category, as sortCategory children.
     */
    public List<Category_sortCategory.CatParent.CatChild> getChecked() {
        // Flattens the selection in order; each child keeps only no and name, and the skill's cate
        // is not copied.
        List<Category_sortCategory.CatParent.CatChild> list = new ArrayList<>();
        for (SkillBean.SkillCate cate : mSelSkillList) {
            for (SkillBean.SkillCate.Skill skill : cate.getSkills()) {
                Category_sortCategory.CatParent.CatChild child = new Category_sortCategory.CatParent.CatChild();
                child.setNo(skill.getNo());
                child.setName(skill.getName());
                list.add(child);
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return superData.size();
    }

    @Override
    public SkillBean.SkillCate getItem(int position) {
        return superData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //声明对象
        ViewHolder holder;
        // Rows are recycled: the holder is injected once per inflated view, and everything below
        // is rebound on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_skill_new, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //获取所有的子选项
        final SkillBean.SkillCate data = getItem(position);

        holder.text.setText(data.getDesc());

        // A row counts as selected when any selection entry has the same desc, ignoring case, so
        // two rows with equal desc share one state.
        boolean selected = false;
        for (int m = 0; m < mSelSkillList.size(); m++) {//一级技能是否已经选择过
            if (mSelSkillList.get(m).getDesc().equalsIgnoreCase(data.getDesc())) {
                selected = true;
                break;
            }
        }
        holder.text.setSelected(selected);

        //不能选择的技能，设置为不能选择
        boolean enable = true;
        // Rows whose desc appears in notToChoiceSkillList are shown disabled.
        for (int i = 0; i < notToChoiceSkillList.size(); i++) {
            if (notToChoiceSkillList.get(i).getDesc().equalsIgnoreCase(data.getDesc())) {
                enable = false;
                break;
            }
        }
        holder.text.setEnabled(enable);

        // A fresh SkillItemAdapter is built on every bind, and its grid is shown only for selected
        // rows.
        final ViewHolder holder1 = holder;
        //内部子项的适配
        holder.lgv.setAdapter(new SkillItemAdapter(data.getSkills(), data.getDesc()));
        //ListView变化
        holder.lgv.setVisibility(holder.text.isSelected() ? View.VISIBLE : View.GONE);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The limit applies only to adding: deselecting always proceeds, and a
                // preselection of more than two categories is kept as is.
                if (!holder1.text.isSelected() && mSelSkillList.size() >= 2) {
                    //如果未选择，而且已经选择了两个
                    ShowToast.showTost(context, "只能选择两个技能");
                    return;//跳出点击事件
                }

                if (holder1.text.isSelected()) {
                    // Removing the entry drops every skill chosen under it; selecting the row
                    // again starts from an empty SkillCate.
                    for (int m = 0; m < mSelSkillList.size(); m++) {//为了清除选择的二级技能
                        if (mSelSkillList.get(m).getDesc().equalsIgnoreCase(data.getDesc())) {
                            mSelSkillList.remove(m);
                            break;
                        }
                    }
                } else {
                    // True only for the last row, where position equals count minus one; the
                    // listener is told before the refresh below.
                    if (!(position < superData.size() - 1)) {//最后一个
                        if (scrollBottomListener != null) {
                            scrollBottomListener.scroll2Bottom();
                        }
                    }
                    //大类父布局中添加技能
                    mSelSkillList.add(new SkillBean.SkillCate(data.getDesc()));
                }
                // 刷新界面
                notifyDataSetChanged();

                // The callback receives the adapter's own list, not a copy, so the host also sees
                // later edits.
                if (mCallback != null) {
                    mCallback.onCallback(mSelSkillList);
                }
            }
        });

        return convertView;
    }

    /**
     * 公开的设置数据
     */
    public void setData(List<SkillBean.SkillCate> data) {
        this.superData = data;
        notifyDataSetChanged();
    }

    /**
     * Fields are bound by xUtils injection from the inflated adapter_skill_new view.
     */
    private class ViewHolder {
        @ViewInject(R.id.text)
        TextView text;
        @ViewInject(R.id.lgv)
        ListGridView lgv;

        public ViewHolder(View paramView) {
            x.view().inject(this, paramView);
        }
    }

    /**
     * 类名: SkillItemAdapter.java
     * 功能：某一大类下的技能明细
     */
    private class SkillItemAdapter extends BaseAdapter {
        private List<SkillBean.SkillCate.Skill> childData;
        /**
         * Desc of the parent row, used to find this category's entry in mSelSkillList.
         */
        private String superCate;//所属大类

        public SkillItemAdapter(List<SkillBean.SkillCate.Skill> data, String superCate) {
            // A null skills list shows an empty grid.
            this.childData = data != null ? data : new ArrayList<>();
            this.superCate = superCate;
        }

        @Override
        public int getCount() {
            return childData.size();
        }

        @Override
        public SkillBean.SkillCate.Skill getItem(int position) {
            return childData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //声明对象
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_skill_item, null);
                holder.text = (AutofitTextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            //获取所有的明细对象
            final SkillBean.SkillCate.Skill data = getItem(position);

            holder.text.setText(data.getName());

            // The labeled block lets the first match leave both loops at once.
            boolean selected = false;
            cf:
            {
                for (int m = 0; m < mSelSkillList.size(); m++) {
                    //在所属大类中查找该二级技能
                    if (mSelSkillList.get(m).getDesc().equalsIgnoreCase(superCate)) {
                        for (int n = 0; n < mSelSkillList.get(m).getSkills().size(); n++) {
                            if (mSelSkillList.get(m).getSkills().get(n).getNo().equalsIgnoreCase(data.getNo())) {
                                selected = true;
                                break cf;
                            }
                        }
                    }
                }
            }

            holder.text.setSelected(selected);

            final ViewHolder2 holder1 = holder;
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Uses the state set at the last bind. Selecting appends this Skill object to
                    // the entry for superCate, and if no such entry exists nothing changes.
                    // Deselecting removes the first skill with the same number, ignoring case.
                    if (!holder1.text.isSelected()) {//未选中
                        for (int m = 0; m < mSelSkillList.size(); m++) {
                            if (mSelSkillList.get(m).getDesc().equalsIgnoreCase(superCate)) {
                                // Example: entry A holds x; tapping the unselected y makes A hold
                                // x and y, and the grid redraws with both marked.
                                mSelSkillList.get(m).getSkills().add(data);
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    } else {//已经选中
                        //寻找所在的List
                        for (int m = 0; m < mSelSkillList.size(); m++) {
                            if (mSelSkillList.get(m).getDesc().equalsIgnoreCase(superCate)) {

                                for (int n = 0; n < mSelSkillList.get(m).getSkills().size(); n++) {
                                    if (mSelSkillList.get(m).getSkills().get(n).getNo().equalsIgnoreCase(data.getNo())) {
                                        mSelSkillList.get(m).getSkills().remove(n);
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Reported after each tap, even when nothing changed.
                    if (mCallback != null) {
                        mCallback.onCallback(mSelSkillList);
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder2 {
            AutofitTextView text;
        }

    }
}
