/*
 * Builds the screen shown when playback ends, stacked top to bottom: a row with a next-or-replay
 * button and an exit button, a recommendation header over a divider line, and a row of up to five
 * film tiles. Clicks and D-pad keys are passed to one PlayFinishListener; when none is set they
 * are ignored. setNextProgram stores hasNext in the outer view, and the left button reads it both
 * for its label and for its focused and unfocused icons. MovieView keeps the selected tile index
 * itself and draws the highlight through MovieItemView.setFocusedItem, while setItems fills the
 * tiles and hides the unused ones.
 */
package com.mirono.playback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirono.playback.R;
import com.mirono.playback.base.BaseLinearLayout;
import com.mirono.playback.base.BaseRelativeLayout;
import com.mirono.playback.base.common.AlwaysMarqueeTextView;
import com.mirono.playback.base.common.DisplayManager;
import com.mirono.playback.base.common.ID;
import com.mirono.playback.base.common.ImageManager;
import com.mirono.playback.model.Film;
import com.mirono.playback.model.ProgramItem;

import java.util.List;

/** 播放结束推荐视图 */
public class PlayFinishView extends BaseLinearLayout {

	/**
	 * May stay null; every click and key path checks it before calling, so events are dropped
	 * until setOnPlayFinishListener is called.
	 */
	private PlayFinishListener listener;

	private TitleLeftButton leftButton = null;

	private TitleRightButton rightButton = null;

	private RelativeLayout layout_middle = null;

	private MovieView movieView = null;

	// 标识是否还有下一个节目
	private boolean hasNext = false;

	/**
	 * Static, so it is scaled once by DisplayManager when the class is first initialised; the
	 * middle and bottom sections both use it so the header and divider line up with the film row.
	 */
	private static final int LEFT_MARGIN = DisplayManager.GetInstance()
			.changeWidthSize(45);

	public PlayFinishView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayFinishView(Context context) {
		super(context);
		init(context);
	}

	public PlayFinishView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MovieView getMovieView() {
		return movieView;
	}

	public void setOnPlayFinishListener(PlayFinishListener listener) {
		this.listener = listener;
	}

