/*
 * Builds the main playback screen in code as one RelativeLayout. On the left is a half-width
 * channel list, with a search panel in the same spot. On the right are the channel and program
 * titles, the player, a recommendation block and a menu hint image. The build order matters
 * because later views are placed relative to ids set on earlier ones. fullScreen and smallScreen
 * switch between hiding every side view with the player covering the whole screen and restoring
 * the split layout, while showSearchView and hideSearchView swap the left panel.
 */
package com.mirono.playback.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirono.playback.Config;
import com.mirono.playback.R;
import com.mirono.playback.base.BaseRelativeLayout;
import com.mirono.playback.base.common.AlwaysMarqueeTextView;
import com.mirono.playback.base.common.DisplayManager;
import com.mirono.playback.base.common.ID;

public class MainView extends BaseRelativeLayout {

	/**
	 * These margins are scaled once, when the class loads, so DisplayManager's instance is used
	 * before any MainView exists.
	 */
	private static final int LEFT_MARGIN = DisplayManager.GetInstance().changeWidthSize(5);
	private static final int RIGHT_MARGIN = DisplayManager.GetInstance().changeWidthSize(30);
	private static final int TOP_MARGIN = DisplayManager.GetInstance().changeWidthSize(20);

	private ChannelListView channelListView = null;
	private SearchView searchView = null;
	private AlwaysMarqueeTextView channelNameView = null;
	private AlwaysMarqueeTextView programNameView = null;
	private PlayerView playerView = null;

	private ImageView imgRecommendHint = null;
	private ImageView imgRecommendHintLine = null;
	private RecommendView recommendView = null;
	
	private ImageView imgMenuHint = null;
	
	/**
	 * Only records the mode chosen by fullScreen or smallScreen; changing it alone changes no
	 * layout.
	 */
	private boolean isFullScreen = false;

	private int screenWidth = 0;
	private int screenHeight = 0;

	public MainView(Context context) {
		super(context);
		init(context);
	}

	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RecommendView getRecommendView() {
		return recommendView;
	}
	
	public ChannelListView getChannelListView() {
		return channelListView;
	}

	public SearchView getSearchView() {
		return this.searchView;
	}
	
	public PlayerView getPlayerView() {
		return playerView;
	}

	/**
	 * Order matters: initRightUp anchors to LEFT_LAYOUT_ID set in initLeft, and initRightDown puts
	 * the recommend title below the player created in initRightUp.
	 */
	private void init(Context context) {
		setBackgroundResource(R.drawable.pb_main_bg);

		// Screen size is read before the init calls because each of them divides it to size its
		// views.
		screenWidth = DisplayManager.GetInstance().getScreenWidth();
		screenHeight = DisplayManager.GetInstance().getScreenHeight();

		initLeft(context);
		initRightUp(context);
		initRightDown(context);
	}

	private void initLeft(Context context) {

		// Both left panels take half the screen width and the full height; they occupy the same
		// place and only one is meant to show at a time.
		int width = screenWidth / 2;

		channelListView = new ChannelListView(context);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		channelListView.setLayoutParams(param);
		// The right-hand views use this id as their RIGHT_OF anchor.
		channelListView.setId(ID.MainView.LEFT_LAYOUT_ID);
		addView(channelListView);
		
		searchView = new SearchView(context);
		RelativeLayout.LayoutParams param_search = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
		param_search.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		searchView.setLayoutParams(param_search);
		// searchView is added after channelListView, so it draws above the list where they
		// overlap.
		addView(searchView);

		// Starts hidden, so the channel list is what shows first.
		hideSearchView();
	}

