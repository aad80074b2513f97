/*
 * Draws an order's progress timeline as a fixed column of stage rows: a head row, stages 1 to 7,
 * and a cancel row. Each row has an icon, two vertical line segments and title, description and
 * time texts. The host OrderInfoActivity calls refreshData with the order and its progress record
 * once the views exist. refreshData turns state strings into stage numbers through the host and
 * works out each row's status with getStateIng. It then calls one order4* method per row, which
 * switches the icon image, the selected and enabled flags and the texts for that status. For a
 * completed order it then posts a scroll to the bottom of the column.
 */
package com.brarovan.zajiang.ui_new;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.OrderInfo;
import com.brarovan.zajiang.httpapi.bean.OrderProgress;
import com.brarovan.zajiang.ui.activities.m10.OrdersSeePGImgActivity;
import com.brarovan.zajiang.ui.fragments.BaseFragment;
import com.brarovan.zajiang.utils.DateUtils;
import com.brarovan.zajiang.utils.StringUtils;

import org.jsoup.helper.StringUtil;
import org.xutils.view.annotation.ViewInject;

public class OrderProgressFragment extends BaseFragment{
    @ViewInject(R.id.container)
    ScrollView container;
    @ViewInject(R.id.ll_inner)
    LinearLayout llInner;

    /**
     * Each stage n uses iv_state_n for its icon, iv_vline_n and iv_vline_n_ for its two line
     * segments, rl n for its row and tv_state_n texts. Selected marks a segment as reached, and
     * disabled marks the point where a cancelled order stopped.
     */
    @ViewInject(R.id.iv_state_0)
    ImageView iv_state_0;

    @ViewInject(R.id.iv_state_1)
    ImageView iv_state_1;

    @ViewInject(R.id.iv_state_2)
    ImageView iv_state_2;

    /**
     * Declared as a TextView; it is shown and given a click listener only in the finished pickup
     * row, where it opens OrdersSeePGImgActivity.
     */
    @ViewInject(R.id.iv_state_2_image)
    TextView iv_state_2_image;

    @ViewInject(R.id.iv_state_3)
    ImageView iv_state_3;

    @ViewInject(R.id.iv_state_4)
    ImageView iv_state_4;

    @ViewInject(R.id.iv_state_5)
    ImageView iv_state_5;

    @ViewInject(R.id.iv_state_6)
    ImageView iv_state_6;

    @ViewInject(R.id.iv_state_7)
    ImageView iv_state_7;

    @ViewInject(R.id.iv_state_8)
    ImageView iv_state_8;

    @ViewInject(R.id.iv_vline_0)
    ImageView iv_vline_0;
    @ViewInject(R.id.iv_vline_0_)
    ImageView iv_vline_0_;

    @ViewInject(R.id.iv_vline_1)
    ImageView iv_vline_1;
    @ViewInject(R.id.iv_vline_1_)
    ImageView iv_vline_1_;

    @ViewInject(R.id.iv_vline_2)
    ImageView iv_vline_2;
    @ViewInject(R.id.iv_vline_2_)
    ImageView iv_vline_2_;

    @ViewInject(R.id.iv_vline_3)
    ImageView iv_vline_3;
    @ViewInject(R.id.iv_vline_3_)
    ImageView iv_vline_3_;

    @ViewInject(R.id.iv_vline_4)
    ImageView iv_vline_4;
    @ViewInject(R.id.iv_vline_4_)
    ImageView iv_vline_4_;

    @ViewInject(R.id.iv_vline_5)
    ImageView iv_vline_5;
    @ViewInject(R.id.iv_vline_5_)
    ImageView iv_vline_5_;

    @ViewInject(R.id.iv_vline_6)
    ImageView iv_vline_6;
    @ViewInject(R.id.iv_vline_6_)
    ImageView iv_vline_6_;

    @ViewInject(R.id.iv_vline_7)
    ImageView iv_vline_7;
    /**
     * Closing segment of the complete row; it is selected only once stage 7 is reached.
     */
    @ViewInject(R.id.iv_vline_7_close)
    ImageView iv_vline_7_close;

    @ViewInject(R.id.iv_vline_8)
    ImageView iv_vline_8;

