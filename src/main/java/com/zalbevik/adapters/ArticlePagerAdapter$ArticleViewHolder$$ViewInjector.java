/*
 * Copies the views of an inflated article page into the fields of an
 * ArticlePagerAdapter.ArticleViewHolder, and clears them again. inject looks up each id through
 * the ButterKnife finder, casts the view to the field's type and stores it. reset sets those same
 * fields back to null. The holder's constructor calls ButterKnife.inject, which resolves to this
 * class, after it has filled its content field by hand. For that reason article_content is not
 * bound here.
 */
package com.zalbevik.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.zalbevik.R;
import com.zalbevik.ui.view.ArticleScrollView;

public class ArticlePagerAdapter$ArticleViewHolder$$ViewInjector {
  /**
   * Each lookup uses findRequiredView. Its third argument names the field or fields in the error
   * ButterKnife raises when the id is absent from source. A missing id therefore stops injection
   * at that lookup, and later fields stay unset. Each cast assumes the layout declares that id
   * with the matching widget type; otherwise a ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final ArticlePagerAdapter.ArticleViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.article_scroll_view, "field 'scrollView'");
    target.scrollView = (ArticleScrollView) view;
    view = finder.findRequiredView(source, R.id.article_header, "field 'header'");
    target.header = (RelativeLayout) view;
    // One view fills two fields. placeHolder and clearSpace refer to the same clear_space view, so
    // hiding placeHolder in landscape mode also hides the view that scrolls aimed at clearSpace
    // target.
    view = finder.findRequiredView(source, R.id.clear_space, "field 'placeHolder' and field 'clearSpace'");
    target.clearSpace = target.placeHolder = view;
    view = finder.findRequiredView(source, R.id.article_photo, "field 'photoView'");
    target.photoView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.article_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.article_landscape_title, "field 'landscapeTitle'");
    target.landscapeTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.article_timestamp, "field 'timestamp'");
    target.timestamp = (TextView) view;
    view = finder.findRequiredView(source, R.id.article_author, "field 'author'");
    target.author = (TextView) view;
    view = finder.findRequiredView(source, R.id.share_icons, "field 'shareIconContainer'");
    target.shareIconContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.share_message, "field 'shareSmsButton'");
    target.shareSmsButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.share_email, "field 'shareEmailButton'");
    target.shareEmailButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.share_twitter, "field 'shareTweetButton'");
    target.shareTweetButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.share_facebook, "field 'shareFacebookButton'");
    target.shareFacebookButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.comment_count, "field 'commentCountText'");
    target.commentCountText = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment_button, "field 'commentButton'");
    target.commentButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.new_comment_edittext, "field 'newCommentEdittext'");
    target.newCommentEdittext = (EditText) view;
    view = finder.findRequiredView(source, R.id.new_comment_layout, "field 'newCommentLayout'");
    target.newCommentLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.new_comment_submit_button, "field 'newCommentSubmitButton'");
    target.newCommentSubmitButton = (Button) view;
    view = finder.findRequiredView(source, R.id.new_comment_cancel_button, "field 'newCommentCancelButton'");
    target.newCommentCancelButton = (Button) view;
    view = finder.findRequiredView(source, R.id.comment_list_layout, "field 'commentListLayout'");
    target.commentListLayout = (LinearLayout) view;
    // The article_view id belongs to the SwipeRefreshLayout that wraps the whole page, not to the
    // article text.
    view = finder.findRequiredView(source, R.id.article_view, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.article_comments_layout, "field 'commentsContainer'");
    target.commentsContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.load_comment_layout, "field 'loadCommentLayout'");
    target.loadCommentLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.load_comment_progress, "field 'loadCommentProgress'");
    target.loadCommentProgress = (ProgressBar) view;
  }

  /**
   * Clears every field that inject sets, including both aliases of the clear_space view, so the
   * holder stops referencing those views. content and contentJellyBean are left as they are
   * because inject never set them.
   */
  public static void reset(ArticlePagerAdapter.ArticleViewHolder target) {
    target.scrollView = null;
    target.header = null;
    target.placeHolder = null;
    target.clearSpace = null;
    target.photoView = null;
    target.title = null;
    target.landscapeTitle = null;
    target.timestamp = null;
    target.author = null;
    target.shareIconContainer = null;
    target.shareSmsButton = null;
    target.shareEmailButton = null;
    target.shareTweetButton = null;
    target.shareFacebookButton = null;
    target.commentCountText = null;
    target.commentButton = null;
    target.newCommentEdittext = null;
    target.newCommentLayout = null;
    target.newCommentSubmitButton = null;
    target.newCommentCancelButton = null;
    target.commentListLayout = null;
    target.swipeRefreshLayout = null;
    target.commentsContainer = null;
    target.loadCommentLayout = null;
    target.loadCommentProgress = null;
  }
}
