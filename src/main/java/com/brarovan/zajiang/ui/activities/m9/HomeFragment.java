/*
 * Home tab of the worker app, built once and reused, which fetches a paged news list for the
 * "worker" role and the stored city id and shows the entries flagged as top in an auto-turning
 * banner with dot indicators. The response only feeds the banner; the RecyclerView adapter gets no
 * items from it and instead reports taps on its entries to itemClick, which opens the matching
 * screen. mPage is shared by onLoadMore, onRefresh and the response callback, which steps it back
 * when a page brings nothing. Each resume also fetches the user's audit state and the customer
 * phone, updating the global auth code and the adapter.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.IndexInfo;
import com.brarovan.zajiang.bean.Indexinfobeen;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.CertificationActivity;
import com.brarovan.zajiang.ui.activities.CustomerServicesActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.WebViewActivity;
import com.brarovan.zajiang.ui.activities.m10.core.M10Api;
import com.brarovan.zajiang.ui.activities.m10.core.bean.GetAuditUserNum;
import com.brarovan.zajiang.ui.activities.m9.adapter.HomeBottomAdapter;
import com.brarovan.zajiang.ui.fragments.MainBaseFragment;
import com.brarovan.zajiang.ui.helper.NetworkImageHolderView;
import com.brarovan.zajiang.ui.view.RecyclerViewItemListener;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.m9_fragment_home)
public class HomeFragment extends MainBaseFragment implements OnRefreshListener, OnLoadMoreListener, RecyclerViewItemListener<Void> {

    /**
     * Cached root view, so onCreateView inflates, wires and starts the first fetch only once per
     * fragment instance; later calls hand back the same view.
     */
    private View contentView;
    private SwipeToLoadLayout mSwipeLayout;

    @ViewInject(R.id.pager)
    private ConvenientBanner mBanner;

    /**
     * One dot per banner page, in page order; stays null until a banner with at least two pages is
     * built.
     */
    private List<ImageView> pointImgs;
    private LinearLayout llPoint;
    private MainActivity mActivity;
    private AppRequest reqOrdersList;
    private RecyclerView recyclerView;
    private HomeBottomAdapter mAdapter;
    private int mAlpha = 0;
    /**
     * Zero-based page sent with the next request: onLoadMore raises it before fetching, onRefresh
     * resets it, and failed or empty responses lower it again.
     */
    private int mPage = 0;
    /**
     * Set from each verified response and applied to the swipe layout in onFinished; on an error
     * it keeps its previous value.
     */
    private boolean isLoadMore = false;

    private List<Integer> imgs = new ArrayList<>();

    public HomeFragment() {

    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity, since the cast throws otherwise; the dialog and audit
        // callbacks later rely on it to place calls.
        mActivity = (MainActivity) context;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initHttp must run before getIndexData because the request object is
        // built there, and initListener needs the swipe layout that initView looks up.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.m9_fragment_home, container, false);
            initView(contentView);
            initHttp();
            initListener();
            getIndexData();
        }

        return contentView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override public void onResume() {
        super.onResume();
        // Runs on every resume, so the auth state, the adapter and the stored service phone follow
        // the server each time the tab comes back.
        reqAuditUserNum();
    }

    private void initView(View view) {
        llPoint = (LinearLayout) view.findViewById(R.id.ll_point);
        mBanner = (ConvenientBanner) view.findViewById(R.id.pager);
        mSwipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipe_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(mAdapter = new HomeBottomAdapter(getContext()));
        mAdapter.setListener(this);
        // Pull-to-refresh is switched off here, so a swipe can only trigger load-more once that is
        // enabled after a response.
        mSwipeLayout.setRefreshEnabled(false);
    }

    private void initHttp() {
        // One request object is reused for every page; getIndexData sets its page and parameters
        // before each start.
        reqOrdersList = new AppRequest("https://api.repairapp.example//news/json/getNewsByRoleAndCity", reqOrdersListCallback);
    }

    private void initListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadMoreListener(this);
        // Load-more stays off until a response shows there are more pages than those already
        // loaded.
        mSwipeLayout.setLoadMoreEnabled(false);
    }

    private void autoRefresh() {
        mSwipeLayout.setRefreshing(true);
    }


    /**
     * Binds the top items to the banner: tapping a page opens WebViewActivity in type 2 with that
     * item's URL, and selecting a page moves the dot highlight.
     */
    private void initBanner(final List<IndexInfo> list) {
        mBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, list).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("_type", 2);
                intent.putExtra("_url", list.get(position).getUrl());
                startActivity(intent);
            }
        }).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selPoints(position);
            }

            @Override public void onPageScrolled(int i, float v, int i1) {

            }

            @Override public void onPageScrollStateChanged(int i) {

            }
        });
        // Clearing first stops dots from an earlier response piling up when the banner is rebuilt.
        llPoint.removeAllViews();
        // A single item gets no dots and no auto-turning; with two or more, the first dot starts
        // selected and pages turn every 3500 ms.
        if (list.size() > 1) {
            pointImgs = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                ImageView iv = new ImageView(getContext());
                iv.setImageResource(R.drawable.main_point_sel);
                pointImgs.add(iv);
                llPoint.addView(iv);
                if (i == 0) {
                    iv.setSelected(true);
                }
            }
            mBanner.startTurning(3500);
        }
    }

    private void selPoints(int pos) {
        // Nothing changes when there are no dots or fewer than two, which matches a banner built
        // without indicators.
        if (pointImgs == null || pos > pointImgs.size()) return;
        if (pointImgs == null || pointImgs.size() < 2) return;
        for (int i = 0; i < pointImgs.size(); i++) {
            if (pointImgs.get(i) == null) break;
            if (i == pos) {
                pointImgs.get(i).setSelected(true);
            } else {
                pointImgs.get(i).setSelected(false);
            }
        }
    }

    /**
     * Undoes the page raised by onLoadMore only while a load-more is in progress; errors on the
     * first load or a refresh leave mPage as it is.
     */
    private void pageRollback() {
        if (mSwipeLayout.isLoadingMore()) {
            mPage--;
        }
    }

    @Override public void onLoadMore() {
        mPage++;
        getIndexData();
    }

    @Override public void onRefresh() {
        mPage = 0;
        // Stops any running load-more before the fetch restarts from page 0.
        mSwipeLayout.setLoadingMore(false);
        getIndexData();
    }

    /**
     * Each call sends the current mPage, the fixed role "worker" and the "city_id" string saved in
     * shared preferences.
     */
    private void getIndexData() {
        reqOrdersList.setCurrPage(mPage);
        Map<String, Object> map = new HashMap<>();
        map.put("role", "worker");
        map.put("cityId", SingleSharedPrefrences.getSharedPrefrencesHelper(getActivity()).getString("city_id"));
        reqOrdersList.setDataMap(map);
        reqOrdersList.start();
    }

    private XCallback<String, Indexinfobeen> reqOrdersListCallback = new XCallback<String, Indexinfobeen>(this) {

        @Override public Indexinfobeen prepare(String rawData) {
            LogUtil.i("=========首页========" + rawData);
            return RespDecoder.getRespResult(rawData, Indexinfobeen.class);
        }

        @Override public void onSuccess(Indexinfobeen result) {
            if (RespDecoder.verifyData(getActivity(), result)) {
                // More pages exist while the items through this page are fewer than the total:
                // with pageSize 10 and total 25, page 1 gives 20 < 25 (more), and page 2 gives 30
                // < 25 (no more).
                isLoadMore = (mPage + 1) * result.getPageSize() < result.getTotal();
                if (result != null && result.getResponseData().size() != 0) {
                    List<IndexInfo> topList = new ArrayList<>();
                    for (int i = 0; i < result.getResponseData().size(); i++) {
                        IndexInfo indexinfo = (IndexInfo) result.getResponseData().get(i);
                        if (indexinfo != null) {
                            // Only entries whose top value is 1 go to the banner; if none qualify,
                            // the existing banner is left untouched.
                            if (indexinfo.getTop() == 1) {
                                topList.add(indexinfo);
                            }
                        }
                    }
                    if (topList.size() > 0) {
                        initBanner(topList);
                    }
                } else {
                    // An empty page, or one that fails verification, steps mPage back so the next
                    // load-more asks for the same page again.
                    mPage--;
                }
            } else {
                mPage--;
            }

        }

        @Override public void onFinished() {
            // Resets both spinners after the request ends and enables load-more according to the
            // last computed isLoadMore.
            mSwipeLayout.setLoadMoreEnabled(isLoadMore);
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
        }

        @Override public void onError(Throwable e, boolean isOnCallback) {
            super.onError(e, isOnCallback);
            // The parent callback handles the error first; then only the page raised by a
            // load-more in progress is taken back.
            pageRollback();
        }
    };

    /**
     * Spinner shown while the customer phone is fetched on demand; reqAuditUserNum uses it being
     * visible as the sign to dial once the number arrives.
     */
    private KProgressHUD kProgressHUD;

    @Override public void itemClick(int index, Void e) {
        Intent intent = null;
        // Cases 0 to 5 and 7 only build an intent, which is started once at the end; case 6 starts
        // its own screen or dialog and leaves intent null.
        switch (index) {
            case 0:
                intent = new Intent(getContext(), SignMainActivity.class);
                break;
            case 1:
                intent = new Intent(getContext(), InviteHdActivity.class);
                HashMap<String, String> parame = new HashMap<>();
                parame.put("platfrom", "android");
                // Logs an analytics event tagged with the platform before the invite screen opens.
                MobclickAgent.onEvent(getContext(), "invite_entrance", parame);
                break;
            case 2: // 新人福利
                HashMap<String, String> params = new HashMap<>();
                params.put("platfrom", "android");
                MobclickAgent.onEvent(getContext(), "newman_entrance", params);
                intent = new Intent(getContext(), NewPeopleActivity.class);
                break;
            case 3:
                intent = new Intent(getContext(), ServeRequireActivity.class);
                break;
            case 4:
                intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("_type", 4);
                break;

            case 5:
                intent = new Intent(getContext(), CustomerServicesActivity.class);
                break;
            case 6: // 按认证状态提示或去认证
                // For auth code 2 a dialog explains that the submission is under review; code 3
                // opens certification; any other code does nothing.
                switch (AndroidApplication.userAuthCode) {
                    case 2:
                        new IosHintDialog(getContext())
                                .setTitle("恭喜师傅")
                                .setContent("您的资料已成功提交，我们会使出洪荒之力加速审核，请耐心等待！")
                                .setTitleLeftIcon(R.mipmap.orange_true)
                                .setConfirmText("了解常见问题")
                                .setCancelText("致电客服")
                                .setImageRes(R.mipmap.jjsh)
                                .setListener(new IosHintDialog.IosHintDialogListener() {
                                    @Override public void onCancel() {
                                        // If no phone has been loaded yet, this shows a spinner
                                        // and requests it, and the success callback then dials;
                                        // otherwise it dials the known number right away.
                                        if (tel == null) {
                                            kProgressHUD = KProgressHUD.create(getContext())
                                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                                    .setCancellable(false)
                                                    .show();
                                            reqAuditUserNum();
                                        } else {
                                            MainActivity mainActivity = (MainActivity) getContext();
                                            mainActivity.setCallPhone(tel);
                                        }

                                    }

                                    @Override public void onConfirm(View v) {
                                        startActivity(new Intent(getContext(), CustomerServicesActivity.class));
                                    }
                                }).show();
                        break;
                    case 3:
                        startActivity(new Intent(getContext(), CertificationActivity.class));
                        break;
                    default:
                        break;
                }
                break;
            case 7: // 师傅名片
                intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("_type", WebViewActivity.TYPE_MASTER_CARD);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override public void itemLongClick(int index, Void e) {

    }

    /**
     * Customer phone from the last successful audit response; null until the first one succeeds.
     */
    private String tel;

    /**
     * On success, stores the phone, derives the global auth code from state and auditState, lets
     * the adapter refresh, and saves the phone under "service_tel".
     */
    private void reqAuditUserNum() {
        M10Api.getAuditUserNum(getContext(), new XCallback<String, GetAuditUserNum>(this) {
            @Override public GetAuditUserNum prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, GetAuditUserNum.class);
            }

            @Override public void onSuccess(GetAuditUserNum data) {
                tel = data.getData().getCustomerPhone();
                AndroidApplication.setUserAuthCode(data.getData().getState(), data.getData().getAuditState());
                mAdapter.changeUserAuthCode();
                SingleSharedPrefrences.getSharedPrefrencesHelper(getContext()).saveString("service_tel", tel);
                // Dials only when the spinner from the dialog's cancel button is still showing, so
                // the routine refresh in onResume never places a call.
                if (kProgressHUD != null && kProgressHUD.isShowing()) {
                    MainActivity mainActivity = (MainActivity) getContext();
                    mainActivity.setCallPhone(tel);
                }
            }

            @Override public void onFinished() {
                // Dismissed whatever the outcome, so a failed lookup does not leave the blocking
                // spinner on screen.
                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
            }
        });
    }
}
