/*
 * Shows the user's download tasks in one list: unfinished tasks from DownloadTaskManager come
 * first, then finished ones. The list and DownloadingAdapter back a ListView in which a tap plays
 * a complete task, or toggles its selection in edit mode, and a long press deletes one task. A
 * bottom bar selects all, deletes the selected tasks after a confirm dialog, or pauses or starts
 * every task. Each unfinished task gets a MyDownloadListener that writes state and progress back
 * into the task and the manager's store, then posts message 1 to mHandler. mHandler then refreshes
 * the rows and the pause/start label on the main thread.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.download.DownLoadAllPauseStart;
import com.garvavia.download.DownloadListener;
import com.garvavia.download.DownloadState;
import com.garvavia.download.DownloadTask;
import com.garvavia.download.DownloadTaskManager;
import com.garvavia.download.DownloadingAdapter;
import com.garvavia.download.Res;
import com.garvavia.download.utils.UserToast;
import com.garvavia.jincheng.inteface.ConfirmAndCanncelInterface;
import com.garvavia.jincheng.utils.DialogUtils;

import java.util.List;

@SuppressLint("HandlerLeak")
public class MyDownloadActivity extends Activity implements View.OnClickListener,DownLoadAllPauseStart,ConfirmAndCanncelInterface{
	private static final String TAG = "MyDownloadActivity";
	private ListView mDownloadingListView;
	/**
	 * Rows are read from this list by position, so its order must match the adapter's rows;
	 * initData fills it with unfinished tasks first.
	 */
	List<DownloadTask> mDownloadinglist;
    List<DownloadTask> mCompeleteDownloadList;
	DownloadingAdapter mDownloadingAdapter;
	private ImageView img_back;
	private TextView tv_title;
	private TextView tv_manager;
	/**
	 * True while edit mode is on, which is entered by the first tap on tv_manager; it decides
	 * which branch the next tap on tv_manager takes.
	 */
	private boolean isCanncel;
	/**
	 * Number of selected rows shown in the delete label; item taps and select-all keep it, and
	 * setConfirm resets it to 0.
	 */
	private int selectCount=0;
	private RelativeLayout rl_bottom;
	private TextView tv_quanxuan;
	private TextView tv_delete;
	private TextView tv_allPauseStart;
	
	/**
	 * Message 1, sent by listener callbacks, refreshes the rows and the all-pause/start label;
	 * message 2 registers listeners again for every unfinished task.
	 */
	private Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            case 1:
	                mDownloadingAdapter
	                        .notifyDataSetChanged();
	                setAllPauseStart();
	                break;
	            case 2:
	                addListener();
	                break;
	        }
	    }
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydownload);
		Res.getInstance(MyDownloadActivity.this);
		findView();
		initData();
	    
	}
	private void findView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		mDownloadingListView = (ListView) findViewById(R.id.lv_myUpload);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		tv_quanxuan = (TextView) findViewById(R.id.tv_quanxuan);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_allPauseStart = (TextView) findViewById(R.id.tv_allPauseStart);
		tv_title.setText("我的缓存");
		// The ImageSpan covers all four characters of "icon" (span 0 to 4), so the manage button
		// shows only the delete drawable; the same steps restore it when edit mode ends.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.delete);  
		SpannableString spannableString = new SpannableString("icon");  
	    ImageSpan imageSpan = new ImageSpan(this,bitmap);  
	    spannableString.setSpan(imageSpan, 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	    tv_manager.setText(spannableString);
	    mDownloadingListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				DownloadTask bean = mDownloadinglist.get(position);
				// In edit mode a tap only flips the row's selection; outside it, the tap tries to
				// play the task.
				if(mDownloadingAdapter.isEditing()){
					bean.setSelect(!bean.isSelect());
					mDownloadingAdapter.notifyDataSetChanged();
					// The count follows the new selection state, so selecting two rows shows
					// "删除（2）" in pink, and unselecting both returns it to a grey "删除".
					if(bean.isSelect()){
						selectCount ++ ;
					}else{
						selectCount -- ;
					}
					if(selectCount > 0){
						tv_delete.setText("删除（"+selectCount+"）");
						tv_delete.setTextColor(getResources().getColor(R.color.collect_pink));
					}else{
						tv_delete.setText("删除");
						tv_delete.setTextColor(getResources().getColor(R.color.collect_grey));
					}
				}else{
					// Playback needs the finished size to equal the total size; any other task
					// only gets a toast.
					if(mDownloadinglist.get(position).getFinishedSize() == mDownloadinglist.get(position).getTotalSize()){
						Intent intent = new Intent(MyDownloadActivity.this, FullScreenPlayVideoActivity.class);
            			// The whole task goes to the player as an extra, so DownloadTask must be
            			// Serializable or Parcelable for putExtra to take it.
            			intent.putExtra("downloadtask", mDownloadinglist.get(position));
            			startActivity(intent);
					}else{
						UserToast.toSetToast(MyDownloadActivity.this, "该资源下载中，暂不能播放");
					}
					
				}
			}
	    });
	    img_back.setOnClickListener(this);
	    tv_manager.setOnClickListener(this);
	    tv_quanxuan.setOnClickListener(this);
	    tv_delete.setOnClickListener(this);
	    tv_allPauseStart.setOnClickListener(this);
	    mDownloadingListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				new AlertDialog.Builder(MyDownloadActivity.this)
	            .setItems(new String[] { "删除下载任务", "删除任务和已下载文件" },
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog,
	                                int which) {
	                            // Item 0 removes only the task record; item 1 also removes the
	                            // downloaded file.
	                            if (which == 0) {
	                            	UserToast.toSetToast(MyDownloadActivity.this, "已删除下载任务");
			                        DownloadTaskManager.getInstance(
			                        		MyDownloadActivity.this).deleteDownloadTask(mDownloadinglist.get(position));
			                        mDownloadinglist.remove(position);
			                        mDownloadingAdapter.notifyDataSetChanged();
	                            } else if (which == 1) {
	                            	UserToast.toSetToast(MyDownloadActivity.this, "已删除下载任务和已下载文件");
	                            	DownloadTaskManager.getInstance(
	                            			MyDownloadActivity.this).deleteDownloadTask(mDownloadinglist.get(position));
	                            	// The file deletion reads the task by position again, so it
	                            	// must stay before the remove below, which shifts later rows
	                            	// up.
	                            	DownloadTaskManager
                                    .getInstance(MyDownloadActivity.this)
                                    .deleteDownloadTaskFile(
                                    		mDownloadinglist.get(position));
	                            	mDownloadinglist.remove(position);
			                        mDownloadingAdapter.notifyDataSetChanged();
	                            }
	                        }
	                    }).create().show();
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
	    	
	    });
	}
	private void initData() {
		mDownloadinglist = DownloadTaskManager.getInstance(this)
		        .getDownloadingTask();
		// Finished tasks are appended after the unfinished ones, so they are listed last.
		mCompeleteDownloadList = DownloadTaskManager.getInstance(this).getFinishedDownloadTask();
		for(int i = 0;i < mCompeleteDownloadList.size();i++){
			mDownloadinglist.add(mCompeleteDownloadList.get(i));
		}
		mDownloadingAdapter = new DownloadingAdapter(this,0,
				mDownloadinglist,this);
	    mDownloadingListView.setAdapter(mDownloadingAdapter);
	    // Listeners are registered before downloads are continued, so callbacks from the resumed
	    // downloads find their listener.
	    addListener();
	    for (int i = 0; i < mDownloadinglist.size(); i++) {
	        DownloadTask task = mDownloadinglist.get(i);
	        // The state's name is compared with "PAUSE", so every task not paused, including
	        // finished and failed ones, is passed to continueDownload.
	        if (!task.getDownloadState().toString().equals("PAUSE")) {
	            DownloadTaskManager.getInstance(this).continueDownload(task);
	        }
	    }
	    setAllPauseStart();
	}
	private void addListener() {
		if (mDownloadinglist != null && mDownloadinglist.size() > 0) {
			for (DownloadTask task : mDownloadinglist) {
				// Finished tasks get no listener, since they raise no further callbacks here.
				if (!task.getDownloadState().equals(DownloadState.FINISHED)) {
					addListener(task);
				}
			}
		}
	}
	/**
	 * Each call registers a new MyDownloadListener bound to this one task.
	 */
	public void addListener(DownloadTask task) {
		DownloadTaskManager.getInstance(this).registerListener(task,
        new MyDownloadListener(task));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back: 
			finish();
			break;
		case R.id.tv_quanxuan:
				// The label text decides the mode: "全选" selects every row and sets selectCount to
				// the list size, for example 5 for five rows; any other text clears all selections
				// and the count.
				if(tv_quanxuan.getText().toString().equals("全选")){
					tv_quanxuan.setText("取消全选");
					for(DownloadTask bean:mDownloadinglist ){
						bean.setSelect(true);
					}
					mDownloadingAdapter.notifyDataSetChanged();
					selectCount = mDownloadinglist.size();
					tv_delete.setTextColor(getResources().getColor(R.color.collect_pink));
					tv_delete.setText("删除（"+selectCount+"）");
				}else{
					tv_quanxuan.setText("全选");
					for(DownloadTask bean:mDownloadinglist ){
						bean.setSelect(false);
					}
					mDownloadingAdapter.notifyDataSetChanged();
					selectCount = 0;
					tv_delete.setTextColor(getResources().getColor(R.color.collect_grey));
					tv_delete.setText("删除");
				}
			break;
		case R.id.tv_allPauseStart:
			// While any task runs, every running task is paused. Otherwise every paused or failed
			// task starts again, the same as a tap on its row.
			boolean running = isAnyDownloading();
			for(DownloadTask task : mDownloadinglist){
				// running is computed once before the loop, so pausing the first task cannot
				// switch later tasks to the start branch. With tasks DOWNLOADING, PAUSE and
				// FAILED, only the first is paused.
				if(running && task.getDownloadState() == DownloadState.DOWNLOADING){
					task.setDownloadState(DownloadState.PAUSE);
					DownloadTaskManager.getInstance(this).pauseDownload(task);
				}else if(!running && (task.getDownloadState() == DownloadState.PAUSE || task.getDownloadState() == DownloadState.FAILED)){
					task.setDownloadState(DownloadState.DOWNLOADING);
					DownloadTaskManager.getInstance(this).continueDownload(task);
				}else{
					// Tasks left unchanged skip the store update below.
					continue;
				}
				// The changed state is saved through the manager so it matches the task object.
				DownloadTaskManager.getInstance(this).updateDownloadTask(task);
			}
			mDownloadingAdapter.notifyDataSetChanged();
			setAllPauseStart();
			break;
		case R.id.tv_delete:
			// This activity is passed as the confirm/cancel callback, so confirming runs
			// setConfirm.
			DialogUtils.showDeleteDialog("确定删除吗", MyDownloadActivity.this, MyDownloadActivity.this);
			break;
		case R.id.tv_manager:
			// The cancel branch leaves edit mode, restores the icon and hides the bottom bar; the
			// other branch shows the bar and the "取消" label.
			if(isCanncel){
				if(mDownloadingAdapter != null){
					mDownloadingAdapter.setEditing(false);
					mDownloadingAdapter.notifyDataSetChanged();
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.delete);  
					SpannableString spannableString = new SpannableString("icon");  
				    ImageSpan imageSpan = new ImageSpan(this,bitmap);  
				    spannableString.setSpan(imageSpan, 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				    tv_manager.setText(spannableString);
					rl_bottom.setVisibility(View.GONE);
					isCanncel = false;
				}
			}else{
				if(mDownloadingAdapter != null){
					mDownloadingAdapter.setEditing(true);
					mDownloadingAdapter.notifyDataSetChanged();
					tv_manager.setText("取消");
					rl_bottom.setVisibility(View.VISIBLE);
					isCanncel = true;
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Holds one task and updates it from download callbacks. Every callback saves the task through
	 * the manager, and UI changes go through mHandler or runOnUiThread so the rows are refreshed
	 * on the main thread.
	 */
	class MyDownloadListener implements DownloadListener {
	    private DownloadTask task;
	    public MyDownloadListener(DownloadTask downloadTask) {
	        task = downloadTask;
	    }
	    private DownloadTask savetask;

	    @Override
	    public void onDownloadFinish(String filepath) {
	    	Log.d(TAG, "onDownloadFinish");
	    
	    	// The task is marked FINISHED at 100 percent and saved before the UI changes.
	    	task.setDownloadState(DownloadState.FINISHED);
	        task.setFinishedSize(task.getFinishedSize());
	        task.setPercent(100);
	        System.out.println("downloadling回调finish"+task.getDownloadState());
	        
	        DownloadTaskManager.getInstance(MyDownloadActivity.this).updateDownloadTask(task);
	        
	        // Runs on the main thread because it changes the list behind the adapter before
	        // refreshing it.
	        runOnUiThread(new Runnable(){

				@Override
				public void run() {
			        savetask = task;
			        
			        mDownloadingAdapter.remove(task);
			        mDownloadinglist.add(savetask);
			        mDownloadingAdapter.notifyDataSetChanged();
				}
	        });
	        
	        
	    }

	    @Override
	    public void onDownloadStart() {
	    	System.out.println("downloadling回调start"+task.getDownloadState());
	        // The task is set to DOWNLOADING, so isAnyDownloading now returns true and the refresh
	        // shows "全部暂停".
	        task.setDownloadState(DownloadState.DOWNLOADING);
	        
	        DownloadTaskManager.getInstance(MyDownloadActivity.this).updateDownloadTask(task);
	        
	        mHandler.sendEmptyMessage(1);
	        
	    }

	    @Override
	    public void onDownloadPause() {
	    	Log.d(TAG, "onDownloadPause");
	    	System.out.println("downloadling回调pause"+task.getDownloadState());
	        task.setDownloadState(DownloadState.PAUSE);
	        
	        DownloadTaskManager.getInstance(MyDownloadActivity.this).updateDownloadTask(task);
	        
	        mHandler.sendEmptyMessage(1);
	    }

	    @Override
	    public void onDownloadStop() {
	    	Log.d(TAG, "onDownloadStop");
	    	System.out.println("downloadling回调stop"+task.getDownloadState());
	        // A stop is stored as PAUSE, the same as a pause, so the all-start button can restart
	        // it.
	        task.setDownloadState(DownloadState.PAUSE);
	        
	        DownloadTaskManager.getInstance(MyDownloadActivity.this).updateDownloadTask(task);
	        
	        mHandler.sendEmptyMessage(1);
	    }

	    @Override
	    public void onDownloadFail() {
	    	Log.d(TAG, "onDownloadFail");
	    	System.out.println("downloadling回调fail"+task.getDownloadState());
	    	
	        // FAILED tasks are restarted by the all-start branch in onClick.
	        task.setDownloadState(DownloadState.FAILED);
	        
	        DownloadTaskManager.getInstance(MyDownloadActivity.this).updateDownloadTask(task);
	        
	        System.out.println("downloadlingfailed");
	        mHandler.sendEmptyMessage(1);
	    }

	   
	    @Override
	    public void onDownloadProgress(long finishedSize, long totalSize,
	            int speed) {
	    	System.out.println("downloadling回调progress"+task.getDownloadState());
	        task.setDownloadState(DownloadState.DOWNLOADING);
	        task.setFinishedSize(finishedSize);
	        task.setTotalSize(totalSize);
	        // Multiplying as long before dividing keeps fractions: 512 of 2048 bytes gives 51200 /
	        // 2048 = 25 percent.
	        int percent = (int) (finishedSize * 100 / totalSize);
	        task.setPercent(percent);
	        task.setSpeed(speed);
	        
	        DownloadTaskManager.getInstance(MyDownloadActivity.this).updateDownloadTask(task);
	        
	        System.out
	                .println("============downloadprogress============>>"
	                        + System.currentTimeMillis() + "<<===>>" + percent);
	        // Every progress event asks for a full list refresh and a label update.
	        mHandler.sendEmptyMessage(1);
	        
	    }

	}
	/**
	 * Returns true once any task is DOWNLOADING; an empty list returns false, so the label reads
	 * "全部开始".
	 */
	private boolean isAnyDownloading() {
		for(DownloadTask task : mDownloadinglist){
			if(task.getDownloadState() == DownloadState.DOWNLOADING){
				return true;
			}
		}
		return false;
	}
	/**
	 * Called after a row's own toggle and after each download callback, so the label of the
	 * all-downloads toggle says what its next tap does.
	 */
	@Override
	public void setAllPauseStart() {
		tv_allPauseStart.setText(isAnyDownloading() ? "全部暂停" : "全部开始");
	}
	@Override
	public void setConfirm() {
		// Each selected task loses both its record and its file.
		for(DownloadTask bean : mDownloadinglist){
			if(bean.isSelect()){
				DownloadTaskManager.getInstance(MyDownloadActivity.this).deleteDownloadTask(bean);
            DownloadTaskManager.getInstance(MyDownloadActivity.this).deleteDownloadTaskFile(bean);
			}
		}
		mDownloadingAdapter.setEditing(false);
		selectCount = 0;
		rl_bottom.setVisibility(View.GONE);
		// The list is rebuilt from the manager instead of being edited in place, in the same order
		// as initData, and the new list is handed to the adapter with update.
		mDownloadinglist = DownloadTaskManager.getInstance(this).getDownloadingTask();
		mDownloadinglist.addAll(DownloadTaskManager.getInstance(this).getFinishedDownloadTask());
		mDownloadingAdapter.update(mDownloadinglist);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.delete);  
		SpannableString spannableString = new SpannableString("icon");  
	    ImageSpan imageSpan = new ImageSpan(this,bitmap);  
	    spannableString.setSpan(imageSpan, 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	    tv_manager.setText(spannableString);
	    UserToast.toSetToast(MyDownloadActivity.this, "删除成功");
		// The delete label goes back to its grey, zero-count form to match selectCount.
		tv_delete.setText("删除");
		tv_delete.setTextColor(getResources().getColor(R.color.collect_grey));
	}
	@Override
	public void setCancell() {
	}
}