	private void initRightUp(Context context) {

		channelNameView = new AlwaysMarqueeTextView(context);
		// Each title takes a quarter of the screen width: the channel name sits just right of the
		// left panel and the program name against the right edge, both at the top.
		RelativeLayout.LayoutParams param_cname = new RelativeLayout.LayoutParams(screenWidth / 4,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_cname.addRule(RelativeLayout.RIGHT_OF, ID.MainView.LEFT_LAYOUT_ID);
		param_cname.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		param_cname.leftMargin = LEFT_MARGIN;
		param_cname.topMargin = TOP_MARGIN;
		channelNameView.setLayoutParams(param_cname);
		// In small-screen mode the player is placed BELOW this id.
		channelNameView.setId(ID.MainView.CHANNEL_NAME_ID);
		channelNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,DisplayManager.GetInstance().changeTextSize(22));
		channelNameView.setTextColor(Color.rgb(163, 183, 231));
		addView(channelNameView);

		programNameView = new AlwaysMarqueeTextView(context);
		RelativeLayout.LayoutParams param_pname = new RelativeLayout.LayoutParams(screenWidth / 4,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_pname.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		param_pname.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param_pname.rightMargin = RIGHT_MARGIN;
		param_pname.topMargin = TOP_MARGIN;
		programNameView.setLayoutParams(param_pname);
		programNameView.setId(ID.MainView.PROGRAM_NAME_ID);
		programNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,DisplayManager.GetInstance().changeTextSize(22));
		programNameView.setTextColor(Color.rgb(163, 183, 231));
		programNameView.setGravity(Gravity.RIGHT);
		addView(programNameView);

		playerView = new PlayerView(context);
		playerView.setId(ID.MainView.PLAYER_VIEW_ID);
		// The player starts in the small layout, under the channel name and right of the left
		// panel.
		setSurfaceSmallScreenLayout();
		addView(playerView);
	}

