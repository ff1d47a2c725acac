/*
 * Shows one channel's programme list for one day in a ListView and lets the user pick a programme
 * to play. The channel id and date come from the constructor, or from the fragment arguments when
 * the fragment was built through the empty constructor. onCreateView requests the schedule URL
 * built from them. initDataNetOnFinish appends the parsed programmes to mList and sends message 0,
 * and the handler then builds the adapter. A tap on a programme whose type is not "unstart" marks
 * that row current and passes its M3U8 address and name to the hosting TVFrequencyProgramActivity.
 */
package com.garvavia.jincheng.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.activity.TVFrequencyProgramActivity;
import com.garvavia.jincheng.adapter.TVProgramAdapter;
import com.garvavia.jincheng.app.BaseFragment;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.TVProgramBean;
import com.garvavia.jincheng.utils.UserToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LiveChildFragment extends BaseFragment  {
	private View view;
	private ListView lv_program;
	private Context mContext;
	private int mId;
	private String mDate;
	/**
	 * Item clicks index into this list by row position, so it must stay the same list the adapter
	 * in initView was built from.
	 */
	private List<TVProgramBean> mList;
	private TVProgramAdapter adapter;
	public LiveChildFragment() {
	}
	public LiveChildFragment(Context mContext,int Id,String date) {
		super();
		this.mContext = mContext;
		this.mId = Id;
		this.mDate = date;
		// Kept in the arguments, so the fragment that the framework makes anew through the
		// no-argument constructor asks for the same channel and day.
		Bundle args = new Bundle();
		args.putInt("Id", Id);
		args.putString("date", date);
		setArguments(args);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.livechild_fragment, container, false);
		// mContext is null only after the empty constructor, so then the id and date must be read
		// back from the arguments.
		if (mContext == null) {
			mContext = getActivity();
			mId = getArguments().getInt("Id");
			mDate = getArguments().getString("date");
		}
		// Each new view starts from an empty list, because responses append to mList rather than
		// replace it.
		mList = new ArrayList<TVProgramBean>();
		findView();
		initData();
		return view;
	}
	private void initData(){
		// With id 5 and date d this yields liveTvStationSubUrl followed by "5&curdate=d".
		String ChannelSubUrl = Configs.liveTvStationSubUrl + mId + "&curdate=" + mDate;
		RequestData(ChannelSubUrl,ChannelSubUrl + "get", 8, -1);
	}
	private void findView() {
		lv_program = (ListView) view.findViewById(R.id.lv_program);
		lv_program.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// optString stores "" for a missing type, so such a row counts as playable, and
				// only the exact type "unstart" shows the not-started toast.
				if(!mList.get(position).getType().equals("unstart")) {
					adapter.setCurrent(position);
					((TVFrequencyProgramActivity) getActivity()).setplayInfo(mList.get(position).getM3U8(),
							mList.get(position).getName());
					adapter.notifyDataSetChanged();
				}else{
					UserToast.toSetToast(getActivity(), "该节目尚未开始");
				}
			}
		});
	}
	private void initView(){
		adapter = new TVProgramAdapter(getActivity(), mList);
		lv_program.setAdapter(adapter);
	}

	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {
	}

	@Override
	protected void initDataOnStart(String result, int code, int biaoshi) {
	}

	@Override
	protected void initDataOnFailure(String failure, int code, int biaoshi) {
	}

	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		System.out.println(result);
		if(!TextUtils.isEmpty(result)){
			try {
				JSONArray arrayJson = new JSONArray(result);
				// The expected shape is an outer array whose first element is the programme array,
				// e.g. [[{...},{...}]]; an empty outer array or a non-array first element gives
				// null, and nothing is added.
				JSONArray arrayJo = arrayJson.optJSONArray(0);
				if(arrayJo != null && arrayJo.length() > 0){
					if(mList == null){
						mList = new ArrayList<TVProgramBean>();
					}
					for(int i = 0;i < arrayJo.length();i++){
						JSONObject jobj = arrayJo.optJSONObject(i);
						TVProgramBean pro = new TVProgramBean();
						// Missing keys fall back to the opt defaults, 0 for id and "" for the
						// strings.
						pro.setId(jobj.optInt("id"));
						pro.setName(jobj.optString("name"));
						pro.setStartTime(jobj.optString("startTime"));
						pro.setEndTime(jobj.optString("endTime"));
						pro.setType(jobj.optString("type"));
						pro.setM3U8(jobj.optString("M3U8"));
						mList.add(pro);
					}
					// initView touches the ListView, so it is run through the handler's looper
					// instead of inside this callback.
					mHandler.sendEmptyMessage(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
	}
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Every message 0 builds a fresh adapter over the current mList.
				initView();
				break;
			}
		};
	};
}
