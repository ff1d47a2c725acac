/*
 * Shows a pull-to-refresh list of TV channels loaded from Configs.getChannelUrl. initData shows a
 * loading dialog and sends the request, and initDataNetOnFinish parses the reply and posts to
 * mHandler, which either builds the list or only dismisses the dialog. A tap on a row opens
 * TVFrequencyProgramActivity with that channel's id, name and HLS address. flag is true while a
 * request is outstanding, and the refresh callback reads it two seconds later to report success or
 * failure.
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

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.activity.TVFrequencyProgramActivity;
import com.garvavia.jincheng.adapter.LiveStadioAdapter;
import com.garvavia.jincheng.app.BaseFragment;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.ChannelBean;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.ParseJsonUtils;
import com.garvavia.jincheng.utils.SYStemPrintUtils;
import com.garvavia.jincheng.view.PullToRefreshLayout;

import java.util.List;

@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class TVStadioFragment extends BaseFragment {
    private View view;
    private Context mContext;
    private ListView lv_liveStadio;
    private List<ChannelBean> mList;
    private PullToRefreshLayout ptrl;
    // Set by initData and onRefresh, cleared by initDataNetOnFinish and by the refresh callback's
    // delayed runnable.
    private boolean flag;

    public TVStadioFragment() {
    }

    public TVStadioFragment(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tvstadiofragment, container, false);
        if (mContext == null) {
            mContext = getActivity();
        }
        findView();
        initData();
        return view;
    }

    private void findView() {
        lv_liveStadio = (ListView) view.findViewById(R.id.lv_livestation);
        ptrl = ((PullToRefreshLayout) view.findViewById(R.id.ptrl));
        lv_liveStadio.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(),
                        TVFrequencyProgramActivity.class);
                // The extras read "Id", "name" and "addressHLSURL" from the tapped row's entry in
                // mList.
                intent.putExtra("Id", mList.get(position).getId());
                intent.putExtra("name", mList.get(position).getName());
                intent.putExtra("addressHLSURL", mList.get(position)
                        .getAddressHLSURL());
                startActivity(intent);
            }
        });
        ptrl.setOnRefreshListener(new MyListener());
    }

    private void initData() {
        flag = true;

        DialogUtils.showLoadingDialog(getActivity(), "", "");
        String ChannelUrl=Configs.getChannelUrl;
        // Only one request is ever sent here, so initDataNetOnFinish does not check the code it
        // gets back.
        RequestData(ChannelUrl, ChannelUrl+"get", Configs.programCode, -1);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initView();
                    DialogUtils.dismisLoadingDialog();
                    break;
                case 1:
                    DialogUtils.dismisLoadingDialog();
                    break;
            }
        }

    };

    private void initView() {
        // A new adapter is built from mList on every successful reply.
        LiveStadioAdapter adapter = new LiveStadioAdapter(mContext, mList);
        lv_liveStadio.setAdapter(adapter);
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
        // Clearing flag here lets the pending refresh runnable report success if this reply beat
        // its two-second delay.
        flag = false;
        SYStemPrintUtils.systemPrint("返回结果", result, true);
        // A non-empty reply replaces mList. An empty result only closes the loading dialog and
        // leaves the old list and adapter in place.
        List<ChannelBean> list = ParseJsonUtils.getLiveFrequeence(result);
        if (IsNonEmptyUtils.isList(list)) {
            mList = list;
            mHandler.sendEmptyMessage(0);
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            flag = true;
            initData();
            // After 2000 ms a reply that has not arrived leaves flag true and the refresh ends as
            // FAIL; a reply after 1.5 s gives SUCCEED. A late reply still updates the list when it
            // comes.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    pullToRefreshLayout.refreshFinish(flag ? PullToRefreshLayout.FAIL : PullToRefreshLayout.SUCCEED);
                    flag = false;
                }
            }, 2000);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Load-more finishes at once as SUCCEED without requesting anything.
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }
}
