package com.mirono.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mirono.playback.view.ChannelListView;
import com.mirono.playback.view.PlayerView;
import com.mirono.playback.view.RecommendView;
import com.mirono.stubs.Host;

import java.util.List;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void startShowsGuidePlayerAndRecommendations() throws Exception {
		startMain();
		android.view.View decor = host.activity.getWindow().getDecorView();
		assertEquals(1, Host.find(decor, ChannelListView.class).size());
		assertEquals(1, Host.find(decor, PlayerView.class).size());
		assertEquals(1, Host.find(decor, RecommendView.class).size());
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.contains("screen: CCTV-1 综合"));
		assertTrue(texts.toString(), texts.contains("screen: 正在播放广告"));
		assertTrue(texts.toString(), texts.contains("screen: 新闻联播"));
	}
}
