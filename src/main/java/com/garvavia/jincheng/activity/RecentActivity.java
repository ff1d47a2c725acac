/*
 * Shows the recently watched programmes stored through RecentDao in a list, with the last stored
 * record first, and lets the user select and delete entries. onCreate loads and reverses the list,
 * then posts message 0 so the handler builds the adapter. Item taps either open a detail screen
 * or, in edit mode, toggle a bean's selection. The edit icon, cancel text, select-all and delete
 * controls all change the same state: the adapter's editing flag, each bean's selected flag and
 * selectCount. Deletion runs through a confirm dialog, and both of its callbacks reset that state.
 */
package com.garvavia.jincheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.adapter.MyCollectAdapter;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.jincheng.inteface.ConfirmAndCanncelInterface;
import com.garvavia.jincheng.topnewgrid.db.RecentDao;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.UserToast;

import java.util.Collections;
import java.util.List;

/**
 * Implements ConfirmAndCanncelInterface so the activity itself can be handed to DialogUtils as the
 * listener for the delete dialog.
 */
public class RecentActivity extends Activity implements View.OnClickListener, ConfirmAndCanncelInterface {
    private RelativeLayout rl_zanwu;// 一个文本 说 暂无视频
    private ListView lv_collect;
    private TextView tv_quanxuan;
    private TextView tv_delete;
    private RelativeLayout rl_delete;
    /**
     * Number of beans whose selected flag is true. Taps change it by one, select-all sets it to
     * the list size, and cancel and confirm reset it to 0. It sets the delete label, e.g. 3 gives
     * "删除（3）".
     */
    private int selectCount = 0;
    private MyCollectAdapter adapter;
    private boolean isSelect;
    private boolean isQuanXuan;
    private TextView textView1;// 暂无文本
    private ImageView iv_delete;
    RecentDao dao;
    /**
     * The same list instance is given to the adapter, so flipping a bean's flag shows after
     * notifyDataSetChanged, and list positions match ListView positions.
     */
    List<ProgrammeDetailBean> mList;
    private ImageView img_back;
    private TextView tv_title;
    private TextView tv_manager;
    /**
     * Created during field initialisation on the thread that builds the activity, so its messages
     * run on that thread's looper. Message 0 builds the list after onCreate has found the views
     * and loaded the data.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initView();
                    break;

                default:
                    break;
            }

        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect);
        findView();

        dao = new RecentDao(this);
        mList = dao.getAll();
        if (mList != null && mList.size() > 0) {
            // Reverses in place, so the record getAll returns last ends up at position 0.
            Collections.reverse(mList);

        }

        mHandler.sendEmptyMessage(0);
    }

    private void findView() {
        textView1 = (TextView) findViewById(R.id.textView1);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_manager = (TextView) findViewById(R.id.tv_manager);
        // This label acts as the exit button for edit mode, so it stays hidden until the edit icon
        // is tapped.
        tv_manager.setText("取消");
        tv_manager.setVisibility(View.GONE);
        rl_zanwu = (RelativeLayout) findViewById(R.id.rl_zanwu);
        lv_collect = (ListView) findViewById(R.id.lv_collect);
        tv_quanxuan = (TextView) findViewById(R.id.tv_quanxuan);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        rl_delete = (RelativeLayout) findViewById(R.id.ll_delete);
        tv_title.setText("最近在看");
        textView1.setText("您还没有观看任何视频");
        img_back.setOnClickListener(this);
        tv_manager.setOnClickListener(this);
        tv_quanxuan.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap toggles the bean and moves the count by one. For example,
                // with two selected, tapping a third gives 3 and a pink "删除（3）". Clearing the last
                // one returns to a grey "删除".
                if (adapter.isEditing()) {
                    ProgrammeDetailBean bean = mList.get(position);
                    bean.setSelected(!bean.isSelected());
                    adapter.notifyDataSetChanged();
                    if (bean.isSelected()) {
                        selectCount++;
                    } else {
                        selectCount--;
                    }
                    if (selectCount > 0) {
                        tv_delete.setText("删除（" + selectCount + "）");
                        tv_delete.setTextColor(getResources().getColor(R.color.collect_pink));
                    } else {
                        tv_delete.setText("删除");
                        tv_delete.setTextColor(getResources().getColor(R.color.collect_grey));
                    }
                } else {
                    // Outside edit mode, the bean at the tapped position is passed under the key
                    // "programmeBean". putExtra only accepts it if the bean is Serializable or
                    // Parcelable.
                    Intent intent = new Intent(RecentActivity.this, DemondDetailActivity.class);
                    intent.putExtra("programmeBean", mList.get(position));
                    startActivity(intent);
                }


            }
        });
    }

    private void initView() {
        // With no entries the adapter is never created, and the edit icon is hidden so edit mode
        // cannot be entered.
        if (mList == null || mList.isEmpty()) {
            rl_zanwu.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.GONE);
        } else {
            adapter = new MyCollectAdapter(RecentActivity.this, mList);
            lv_collect.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            rl_zanwu.setVisibility(View.GONE);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();

                break;
            case R.id.tv_quanxuan:
                // The button's own text records whether everything is selected, so the comparison
                // must match the exact label set below.
                if (tv_quanxuan.getText().toString().equals("全选")) {
                    tv_quanxuan.setText("取消全选");
                    for (ProgrammeDetailBean bean : mList) {
                        bean.setSelected(true);
                    }
                    adapter.notifyDataSetChanged();
                    // Every bean is now selected, so the count equals the list size, e.g. 5
                    // entries gives "删除（5）".
                    selectCount = mList.size();
                    tv_delete.setTextColor(getResources().getColor(R.color.collect_pink));
                    tv_delete.setText("删除（" + selectCount + "）");
                } else {
                    tv_quanxuan.setText("全选");
                    for (ProgrammeDetailBean bean : mList) {
                        bean.setSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                    selectCount = 0;
                    tv_delete.setTextColor(getResources().getColor(R.color.collect_grey));
                    tv_delete.setText("删除");
                }
                break;
            case R.id.tv_delete:

                // The dialog opens only when at least one entry is selected; otherwise a toast
                // asks the user to choose something first.
                if (selectCount != 0) {

                    DialogUtils.showDeleteDialog("确定删除吗", this, this);

                } else {
                    UserToast.toSetToast(this, "您还没有选择要删除的栏目");
                }
                break;
            case R.id.iv_delete:// 点击编辑按钮
                // Entering edit mode swaps the edit icon for the delete bar and the cancel label.
                adapter.setEditing(true);
                adapter.notifyDataSetChanged();
                iv_delete.setVisibility(View.GONE);

                rl_delete.setVisibility(View.VISIBLE);
                tv_manager.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_manager:// 点击取消按钮
                // Leaving edit mode also clears every selection and the count, so the next edit
                // session starts from zero.
                tv_manager.setVisibility(View.GONE);
                iv_delete.setVisibility(View.VISIBLE);

                adapter.setEditing(false);

                rl_delete.setVisibility(View.GONE);


                for (ProgrammeDetailBean bean : mList) {
                    bean.setSelected(false);
                }
                adapter.notifyDataSetChanged();
                selectCount = 0;
                tv_delete.setTextColor(getResources().getColor(R.color.collect_grey));
                tv_delete.setText("删除");
                tv_quanxuan.setText("全选");
                break;

        }

    }

    @Override
    public void setConfirm() {
        for (ProgrammeDetailBean bean : mList) {
            if (bean.isSelected()) {

                // Recreates the DAO if the field is null before deleting each selected bean.
                if (dao == null) {
                    dao = new RecentDao(this);
                }
                dao.delete(bean);
            }
        }
        // Reloads from storage instead of pruning the in-memory list, so the screen shows only
        // what remains stored.
        mList = dao.getAll();
        // 与 onCreate 一致，最近观看的排在前面
        if (mList != null && mList.size() > 0) {
            Collections.reverse(mList);
        }
        adapter.setEditing(false);
        selectCount = 0;
        rl_delete.setVisibility(View.GONE);
        tv_manager.setVisibility(View.GONE);
        iv_delete.setVisibility(View.VISIBLE);
        UserToast.toSetToast(this, "删除成功");
        // If nothing is left, the list and edit icon are hidden and the empty panel shown.
        // Otherwise the adapter gets the reloaded list through update.
        if (mList == null || mList.size() == 0) {
            rl_zanwu.setVisibility(View.VISIBLE);
            lv_collect.setVisibility(View.GONE);
            iv_delete.setVisibility(View.GONE);
        } else {
            adapter.update(mList);
            rl_zanwu.setVisibility(View.GONE);
        }
        tv_delete.setText("删除");
        tv_delete.setTextColor(getResources().getColor(R.color.collect_grey));
        tv_quanxuan.setText("全选");
    }

    @Override
    public void setCancell() {
        // Cancelling the dialog leaves edit mode and clears all selections, matching the cancel
        // label's behaviour.
        for (ProgrammeDetailBean bean : mList) {
            bean.setSelected(false);
        }
        adapter.setEditing(false);
        adapter.notifyDataSetChanged();
        selectCount = 0;
        rl_delete.setVisibility(View.GONE);
        tv_manager.setVisibility(View.GONE);
        iv_delete.setVisibility(View.VISIBLE);
        tv_delete.setText("删除");
        tv_delete.setTextColor(getResources().getColor(R.color.collect_grey));
        tv_quanxuan.setText("全选");

    }


}
