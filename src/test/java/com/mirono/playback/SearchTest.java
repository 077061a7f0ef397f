/*
 * Tests search typed on the on-screen keyboard, paging through results, a network failure while
 * paging, search from full screen, the recommendation grid, and the page count from SearchParser.
 * typeXW holds the key path from the keyboard's first letter to X and W. It waits until the texts
 * show the keyword and page 1. The other tests drive keys from the main screen and read
 * currentPlayFrom to see which list started playback.
 */
package com.mirono.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.mirono.playback.model.ProgramItem;
import com.mirono.playback.model.SearchParser;
import com.mirono.playback.view.MainView;
import com.mirono.playback.view.RecommendView;
import com.mirono.stubs.Servers;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Search and the recommended programs. */
public class SearchTest extends AppTest {

	/** From A on the keyboard: X then W. */
	private void typeXW() throws Exception {
		keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT",
				"DPAD_CENTER", "DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT", "DPAD_CENTER");
		// The regex needs the keyword XW and then page 1 among the shown texts, in that order.
		assertTrue(host.texts().toString(), waitUntil(() -> host.texts().toString().matches(".*: XW, .*: 1, .*"), 5000));
	}

	private String playFrom() {
		return String.valueOf((Object) field("currentPlayFrom"));
	}

	private boolean playing() throws Exception {
		return waitUntil(() -> "Play".equals(String.valueOf((Object) field("currentPlayStatus"))), 8000);
	}

	@Test
	public void typedSearchPagesAndPlaysAResult() throws Exception {
		startMain();
		keys("MENU");
		typeXW();
		// The total-page text must be 2 or more, so paging down can reach a second page.
		assertTrue(host.texts().toString(), host.texts().toString().matches(".*screen: /([2-9]|\\d\\d)页.*"));
		String first = servers.requests.toString();
		// The first query asks for page 1 with 8 results per page and an end time appended.
		assertTrue(first, first.contains("/search?type=lookback&keyword=XW&pg=1&limit=8&endtime="));
		keys("DPAD_DOWN", "DPAD_DOWN");
		// The servers stop partway down the first page; moving past its end must ask for the next
		// page and show the network-failure dialog.
		servers.stop();
		for (int i = 0; i < 8; i++) {
			keys("DPAD_DOWN");
		}
		assertTrue(host.texts().toString(), shows("dialog: 网络访问失败，请检查网络后重试。"));
		// New servers start; centre dismisses the dialog, and down retries, which must load page
		// 2.
		servers = Servers.start();
		keys("DPAD_CENTER", "DPAD_DOWN");
		assertTrue(waitUntil(() -> shows("screen: 2"), 5000));
		assertTrue(servers.requests.toString().contains("keyword=XW&pg=2&limit=8"));
		keys("DPAD_CENTER");
		assertTrue(playing());
		assertEquals("Search", playFrom());
	}

	@Test
	public void unmatchedAndEmptyKeywordsFindNothing() throws Exception {
		startMain();
		// This path types the digit 1, which matches nothing. The next path empties the keyword,
		// which must show no results and send no request with keyword=&.
		keys("MENU", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER");
		assertTrue(host.texts().toString(), waitUntil(() -> shows("screen: 1") && shows("screen: 抱歉，未搜到任何结果"), 5000));
		assertTrue(servers.requests.toString().contains("keyword=1&pg=1"));
		keys("DPAD_UP", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
		assertTrue(waitUntil(() -> shows("screen: 抱歉，未搜到任何结果") && !shows("screen: 1"), 5000));
		assertFalse(servers.requests.toString().contains("keyword=&"));
	}

	@Test
	public void menuInFullScreenSearchesInADialogAndPlaysThePick() throws Exception {
		startMain();
		keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER", "DPAD_LEFT", "DPAD_DOWN", "DPAD_CENTER");
		assertTrue(playing());
		keys("DPAD_CENTER");
		assertTrue(((MainView) field("mainView")).isFullScreen());
		keys("MENU");
		typeXW();
		// In full screen the search opens in a dialog over the player.
		assertTrue(host.topDialog() != null);
		keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
		assertTrue(waitUntil(() -> "Search".equals(playFrom()), 5000));
		assertTrue(playing());
	}

	@Test
	public void recommendedProgramPlaysThenGoesFullScreen() throws Exception {
		startMain();
		// This path reaches a cell of the recommendation grid; centre must play it from the
		// Recommend source.
		keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_CENTER");
		assertTrue(playing());
		assertEquals("Recommend", playFrom());
		assertEquals("今日说法", ((ProgramItem) field("currentRecommendResultItem")).getProgramName());
		keys("DPAD_CENTER");
		assertTrue(((MainView) field("mainView")).isFullScreen());
	}

	@Test
	public void recommendGridMovesOnlyToFilledCells() throws Exception {
		startMain();
		RecommendView grid = field("recommendView");
		List<ProgramItem> three = new ArrayList<ProgramItem>();
		for (int i = 0; i < 3; i++) {
			three.add(new ProgramItem());
		}
		grid.setItems(three);
		// Each pair is a key and the index expected after it in a grid of three items. Moves that
		// would reach no item keep the selection: right from 1 stays at 1, and down from 0 reaches
		// 2 while down from 1 stays at 1.
		int[][] moves = { { KeyEvent.KEYCODE_DPAD_UP, 0 }, { KeyEvent.KEYCODE_DPAD_RIGHT, 1 },
				{ KeyEvent.KEYCODE_DPAD_RIGHT, 1 }, { KeyEvent.KEYCODE_DPAD_DOWN, 1 },
				{ KeyEvent.KEYCODE_DPAD_LEFT, 0 }, { KeyEvent.KEYCODE_DPAD_DOWN, 2 },
				{ KeyEvent.KEYCODE_DPAD_RIGHT, 2 }, { KeyEvent.KEYCODE_DPAD_DOWN, 2 } };
		for (int[] move : moves) {
			grid.onKeyDown(move[0], new KeyEvent(KeyEvent.ACTION_DOWN, move[0]));
			assertEquals(move[1], (int) ReflectionHelpers.getField(grid, "currentSelectedIndex"));
		}
		// With two items the selection at 2 must move to the last index, 1.
		grid.setItems(three.subList(0, 2));
		assertEquals("a shorter list moves the selection onto it", 1,
				(int) ReflectionHelpers.getField(grid, "currentSelectedIndex"));
	}

	private static SearchParser parse(int count) throws Exception {
		// The XML holds one program; only the count attribute changes between calls, with pagesize
		// fixed at 8.
		String xml = "<resource page=\"2\" count=\"" + count + "\" pagesize=\"8\"><program><program>新闻联播</program>"
				+ "<tvid>101</tvid><tvchannelen>CCTV-1</tvchannelen><forecastdate>2026-12-14 19:00:00</forecastdate>"
				+ "<endtime>2026-12-14 19:30:00</endtime></program></resource>";
		SearchParser parser = new SearchParser();
		parser.setInputStream(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		return parser;
	}

	@Test
	public void searchPagesRoundUp() throws Exception {
		// Pages are count divided by pagesize, rounded up: 16 / 8 gives 2, and 17 / 8 gives 3.
		assertEquals(2, parse(16).getSearchResult().getTotalPage());
		assertEquals(3, parse(17).getSearchResult().getTotalPage());
		ProgramItem item = parse(17).getSearchResult().getProgramList().get(0);
		assertEquals("新闻联播", item.getProgramName());
		assertEquals("101", item.getChannelId());
		assertEquals("2026-12-14 19:30:00", item.getEndTime());
	}
}