    @ViewInject(R.id.rl1)
    RelativeLayout rl1;
    @ViewInject(R.id.rl2)
    RelativeLayout rl2;
    @ViewInject(R.id.rl3)
    RelativeLayout rl3;
    @ViewInject(R.id.rl4)
    RelativeLayout rl4;
    @ViewInject(R.id.rl5)
    RelativeLayout rl5;
    @ViewInject(R.id.rl6)
    RelativeLayout rl6;
    @ViewInject(R.id.rl7)
    RelativeLayout rl7;
    @ViewInject(R.id.rl8)
    RelativeLayout rl8;

    @ViewInject(R.id.tv_state_0)
    TextView tv_state_0;
    @ViewInject(R.id.tv_state_1)
    TextView tv_state_1;
    @ViewInject(R.id.tv_state_1_desc)
    TextView tv_state_1_desc;
    @ViewInject(R.id.tv_state_1_time)
    TextView tv_state_1_time;
    @ViewInject(R.id.tv_state_2)
    TextView tv_state_2;
    @ViewInject(R.id.tv_state_2_addr)
    TextView tv_state_2_addr;
    @ViewInject(R.id.tv_state_2_time)
    TextView tv_state_2_time;
    @ViewInject(R.id.tv_state_3)
    TextView tv_state_3;
    @ViewInject(R.id.tv_state_3_desc)
    TextView tv_state_3_desc;
    @ViewInject(R.id.tv_state_3_time)
    TextView tv_state_3_time;

    @ViewInject(R.id.tv_state_4)
    TextView tv_state_4;
    @ViewInject(R.id.tv_state_4_desc)
    TextView tv_state_4_desc;
    @ViewInject(R.id.tv_state_4_time)
    TextView tv_state_4_time;

    @ViewInject(R.id.tv_state_5)
    TextView tv_state_5;
    @ViewInject(R.id.tv_state_5_desc)
    TextView tv_state_5_desc;
    @ViewInject(R.id.tv_state_5_time)
    TextView tv_state_5_time;

    @ViewInject(R.id.tv_state_6)
    TextView tv_state_6;
    @ViewInject(R.id.tv_state_6_desc)
    TextView tv_state_6_desc;
    @ViewInject(R.id.tv_state_6_time)
    TextView tv_state_6_time;

    @ViewInject(R.id.tv_state_7)
    TextView tv_state_7;
    @ViewInject(R.id.tv_state_7_desc)
    TextView tv_state_7_desc;
    @ViewInject(R.id.tv_state_7_time)
    TextView tv_state_7_time;

    @ViewInject(R.id.tv_state_8)
    TextView tv_state_8;
    @ViewInject(R.id.tv_state_8_desc)
    TextView tv_state_8_desc;
    @ViewInject(R.id.tv_state_8_time)
    TextView tv_state_8_time;

    /**
     * Both are assigned by refreshData and read by every order4* method and by the pickup click
     * listener, so they must be set before any row method runs.
     */
    private OrderInfo mOrder;
    private OrderProgress.DataBean mOrderProgressData;

    private int marginLeft = -1;
    /**
     * Read from the fragment arguments in onViewCreated, 0 if the key is absent, and passed on to
     * the pickup photo screen.
     */
    private long orderId = 0;

    /**
     * Host activity captured in onAttach; refreshData uses its getOrderStage to map state strings
     * to stage numbers.
     */
    private OrderInfoActivity mActivity;
    /**
     * Main-looper handler used only to post the scroll-to-bottom, so the scroll runs after the
     * current main-thread work instead of inside refreshData.
     */
    private Handler mHandler= new  Handler(Looper.getMainLooper()){
    };

