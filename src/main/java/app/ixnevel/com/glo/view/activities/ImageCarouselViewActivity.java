/*
 * Full-screen swipeable viewer for post media. onCreate reads either an attachment list, whose
 * element type is detected from its first element, or a plain list of image URLs from the intent.
 * It then drops attachments that are neither image nor video and sizes the carousel to what
 * remains. At most one of the three lists is set, and every later method branches on which one. A
 * play icon shows over video pages and, when tapped, opens the video URL in an external app with
 * ACTION_VIEW; mSelectedPos, updated when a scroll settles, is the page that playVideo acts on.
 */
package app.ixnevel.com.glo.view.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.common.utils.Logger;
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedDetailsVO;
import app.ixnevel.com.glo.view.views.TouchImageView;

import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

import java.util.ArrayList;

public class ImageCarouselViewActivity extends AppCompatActivity {

    CarouselView carouselView;
    ArrayList<String> imageList;
    private ImageView playIcon;

    /**
     * mDefaultSelectedPosition comes from the "selectedPosition" extra (default 0); mSelectedPos
     * is rewritten whenever scrolling comes to rest on a page.
     */
    private int mDefaultSelectedPosition = 0, mSelectedPos = 0;

    ArrayList<UserFeedDetailsVO.Post.Attachments> mAttachments;
    ArrayList<CommunityPostsVO.Results.Posts.Attachments> mCommunityAttachments;
    ArrayList<CommunityPostsVO.Results.Posts.Attachments> removeCommunityAttachmentList = new ArrayList<>();
    ArrayList<UserFeedDetailsVO.Post.Attachments> removeUserFeedAttachmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_carousel);
        carouselView = (CarouselView) findViewById(R.id.carouselView);
        playIcon = (ImageView) findViewById(R.id.play_icon);

        // Order matters: the lists are read, then filtered, then the page count uses the filtered
        // size and the icon check looks at element 0 of the filtered list.
        getBundleValues();
        removeNonMediaAttachments();
        setPageCount();
        setVisibility();

        carouselView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // A non-zero offset means a swipe is in progress, so the icon is hidden. At offset
                // 0 the page is at rest and position is the visible page.
                if (positionOffset != 0)
                    playIcon.setVisibility(View.GONE);
                else {
                    mSelectedPos = position;
                    if (mAttachments != null) {
                        // Content types are matched by substring, so "video/mp4" shows the icon
                        // and "image/png" hides it.
                        if (mAttachments.get(position).getContent_type().contains("video"))
                            playIcon.setVisibility(View.VISIBLE);
                        else
                            playIcon.setVisibility(View.GONE);
                    } else if (mCommunityAttachments != null) {
                        if (mCommunityAttachments.get(position).getContent_type().contains("video"))
                            playIcon.setVisibility(View.VISIBLE);
                        else
                            playIcon.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAttachments != null) {
                    if (mAttachments.get(mSelectedPos).getContent_type().contains("video"))
                        playVideo();
                }
                else {
                    if (mCommunityAttachments.get(mSelectedPos).getContent_type().contains("video"))
                        playVideo();
                }
            }
        });


        // The starting page is set before the view listener, which builds each page's view on
        // request.
        carouselView.setCurrentItem(mDefaultSelectedPosition);
        carouselView.setViewListener(viewListener);
    }

    private void getBundleValues() {
        mDefaultSelectedPosition = getIntent().getIntExtra("selectedPosition", 0);
        Logger.verbose("selcted pos", "pos" + mDefaultSelectedPosition);
        // "attachment" is checked before "imageList", so when both are present the image list is
        // ignored.
        if (getIntent().getExtras().containsKey("attachment")) {
            ArrayList inst = (ArrayList) getIntent().getSerializableExtra("attachment");
            // Both attachment types arrive as a Serializable ArrayList, so the runtime class of
            // the first element picks which field to fill.
            if (inst.get(0) instanceof UserFeedDetailsVO.Post.Attachments) {
                mAttachments = (ArrayList<UserFeedDetailsVO.Post.Attachments>) getIntent().getSerializableExtra("attachment");
            } else if (inst.get(0) instanceof CommunityPostsVO.Results.Posts.Attachments) {
                mCommunityAttachments = (ArrayList<CommunityPostsVO.Results.Posts.Attachments>) getIntent().getSerializableExtra("attachment");

            }
        } else if (getIntent().getExtras().containsKey("imageList"))
            imageList = getIntent().getStringArrayListExtra("imageList");
    }

    /**
     * Items are collected into a separate list and removed afterwards, so indices do not shift
     * during the loop. For example, [image/png, application/pdf, video/mp4] loses the pdf and
     * leaves 2 pages.
     */
    private void removeNonMediaAttachments() {
        if (mAttachments != null) {
            for (int i = 0; i < mAttachments.size(); i++) {
                if (!mAttachments.get(i).getContent_type().contains("image") && !mAttachments.get(i).getContent_type().contains("video")) {
                    removeUserFeedAttachmentList.add(mAttachments.get(i));
                }
            }
            mAttachments.removeAll(removeUserFeedAttachmentList);
        } else if (mCommunityAttachments != null) {
            for (int i = 0; i < mCommunityAttachments.size(); i++) {
                if (!mCommunityAttachments.get(i).getContent_type().contains("image") && !mCommunityAttachments.get(i).getContent_type().contains("video")) {
                    removeCommunityAttachmentList.add(mCommunityAttachments.get(i));
                }
            }
            mCommunityAttachments.removeAll(removeCommunityAttachmentList);
        }
    }

    /**
     * The plain image list is not filtered, so every URL becomes a page.
     */
    private void setPageCount() {
        if (mAttachments != null)
            carouselView.setPageCount(mAttachments.size());
        else if (mCommunityAttachments != null)
            carouselView.setPageCount(mCommunityAttachments.size());
        else if (imageList != null)
            carouselView.setPageCount(imageList.size());
    }

    private void setVisibility() {
        // Only the first item sets the initial icon state; later pages are handled by the scroll
        // listener.
        if (mAttachments != null && mAttachments.get(0).getContent_type().contains("video")) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            if (mCommunityAttachments != null && mCommunityAttachments.get(0).getContent_type().contains("video"))
                playIcon.setVisibility(View.VISIBLE);
        }
    }

    //Play Video
    private void playVideo() {
        Intent intent;
        String mime;
        if (mAttachments != null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(mAttachments.get(mSelectedPos).getUrl()));
            // The MIME type is lowercased, and setDataAndType sets the URL and the type together
            // on the intent.
            mime = mAttachments.get(mSelectedPos).getContent_type().toLowerCase();
            intent.setDataAndType(Uri.parse(mAttachments.get(mSelectedPos).getUrl()), mime);

        } else {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(mCommunityAttachments.get(mSelectedPos).getUrl()));
            mime = mCommunityAttachments.get(mSelectedPos).getContent_type().toLowerCase();
            intent.setDataAndType(Uri.parse(mCommunityAttachments.get(mSelectedPos).getUrl()), mime);
        }
        // Checking resolveActivity avoids ActivityNotFoundException when no app can play the type.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            CommonUtils.showToast(getString(R.string.no_supporting_video_app), Toast.LENGTH_SHORT);
        }
    }

    ViewListener viewListener = new ViewListener() {
        @Override
        public View setViewForPosition(int position) {
            // Each page inflates a fresh layout with no parent and loads the image into its
            // TouchImageView.
            View customView = getLayoutInflater().inflate(R.layout.layout_fullscreenimage, null);
            TouchImageView imageView = (TouchImageView) customView.findViewById(R.id.imgDisplay);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAdjustViewBounds(true);
            // Video pages also show their thumbnail; glo_preloader is passed for both drawable
            // arguments.
            if (mAttachments != null)
                LoadImageHelper.getInstance().loadImage(mAttachments.get(position).getThumbnail(), imageView, R.drawable.glo_preloader, R.drawable.glo_preloader);
            else if (mCommunityAttachments != null)
                LoadImageHelper.getInstance().loadImage(mCommunityAttachments.get(position).getThumbnail(), imageView, R.drawable.glo_preloader, R.drawable.glo_preloader);
            else if (imageList != null)
                LoadImageHelper.getInstance().loadImage(imageList.get(position), imageView, R.drawable.glo_preloader, R.drawable.glo_preloader);

            // Image views for video pages are disabled. Image pages stay enabled, and pages built
            // from a plain URL list are never disabled.
            if (mAttachments != null) {
                if (mAttachments.get(position).getContent_type().contains("video"))
                    imageView.setEnabled(false);
            } else if (mCommunityAttachments != null) {
                if (mCommunityAttachments.get(position).getContent_type().contains("video"))
                    imageView.setEnabled(false);
            }
            return customView;
        }
    };
}
