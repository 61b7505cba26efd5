/*
 * Fills the top media area of the app detail page, either with the app's videos or, when there are
 * none, with a swipeable pager of its images. bindData picks the mode on each call from the
 * inherited data and stores it in isVideoMode, which onClick later reads to route thumbnail taps.
 * In video mode the thumbnails share mediaItems and currentPosition with the player, so a tap on a
 * playing video opens the full preview at the chosen item and play position. The instance
 * registers with EventBus when its view is created and unregisters in onDestroy, and it receives
 * FloatValue scroll events that pause or resume the player.
 */
package com.dravira.earlyaccess.detail;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.mm.MMPreviewActivity;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.detail.value.FloatValue;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.video.VideoHeaderView;
import com.dravira.earlyaccess.module.videobox.VideoBean;
import com.dravira.earlyaccess.util.ClickThrottle;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.util.NetworkUtils;
import com.dravira.earlyaccess.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DetailHeader extends DetailSection<AppBean> implements View.OnClickListener {

    /**
     * Thumbnail size in pixels, set in onViewCreated from 86 by 48 dp and used both for the layout
     * and for the image load size.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Gates onClick so that taps arriving too close together are dropped; it is built with 100L in
     * onViewCreated.
     */
    private ClickThrottle clickThrottle;

    @BindView(R.id.ll_img_container)
    LinearLayout mContainer;
    @BindView(R.id.cover)
    ImageView mCover;
    @BindView(R.id.hsv_img_container)
    View mHsvContainer;
    @BindView(R.id.tv_indicator)
    TextView mTvIndicator;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.videoView)
    VideoHeaderView videoView;

    private LifecycleEventObserver lifecycleObserver;

    /**
     * Set by bindData to true when the app has videos; onClick uses it to treat a thumbnail tap as
     * a video switch rather than a cover swap.
     */
    private boolean isVideoMode;

    /**
     * Preview entries for the videos, rebuilt in setupVideo in thumbnail order, so a thumbnail's
     * position tag indexes this list.
     */
    private List<MediaEntryItem> mediaItems = new ArrayList<>();
    /**
     * Index of the last selected thumbnail, read from its position tag in onClick; starts at the
     * first item.
     */
    private int currentPosition = 0;
    /**
     * URL of the image last shown in mCover by selectCover.
     */
    String currentImageUrl;

    public DetailHeader(BaseFragment fragment, ViewStub stub) {
        super(fragment, stub);
    }

    @Override
    protected void onViewCreated(View view) {
        clickThrottle = new ClickThrottle(100L);
        imageWidth = DensityUtils.dp2px(86.0);
        imageHeight = DensityUtils.dp2px(48.0);
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the URL that createImageView stored on a thumbnail, loads it centre-cropped into the
     * large cover and moves the highlight stroke to that thumbnail.
     */
    private void selectCover(View view) {
        currentImageUrl = (String) view.getTag(R.id.tag_image_url);
        ImageLoader.with(context).load(currentImageUrl).placeholder(R.drawable.bg_grey_eee).centerCrop().into(mCover);
        if (view instanceof RoundImageView) {
            clearStrokes();
            ((RoundImageView) view).setStrokeColor(context.getResources().getColor(R.color.colorPrimary));
            ((RoundImageView) view).setStrokeWidth(DensityUtils.dp2px(2.0));
        }
    }

    private boolean isAutoPlayAllowed() {
        // Autoplay needs all of these: a non-null fragment that is visible to the user (isSupportVisible), user visibility,
        // and a Wi-Fi connection.
        return fragment != null && fragment.isSupportVisible() && fragment.getUserVisibleHint() && NetworkUtils.isWifiConnected(context);
    }

    /**
     * Used both to autoplay the first video and to switch to a different thumbnail's video.
     */
    private void playVideo(VideoBean videoBean) {
        this.videoView.setCoverUrl(videoBean.coverImage);
        this.videoView.playUrl(videoBean.url);
    }

    @Override
    void bindData() {
        // The section hides only when both videos and images are null or empty; videos take
        // priority when both exist.
        if (ListUtils.isNullOrEmpty(this.data.getVideos()) && ListUtils.isNullOrEmpty(this.data.getImgUrlList())) {
            this.view.setVisibility(View.GONE);
            return;
        }

        this.view.setVisibility(View.VISIBLE);
        // Thumbnails are removed on every bind, so setupVideo can add them fresh without
        // duplicates.
        mContainer.removeAllViews();

        if (ListUtils.isNotEmpty(this.data.getVideos())) {
            isVideoMode = true;
            mViewPager.setVisibility(View.GONE);
            mTvIndicator.setVisibility(View.GONE); // 不显示指示器
            setupVideo();
        } else {
            isVideoMode = false;
            mViewPager.setVisibility(View.VISIBLE);
            mTvIndicator.setVisibility(View.VISIBLE);
            mHsvContainer.setVisibility(View.GONE); // 不显示图片缩略图
            setupImagePager();
        }

    }

    private void setupImagePager() {
        // The pager height keeps a 16:9 shape from the screen width; on a screen 1080 px wide,
        // 1080 * 9 / 16 gives 607 after integer division.
        int height = DeviceUtils.getScreenWidth() * 9 / 16;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        mViewPager.setLayoutParams(layoutParams);
        // 游戏宣传图
        mViewPager.setAdapter(new DetailImgAdapter(context, this.data));
        // 设置监听器
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int index) {
                // ViewPager counts pages from 0, so the label adds one: selecting index 2 of 5
                // images shows "3/5".
                int total = data.getImgUrlList().size();
                mTvIndicator.setText((index + 1) + "/" + total);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Sets the starting label here because the listener only updates it when the page changes.
        int total = this.data.getImgUrlList().size();
        mTvIndicator.setText("1/" + total);
    }

    private void setupVideo() {
        // 宣传封面
        int height = DeviceUtils.getScreenWidth() * 9 / 16;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        this.videoView.setLayoutParams(layoutParams);
        // The player and the cover share one LayoutParams object, so both get the same full-width
        // 16:9 size.
        mCover.setLayoutParams(layoutParams);

        // 视频封面
        this.videoView.setVisibility(View.VISIBLE);
        // A single video shows no thumbnail strip. With more than one, every video gets a
        // thumbnail tagged with its index, and the first starts highlighted with the
        // primary-colour stroke.
        if (this.data.getVideos().size() == 1) {
            mHsvContainer.setVisibility(View.GONE);
        } else {
            mHsvContainer.setVisibility(View.VISIBLE);
            for (int index = 0; index < this.data.getVideos().size(); index++) {
                mContainer.addView(createVideoThumb(this.data.getVideos().get(index), index));
            }
            ((RoundImageView) mContainer.getChildAt(0)).setStrokeColor(context.getResources().getColor(R.color.colorPrimary));
            ((RoundImageView) mContainer.getChildAt(0)).setStrokeWidth(DensityUtils.dp2px(2.0));
        }

        /*
         * 视频控件
         */
        // 数据项
        mediaItems.clear();
        // One video preview entry per VideoBean, in the same order as the thumbnails.
        for (VideoBean item : this.data.getVideos()) {
            MediaEntryItem mediaEntryItem = new MediaEntryItem();
            mediaEntryItem.setType(MediaEntryItem.TYPE_VIDEO);
            mediaEntryItem.setMediaUrl(item.url);
            mediaEntryItem.setThumbnailUrl(item.coverImage);
            mediaItems.add(mediaEntryItem);
        }

        // 播放控件点击事件
        this.videoView.setOnClickListener(view -> {
            // A tap while playing opens the full-screen preview at the current item and the
            // player's position; a tap while not playing toggles playback in place.
            if (videoView.isPlaying()) {
                MMPreviewActivity.startActivity(context, mediaItems, currentPosition, videoView.getCurPlayPosition());
                DetailAnalytics.trackClick(data, "view_video");
            } else {
                videoView.togglePlayback();
            }
        });

        // 绑定生命周期
        lifecycleObserver = (lifecycleOwner, event) -> {
            // Stopping the host resets the player; on destroy the observer removes itself from the
            // fragment lifecycle.
            if (event == Lifecycle.Event.ON_STOP) {
                videoView.reset();
            }
            if (event == Lifecycle.Event.ON_DESTROY) {
                fragment.getLifecycle().removeObserver(lifecycleObserver);
            }
        };
        fragment.getLifecycle().addObserver(lifecycleObserver);

        // 默认播放第一个视频
        VideoBean firstVideo = this.data.getVideos().get(0);
        this.videoView.setCoverUrl(firstVideo.coverImage);
        this.videoView.setVideoUrl(firstVideo.url);
        if (isAutoPlayAllowed()) playVideo(firstVideo);
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus to match the register in onViewCreated, and drops the page
        // listeners that setupImagePager added.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that the throttle rejects are ignored entirely, analytics included.
        if (!clickThrottle.canClick()) return;
        // Any view other than the cover is a thumbnail: it switches the video or the cover
        // according to the mode, then stores its position tag as currentPosition.
        if (view.getId() != R.id.cover) {
            if (isVideoMode) selectVideo(view); else selectCover(view);
            currentPosition = (int) view.getTag(R.id.tag_image_position);
            DetailAnalytics.trackClick(data, "switch_pic");
        } else {
            // A tap on the cover opens the preview of mediaItems at currentPosition.
            MMPreviewActivity.startActivity(context, mediaItems, currentPosition);
            DetailAnalytics.trackClick(data, "view_pic");
        }
    }

    @Subscribe
    public void onScrollAlphaEvent(FloatValue alpha) {
        // At 0.5 or above the player pauses and below it resumes, so 0.5 pauses and 0.49 resumes.
        if (alpha.value >= 0.5f) videoView.pause(); else videoView.resume();
    }

    /**
     * Builds a rounded image thumbnail tagged with its URL and position; taps on it go to onClick.
     */
    private ImageView createImageView(String url, final int position) {
        RoundImageView img = new RoundImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        layoutParams.rightMargin = DensityUtils.dp2px(8.0);
        img.setLayoutParams(layoutParams);
        img.setTag(R.id.tag_image_url, url);
        img.setTag(R.id.tag_image_position, position);
        img.setOnClickListener(this);
        img.setRadius(DensityUtils.dp2px(5.0));
        ImageLoader.with(context).load(url).placeholder(R.drawable.bg_grey_eee).override(imageWidth, imageHeight).centerCrop().into(img);
        return img;
    }

    private void selectVideo(View view) {
        // The thumbnail's plain tag holds the VideoBean that createVideoThumb set.
        VideoBean videoBean = (VideoBean) view.getTag();

        // A different video starts playing; the same video resumes if paused and is left alone if
        // it is already playing.
        if (!this.videoView.isCurrentUrl(videoBean.url)) {
            playVideo(videoBean);
        } else if (!this.videoView.isPlaying()) {
            this.videoView.togglePlayback();
        }

        if (view instanceof RoundImageView) {
            clearStrokes();
            ((RoundImageView) view).setStrokeColor(context.getResources().getColor(R.color.colorPrimary));
            ((RoundImageView) view).setStrokeWidth(DensityUtils.dp2px(2.0));
        }
    }

    /**
     * Sets the stroke width to 0 on every rounded child, so only the view highlighted afterwards
     * shows a stroke.
     */
    private void clearStrokes() {
        for (int index = 0; index < mContainer.getChildCount(); index++) {
            View view = mContainer.getChildAt(index);
            if (view instanceof RoundImageView) ((RoundImageView) view).setStrokeWidth(0);
        }
    }

    /**
     * Works like createImageView but tags the whole VideoBean and loads its cover image.
     */
    private ImageView createVideoThumb(VideoBean videoBean, int position) {
        RoundImageView img = new RoundImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        layoutParams.rightMargin = DensityUtils.dp2px(8.0);
        img.setLayoutParams(layoutParams);
        img.setTag(videoBean);
        img.setTag(R.id.tag_image_position, position);
        img.setOnClickListener(this);
        img.setRadius(DensityUtils.dp2px(5.0));
        ImageLoader.with(context).load(videoBean.coverImage).placeholder(R.drawable.bg_grey_eee).override(imageWidth, imageHeight).centerCrop().into(img);
        return img;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_detail_header;
    }
}
