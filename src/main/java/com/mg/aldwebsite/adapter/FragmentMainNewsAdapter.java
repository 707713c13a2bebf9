/*
 * Binds article rows for a news list and opens the article detail screen when a row or its comment
 * count is tapped. HelperBindData fills type-0 rows with the time, the title (with an inline badge
 * for recommended items), an image and a comment count. It also installs click listeners that may
 * overwrite the shared type field before they call gotoNext. gotoNext reads type to choose the
 * link and key it passes to AldArticleDetailActivity.showClass, and it uses the item's own
 * contentUrl whenever one is present. type starts with the constructor's value, but click handlers
 * can replace it, and the new value stays in effect for later clicks on any row.
 */
package com.mg.aldwebsite.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.solmera.framework.util.DateUtil;
import com.solmera.framework.util.ImageLoadUtils;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.XFrame;
import com.mg.aldwebsite.activity.AldArticleDetailActivity;
import com.mg.aldwebsite.bean.FragmentMainNews;
import com.mg.aldwebsite.utils.CenteredImageSpan;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;
import com.zhouyou.recyclerview.adapter.HelperStateRecyclerViewAdapter;

import java.text.DecimalFormat;

public class FragmentMainNewsAdapter extends HelperStateRecyclerViewAdapter<FragmentMainNews> {
    /**
     * Chooses the branch taken in gotoNext. It is set by the constructor and replaced on any click
     * whose item has an is_master other than -1.
     */
    private int type = 1;
    /**
     * Activity handed to showClass to start the detail screen.
     */
    private Activity activity;