    public static OrderProgressFragment newInstance(long orderId){
        OrderProgressFragment fragment = new OrderProgressFragment();
        Bundle bundle = new Bundle();
        // The key "_orders_id" must match the one read back in onViewCreated.
        bundle.putLong("_orders_id", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        this.mActivity = (OrderInfoActivity)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fm_order_progress,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on newInstance having set the arguments Bundle; getArguments would otherwise
        // return null here.
        orderId = getArguments().getLong("_orders_id",0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The head row has no status logic: its icon and both segments are always marked reached, and
     * its text formats the bill-receive time into a string resource.
     */
    private void initProgressHead(){
        iv_state_0.setSelected(true);
        iv_vline_0.setSelected(true);
        iv_vline_0_.setSelected(true);
        tv_state_0.setText(getString(R.string.order_start_1, mOrder.getReceiveBillTime()));
    }


    private void initProgressItem(){

    }

    private void initProgressFooter(){

    }


    /**
     * 刷新数据
     * @param data
     * @param progress
     */
    public void refreshData(OrderInfo data,OrderProgress.DataBean progress){
        // The container is revealed only when data arrives. Views must already be bound and
        // mActivity attached, so this must not be called before onViewCreated.
        container.setVisibility(View.VISIBLE);
        this.mOrder = data;
        this.mOrderProgressData = progress;

        initProgressHead();
        // 正常状态下 是mOrder.state ;
        // mOrder.lastNormalState 只在订单取消时才不一致。
        int final_state = mActivity.getOrderStage(data.getState());
        int mOrderLastNormalState = 1;//默认为待预约

        // With no last-normal-state record, a cancelled order is treated as cancelled at stage 1.
        if(progress.getLastNormalState()!=null){
            mOrderLastNormalState = mActivity.getOrderStage(progress.getLastNormalState().getState());
        }
        // Rows are filled top to bottom, each with its own stage number, so a row's status depends
        // only on the two stage values and not on the previous row.
        order4WaitBook(getStateIng(final_state,1,mOrderLastNormalState));
        // The pickup row is drawn only if the order stopped at waitPickUp, has a waitPickUp record
        // or has a non-blank pickup address. Otherwise the whole stage-2 row is hidden and the
        // timeline goes straight from booking to running.
        if((mOrderProgressData.getLastNormalState() != null && "waitPickUp".equals(mOrderProgressData.getLastNormalState().getState()))
                || mOrderProgressData.getWaitPickUp() !=null
                || !StringUtil.isBlank(data.getPickupAddress())){
            order4CheckGoods(getStateIng(final_state,2,mOrderLastNormalState));
        }else{
            rl2.setVisibility(View.GONE);
        }
        order4Running(getStateIng(final_state,3,mOrderLastNormalState));
        order4Sign(getStateIng(final_state,4,mOrderLastNormalState));

        order4Waitconfirm(getStateIng(final_state,5,mOrderLastNormalState));
        order4Secudays(getStateIng(final_state,6,mOrderLastNormalState));
        order4Complete(getStateIng(final_state,7,mOrderLastNormalState));
        // The cancel row is shown only for stage 8 and hidden otherwise, so a refresh after a
        // state change also removes a stale cancel row.
        order4Cancel(final_state == 8);

        // Only a completed order scrolls; other states keep the current scroll position.
        if(final_state == 7){
            //完成订单时，滚动到底部
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(container!=null && llInner!=null){
                        // Scroll offset is content height minus viewport height. For example, 1800
                        // px content in a 1200 px view scrolls to 600. Content shorter than the
                        // view gives a negative value, clamped to 0.
                        int diff = llInner.getMeasuredHeight()
                                -container.getMeasuredHeight();
                        if(diff<0){
                            diff = 0;
                        }
                        container.scrollTo(0,diff);
                    }
                }
            });
        }
    }

    /**
     *
     * @param current_state
     * @param myState
     * @param lastState
     * @return 1 进行中  0 等待  2已完成   -1 非正常行为过程中已被删除的状态  -2所在状态下订单被取消
     */
    private int getStateIng(int current_state,int myState,int lastState){
        // Normal order at stage 4: rows 1 to 3 get 2 (done), row 4 gets 1 (active) and rows 5 to 7
        // get 0 (waiting). For stage 8, the first line always yields 2 for rows 1 to 7. With
        // lastState 3, rows 1 and 2 stay 2, row 3 becomes -2 (cancelled here) and rows 4 to 7
        // become -1 (hidden).
        int ing = current_state == myState ? 1 : current_state > myState ? 2 : 0;

        if(current_state == 8 && lastState < myState){
            ing = -1;
        }
        if(current_state == 8 && lastState == myState){
            ing = -2;
        }
        return ing;
    }

