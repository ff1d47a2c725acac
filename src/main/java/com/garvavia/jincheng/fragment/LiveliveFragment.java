/*
 * Shows the live broadcast list (直播) and opens a detail screen for a tapped entry. The title
 * TextView shows "直播" and opens SearchActivity when tapped. onCreateView queues message 0, which
 * shows the loading dialog, and then requests Configs.LiveUrl. A response that parses to a list
 * passing IsNonEmptyUtils.isList becomes mLiveList, and message 1 builds a LiveListAdapter over
 * it. A pull-to-refresh repeats the request and, two seconds later, reports its outcome from flag.
 */
package com.garvavia.jincheng.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.activity.LiveDetailsActivity;
import com.garvavia.jincheng.activity.SearchActivity;
import com.garvavia.jincheng.adapter.LiveListAdapter;
import com.garvavia.jincheng.app.BaseFragment;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.LiveListBean;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.ParseJsonUtils;
import com.garvavia.jincheng.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：直播的界面
 */
@SuppressLint({"ValidFragment", "HandlerLeak"})
public class LiveliveFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private ListView lv_live;
    private Context mContext;
    private TextView tv_name;
    private List<LiveListBean> mLiveList;
    private PullToRefreshLayout ptrl_live;
    // flag is set true by every initData, including the first load, and cleared only in
    // initDataNetOnFinish. The two-second refresh check reads it to tell whether a response has
    // finished.
    private boolean flag;

    // The context constructor sets mContext; a fragment the system rebuilt through the empty
    // constructor takes its activity in onCreateView. onClick, handler case 0 and initView1 all
    // use it.
    public LiveliveFragment() {
    }

    public LiveliveFragment(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.livelivefragment, container, false);
        if (mContext == null) {
            mContext = getActivity();
        }
        // Starts empty; each non-empty response replaces this list rather than adding to it.
        mLiveList = new ArrayList<LiveListBean>();
        findView();
        // The message is only queued, so its showLoadingDialog runs after onCreateView returns,
        // after the one initData calls directly.
        mHandler.sendEmptyMessage(0);
        initData();
        return view;
    }

    private void findView() {
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText("直播");
        // This fragment is the click listener, and onClick handles only this view's id.
        tv_name.setOnClickListener(this);

        lv_live = (ListView) view.findViewById(R.id.lv_live);

        ptrl_live = (PullToRefreshLayout) view.findViewById(R.id.ptrl_live);

        lv_live.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(getActivity(), LiveDetailsActivity.class);
                // The clicked LiveListBean (Serializable) is passed under the key
                // "liveBean". The list is read at click time, so the row must match the list the
                // adapter was built from.
                intent.putExtra("liveBean", mLiveList.get(position));
                startActivity(intent);
            }
        });
        ptrl_live.setOnRefreshListener(new MyListener());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        DialogUtils.showLoadingDialog(getActivity(), "", "");
        // Marks the request as pending so the refresh check can tell whether a response came in
        // time.
        flag = true;
        String liveUrl = Configs.LiveUrl;
        RequestData(liveUrl, liveUrl + "get", Configs.liveCode, -1);
    }

    /**
     * 初始化界面
     */
    private void initView1() {
        // A new adapter is built on every message 1, so the rows always come from the list that
        // row clicks read.
        LiveListAdapter adapter = new LiveListAdapter(mContext, mLiveList);
        lv_live.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initDataOnSuccess(String result, int code, int biaoshi) {

    }

    @Override
    protected void initDataOnStart(String result, int code, int biaoshi) {
        DialogUtils.showLoadingDialog(getActivity(), "", "");
    }

    @Override
    protected void initDataOnFailure(String failure, int code, int biaoshi) {
        DialogUtils.dismisLoadingDialog();
    }

    @Override
    protected void initDataNetOnFinish(String result, int code, int biaoshi) {
        // Any finished response clears flag, even one that parses to an empty list, so such a
        // refresh still reports SUCCEED.
        flag = false;
        // Only a non-empty parsed list replaces mLiveList and sends message 1, which rebuilds the
        // adapter and closes the dialog; otherwise the previous list and adapter stay in place
        // and message 2 only closes the dialog.
        List<LiveListBean> list = ParseJsonUtils.getLiveData(result);
        if (IsNonEmptyUtils.isList(list)) {
            mLiveList = list;
            mHandler.sendEmptyMessage(1);
        } else {
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void initDataNetOrNoCache(String result, int code, int biaoshi) {

    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // mContext is used here because this message is sent from onCreateView, where
                    // mContext has just been filled in if it was null.
                    DialogUtils.showLoadingDialog(mContext, "", "");
                    break;
                case 1:
                    // 刷新ListView的数据
                    initView1();
                    // The dialog is closed after the adapter is set, so it stays up until the new
                    // rows are in place.
                    DialogUtils.dismisLoadingDialog();
                    break;
                case 2:
                    DialogUtils.dismisLoadingDialog();
                    break;
            }
        }

        ;
    };

    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // initData shows the loading dialog and sets flag before the delayed check is posted,
            // so the check sees the pending state.
            initData();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For example, a response after 1.5 s leaves flag false and gives SUCCEED,
                    // while no response, or only a failure, by 2 s gives FAIL. flag is reset
                    // either way.
                    pullToRefreshLayout.refreshFinish(flag == true ? PullToRefreshLayout.FAIL : PullToRefreshLayout.SUCCEED);
                    flag = false;
                }
            }, 2000);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Load-more ends at once with status 0.
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_name://搜索
                Intent intent = new Intent(mContext, SearchActivity.class);
                // The activity is started from mContext, which is the hosting activity when the
                // fragment was rebuilt through the empty constructor.
                mContext.startActivity(intent);
                break;
        }
    }
}
