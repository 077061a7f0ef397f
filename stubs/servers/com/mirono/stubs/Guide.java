// The stand-in EPG server's guide: each channel's day schedule from stubs/data.txt laid out on
// today and the 7 days before, by this machine's clock (see Servers).
package com.mirono.stubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

class Guide {

	static final int DAYS = 8;

	/** One showing: channel, program name and its initials, start and end in milliseconds. */
	static class Showing {
		String channelId;
		String channelName;
		String name;
		String initials;
		long start;
		long end;

		String xmlName() {
			return name.replace("&", "&amp;").replace("<", "&lt;");
		}
	}

	static long midnight(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return c.getTimeInMillis();
	}

	static String[] channel(Servers servers, String id) {
		for (String[] c : servers.rows("channel")) {
			if (c[1].equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** A channel's showings on one day, in time order. */
	static List<Showing> day(Servers servers, String[] channel, int daysAgo) {
		List<Showing> showings = new ArrayList<Showing>();
		long midnight = midnight(daysAgo);
		for (String[] p : servers.rows("program")) {
			if (p[1].equals(channel[1])) {
				String[] hm = p[2].split(":");
				Showing s = new Showing();
				s.channelId = channel[1];
				s.channelName = channel[2];
				s.name = p[3];
				s.initials = p[4];
				s.start = midnight + (Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1])) * 60000L;
				if (!showings.isEmpty()) {
					showings.get(showings.size() - 1).end = s.start;
				}
				showings.add(s);
			}
		}
		if (!showings.isEmpty()) {
			showings.get(showings.size() - 1).end = midnight(daysAgo - 1);
		}
		return showings;
	}

	/** Every showing of the guide's days that has ended, newest first. */
	static List<Showing> aired(Servers servers, long before) {
		List<Showing> aired = new ArrayList<Showing>();
		for (int daysAgo = 0; daysAgo < DAYS; daysAgo++) {
			for (String[] channel : servers.rows("channel")) {
				for (Showing s : day(servers, channel, daysAgo)) {
					if (s.end <= before) {
						aired.add(s);
					}
				}
			}
		}
		aired.sort((a, b) -> Long.compare(b.start, a.start));
		return aired;
	}

	/** ctype 11 and 13: the channels; 12: one channel's dates, oldest first; 14: the clock. */
	static Servers.Reply service(Servers servers, Map<String, String> p) {
		String now = Servers.format(System.currentTimeMillis());
		String ctype = p.get("ctype");
		StringBuilder sb = new StringBuilder("<LiveLookbackList Time=\"" + now + "\">");
		if ("11".equals(ctype) || "13".equals(ctype)) {
			for (String[] c : servers.rows("channel")) {
				sb.append("<Content ChannelId=\"" + c[1] + "\" ChannelName=\"" + c[2] + "\"/>");
			}
		} else if ("12".equals(ctype)) {
			String[] channel = channel(servers, p.get("tvid"));
			if (channel == null) {
				return Servers.NOT_FOUND;
			}
			sb.append("<Content ChannelId=\"" + channel[1] + "\" ChannelName=\"" + channel[2] + "\">");
			for (int daysAgo = DAYS - 1; daysAgo >= 0; daysAgo--) {
				sb.append("<FilmlistSet Date=\""
						+ new SimpleDateFormat("yyyy-MM-dd").format(midnight(daysAgo)) + "\">");
				for (Showing s : day(servers, channel, daysAgo)) {
					sb.append("<Film FilmID=\"" + s.channelId + "_" + s.start / 60000 + "\" ForecastDate=\""
							+ Servers.format(s.start) + "\" EndTime=\"" + Servers.format(s.end) + "\"><FilmName>"
							+ s.xmlName() + "</FilmName></Film>");
				}
				sb.append("</FilmlistSet>");
			}
			sb.append("</Content>");
		} else if ("14".equals(ctype)) {
			sb.append("<Time>" + now + "</Time>");
		} else {
			return Servers.NOT_FOUND;
		}
		return Servers.Reply.xml(sb.append("</LiveLookbackList>").toString());
	}

	/** Aired showings whose initials hold the keyword and that ended by endtime, a page of limit. */
	static Servers.Reply search(Servers servers, Map<String, String> p) throws Exception {
		long endtime = new SimpleDateFormat("yyyy-MM-ddkk:mm:ss").parse(p.get("endtime")).getTime();
		int page = Integer.parseInt(p.get("pg"));
		int limit = Integer.parseInt(p.get("limit"));
		List<Showing> found = new ArrayList<Showing>();
		for (Showing s : aired(servers, endtime)) {
			if (s.initials.contains(p.get("keyword").toUpperCase())) {
				found.add(s);
			}
		}
		StringBuilder sb = new StringBuilder("<resource page=\"" + page + "\" count=\"" + found.size()
				+ "\" pagesize=\"" + limit + "\">");
		for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) {
			Showing s = found.get(i);
			sb.append("<program><program>" + s.xmlName() + "</program><tvid>" + s.channelId + "</tvid><tvchannelen>"
					+ s.channelName + "</tvchannelen><forecastdate>" + Servers.format(s.start)
					+ "</forecastdate><endtime>" + Servers.format(s.end) + "</endtime></program>");
		}
		return Servers.Reply.xml(sb.append("</resource>").toString());
	}

	/** The newest aired showing of each recommended program, in the data's order. */
	static Servers.Reply recommend(Servers servers) {
		StringBuilder sb = new StringBuilder("<list>");
		List<Showing> aired = aired(servers, System.currentTimeMillis());
		for (String[] r : servers.rows("recommend")) {
			for (Showing s : aired) {
				if (s.channelId.equals(r[1]) && s.name.equals(r[2])) {
					sb.append("<data><tvid>" + s.channelId + "</tvid><tvchannelen>" + s.channelName
							+ "</tvchannelen><filmname>" + s.xmlName() + "</filmname><starttime>"
							+ Servers.format(s.start) + "</starttime><stoptime>" + Servers.format(s.end)
							+ "</stoptime></data>");
					break;
				}
			}
		}
		return Servers.Reply.xml(sb.append("</list>").toString());
	}
}
