/*
 * Feeds a banner ViewPager with one ImageView per page, loading each item's picture through
 * Universal Image Loader and opening a detail screen on tap. The pager reports 10000 pages and
 * maps each page index onto the list with position % size, so the items repeat in a loop. A tap
 * picks its target from the item: an activity URL opens YouJinXiActivity, a news URL starting with
 * "http" opens BianMingActivity, and anything else is copied into a ProgrammeDetailBean for
 * DemondDetailActivity.
 */
package com.garvavia.jincheng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ijkplayer.R;
import com.garvavia.jincheng.activity.BianMingActivity;
import com.garvavia.jincheng.activity.DemondDetailActivity;
import com.garvavia.jincheng.activity.YouJinXiActivity;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class TitleImageAdapter extends PagerAdapter {

    private List<MainDataBean> titltList;
    private Context context;
    /**
     * Cached list size, used as the modulus for page indexes; the constructor and setList keep it
     * in step with titltList.
     */
    private int size;//数据集合大小
    private DisplayImageOptions options;
    private MainDataBean bean;
    private ImageLoader imageLoader;

    public TitleImageAdapter(List<MainDataBean> list, Context context) {
        super();

        this.titltList = list;
        this.context = context;
        this.size = list.size();
        /*
		 * 初始化图片文件(显示图片的配置)
		 */
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic) // 设置图片Uri为空或是错误的时候显示的图片

                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(5)).build();
        // Universal Image Loader needs its singleton initialized with a configuration before
        // displayImage works.
        imageLoader = ImageLoader.getInstance();

    }

    public void setList(List<MainDataBean> list) {
        // A null list is ignored and the old data stays; otherwise the size is refreshed before
        // notifying, so new pages use the new modulus.
        if (null != list) {
            this.titltList = list;
            this.size = list.size();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {

        // A fixed large count lets the user keep swiping; with size 3, pages 0, 3, 6 and so on all
        // show the first item.
        return 10000;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup contain, final int position) {

        ImageView imageView = null;
        // With an empty list no view is created or added, and null is returned as the page key.
        if (size > 0) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            System.out.println("urlposition=========>>" + (position % size));
            // For example, size 4 and position 9 give index 1, the second item.
            bean = titltList.get(position % size);
            imageLoader.displayImage(titltList.get(position % size).getNewsPic(), imageView, options);
            contain.addView(imageView);// 为当前的位置ViewPager添加图片

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 点击了图片后要跳转的页面

                    int i = position % size;
                    // The item is read from titltList when the tap happens, so after setList a tap
                    // resolves against the current list and size rather than the ones in place
                    // when the page was built.
                    String activityUrl = titltList.get(position % size).getActivityUrl();
                    if (IsNonEmptyUtils.isString(activityUrl)) {
                        //有activityUrl时跳转到活动页面
                        Intent intent = new Intent(context, YouJinXiActivity.class);
                        intent.putExtra("url", titltList.get(position % size).getActivityUrl());
                        intent.putExtra("title", titltList.get(position % size).getName());
                        context.startActivity(intent);
                    } else {
                        // An empty activity URL falls through to the news URL, and getNewsurl must
                        // be non-null here because startsWith is called on it.
                        if (titltList.get(position % size).getNewsurl().startsWith("http")) {
                            //newsurl为网页地址时用网页打开
                            Intent intent = new Intent(context, BianMingActivity.class);
                            intent.putExtra("url", titltList.get(position % size).getNewsurl());
                            intent.putExtra("title", titltList.get(position % size).getName());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, DemondDetailActivity.class);
                            // Copies the banner item field by field into a ProgrammeDetailBean,
                            // which travels to the detail screen as the "programmeBean" extra.
                            ProgrammeDetailBean programeBean = new ProgrammeDetailBean();
                            programeBean.setClickCount(new Integer(titltList.get(position % size).getClickCount()));
                            programeBean.setCommnetNum(new Integer(titltList.get(position % size).getCommnetNum()));
                            programeBean.setFormUrl((titltList.get(position % size).getFormUrl()));
                            programeBean.setId(new Integer(titltList.get(position % size).getId()));
                            programeBean.setName(titltList.get(position % size).getName());
                            programeBean.setNewsPic(titltList.get(position % size).getNewsPic());
                            programeBean.setNewsSource(titltList.get(position % size).getNewsSource());
                            programeBean.setNewsurl(titltList.get(position % size).getNewsurl());
                            programeBean.setNodeid(new Integer(titltList.get(position % size).getNodeid()));
                            programeBean.setPlayList(titltList.get(position % size).getPlayList());
                            // Only the first play list entry becomes the play URL, and only when
                            // IsNonEmptyUtils.isList accepts the list.
                            if (IsNonEmptyUtils.isList(titltList.get(position % size).getPlayList())) {
                                programeBean.setPlayUrl(titltList.get(position % size).getPlayList().get(0));
                            }
                            programeBean.setPreTitle(titltList.get(position % size).getPreTitle());
                            programeBean.setPubtime(titltList.get(position % size).getPubtime());
                            programeBean.setResearchUrl(titltList.get(position % size).getResearchUrl());
                            programeBean.setSubTitle(titltList.get(position % size).getSubTitle());
                            programeBean.setVoteUrl(titltList.get(position % size).getVoteUrl());
                            intent.putExtra("programmeBean", programeBean);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

        return imageView;
    }

}