    public FragmentMainNewsAdapter(Context context, Activity activity, int type) {
        super(context, R.layout.item_main_news);
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, final FragmentMainNews item) {
        if (item.itemType == 0) {
            // time is turned into a string, parsed as an int and multiplied by 1000L, treating it
            // as seconds and converting to milliseconds: 1500000000 becomes 1500000000000. A value
            // that does not fit in an int makes parseInt throw NumberFormatException.
            holder.setText(R.id.tv_time, DateUtil.getStringTime(Integer.parseInt(String.valueOf(item.time)) * 1000L));
            if (item.isRecommend) {
                // A badge drawable 25 dp wide and 12 dp high covers the prefix's 4 characters, and
                // CenteredImageSpan centers it. The trailing space keeps the title apart from the
                // badge.
                SpannableString spannableString = new SpannableString("//推荐 " + item.title);
                Drawable recommendBadge = XFrame.getResources().getDrawable(R.drawable.ic_article_recommend);
                recommendBadge.setBounds(new Rect(0, 0, SizeUtils.dp2px(25), SizeUtils.dp2px(12)));
                spannableString.setSpan(new CenteredImageSpan(recommendBadge), 0, "//推荐".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView) holder.getView(R.id.tv_title)).setText(spannableString);
            } else {
                holder.setText(R.id.tv_title, item.title);
            }
            // A new ImageLoadUtils is built on every bind. It is given the image URL, the logo
            // view, 8 and the news_normal mipmap.
            ImageLoadUtils imageLoadUtils = new ImageLoadUtils(mContext);
            imageLoadUtils.commonRoundImage(item.imgUrl, (ImageView) holder.getView(R.id.item_main_news_logo), 8, R.mipmap.news_normal);

            // The comment count is shown only for items without a contentUrl. Items that have
            // their own URL hide it with GONE.
            if (XEmptyUtils.isEmpty(item.contentUrl)) {
                holder.getView(R.id.tv_comments).setVisibility(View.VISIBLE);
                // From 10000 up, the count is divided by 10000 and formatted with one decimal. For
                // example, 12345 becomes 1.2345 and is shown as 1.2 with the unit suffix, while
                // 9999 is shown as it is.
                if (item.comment_nums >= 10000) {
                    DecimalFormat df = new DecimalFormat("0.0");
                    holder.setText(R.id.tv_comments, df.format((float) item.comment_nums / 10000) + "万条评论");
                } else {
                    holder.setText(R.id.tv_comments, item.comment_nums + "条评论");
                }
            } else {
                holder.getView(R.id.tv_comments).setVisibility(View.GONE);
            }

            holder.getView(R.id.mLayoutParent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If is_master is -1, the current type is kept. If it is 1, type becomes 1,
                    // and any other value sets type to 3. This happens before navigating.
                    if (item.is_master == -1) {
                        gotoNext(item, false);
                    } else {
                        if (item.is_master == 1) {
                            type = 1;
                        } else {
                            type = 3;
                        }
                        gotoNext(item, false);
                    }
                }
            });


            // Same routing as the row click, but gotoNext gets true as isScroll.
            holder.getView(R.id.tv_comments).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.is_master == -1) {
                        gotoNext(item, true);
                    } else {
                        if (item.is_master == 1) {
                            type = 1;
                        } else {
                            type = 3;
                        }
                        gotoNext(item, true);
                    }
                }
            });

        }
    }

    /**
     * Opens the detail screen for the current type. Without a contentUrl, it builds a detail link
     * from the item id, whose query parameters depend on the type, and passes true as the fourth
     * argument. With a contentUrl, it passes that URL and false instead. A type outside 1 to 5
     * matches no case, so nothing opens.
     */
    private void gotoNext(FragmentMainNews item, boolean isScroll) {
        switch (type) {
            case 1:
                // The third argument is a key made of a numeric prefix and the item id. Type 1
                // uses prefix 1 in both paths.
                if (XEmptyUtils.isEmpty(item.contentUrl)) {
                    AldArticleDetailActivity.showClass(activity, "https://articles.example/app/article/detail?id=" + item.id + "&type=1", "1:" + item.id, true, item.title, item.desc, item.imgUrl, isScroll);
                } else {
                    AldArticleDetailActivity.showClass(activity, item.contentUrl, "1:" + item.id, false, item.title, item.desc, item.imgUrl, isScroll);
                }
                break;
            // Types 2 and 3 share this branch. The built link uses key prefix 2, but a contentUrl
            // uses prefix 1.
            case 2: // 攻略
            case 3:
                if (XEmptyUtils.isEmpty(item.contentUrl)) {
                    AldArticleDetailActivity.showClass(activity, "https://articles.example/app/article/detail?id=" + item.id + "&is_strategy=1&type=2", "2:" + item.id, true, item.title, item.desc, item.imgUrl, isScroll);
                } else {
                    AldArticleDetailActivity.showClass(activity, item.contentUrl, "1:" + item.id, false, item.title, item.desc, item.imgUrl, isScroll);
                }
                break;
            // Types 4 and 5 differ from type 1 only in the is_strategy value of the built link.
            case 4:
                if (XEmptyUtils.isEmpty(item.contentUrl)) {
                    AldArticleDetailActivity.showClass(activity, "https://articles.example/app/article/detail?id=" + item.id + "&is_strategy=3&type=1", "1:" + item.id, true, item.title, item.desc, item.imgUrl, isScroll);
                } else {
                    AldArticleDetailActivity.showClass(activity, item.contentUrl, "1:" + item.id, false, item.title, item.desc, item.imgUrl, isScroll);
                }
                break;
            case 5:
                if (XEmptyUtils.isEmpty(item.contentUrl)) {
                    AldArticleDetailActivity.showClass(activity, "https://articles.example/app/article/detail?id=" + item.id + "&is_strategy=2&type=1", "1:" + item.id, true, item.title, item.desc, item.imgUrl, isScroll);
                } else {
                    AldArticleDetailActivity.showClass(activity, item.contentUrl, "1:" + item.id, false, item.title, item.desc, item.imgUrl, isScroll);
                }
                break;
        }
    }

    @Override
    public int checkLayout(FragmentMainNews item, int position) {
        return item.itemType;
    }


    /**
     * The state hooks inflate the shared empty, error and loading layouts against parent without
     * attaching them.
     */
    @Override
    public View getEmptyView(ViewGroup parent) {
        return mLInflater.inflate(R.layout.xloading_empty_view, parent, false);
    }

    @Override
    public View getErrorView(ViewGroup parent) {
        return mLInflater.inflate(R.layout.xloading_error_view, parent, false);
    }

    @Override
    public View getLoadingView(ViewGroup parent) {
        return mLInflater.inflate(R.layout.xloading_loading_view, parent, false);
    }
}
