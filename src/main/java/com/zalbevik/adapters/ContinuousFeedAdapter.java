/*
 * List adapter that turns a feed's posts into rows, each either a two-step rating prompt or an
 * article preview card. The constructor injects the database and rating helpers through
 * GraphHolder and keeps the list returned by feed.getPosts(). AddPage later grows that list and
 * dismissing the prompt shrinks it, each followed by notifyDataSetChanged. getView picks the row
 * kind per post, inflates a fresh layout, binds it through the holders or direct lookups, and
 * forwards taps to the OnPostClickListener.
 */
package com.zalbevik.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.squareup.picasso.Picasso;
import com.zalbevik.R;
import com.zalbevik.database.AppFeed;
import com.zalbevik.database.DatabaseHelper;
import com.zalbevik.database.ReadArticleDaoHelper;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.model.Feed;
import com.zalbevik.network.model.Image;
import com.zalbevik.network.model.ImageList;
import com.zalbevik.network.model.Post;
import com.zalbevik.utils.PhoneDimensionsCalculator;
import com.zalbevik.utils.RatingUtil;
import com.zalbevik.utils.TimestampCalculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.inject.Inject;

public class ContinuousFeedAdapter extends BaseAdapter
{
	public static final String TAG = ContinuousFeedAdapter.class.getSimpleName();

	private static final Float PREVIEW_WIDTH_FACTOR = 0.85f;

	/**
	 * Filled by the GraphHolder inject call at the top of the constructor; getView and the prompt
	 * buttons rely on these being set.
	 */
	@Inject
	ReadArticleDaoHelper mReadArticleDaoHelper;

	@Inject
	DatabaseHelper mDatabaseHelper;

	@Inject
	RatingUtil mRatingUtil;

	private Context mContext;
	private ArrayList<Post> mPosts;
	private AppFeed mAppFeed;
	/**
	 * Total post count reported by the feed, handed unchanged to the click callback.
	 */
	private int mFeedTotalCount;
	private boolean mIsTablet;
	private boolean mIsPortrait;
	private int mNumFeeds;
	OnPostClickListener mOnPostClickListener;
	private int screen_height;
	private int screen_width;
	private Integer mPhonePortraitWidth;
	/**
	 * Months until the rating prompt returns: six after the user agrees to rate, twelve after
	 * declining.
	 */
	private static final int MONTHS_TO_SHOW_PROMPT_ANSWER_YES = 6;
	private static final int MONTHS_TO_SHOW_PROMPT_ANSWER_NO = 12;


	/**
	 * Injection runs first so the injected helpers exist before any row is built.
	 */
	public ContinuousFeedAdapter(final Context context, final Feed feed, final AppFeed appFeed, final OnPostClickListener onPostClickListener, final boolean isTablet, final boolean isPortrait, int numFeeds)
	{
		GraphHolder.getInstance().inject(this);

		mContext = context;
		mPosts = feed.getPosts();
		mAppFeed = appFeed;
		mFeedTotalCount = feed.getCountTotal();
		mIsTablet = isTablet;
		mIsPortrait = isPortrait;
		mNumFeeds = numFeeds;
		mOnPostClickListener=onPostClickListener;

		mPhonePortraitWidth=PhoneDimensionsCalculator.getPortraitWidth(context);

	}


	public int getCount()
	{
		return mPosts.size();
	}