	private void initRightDown(Context context) {
		int width = screenWidth / 2;

		imgRecommendHint = new ImageView(context);
		RelativeLayout.LayoutParams param_recommend_title = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The recommend title sits under the player, so its vertical position follows the small
		// player height.
		param_recommend_title.addRule(RelativeLayout.BELOW, ID.MainView.PLAYER_VIEW_ID);
		param_recommend_title.addRule(RelativeLayout.RIGHT_OF, ID.MainView.LEFT_LAYOUT_ID);
		param_recommend_title.rightMargin = RIGHT_MARGIN;
		param_recommend_title.topMargin = DisplayManager.GetInstance().changeWidthSize(10);
		imgRecommendHint.setLayoutParams(param_recommend_title);
		imgRecommendHint.setId(ID.MainView.RECOMMEND_TITLE_ID);
		imgRecommendHint.setImageResource(R.drawable.pb_recommend_title);
		addView(imgRecommendHint);

		imgRecommendHintLine = new ImageView(context);
		RelativeLayout.LayoutParams param_recommend_title_line = new RelativeLayout.LayoutParams(
				width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_recommend_title_line.addRule(RelativeLayout.BELOW, ID.MainView.RECOMMEND_TITLE_ID);
		param_recommend_title_line.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param_recommend_title_line.addRule(RelativeLayout.RIGHT_OF, ID.MainView.LEFT_LAYOUT_ID);
		param_recommend_title_line.rightMargin = RIGHT_MARGIN;
		param_recommend_title_line.leftMargin = LEFT_MARGIN;
		imgRecommendHintLine.setLayoutParams(param_recommend_title_line);
		imgRecommendHintLine.setId(ID.MainView.RECOMMEND_TITLE_LINE_ID);
		imgRecommendHintLine.setImageResource(R.drawable.pb_recommend_title_line);
		// FIT_XY stretches the line image across the whole width of its box.
		imgRecommendHintLine.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imgRecommendHintLine);

		recommendView = new RecommendView(context);
		RelativeLayout.LayoutParams param_recommend_view = new RelativeLayout.LayoutParams(width,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		param_recommend_view.addRule(RelativeLayout.BELOW, ID.MainView.RECOMMEND_TITLE_LINE_ID);
		// MENU_VIEW_ID is given to imgMenuHint only further down. RelativeLayout resolves rules
		// when it measures, so this forward reference works once that view is added. The list then
		// fills the gap between the title line above and the menu hint below.
		param_recommend_view.addRule(RelativeLayout.ABOVE, ID.MainView.MENU_VIEW_ID);
		param_recommend_view.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param_recommend_view.addRule(RelativeLayout.RIGHT_OF, ID.MainView.LEFT_LAYOUT_ID);
		param_recommend_view.rightMargin = RIGHT_MARGIN;
		param_recommend_view.leftMargin = LEFT_MARGIN;
		recommendView.setLayoutParams(param_recommend_view);
		recommendView.setId(ID.MainView.RECOMMEND_VIEW_ID);
		addView(recommendView);
		
		imgMenuHint = new ImageView(context);
		RelativeLayout.LayoutParams param_menu = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_menu.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param_menu.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param_menu.addRule(RelativeLayout.RIGHT_OF, ID.MainView.LEFT_LAYOUT_ID);
		param_menu.rightMargin = RIGHT_MARGIN;
		param_menu.leftMargin = LEFT_MARGIN;
		param_menu.topMargin = DisplayManager.GetInstance().changeWidthSize(30);
		param_menu.bottomMargin = DisplayManager.GetInstance().changeWidthSize(30);
		imgMenuHint.setLayoutParams(param_menu);
		imgMenuHint.setId(ID.MainView.MENU_VIEW_ID);
		
		// A config value of exactly "1" picks the long-press hint image; any other value,
		// including null, picks the normal one.
		if ("1".equals(Config.GetInstance().getRecommendTipsLongpress())) {
			imgMenuHint.setImageResource(R.drawable.pb_recommend_search_tips_longpress);
		} else {
			imgMenuHint.setImageResource(R.drawable.pb_recommend_search_tips);
		}
		addView(imgMenuHint);
	}

	private void setSurfaceFullScreenLayout() {
		// No rules are added, so the player sits at the parent's top-left and spans the full
		// screen.
		RelativeLayout.LayoutParams param_surface = new RelativeLayout.LayoutParams(screenWidth,
				screenHeight);
		playerView.setLayoutParams(param_surface);
	}

	private void setSurfaceSmallScreenLayout() {
		// Half the screen in each direction, for example 960x540 on a 1920x1080 screen, placed
		// under the channel name and right of the left panel.
		RelativeLayout.LayoutParams param_surface = new RelativeLayout.LayoutParams(screenWidth / 2,
				screenHeight / 2);
		param_surface.addRule(RelativeLayout.BELOW, ID.MainView.CHANNEL_NAME_ID);
		param_surface.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param_surface.addRule(RelativeLayout.RIGHT_OF, ID.MainView.LEFT_LAYOUT_ID);
		param_surface.rightMargin = RIGHT_MARGIN;
		param_surface.leftMargin = LEFT_MARGIN;
		playerView.setLayoutParams(param_surface);
	}

	public void setPlayingInfo(final String channelName, final String programName) {
		channelNameView.setText(channelName);

		programNameView.setText(programName);
	}

	/**
	 * Hides every view but the player, gives the player the full-screen layout, makes it
	 * unfocusable and ends with requestLayout.
	 */
	public void fullScreen() {

		isFullScreen = true;
		channelListView.setVisibility(GONE);
		channelNameView.setVisibility(GONE);
		programNameView.setVisibility(GONE);
		
		imgRecommendHint.setVisibility(GONE);
		imgRecommendHintLine.setVisibility(GONE);
		recommendView.setVisibility(GONE);
		
		imgMenuHint.setVisibility(GONE);
		
		// The search panel is hidden too; smallScreen never shows it again, so the channel list is
		// what returns.
		searchView.setVisibility(GONE);
		setSurfaceFullScreenLayout();
		playerView.hideHintView();
		playerView.showTimeView();
		playerView.setFocusable(false);
		playerView.fullScreen();
		requestLayout();
	}

	public void smallScreen() {

		isFullScreen = false;
		channelListView.setVisibility(VISIBLE);
		channelNameView.setVisibility(VISIBLE);
		programNameView.setVisibility(VISIBLE);
		
		imgRecommendHint.setVisibility(VISIBLE);
		imgRecommendHintLine.setVisibility(VISIBLE);
		imgMenuHint.setVisibility(VISIBLE);
		recommendView.setVisibility(VISIBLE);
		
		// The player is told about the mode before its layout changes, the reverse of the order in
		// fullScreen; its controller bar and time view are then hidden.
		playerView.smallScreen();
		setSurfaceSmallScreenLayout();
		playerView.setFocusable(true);
		playerView.hideControllerBar();
		playerView.hideTimeView();
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}
	
	/**
	 * Resets the search panel first. The channel list is set INVISIBLE rather than GONE, so it
	 * keeps its space and the views anchored RIGHT_OF it stay where they are.
	 */
	public void showSearchView() {
		searchView.revertSearchView();
		channelListView.setVisibility(INVISIBLE);
		searchView.setVisibility(VISIBLE);
		// Keyboard focus is given last, after the panel is visible.
		searchView.setKeyboardFocused();
	}
	
	public void hideSearchView() {
		searchView.setVisibility(GONE);
		channelListView.setVisibility(VISIBLE);
	}
	
	/**
	 * Decided from searchView's own visibility flag, so after fullScreen, which sets it GONE, this
	 * returns false.
	 */
	public boolean isSearchViewShown() {
		return searchView.getVisibility() == VISIBLE;
	}

}