	/**
	 * The add order in the three init calls fixes the vertical order: button row, then header,
	 * then film row.
	 */
	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.pb_main_bg);
		initUp(context);
		initMiddle(context);
		initBottom(context);
	}

	private void initUp(Context context) {
		RelativeLayout layout_up = new RelativeLayout(context);

		// All three sections use FILL_PARENT height with weights 7, 11 and 6, so LinearLayout
		// starts each at full height and splits the negative remainder by weight; a larger weight
		// gives a smaller section. Ignoring margins, that yields 10/24, 2/24 and 12/24 of the
		// height.
		LinearLayout.LayoutParams param_layout_up = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 7);

		layout_up.setLayoutParams(param_layout_up);

		this.addView(layout_up);

		LinearLayout layout_button = new LinearLayout(context);

		// The button row is half the screen wide and a fifth of the screen high, centred in the
		// top section; the two buttons split it evenly through weight 1 each, with 30 scaled units
		// of margin on each side of the gap.
		RelativeLayout.LayoutParams param_layout_button = new RelativeLayout.LayoutParams(
				DisplayManager.GetInstance().getScreenWidth() / 2,
				DisplayManager.GetInstance().getScreenHeight() / 5);
		param_layout_button.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout_button.setLayoutParams(param_layout_button);

		layout_up.addView(layout_button);
		leftButton = new TitleLeftButton(context);
		LinearLayout.LayoutParams param_button_left = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		param_button_left.rightMargin = DisplayManager.GetInstance()
				.changeWidthSize(30);
		leftButton.setLayoutParams(param_button_left);
		// The stored hasNext is forwarded so the listener can choose between playing the next
		// program and replaying.
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.playNext(hasNext);
				}
			}
		});
		layout_button.addView(leftButton);
		rightButton = new TitleRightButton(context);
		LinearLayout.LayoutParams param_button_right = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		param_button_right.leftMargin = DisplayManager.GetInstance()
				.changeWidthSize(30);
		rightButton.setLayoutParams(param_button_right);
		// The exit button only reports exitPlay; hiding or closing this view is left to the
		// listener.
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.exitPlay();
				}

			}
		});
		layout_button.addView(rightButton);
	}

	private void initMiddle(Context context) {
		layout_middle = new RelativeLayout(context);

		LinearLayout.LayoutParams param_layout_middle = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 11);
		param_layout_middle.leftMargin = LEFT_MARGIN;
		param_layout_middle.rightMargin = LEFT_MARGIN;
		layout_middle.setLayoutParams(param_layout_middle);
		this.addView(layout_middle);

		ImageView leftTV = new ImageView(context);
		RelativeLayout.LayoutParams param_leftTV = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// LINE_ID is the id given to the divider line in this method. Both header views sit above
		// it.
		param_leftTV.addRule(RelativeLayout.ABOVE, ID.PlayFinishView.LINE_ID);
		param_leftTV.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftTV.setLayoutParams(param_leftTV);
		leftTV.setImageResource(R.drawable.pb_recommend_title);
		layout_middle.addView(leftTV);

		TextView rightTV = new TextView(context);
		rightTV.setText("来自优朋点播的内容");
		rightTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayManager
				.GetInstance().changeTextSize(26));
		RelativeLayout.LayoutParams param_rightTV = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param_rightTV.addRule(RelativeLayout.ABOVE, ID.PlayFinishView.LINE_ID);
		param_rightTV.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightTV.setLayoutParams(param_rightTV);
		layout_middle.addView(rightTV);

		// The divider is pinned to the bottom of the middle section and carries LINE_ID. Both
		// header views are anchored ABOVE it, and RelativeLayout resolves that rule at layout
		// time, so adding the divider after them works.
		ImageView deliver = new ImageView(context);
		RelativeLayout.LayoutParams param_deliver = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		deliver.setBackgroundResource(R.drawable.pb_play_finish_line);
		deliver.setLayoutParams(param_deliver);
		// The rule is added after setLayoutParams. It still applies because the view holds this
		// same params object.
		param_deliver.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param_deliver.topMargin = 3;
		deliver.setId(ID.PlayFinishView.LINE_ID);
		layout_middle.addView(deliver);
	}

	private void initBottom(Context context) {
		movieView = new MovieView(context);
		LinearLayout.LayoutParams param_layout_bottom = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 6);

		// The vertical margins are scaled with changeWidthSize, not a height scale, so they follow
		// the screen width.
		param_layout_bottom.topMargin = DisplayManager.GetInstance()
				.changeWidthSize(20);
		param_layout_bottom.bottomMargin = DisplayManager.GetInstance()
				.changeWidthSize(20);
		param_layout_bottom.leftMargin = LEFT_MARGIN;
		param_layout_bottom.rightMargin = LEFT_MARGIN;

		movieView.setLayoutParams(param_layout_bottom);
		this.addView(movieView);
	}

	/**
	 * item must be non-null even when hasNext is false, and its start time must have at least 16
	 * characters. substring(11, 16) takes characters 11 to 15, so a value shaped "YYYY-MM-DD
	 * HH:MM:SS" gives "HH:MM". A shorter string throws StringIndexOutOfBoundsException.
	 */
	public void setNextProgram(boolean hasNext, ProgramItem item) {
		this.hasNext = hasNext;
		// setHasNext applies the unfocused icon. The focused icon is chosen from the new hasNext
		// on the button's next focus change.
		leftButton.setHasNext(hasNext);
		leftButton.setNextPlayName(item.getStartTime().substring(11, 16) + " "
				+ item.getProgramName());
	}

	/**
	 * INVISIBLE keeps the space of both sections, so the button row stays where it is and the
	 * layout does not shift.
	 */
	public void hideRecommend() {
		layout_middle.setVisibility(View.INVISIBLE);
		movieView.setVisibility(View.INVISIBLE);
	}

	/**
	 * A vertical pair: an icon plus a label at the bottom of the upper cell, with the next
	 * program's name as a marquee below it. Its focus visuals depend on the outer hasNext.
	 */
	public class TitleLeftButton extends BaseLinearLayout {

		private TextView imageView = null;

		private AlwaysMarqueeTextView textView = null;

		public TitleLeftButton(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public TitleLeftButton(Context context) {
			super(context);
			init(context);
		}

		public TitleLeftButton(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}

		private void init(Context context) {
			setOrientation(VERTICAL);
			setFocusable(true);
			setFocusableInTouchMode(true);
			setClickable(true);

			RelativeLayout layout_img = new RelativeLayout(context);
			LinearLayout.LayoutParams param_layout_img = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
			layout_img.setLayoutParams(param_layout_img);

			// A TextView used as an icon: the icon is a left compound drawable next to the text.
			// Its label stays empty until setHasNext runs.
			imageView = new TextView(context);
			imageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayManager
					.GetInstance().changeTextSize(32));
			Drawable drawable = getResources().getDrawable(
					R.drawable.pb_play_finish_next_unfocus);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			imageView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);

			RelativeLayout.LayoutParams param_i = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param_i.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			param_i.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imageView.setLayoutParams(param_i);
			layout_img.addView(imageView);
			addView(layout_img);

			textView = new AlwaysMarqueeTextView(context);
			LinearLayout.LayoutParams params_t = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 2);
			params_t.leftMargin = DisplayManager.GetInstance().changeWidthSize(
					20);
			params_t.rightMargin = DisplayManager.GetInstance()
					.changeWidthSize(20);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayManager
					.GetInstance().changeTextSize(24));
			textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			textView.setLayoutParams(params_t);
			addView(textView);
		}

		public void setNextPlayName(String name) {
			textView.setText(name);
		}

		/**
		 * Picks the next-program icon and label when true, and the replay pair when false. Both
		 * use the unfocused drawables.
		 */
		public void setHasNext(boolean hasNext) {
			if (hasNext) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.pb_play_finish_next_unfocus);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				imageView.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				imageView.setText("播放下个节目");
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.pb_play_finish_replay_unfocus);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				imageView.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				imageView.setText("重新播放");
			}
		}

		/**
		 * Focus swaps the button background, picks the focused or unfocused icon for the current
		 * hasNext, and turns the colours white on focus and blue (37, 101, 183) without it. The
		 * program name scrolls only while the button is focused.
		 */
		@Override
		protected void onFocusChanged(boolean gainFocus, int direction,
				Rect previouslyFocusedRect) {
			if (gainFocus) {
				setBackgroundResource(R.drawable.pb_play_finish_button_focus);
				Drawable drawable = null;
				// This reads the outer view's hasNext, which setNextProgram sets, so the focused
				// icon follows the same next-or-replay state as the unfocused one.
				if (hasNext) {
					drawable = getResources().getDrawable(
							R.drawable.pb_play_finish_next_focus);
				} else {
					drawable = getResources().getDrawable(
							R.drawable.pb_play_finish_replay_focus);
				}
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				imageView.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				imageView.setTextColor(Color.WHITE);
				textView.setMarquee(true);
				textView.setTextColor(Color.WHITE);
			} else {
				setBackgroundResource(R.drawable.pb_play_finish_button_unfocus);
				Drawable drawable = null;
				if (hasNext) {
					drawable = getResources().getDrawable(
							R.drawable.pb_play_finish_next_unfocus);
				} else {
					drawable = getResources().getDrawable(
							R.drawable.pb_play_finish_replay_unfocus);
				}
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				imageView.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				imageView.setTextColor(Color.rgb(37, 101, 183));
				textView.setMarquee(false);
				textView.setTextColor(Color.rgb(37, 101, 183));
			}
		}

	}

	/**
	 * The tiles are plain children that never take focus. The row itself is the focusable view,
	 * and the selected tile is tracked by index and highlighted by hand. The index is kept while
	 * focus is away, so returning focus lights the same tile again.
	 */
	public class MovieView extends BaseLinearLayout {
		private static final int ITEM_SIZE = 5;
		private MovieItemView[] itemViewList = null;

		/**
		 * Kept between 0 and ITEM_SIZE - 1 by the key handling. setItems does not reset it; the
		 * Enter branch checks it against the list size before reading the list.
		 */
		private int currentSelectedIndex = 0;

		private List<Film> dataList = null;

		public MovieView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}

		public MovieView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public MovieView(Context context) {
			super(context);
			init(context);
		}

		private void init(Context context) {

			setFocusable(true);
			setFocusableInTouchMode(true);
			setClickable(true);

			itemViewList = new MovieItemView[ITEM_SIZE];

			// One LayoutParams object is shared by all five tiles, giving each weight 1 and 15
			// scaled units of margin on both sides, so they split the width evenly.
			LinearLayout.LayoutParams param_item = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
			param_item.rightMargin = DisplayManager.GetInstance()
					.changeWidthSize(15);
			param_item.leftMargin = DisplayManager.GetInstance()
					.changeWidthSize(15);

			for (int i = 0; i < ITEM_SIZE; i++) {
				itemViewList[i] = new MovieItemView(context);
				itemViewList[i].setLayoutParams(param_item);
				addView(itemViewList[i]);
			}

		}

		/**
		 * A tile is highlighted only when the row gains focus and has films. In every other case
		 * the current tile is cleared, including focus gain with an empty or null list.
		 */
		@Override
		protected void onFocusChanged(boolean gainFocus, int direction,
				Rect previouslyFocusedRect) {
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
			if (gainFocus && dataList != null && dataList.size() > 0) {
				itemViewList[currentSelectedIndex].setFocusedItem(true);
			} else {
				itemViewList[currentSelectedIndex].setFocusedItem(false);
			}

		}

		/**
		 * Returns true only for keys it handled. Left at index 0, right at the last tile, and
		 * other keys return false, so normal focus search can move focus out of the row, for
		 * example up to the buttons.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result = false;

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (listener != null && dataList != null
						&& currentSelectedIndex < dataList.size()) {
					listener.toDetail(dataList.get(currentSelectedIndex));

					result = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (currentSelectedIndex > 0) {
					itemViewList[currentSelectedIndex].setFocusedItem(false);
					currentSelectedIndex--;
					itemViewList[currentSelectedIndex].setFocusedItem(true);
					result = true;
				}
				break;
			// Two bounds apply: the last film and the last tile, index 4. With 3 films the index
			// stops at 2; with 8 films it stops at 4, and films beyond the fifth cannot be
			// reached.
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (dataList != null
						&& currentSelectedIndex < (dataList.size() - 1)
						&& currentSelectedIndex < 4) {
					itemViewList[currentSelectedIndex].setFocusedItem(false);
					currentSelectedIndex++;
					itemViewList[currentSelectedIndex].setFocusedItem(true);
					result = true;
				}
				break;
			default:
				break;
			}

			return result;
		}

		/**
		 * Shows the first min(size, 5) films and hides the rest. With 3 films, tiles 0 to 2 are
		 * filled and made VISIBLE, and tiles 3 and 4 become INVISIBLE, which keeps their width.
		 */
		public void setItems(List<Film> list) {
			dataList = list;
			// A null or empty list is still stored, but the tiles are left untouched, so earlier
			// films stay on screen while Enter and Right do nothing.
			if (dataList == null || dataList.size() < 1) {
				return;
			}

			int size = ITEM_SIZE;
			if (list.size() < ITEM_SIZE) {
				size = list.size();
			}

			for (int i = 0; i < size; i++) {
				itemViewList[i].setData(list.get(i));
				itemViewList[i].setVisibility(View.VISIBLE);
			}

			for (int i = size; i < ITEM_SIZE; i++) {
				itemViewList[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * One tile: a cover image in the upper cell and a marquee title below. It holds a focus flag
	 * only for drawing; real focus stays on MovieView.
	 */
	public class MovieItemView extends LinearLayout {
		private LinearLayout up_layout = null;

		private ImageView imageViewCover = null;

		private AlwaysMarqueeTextView textView = null;

		private boolean isFocus = false;

		private Film data = null;

		public MovieItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public MovieItemView(Context context) {
			super(context);
			init(context);
		}

		private void init(Context context) {
			setOrientation(VERTICAL);

			up_layout = new LinearLayout(context);
			LinearLayout.LayoutParams paramLayout = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
			up_layout.setLayoutParams(paramLayout);

			imageViewCover = new ImageView(context);
			LinearLayout.LayoutParams coverParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			coverParam.rightMargin = 10;
			coverParam.bottomMargin = 10;
			imageViewCover.setLayoutParams(coverParam);
			imageViewCover.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewCover.setPadding(5, 5, 5, 5);
			up_layout.addView(imageViewCover);
			addView(up_layout);

			textView = new AlwaysMarqueeTextView(context);
			LinearLayout.LayoutParams paramText = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 5);
			textView.setLayoutParams(paramText);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayManager
					.GetInstance().changeTextSize(24));
			addView(textView);

			// Applies the unfocused look at once, so a tile is styled before any data or focus
			// arrives.
			updateUI();
		}

		/**
		 * film must be non-null. The cover loads asynchronously through ImageManager. The default
		 * picture is set when loading starts and again if the loaded bitmap is null.
		 * onLoadingFailed does nothing, so a failed load keeps the default set at start.
		 */
		public void setData(Film film) {
			data = film;
			ImageManager.GetInstance().displayImage(data.getImgUrl(),
					imageViewCover, new ImageManager.ImageListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							imageViewCover
									.setImageResource(R.drawable.pb_play_finish_movie_item_default);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage == null) {
								imageViewCover
										.setImageResource(R.drawable.pb_play_finish_movie_item_default);
							} else {
								imageViewCover.setImageBitmap(loadedImage);
							}
						}
					});
			textView.setText(data.getFilmName());
		}

		public void setFocusedItem(boolean isFocus) {
			this.isFocus = isFocus;
			updateUI();
		}

		/**
		 * The padding is set again after each background change because a background drawable with
		 * its own padding can replace the view's padding. This keeps the 5-pixel frame around the
		 * cover in both states.
		 */
		private void updateUI() {

			if (isFocus) {

				imageViewCover
						.setBackgroundResource(R.drawable.pb_play_finish_movie_item_focus);
				imageViewCover.setPadding(5, 5, 5, 5);
				up_layout
						.setBackgroundResource(R.drawable.pb_play_finish_movie_bg);
				textView.setMarquee(true);
			} else {
				imageViewCover
						.setBackgroundResource(R.drawable.pb_play_finish_movie_item_unfocus);
				imageViewCover.setPadding(5, 5, 5, 5);
				// Resource id 0 removes the upper cell's background, so only the focused tile
				// shows the backing image.
				up_layout.setBackgroundResource(0);
				textView.setMarquee(false);
			}
		}

	}

	/**
	 * The exit button: a single centred icon and label. The label is black until the first focus
	 * change, then white when focused and blue when not.
	 */
	public class TitleRightButton extends BaseRelativeLayout {

		private TextView imageView = null;

		public TitleRightButton(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public TitleRightButton(Context context) {
			super(context);
			init(context);
		}

		public TitleRightButton(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}

		private void init(Context context) {
			setFocusable(true);
			setFocusableInTouchMode(true);
			setClickable(true);
			imageView = new TextView(context);
			imageView.setText("退出播放");
			Drawable drawable = getResources().getDrawable(
					R.drawable.pb_play_finish_exit_unfocus);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			imageView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
			imageView.setTextColor(Color.BLACK);

			setBackgroundResource(R.drawable.pb_play_finish_button_unfocus);
			imageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayManager
					.GetInstance().changeTextSize(32));
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.addRule(CENTER_IN_PARENT);
			imageView.setLayoutParams(param);
			addView(imageView);
		}

		/**
		 * Focus swaps both the background and the exit icon between their focused and unfocused
		 * versions, together with the text colour.
		 */
		@Override
		protected void onFocusChanged(boolean gainFocus, int direction,
				Rect previouslyFocusedRect) {
			if (gainFocus) {
				setBackgroundResource(R.drawable.pb_play_finish_button_focus);
				Drawable drawable = getResources().getDrawable(
						R.drawable.pb_play_finish_exit_focus);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				imageView.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				imageView.setTextColor(Color.WHITE);
			} else {
				setBackgroundResource(R.drawable.pb_play_finish_button_unfocus);
				Drawable drawable = getResources().getDrawable(
						R.drawable.pb_play_finish_exit_unfocus);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				imageView.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				imageView.setTextColor(Color.rgb(37, 101, 183));
			}
		}

	}

	/**
	 * 视图监听接口
	 */
	public interface PlayFinishListener {
		/**
		 * Sent when Enter or D-pad centre is pressed on a film tile, with the film at the selected
		 * index.
		 */
		void toDetail(Film film);

		/**
		 * Sent when the exit button is clicked.
		 */
		void exitPlay();

		/**
		 * Sent when the left button is clicked. The argument is the value last given to
		 * setNextProgram, or false if it was never called.
		 */
		void playNext(boolean hasNext);
	}
}