	public Object getItem(int position)
	{
		return mPosts.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * convertView is never reused: each call inflates a new layout, so no state from an earlier
	 * row can carry into this one.
	 */
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view;
		final Holder holder;
		RatingPromptHolder ratingHolder;
		final Post post =mPosts.get(position);

		if (post.isRatingPrompt())
		{
			// Setup rating option
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rating_prompt, parent, false);
			ratingHolder = new RatingPromptHolder(view);
			view.setTag(R.id.preview_holder, ratingHolder);

			ratingHolder.title.setText(mContext.getString(R.string.enjoying_trade_rumors));
			ratingHolder.noButton.setText(mContext.getString(R.string.not_really));
			ratingHolder.noButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The button labels double as the prompt's state. Tapping not_really turns the
					// prompt into the how_to_improve question with no_thanks and ok_sure labels.
					// Tapping no_thanks, which both first steps lead to, dismisses the prompt for
					// twelve months.
					if (ratingHolder.noButton.getText().equals(mContext.getString(R.string.not_really)))
					{
						ratingHolder.title.setText(mContext.getString(R.string.how_to_improve));
						ratingHolder.noButton.setText(mContext.getString(R.string.no_thanks));
						ratingHolder.yesButton.setText(mContext.getString(R.string.ok_sure));
					}
					else if (ratingHolder.noButton.getText().equals(mContext.getString(R.string.no_thanks)))
					{
						// Dismissal always removes RATING_PROMPT_INDEX, so the prompt must sit there.
						// With two or fewer posts nothing is removed, but the next prompt date is
						// still set.
						if(mPosts.size()>HomeAdapter.RATING_PROMPT_INDEX)
							mPosts.remove(HomeAdapter.RATING_PROMPT_INDEX);
						//rating prompt should be set again in a year
                        mRatingUtil.setNextRatingPromptDate(MONTHS_TO_SHOW_PROMPT_ANSWER_NO);
						notifyDataSetChanged();
					}
				}
			});

			ratingHolder.yesButton.setText(mContext.getString(R.string.yep));
			ratingHolder.yesButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A first yep leads to the care_to_help question with no_thanks and sure_thing
					// labels; sure_thing, or ok_sure from the other branch, removes the prompt,
					// postpones it six months and opens the store page.
					if (ratingHolder.yesButton.getText().equals(mContext.getString(R.string.yep)))
					{
						ratingHolder.title.setText(mContext.getString(R.string.care_to_help));
						ratingHolder.noButton.setText(mContext.getString(R.string.no_thanks));
						ratingHolder.yesButton.setText(mContext.getString(R.string.sure_thing));
					}
					else if (ratingHolder.yesButton.getText().equals(mContext.getString(R.string.sure_thing)) || ratingHolder.yesButton.getText().equals(mContext.getString(R.string.ok_sure)))
                    {
                        // Unlike the decline path, the six-month date and the refresh happen only
                        // when the list is long enough to hold the prompt; the store launch below
                        // runs either way.
                        if (mPosts.size() > HomeAdapter.RATING_PROMPT_INDEX)
                        {
                        mPosts.remove(HomeAdapter.RATING_PROMPT_INDEX);
                        //rating prompt should be set again in 6 months
						mRatingUtil.setNextRatingPromptDate(MONTHS_TO_SHOW_PROMPT_ANSWER_YES);

						notifyDataSetChanged();
                        }
						try {
							// Launch the Play Store to rate the app
							Toast.makeText(mContext, mContext.getString(R.string.leaving_trade_rumors), Toast.LENGTH_LONG).show();
							Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
							mContext.startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
                    }
				}
			});
		}
		else
		{
			// Setup article previews
			if (!mDatabaseHelper.getIfPowerUser())
			{
				// Power users get the text-only row, a tablet showing a single feed gets the
				// one-feed layout, and everyone else gets the standard preview.
				if (mIsTablet && mNumFeeds==1)
				{
					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_preview_onefeed, parent, false);
				}
				else
				{
					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_preview, parent, false);
				}
			}
			else
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_preview_textonly, parent, false);
			}
			// Only the image layouts carry the ids Holder requires; the text-only layout is bound
			// by direct lookups in the else branch.
			if (!mDatabaseHelper.getIfPowerUser())
			{
				holder = new Holder(view);
				view.setTag(R.id.preview_holder, holder);

				// Rows with an empty title collapse to zero height,
				// leave no gap, and get no click listener.
				if(TextUtils.isEmpty(post.getTitle())){//if it's an empty title, don't display it
					view.setVisibility(View.GONE);
					view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));

				}else{


				// Landscape tablets showing several feeds resize the card. rescale is (width/4,
				// integer-divided) divided by article_height, and height is
				// (int)(width/numFeeds*0.75)/rescale, roughly 3*article_height/numFeeds. Example:
				// width 2560, article_height 200px, two feeds gives rescale 640/200 = 3.2,
				// weighted width (int)(1280*0.75) = 960, and height (int)(960/3.2) = 300.
				if(mIsTablet && !mIsPortrait && mNumFeeds>1)
					{

						int tabletWidth = PhoneDimensionsCalculator.getLandscapeWidth(mContext);
						float rescale= tabletWidth/4/mContext.getResources().getDimension(R.dimen.article_height);
						int portraitWeightedWidth= (int)((tabletWidth/mNumFeeds*0.75));

						ViewGroup.LayoutParams params = holder.previewLayout.getLayoutParams();
						params.height =(int) (portraitWeightedWidth/rescale);
						holder.previewLayout.setLayoutParams(params);

					}

					holder.headline.setText(post.getTitle());
					String timeDiff= TimestampCalculator.getTimestamp(new Date(),post.getDate());
					holder.timestamp.setText(timeDiff);
					ImageList images = post.getThumbnailImages();
					Log.d(TAG, "getView: "+post.toString());
					if (images != null)
					{
						// Screens below xhigh density load the medium thumbnail; denser screens
						// prefer the large one.
						String densityBucket = mContext.getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_XHIGH ? "medium" : "large";

						if (densityBucket.equals("medium"))
						{
							Image mediumImage = images.getMedium();
							if(mediumImage!=null)
								Picasso.with(mContext).load(mediumImage.getUrl()).resize(mediumImage.getWidth(), mediumImage.getHeight()).placeholder(mAppFeed.getLeague().getDefaultPhotoResource()).into(holder.photo);
						}
						else
						{

							Image largeImage = images.getLarge();
							// Without a large image the medium one is used instead. A large image
							// wider than 400 px is requested at a third of its size; for example,
							// 1200x900 becomes 400x300 by integer division.
							if(largeImage==null) {
								largeImage = images.getMedium();
								if(largeImage!=null)
									Picasso.with(mContext).load(largeImage.getUrl()).resize(largeImage.getWidth(), largeImage.getHeight()).placeholder(mAppFeed.getLeague().getDefaultPhotoResource()).into(holder.photo);
							}else{
								//wide images are scaled down to a third
								if(largeImage.getWidth()>400)
								Picasso.with(mContext).load(largeImage.getUrl()).resize(largeImage.getWidth()/3, largeImage.getHeight()/3).placeholder(mAppFeed.getLeague().getDefaultPhotoResource()).into(holder.photo);
								else
									Picasso.with(mContext).load(largeImage.getUrl()).resize(largeImage.getWidth(), largeImage.getHeight()).placeholder(mAppFeed.getLeague().getDefaultPhotoResource()).into(holder.photo);

							}
						}
					}
					else
					{
						// With no thumbnail list, the league's default photo is loaded directly.
						Picasso.with(mContext).load(mAppFeed.getLeague().getDefaultPhotoResource()).into(holder.photo);
					}

					// A post counts as read when any stored row matches both the league ordinal
					// and the post id; a match shows the faded lens over the card.
					HashMap<String,Integer> criteria= new HashMap<>();
					criteria.put("LEAGUE",mAppFeed.getLeague().ordinal());
					criteria.put("POST_ID",post.getId());
					//check if article has been read
						if (mReadArticleDaoHelper.where(criteria).size() > 0) {
							view.findViewById(R.id.faded_image_lens).setVisibility(View.VISIBLE);
							}else{
						//otherwise we need to make sure the overlay gets removed
								view.findViewById(R.id.faded_image_lens).setVisibility(View.INVISIBLE);
						}

					view.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							mOnPostClickListener.onClick(mAppFeed,post,position,mFeedTotalCount);
						}
					});
				}

			}
			else
			{
				((TextView) view.findViewById(R.id.preview_headline_textOnly)).setText(post.getTitle());
				// Text-only rows bind the same title, timestamp and read state as image rows. They
				// hide the lens with GONE rather than INVISIBLE and show empty titles instead of
				// collapsing them.
				String timeDiff= TimestampCalculator.getTimestamp(new Date(),post.getDate());
				((TextView) view.findViewById(R.id.preview_timestamp_textOnly)).setText(timeDiff);
				HashMap<String,Integer> criteria= new HashMap<>();
				criteria.put("LEAGUE",mAppFeed.getLeague().ordinal());
				criteria.put("POST_ID",post.getId());
				//check if article has been read
				if (mReadArticleDaoHelper.where(criteria).size() > 0) {
					view.findViewById(R.id.faded_image_lens_text_only).setVisibility(View.VISIBLE);
				}else{
					//otherwise we need to make sure the overlay gets removed
					view.findViewById(R.id.faded_image_lens_text_only).setVisibility(View.GONE);
				}

				view.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						mOnPostClickListener.onClick(mAppFeed, post, position, mFeedTotalCount);
					}
				});
			}
		}
		return view;
	}

	public void AddPage(Feed feed)
	{
		AddPosts(feed.getPosts());
	}

	protected void AddPosts(ArrayList<Post> posts)
	{
		// New posts go to the end, so the rating prompt's index is not disturbed.
		mPosts.addAll(posts);
		notifyDataSetChanged();
	}

	/**
	 * Row holder for the image layouts; ButterKnife fills these fields from the inflated view in
	 * the constructor, and photo stays null when the layout has no preview_image.
	 */
	public static class Holder
	{
		@InjectView( R.id.preview_layout ) CardView previewLayout;
		@InjectView( R.id.preview_headline ) TextView headline;
		@InjectView( R.id.preview_timestamp ) TextView timestamp;
		@Optional @InjectView( R.id.preview_image ) ImageView photo;

		public Holder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * Holder for the rating prompt row; the click listeners in getView change these views' text as
	 * the prompt advances.
	 */
	public static class RatingPromptHolder
	{
		@InjectView( R.id.rating_title ) TextView title;
		@InjectView( R.id.rating_no_button ) Button noButton;
		@InjectView( R.id.rating_yes_button ) Button yesButton;

		public RatingPromptHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * Receives a tap on a preview row with its feed, post, row position and the feed's total post
	 * count.
	 */
	public interface OnPostClickListener
	{
		public void onClick(AppFeed appFeed, Post post, Integer position, int totalCount);
	}
}