    private void order4WaitBook(int ing){
        // Status -1 hides the row; every other status shows it, and the branches below restyle it.
        rl1.setVisibility(ing==-1?View.GONE: View.VISIBLE);
        // Waiting style: dimmed texts, cleared time and unreached segments. The description text
        // is left as it was.
        if(ing == 0){
            iv_state_1.setImageResource(R.mipmap.order_state_1_be);
            tv_state_1.setEnabled(false);
            tv_state_1_desc.setEnabled(false);
            tv_state_1_time.setText("");
            iv_vline_1.setSelected(false);
            iv_vline_1_.setSelected(false);
        }else if(ing == 1 || ing == -2){
            iv_state_1.setImageResource(R.mipmap.order_state_1_ing);
            // Only the first booking record is shown. Result 2 shows the change-mobile note; any
            // other result shows the booking description plus the next reminder, cut from seconds
            // to minutes.
            if(mOrderProgressData.getWaitBook() != null && mOrderProgressData.getWaitBook().getBookRecords()!=null
                    && mOrderProgressData.getWaitBook().getBookRecords().size() !=0){
                OrderProgress.DataBean.WaitBookBean.BookRecordsBean mWaitBookState =
                        mOrderProgressData.getWaitBook().getBookRecords().get(0);
                this.tv_state_1_time.setText(mWaitBookState.getDoTime());
                if(mWaitBookState.getBookResult() == 2){
                    tv_state_1_desc.setText(mWaitBookState.getChangeMobileNote());
                }else{
                    tv_state_1_desc.setText(mWaitBookState.getOrderBookDesc()+"\n再次预约提醒:"+DateUtils.getDateStr(mWaitBookState.getNextBookTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm"));
                }
            }else{
                // With no booking record, the deadline is the bill-receive time plus 2 hours
                // (7,200,000 ms). For example, a bill received at 09:15 shows 11:15.
                tv_state_1_desc.setText("请于"
                        +DateUtils.format(DateUtils.getDateMs(mOrder.getReceiveBillTime(),"yyyy-MM-dd HH:mm:ss")+2*60*60*1000,"MM-dd  HH:mm")
                        +"前预约客户并填写结果\n否则订单可能被转派。");
            }
            this.tv_state_1.setSelected(true);
            this.tv_state_1_desc.setSelected(true);
            // Active leaves the segments unreached; cancelled here disables them so the line below
            // the stop point draws in its disabled style.
            if(ing == 1){
                iv_vline_1.setSelected(false);
                iv_vline_1_.setSelected(false);
            }else{
                iv_vline_1.setEnabled(false);
                iv_vline_1_.setEnabled(false);
            }
        }else if(ing == 2){
            iv_state_1.setImageResource(R.mipmap.order_state_1_ed);
            if(mOrderProgressData.getWaitBook() != null && mOrderProgressData.getWaitBook().getBookRecords() !=null
                    && mOrderProgressData.getWaitBook().getBookRecords().size() > 0){
                // A planned visit time that fails to parse or format leaves the description empty
                // instead of breaking the refresh.
                try{
                    tv_state_1_desc.setText("预约上门时间:"+DateUtils.getDateStr(mOrderProgressData.getWaitBook().getBookRecords().get(0).getPlanDoTime(),"yyyy-MM-dd HH:mm:ss","MM月dd日 HH:mm"));
                }catch (Exception e){
                    tv_state_1_desc.setText("");
                }
                // The finished time comes from the waitBook record itself, not from the booking
                // record, and is set only when at least one booking record exists.
                tv_state_1_time.setText(DateUtils.format(DateUtils.getDate(mOrderProgressData.getWaitBook().getDoTime(),"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm"));
            }
            tv_state_1.setSelected(false);
            tv_state_1_desc.setSelected(false);
            iv_vline_1.setSelected(true);
            iv_vline_1_.setSelected(true);
        }
    }

    private void order4Running(int ing){
        rl3.setVisibility(ing==-1?View.GONE: View.VISIBLE);
        // In the waiting style the check-in hint is still written, because this description is
        // shown dimmed before the stage starts.
        if(ing == 0){
            iv_state_3.setImageResource(R.mipmap.order_state_3_be);
            tv_state_3.setEnabled(false);
            tv_state_3_desc.setEnabled(false);
            tv_state_3_desc.setText("向客户询问6位数签到码\n并及时签到");
            tv_state_3_time.setText("");
            iv_vline_3.setSelected(false);
            iv_vline_3_.setSelected(false);
        }else if(ing == 1 || ing == -2){
            iv_state_3.setImageResource(R.mipmap.order_state_3_ing);
            tv_state_3.setSelected(true);
            tv_state_3_desc.setSelected(true);
            tv_state_3_desc.setText("向客户询问6位数签到码\n并及时签到");
            // Stage 2's segments are selected whenever running is active or done, so they read as
            // reached even when the pickup row hid itself or was never styled as done.
            iv_vline_2.setSelected(true);
            iv_vline_2_.setSelected(true);
            if(ing == 1){
                iv_vline_3.setSelected(false);
                iv_vline_3_.setSelected(false);
            }else{
                iv_vline_3.setEnabled(false);
                iv_vline_3_.setEnabled(false);
            }
        }else if(ing == 2){
            iv_vline_2_.setSelected(true);
            iv_vline_2.setSelected(true);

            iv_vline_3.setSelected(true);
            iv_vline_3_.setSelected(true);
            iv_state_3.setImageResource(R.mipmap.order_state_3_ed);
            tv_state_3.setSelected(false);
            tv_state_3_desc.setSelected(false);
            // Once done, the hint is cleared; the finish time is filled only when a running record
            // exists, otherwise the old time text stays.
            tv_state_3_desc.setText("");
            if(mOrderProgressData.getRunning() != null){
                tv_state_3_time.setText(DateUtils.format(DateUtils.getDate(mOrderProgressData.getRunning().getDoTime(),"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm"));
            }
        }

    }

    private void order4CheckGoods(int ing){
        // This can still hide the row for status -1 after refreshData decided to draw it.
        rl2.setVisibility(ing==-1?View.GONE: View.VISIBLE);
        if(ing == 0){
            iv_state_2.setImageResource(R.mipmap.order_state_2_be);
            tv_state_2.setEnabled(false);
            tv_state_2_addr.setEnabled(false);
            tv_state_2_time.setEnabled(false);
            tv_state_2_time.setText("");
            iv_state_2_image.setVisibility(View.GONE);
            // A blank pickup address leaves whatever address text the row already had; the same
            // check is repeated in the other two branches.
            if(!StringUtil.isBlank(mOrder.getPickupAddress()))
                tv_state_2_addr.setText("提货地址:"+mOrder.getPickupAddress());
            tv_state_2_time.setVisibility(View.GONE);
        }else if(ing == 1 || ing == -2){
            iv_state_2.setImageResource(R.mipmap.order_state_2_ing);
            tv_state_2.setSelected(true);
            tv_state_2_addr.setSelected(true);
            tv_state_2_time.setSelected(true);

            // While pickup is in progress or was cancelled there, the time comes from the last
            // normal state. Once pickup is done, it comes from the waitPickUp record instead.
            if(mOrderProgressData.getLastNormalState()!= null && mOrderProgressData.getLastNormalState().getDoTime() !=null){
                tv_state_2_time.setText("提货时间为:"+mOrderProgressData.getLastNormalState().getDoTime());
                tv_state_2_time.setVisibility(View.VISIBLE);
            }else{
                tv_state_2_time.setVisibility(View.GONE);
            }
            if(!StringUtil.isBlank(mOrder.getPickupAddress()))
                tv_state_2_addr.setText("提货地址:"+mOrder.getPickupAddress());
            iv_state_2_image.setVisibility(View.GONE);
            // Same segment rule as the other stages: unreached while active, disabled when
            // cancelled at pickup.
            if(ing == 1){
                iv_vline_2.setSelected(false);
                iv_vline_2_.setSelected(false);
            }else{
                iv_vline_2.setEnabled(false);
                iv_vline_2_.setEnabled(false);
            }
        }else if(ing == 2){
            iv_state_2.setImageResource(R.mipmap.order_state_2_ed);
            tv_state_2.setSelected(false);
            if(!StringUtil.isBlank(mOrder.getPickupAddress()))
                tv_state_2_addr.setText("提货地址:"+mOrder.getPickupAddress());
            // Finished time uses the waitPickUp record, and the line is hidden when that record or
            // its time is missing.
            if(mOrderProgressData.getWaitPickUp() != null && mOrderProgressData.getWaitPickUp().getDoTime()!=null){
                tv_state_2_time.setText("提货时间为:"+mOrderProgressData.getWaitPickUp().getDoTime());
                tv_state_2_time.setVisibility(View.VISIBLE);
            }else{
                tv_state_2_time.setVisibility(View.GONE);
            }
            iv_vline_2.setSelected(true);
            iv_vline_2_.setSelected(true);
            iv_state_2_image.setVisibility(View.VISIBLE);
            // The listener reads mOrder when tapped, not when it was set, so it uses the order
            // from the latest refreshData.
            iv_state_2_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // District, street and address are each trimmed and appended with no
                    // separator; any part that StringUtils.isNull rejects is skipped, so the
                    // result may be empty.
                    StringBuilder wgAddress = new StringBuilder();

                    if(!StringUtils.isNull(mOrder.getDistrictName()))
                        wgAddress.append(mOrder.getDistrictName().trim());
                    if(!StringUtils.isNull(mOrder.getStreetInfo()))
                        wgAddress.append(mOrder.getStreetInfo().trim());
                    if(!StringUtils.isNull(mOrder.getAddress()))
                        wgAddress.append(mOrder.getAddress().trim());

                    Intent intent = new Intent(getActivity(),OrdersSeePGImgActivity.class);
                    intent.putExtra("_ordersId",orderId);
                    intent.putExtra("_addr",wgAddress.toString());
                    startActivity(intent);
                }
            });
        }
    }

    private void order4Sign(int ing){
        // Stage 4 follows the same pattern as the other stages, with the upload hint shown both
        // while waiting and while active.
        rl4.setVisibility(ing==-1?View.GONE: View.VISIBLE);
        if(ing == 0){
            iv_state_4.setImageResource(R.mipmap.order_state_4_be);
            tv_state_4.setEnabled(false);
            tv_state_4_desc.setEnabled(false);
            tv_state_4_time.setText("");
            tv_state_4_desc.setText("完工后请拍1-12张现场照片并上传\n供客户验收");
            iv_vline_4.setSelected(false);
            iv_vline_4_.setSelected(false);
        }else if(ing == 1||ing == -2){
            iv_state_4.setImageResource(R.mipmap.order_state_4_ing);
            tv_state_4_desc.setText("完工后请拍1-12张现场照片并上传\n供客户验收");
            tv_state_4.setSelected(true);
            tv_state_4_desc.setSelected(true);
            if(ing==1){
                iv_vline_4.setSelected(false);
                iv_vline_4_.setSelected(false);
            }else{
                iv_vline_4.setEnabled(false);
                iv_vline_4_.setEnabled(false);
            }
        }else if(ing == 2){
            iv_state_4.setImageResource(R.mipmap.order_state_4_ed);
            tv_state_4_desc.setText("");
            // A missing sign time leaves the time text unchanged instead of clearing it.
            if(mOrderProgressData.getSign().getDoTime() !=null)
                tv_state_4_time.setText(DateUtils.format(DateUtils.getDate(mOrderProgressData.getSign().getDoTime(),"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm"));
            tv_state_4.setSelected(false);
            tv_state_4_desc.setSelected(false);
            iv_vline_4.setSelected(true);
            iv_vline_4_.setSelected(true);
        }
    }

    private void order4Waitconfirm(int ing){
        rl5.setVisibility(ing==-1?View.GONE: View.VISIBLE);
        if(ing == 0){
            iv_state_5.setImageResource(R.mipmap.order_state_5_be);
            tv_state_5.setEnabled(false);
            tv_state_5_desc.setEnabled(false);
            tv_state_5_time.setText("");
            // The waiting hint is generic; once the stage is active it is replaced by the concrete
            // auto-confirm deadline below.
            tv_state_5_desc.setText("如商户24小时内没查看并确认\n系统将自动确认");
            iv_vline_5.setSelected(false);
            iv_vline_5_.setSelected(false);
        }else if(ing == 1||ing == -2){
            iv_state_5.setImageResource(R.mipmap.order_state_5_ing);
            tv_state_5.setSelected(true);
            tv_state_5_desc.setSelected(true);
            // The deadline is the progress record's auto-confirm date reduced to month, day and
            // minutes, so one from the Waitconfirm record must exist while this stage is active or
            // cancelled.
            tv_state_5_desc.setText("如商户"
                    +DateUtils.format(DateUtils.getDateMs(mOrderProgressData.getWaitconfirm().getAutoConfirmDate(),"yyyy-MM-dd HH:mm:ss"),"MM-dd  HH:mm")
                    +"前未查看完工图片并确认\n系统将自动确认");

            if(ing==1){
                iv_vline_5.setSelected(false);
                iv_vline_5_.setSelected(false);
            }else{
                iv_vline_5.setEnabled(false);
                iv_vline_5_.setEnabled(false);
            }
        }else if(ing== 2){
            iv_state_5.setImageResource(R.mipmap.order_state_5_ed);
            tv_state_5.setSelected(false);
            tv_state_5_desc.setSelected(false);
            tv_state_5_desc.setText("");
            // Finished time is the Waitconfirm record's done time, cut from seconds to minutes.
            tv_state_5_time.setText(DateUtils.format(DateUtils.getDate(mOrderProgressData.getWaitconfirm().getDoTime(),"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm"));
            iv_vline_5.setSelected(true);
            iv_vline_5_.setSelected(true);
        }
    }

    private void order4Secudays(int ing){
        rl6.setVisibility(ing==-1?View.GONE: View.VISIBLE);
        if(ing == 0){
            iv_state_6.setImageResource(R.mipmap.order_state_6_be);
            tv_state_6.setEnabled(false);
            tv_state_6_desc.setEnabled(false);
            tv_state_6_time.setText("");
            // Waiting text states the re-install duty generically; the active branch adds the
            // planned end date.
            tv_state_6_desc.setText("保障期内如有安装质量问题\n您需二次上门安装");
            iv_vline_6.setSelected(false);
            iv_vline_6_.setSelected(false);
        }else if(ing == 1||ing == -2){
            iv_state_6.setImageResource(R.mipmap.order_state_6_ing);
            tv_state_6.setSelected(true);
            tv_state_6_desc.setSelected(true);
            // The active text uses the planned end of the security-days period, while the finished
            // branch below uses the actual end time.
            tv_state_6_desc.setText("订单于"
                    +DateUtils.format(DateUtils.getDateMs(mOrderProgressData.getSecuritydays()
                    .getPlanSecuritydaysEndDate(),"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm")
                    +"完成\n此前如出现安装质量问题，您需二次上门安装");
            if(ing== 1){
                iv_vline_6.setSelected(false);
                iv_vline_6_.setSelected(false);
            }else{
                iv_vline_6.setEnabled(false);
                iv_vline_6_.setEnabled(false);
            }
        }else if(ing== 2){
            iv_state_6.setImageResource(R.mipmap.order_state_6_ed);
            tv_state_6.setSelected(false);
            tv_state_6_desc.setSelected(false);
            tv_state_6_desc.setText("");
            // Finished time shows the security-days record's end time, cut from seconds to
            // minutes.
            tv_state_6_time.setText(DateUtils.format(DateUtils.getDate(mOrderProgressData.getSecuritydays().getEndTime(),"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm"));
            iv_vline_6.setSelected(true);
            iv_vline_6_.setSelected(true);
        }
    }

    private void order4Complete(int ing){
        rl7.setVisibility(ing==-1?View.GONE: View.VISIBLE);
        if(ing == 0){
            iv_state_7.setImageResource(R.mipmap.order_state_7_be);
            tv_state_7.setEnabled(false);
            tv_state_7_desc.setEnabled(false);
            tv_state_7_desc.setText("订单收入入账钱包余额");
            iv_vline_7_close.setSelected(false);
            iv_vline_7.setSelected(false);
        }else if(ing == 1||ing == 2){
            iv_state_7.setImageResource(R.mipmap.order_state_7_ed);
            tv_state_7.setSelected(false);
            tv_state_7_desc.setSelected(false);
            iv_vline_7.setSelected(true);
            // For a cash order the text says cash was collected; otherwise it states the worker
            // amount credited to the wallet.
            if(mOrder.isUseCash()){
                // 客户选择了现金支付
                tv_state_7_desc.setText("你已向客户收取现金");
            }else{
                tv_state_7_desc.setText(mOrder.getWorkerAmount().toString()+"元收入已入账您的钱包");
            }
            tv_state_7_time.setText(DateUtils.format(DateUtils.getDate(mOrderProgressData.getComplete().getDoTime(),"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm"));
            iv_vline_7_close.setSelected(true);
        }
    }

    private void order4Cancel(boolean flag){
        // Visibility is set before the flag test, so a non-cancelled refresh always hides this
        // row.
        rl8.setVisibility(flag?View.VISIBLE:View.GONE);
        if(flag){
            iv_vline_8.setEnabled(false);
            // Reason and time both come from the cancel record, so it must be present whenever the
            // order's stage is 8.
            tv_state_8_desc.setText(mOrderProgressData.getCancel().getReason());
            tv_state_8.setSelected(true);
            tv_state_8_desc.setSelected(true);
            tv_state_8_time.setText(DateUtils.format(DateUtils.getDate(mOrderProgressData.getCancel().getDoTime(),"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm"));
        }
    }

}
